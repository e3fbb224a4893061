/*
 * Lets the user tap up to three points on a captcha image and reports them in image pixel
 * coordinates. Each ACTION_UP places a numbered bubble at the touch spot and stores the point
 * scaled from view size to the image size given by setData, or 544x200 by default. Once three
 * points are stored, the list is sent to the DialogCallback as JSON. setStatus, refresh and clear
 * reset the points and bubbles; child views are only looked up in onFinishInflate, so the view
 * must come from a layout that contains those ids.
 */
package com.jalsalia.vswxk.captcha.view;

import app.res2.ColorRes;
import app.res2.ResourceIds;
import app.res2.ResourceIds2;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import callback.DialogCallback;

import com.facebook.drawee.view.SimpleDraweeView;
import com.synerel.sdk.base.utils.JsonUtils;
import com.jalsalia.vswxk.base.utils.DimenUtils;
import com.jalsalia.vswxk.captcha.model.CaptchaModel;

import java.util.ArrayList;

public class PicSelectView extends RelativeLayout implements View.OnTouchListener {

    public static final int STATUS_LOADING_SUCCESS = 1;
    public static final int STATUS_LOADING = 2;

    public static final int DEFAULT_MAX_SELECT_POINTS = 3;

    private Context mContext;
    private SimpleDraweeView mQpPic;
    private FrameLayout  mSelectNumContainer;
    private View mLoadingView;
    private DialogCallback mPicSelectActionLisener;
    /**
     * Flat list x, y, x, y, ..., in image pixels, so size()/2 is the number of points taken.
     */
    private ArrayList<Integer> mSelectPoints;

    /**
     * Image size used when the model gives a non-positive width or height.
     */
    private static final int PIC_WIDTH = 544;
    private static final int PIC_HEIGHT = 200;
    private int mBitmapW;
    private int mBitmapH;
    /**
     * Gates new taps; set through setOnClickEnable.
     */
    private boolean mCanOnclik;
    private int mViewW;
    private int mViewH;

    public PicSelectView(Context context) {
        super(context);
        mContext = context;
        setOnTouchListener(this);
    }

    public PicSelectView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        mContext = context;
        setOnTouchListener(this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initView();
    }

    private void initView() {
        mQpPic = findViewById(ResourceIds2.captcha_pic);
        mLoadingView = findViewById(ResourceIds2.loadingBg);
        mSelectNumContainer = findViewById(ResourceIds2.captcha_pic_num_container);
        mSelectNumContainer.removeAllViews();
        mSelectPoints = new ArrayList<>();
        mCanOnclik = true;
    }

    public void setClickActionLisener(DialogCallback listener){
        mPicSelectActionLisener = listener;
    }
    
    public SimpleDraweeView getQpDraweeView(){
        return mQpPic;
    }

    /**
     * STATUS_LOADING drops all points and bubbles and shows the overlay; STATUS_LOADING_SUCCESS
     * only hides it; any other value just invalidates.
     */
    public void setStatus(int status){
        switch (status){
            case STATUS_LOADING_SUCCESS:
                mLoadingView.setVisibility(View.GONE);
                break;
            case STATUS_LOADING:
                mSelectPoints.clear();
                mSelectNumContainer.removeAllViews();
                mLoadingView.setVisibility(View.VISIBLE);
                break;
        }
        invalidate();
    }

    public void setData(CaptchaModel model){
        mBitmapW = model.aw;
        mBitmapH = model.ah;
        // Both dimensions are replaced if either is bad, so aw 300 with ah 0 becomes 544x200.
        if(mBitmapW <= 0 || mBitmapH <= 0){
            mBitmapW = PIC_WIDTH;
            mBitmapH = PIC_HEIGHT;
        }
        setStatus(STATUS_LOADING_SUCCESS);
    }

    public void setOnClickEnable(boolean isOnclik){
        mCanOnclik = isOnclik;
    }

    public void refresh(){
        mSelectPoints.clear();
        mSelectNumContainer.removeAllViews();
        mLoadingView.setVisibility(View.GONE);
        invalidate();
    }

    public void clear(){
        if(mSelectPoints != null)
            mSelectPoints.clear();
        if(mSelectNumContainer != null)
            mSelectNumContainer.removeAllViews();
    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Cached for the scaling in addSelectPoint; both stay 0 until the first layout.
        mViewH = getHeight();
        mViewW = getWidth();
        super.onLayout(changed, l, t, r, b);
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()){
            case MotionEvent.ACTION_UP:
                if(mCanOnclik && mSelectPoints != null && mSelectPoints.size()< DEFAULT_MAX_SELECT_POINTS * 2){//存放X,Y
                    float x = event.getX();
                    float y = event.getY();
                    addSelectPoint(x ,y);
                }
                break;
        }
        // Consumes every event so that ACTION_DOWN is claimed and the matching ACTION_UP is
        // delivered here.
        return true;
    }

    private void addSelectPoint(float x ,float y){
            int xInt = (int) x ;
            int yInt = (int) y;

            TextView selectTv = new TextView(mContext);
            int itemWidth = DimenUtils.dpToPx(16.5f);
            FrameLayout.LayoutParams params =new FrameLayout.LayoutParams(itemWidth,itemWidth);
            // The bubble is 16.5 dp square and offset by half its width, so it is centred on the
            // tap.
            params.leftMargin = xInt - itemWidth /2 ;
            params.topMargin =  yInt -  itemWidth /2  ;
            selectTv.setLayoutParams(params);
            selectTv.setGravity(Gravity.CENTER);
            selectTv.setPadding(0,0,0,DimenUtils.dpToPx(2f));
            selectTv.setTextColor(this.mContext.getResources().getColor(ColorRes.select_num_text));
            selectTv.setTextSize(11);
            selectTv.setBackgroundResource(ResourceIds.bg_index_bubble);
            String num = "1";
            if(!mSelectPoints.isEmpty()){
                // Label is the count of stored points plus one: with one point (two ints) stored,
                // the new bubble shows "2".
                num = mSelectPoints.size() / 2 + 1 + "";
            }
            selectTv.setText(num);
            mSelectNumContainer.addView(selectTv);

            // Maps view coordinates to image coordinates: with a 544-pixel image shown 272 pixels
            // wide, a tap at x 100 is stored as 200.
            float scaleX = (float)mBitmapW/mViewW * xInt ;
            float scaleY = (float)mBitmapH/mViewH * yInt ;
            mSelectPoints.add((int)scaleX);//x
            mSelectPoints.add((int)scaleY);//y


            // Fires once, when the sixth int arrives; onTouch then rejects further taps until a
            // reset empties the list.
            if(mSelectPoints.size() == DEFAULT_MAX_SELECT_POINTS * 2 && mPicSelectActionLisener != null)
                mPicSelectActionLisener.onAction(JsonUtils.toJson(mSelectPoints));
    }


}
