/*
 * Renders the protocol's HTML string into a text view placed in a FrameLayout at the protocol's
 * coordinates. Images in the HTML start as empty wrapper drawables that an image loader fills in
 * later. After a load, the text view is rebuilt and laid out again so the new sizes take effect.
 * Links are swapped for spans that open their URL through the view's launch handler, and the text
 * view's refresh callback re-updates the whole root component.
 */
package com.synerel.lightart.component;

import adapter.LightArtAdapter;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.URLSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import app.dispatch.LaunchHandler;
import image.ImageLoadCallback;

import com.synerel.lightart.LAView;
import com.synerel.lightart.LightArtManager;
import com.synerel.lightart.protocol.LABounds;
import com.synerel.lightart.protocol.LAHtmlViewProtocol;
import com.synerel.lightart.protocol.LAProtocol;
import android.text.method.LinkMovementMethod;
import com.synerel.lightart.view.MyTextView;

import java.text.DecimalFormat;


public class LAHTMLView extends LAComponent implements MyTextView.RefreshCallback{
    /**
     * Shared formatter that rounds image scale ratios to two decimals.
     */
    private static DecimalFormat ratioFormat = new DecimalFormat("0.00");

    private LAHtmlViewProtocol htmlProtocol;
    private CharSequence htmlText;
    private MyTextView textView;
    private Context context;
    public LAHTMLView(LAView laView, LAProtocol protocol) {
        super(laView, protocol);
    }

    @Override
    protected void createView(Context context) {
        // The application context is kept for the text views built later. The first text view uses
        // the context passed in.
        this.context = context.getApplicationContext();
        view = new FrameLayout(context);
        view.setTag("LAHTMLView");
        textView = new MyTextView(context);
    }

    /**
     * Clears the frame and adds the current textView. This is needed because buildTextView
     * replaces textView with a new instance on each call. Width follows the bounds only when
     * positive, and height always wraps content.
     */
    private void layoutText(LABounds bounds){
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(bounds.mWidth,bounds.mHeight);
        layoutParams.leftMargin = bounds.mCoordinateX;
        layoutParams.topMargin = bounds.mCoordinateY;
        if(bounds.mWidth>0){
            layoutParams.width = bounds.mWidth;
        }else{
            layoutParams.width = FrameLayout.LayoutParams.WRAP_CONTENT;
        }
        layoutParams.height = FrameLayout.LayoutParams.WRAP_CONTENT;
        ((FrameLayout)view).removeAllViews();
        ((FrameLayout)view).addView(textView,layoutParams);
    }

    private void setHtml(LAHtmlViewProtocol laHtmlViewProtocol){
        this.htmlProtocol = laHtmlViewProtocol;
        String htmlString = laHtmlViewProtocol.getHtmlValue();
        // An empty or null HTML string leaves the previous text and text view as they were.
        if(TextUtils.isEmpty(htmlString)){
            return;
        }
        htmlText = Html.fromHtml(htmlString,
                1,new MyImageGetter(),null);
        buildTextView();
        layoutText(laHtmlViewProtocol.getBounds());
    }

    private void navigate(String url){
        LaunchHandler launchHandler = ((LAView)getLAView()).getBaseNativeNavigateCreator();
        if(launchHandler!=null) {
            launchHandler.handle(context, url, null, null);
        }
    }

    private class MyDrawableWrapper extends BitmapDrawable{

        private Drawable drawable;

        MyDrawableWrapper(){

        }

        /**
         * Draws nothing until an image is loaded, clips to this wrapper's bounds, and skips a
         * recycled bitmap. save and restore keep the clip from affecting later drawing.
         */
        @Override
        public void draw(Canvas canvas) {
            canvas.save();
            if (drawable != null && (drawable instanceof BitmapDrawable)){
                canvas.clipRect(getBounds());
                Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                if (bitmap != null && !bitmap.isRecycled()) {
                    drawable.draw(canvas);
                }
            }
            canvas.restore();
        }

        public Drawable getDrawable() {
            return drawable;
        }

        public void setDrawable(Drawable drawable) {
            this.drawable = drawable;
        }
    }

