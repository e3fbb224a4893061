package com.jalsalia.vswxk.base.ui.widget.highlight;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Guide overlay: dims the activity window except the added views and places a tip layout next to
 * each of them where its PositionCallback says. A tap anywhere removes the overlay.
 */
public class HighLight {

    /** Where the tip layout goes, in pixels from the overlay's top-left corner. */
    public static class MarginInfo {
        public float leftMargin;
        public float topMargin;
        public float rightMargin;
        public float bottomMargin;
    }

    public interface PositionCallback {
        /**
         * left and top are the highlighted view's position in the overlay, rectF its bounds there.
         */
        void onPosition(float left, float top, RectF rectF, MarginInfo marginInfo);
    }

    private static class Item {
        View view;
        int layoutId;
        PositionCallback callback;
    }

    private final Context context;
    private final List<Item> items = new ArrayList<>();
    private HighLightLayer layer;

    public HighLight(Context context) {
        this.context = context;
    }

    public HighLight addHighLight(View view, int layoutId, PositionCallback callback) {
        Item item = new Item();
        item.view = view;
        item.layoutId = layoutId;
        item.callback = callback;
        items.add(item);
        return this;
    }

    public void show() {
        if (!(context instanceof Activity) || layer != null) {
            return;
        }
        final ViewGroup root = (ViewGroup) ((Activity) context).getWindow().getDecorView();
        layer = new HighLightLayer(context);
        int[] rootLocation = new int[2];
        root.getLocationInWindow(rootLocation);
        LayoutInflater inflater = LayoutInflater.from(context);
        for (Item item : items) {
            int[] location = new int[2];
            item.view.getLocationInWindow(location);
            float left = location[0] - rootLocation[0];
            float top = location[1] - rootLocation[1];
            RectF rectF = new RectF(left, top, left + item.view.getWidth(), top + item.view.getHeight());
            layer.holes.add(rectF);

            MarginInfo marginInfo = new MarginInfo();
            if (item.callback != null) {
                item.callback.onPosition(left, top, rectF, marginInfo);
            }
            View tip = inflater.inflate(item.layoutId, layer, false);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.leftMargin = (int) marginInfo.leftMargin;
            params.topMargin = (int) marginInfo.topMargin;
            params.rightMargin = (int) marginInfo.rightMargin;
            params.bottomMargin = (int) marginInfo.bottomMargin;
            layer.addView(tip, params);
        }
        layer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                remove();
            }
        });
        root.addView(layer, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void remove() {
        if (layer == null) {
            return;
        }
        ViewGroup parent = (ViewGroup) layer.getParent();
        if (parent != null) {
            parent.removeView(layer);
        }
        layer = null;
    }

    /** Full-size layer that paints the dim colour everywhere but the highlighted bounds. */
    private static class HighLightLayer extends FrameLayout {
        final List<RectF> holes = new ArrayList<>();
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path path = new Path();

        HighLightLayer(Context context) {
            super(context);
            setWillNotDraw(false);
            paint.setColor(0xB2000000);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            path.reset();
            path.setFillType(Path.FillType.EVEN_ODD);
            path.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
            for (RectF hole : holes) {
                path.addRect(hole, Path.Direction.CW);
            }
            canvas.drawPath(path, paint);
            super.onDraw(canvas);
        }
    }
}