    private class MyImageGetter implements Html.ImageGetter {
        private void setImage(MyDrawableWrapper ddd,String url){

            if(!TextUtils.isEmpty(url)) {
                LightArtAdapter.get().loadImage(url, new ImageLoadCallback() {
                    @Override
                    public void onSuccess(BitmapDrawable drawable) {
                        // When both target width and height are non-zero, the image is scaled to
                        // the target width with its aspect ratio kept: 400 by 300 with destWidth
                        // 200 gives a ratio of 0.50, so 200 by 150.
                        if (drawable != null) {
                            int  width = drawable.getBitmap().getWidth();
                            int  height = drawable.getBitmap().getHeight();
                            int  destWidth =     LAHTMLView.this.protocol.getBounds().mWidth;
                            int  destHeight = LAHTMLView.this.protocol.getBounds().mHeight;
                            if(destWidth!=0&&destHeight!=0){
                                height = (int)(height* txfloat(destWidth,width));
                                width = destWidth;

                            }
                            drawable.setBounds(0, 0, width, height);
                            ddd.setDrawable(drawable);
                            ddd.setTargetDensity(drawable.getBitmap().getDensity());
                            ddd.setBounds(0, 0, width, height);
                        }
                        // The text was laid out around the wrapper's earlier empty bounds, so the
                        // text view is rebuilt and placed again to pick up the image size.
                        buildTextView();
                        layoutText(htmlProtocol.getBounds());
                    }

                    @Override
                    public void onFail() {
                        Log.e("LAVIEW","error uri="+url);
                        buildTextView();
                    }
                });
            }

        }


        @Override
        public Drawable getDrawable(String url) {
            // Returns an empty wrapper at once, because fromHtml needs a drawable synchronously.
            // The load fills it in later.
            MyDrawableWrapper wd = new MyDrawableWrapper();
            setImage(wd,url);
            return wd;
        }

        /**
         * Rounds the ratio to two decimals, so 1/3 becomes 0.33. Any formatting or parsing failure
         * falls back to 1.0, which leaves the image height unscaled.
         */
        private float txfloat(int numerator, int denominator) {
        try {
            return ratioFormat.parse(ratioFormat.format( (float) numerator/denominator )).floatValue();
        } catch (Exception e) {
            Log.e("LAVIEW", "txfloat Exception:" + e.getMessage());
            return 1.0f;
        }
    }

    }

    private class MyURLSpan extends URLSpan{

        public MyURLSpan(String url) {
            super(url);
        }

        @Override
        public void onClick(View widget) {
            // Clicks go to navigate, which does nothing when the view has no launch handler.
            navigate(getURL());
        }

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            ds.setColor(Color.parseColor("#4A90E2"));//设置特殊文字颜色
            ds.setUnderlineText(false);
        }

    }

    private void buildTextView(){
        // Builds a new text view on every call. It reaches the screen only once layoutText adds it
        // to the frame.
        textView = new MyTextView(context);
        if(LightArtManager.getInstance().isLargeFont()){
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        }else
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        // LinkMovementMethod is what makes the link spans respond to taps.
        textView.setMovementMethod(LinkMovementMethod.getInstance());

        SpannableStringBuilder spannableStringBuilder = (SpannableStringBuilder) htmlText;

        if (htmlText != null) {
            // Swaps each URLSpan for a MyURLSpan over the same range. MyURLSpan is itself a
            // URLSpan, so on a rebuild the earlier replacements are found and replaced again with
            // equal spans.
            URLSpan[] urlSpans = spannableStringBuilder.getSpans(0, htmlText.length(), URLSpan.class);
            for (URLSpan urlSpan : urlSpans) {
                MyURLSpan myURLSpan = new MyURLSpan(urlSpan.getURL());
                int start = spannableStringBuilder.getSpanStart(urlSpan);
                int end = spannableStringBuilder.getSpanEnd(urlSpan);
                spannableStringBuilder.removeSpan(urlSpan);
                spannableStringBuilder.setSpan(myURLSpan, start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            }
        }
        textView.setTextColor(Color.BLACK);
        textView.setLineSpacing(0, 1.01f);

        textView.setText(spannableStringBuilder);
        // Registers this component as the text view's refresh callback, together with the HTML
        // protocol.
        textView.setLayoutRefresh(LAHTMLView.this,(LAHtmlViewProtocol)protocol);
        textView.invalidate();

    }

    @Override
    protected void bindProtocol(LAProtocol laProtocol){
        super.bindProtocol(laProtocol);
        // Only an HTML protocol sets the text. Any other protocol leaves the view as it was.
        if(laProtocol instanceof LAHtmlViewProtocol){
            setHtml((LAHtmlViewProtocol) laProtocol);

        }
    }



    @Override
    public void onParentBoundsChanged(LABounds parentBounds){
        super.onParentBoundsChanged( parentBounds);
            // Re-adds the text view with the protocol's current bounds.
            layoutText(protocol.getBounds());
    }

    @Override
    public void refresh(){
        // Counts refreshes on the protocol, then re-applies the root component's own protocol so
        // the whole tree is updated. Any Throwable is printed and not rethrown.
        try {
            ((LAHtmlViewProtocol)protocol).refreshCount = ((LAHtmlViewProtocol)protocol).refreshCount+1;
            LAView laView = (LAView)getLAView();
            LAProtocol laProtocol = laView.getRootComponent().protocol;
            laView.getRootComponent().update(laProtocol);
        }catch(Throwable e){
            e.printStackTrace();
        }
    }
}
