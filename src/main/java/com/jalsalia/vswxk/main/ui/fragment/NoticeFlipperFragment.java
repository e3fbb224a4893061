/*
 * Shows up to three notice titles in a ViewFlipper that slides a new title in from the bottom
 * every five seconds, and opens the message screen when tapped. Data is requested when the
 * fragment initializes and again through refresh(). The callback drops entries with status -1,
 * keeps the first three and rebuilds the flipper's TextViews, while failures only stop the
 * rotation. onStart and onStop resume and stop the same flipper, and initView must have assigned
 * it before a successful result is applied, because the rebuild step does not null-check it.
 */
package com.jalsalia.vswxk.main.ui.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.synerel.sdk.api.IWXKAPICallback;
import com.synerel.sdk.api.VipAPIStatus;
import com.synerel.sdk.base.utils.Utils;
import com.synerel.sdk.customui.fragment.BaseFragment;
import com.jalsalia.vswxk.R;
import com.jalsalia.vswxk.base.utils.ActivityUtils;
import com.jalsalia.vswxk.main.controller.MessageController;
import com.jalsalia.vswxk.main.model.entity.GetMessageResultEntity;
import com.jalsalia.vswxk.main.model.entity.MessageEntity;
import com.jalsalia.vswxk.main.ui.activity.MessageFragmentActivity;

import java.util.ArrayList;
import java.util.List;

public class NoticeFlipperFragment extends BaseFragment implements View.OnClickListener{
    private ViewFlipper mViewFlipper;

    /**
     * Upper bound on notices kept from one response: for example, five surviving entries are cut
     * to the first three.
     */
    public static final int MAX_NOTICE_COUNT = 3;

    public NoticeFlipperFragment(){

    }

    @Override
    protected int provideLayoutResId() {
        return R.layout.fragment_notice_flipper;
    }

    @Override
    protected void initView(View rootView) {
        mViewFlipper = (ViewFlipper) rootView.findViewById(R.id.view_flipper);
        // The click listener sits on the flipper itself, so tapping whichever notice is showing
        // opens the same screen.
        mViewFlipper.setAutoStart(true);
        mViewFlipper.setFlipInterval(5000);
        mViewFlipper.setInAnimation(getActivity(), R.anim.slide_from_btm);
        mViewFlipper.setOutAnimation(getActivity(), R.anim.slide_to_top);
        mViewFlipper.setOnClickListener(this);
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData(View rootView, Bundle savedInstanceState) {
        requestLoadData();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The null check covers a start before initView has assigned the flipper, and an already
        // running flipper is left alone.
        if (mViewFlipper != null && !mViewFlipper.isFlipping()) {
            mViewFlipper.startFlipping();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Only stops the rotation; the child views stay, so onStart can resume the same notices.
        clearNoticeFlipper();
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(getActivity(), MessageFragmentActivity.class);
        // The origin id passed to the message screen is the fixed value 0, not tied to the notice
        // that was tapped.
        intent.putExtra("key_OriginId", 0);
        startActivity(intent);
    }

    public void refresh() {
        requestLoadData();
    }

    private void requestLoadData(){
        MessageController.getInstance().getNoticeMessage(new IWXKAPICallback() {
            @Override
            public void onSuccess(Object result, int requestType, String apiName) {
                // Results that arrive after the fragment or activity is no longer live are
                // dropped, so no views are touched after teardown.
                if (ActivityUtils.isAcitivityLive(NoticeFlipperFragment.this, fragmentActivity)) {
                    // Any other request type, or a null result, leaves the flipper's current
                    // children as they are.
                    if(requestType == 1 && result != null ){
                        GetMessageResultEntity resultEntity = (GetMessageResultEntity) result;
                        List<MessageEntity> tempList = new ArrayList<MessageEntity>();
                        if (resultEntity.infos != null && resultEntity.infos.size() > 0){
                            // skip deleted messages
                            for (MessageEntity entity : resultEntity.infos) {
                                if (entity.status != -1) {
                                    tempList.add(entity);
                                }
                            }
                        }
                        List<MessageEntity> list = tempList;
                        if (list != null) {
                            // subList returns a view over tempList; with five kept entries only
                            // indices 0 to 2 remain.
                            if (list.size() > MAX_NOTICE_COUNT) {
                                list = tempList.subList(0, MAX_NOTICE_COUNT);
                            }
                        }
                        // An empty list makes the rebuild step return early, so previously shown
                        // notices remain visible.
                        reloadNoticeFlipper(list);
                    }
                }
            }

            @Override
            public void onFailed(Object o, int i, String s) {
                // Failures and network errors stop the rotation but keep the current views on
                // screen.
                clearNoticeFlipper();
            }

            @Override
            public void onNetWorkError(VipAPIStatus vipAPIStatus) {
                clearNoticeFlipper();
            }
        });
    }

    private void reloadNoticeFlipper(List<MessageEntity> list){

        if(list!=null && list.size()>0){
            mViewFlipper.setVisibility(View.VISIBLE);
            // Old children are removed first so that repeated refreshes do not pile up duplicate
            // notices.
            mViewFlipper.removeAllViews();
            // add data
            for(MessageEntity entity:list){
                // Entries with an empty title are skipped, so the flipper can end up with fewer
                // views than list entries.
                if(entity != null && !TextUtils.isEmpty(entity.getTitle())){
                    TextView textView = new TextView(getActivity());
                    textView.setTextSize(14f);
                    textView.setTextColor(Color.parseColor("#333333"));
                    textView.setSingleLine(true);
                    textView.setEllipsize(TextUtils.TruncateAt.END);
                    textView.setGravity(Gravity.CENTER_VERTICAL);
                    // Only the list's first entry gets the icon on the right. If that entry is
                    // skipped for an empty title, no view shows the icon.
                    if(list.indexOf(entity)==0){
                        textView.setCompoundDrawablesWithIntrinsicBounds(null, null, this.getResources().getDrawable(R.drawable.ic_home_notice_hot), null);
                    }else{
                        textView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    }
                    textView.setCompoundDrawablePadding(Utils.dip2px(getActivity(), 8));
                    textView.setText(entity.getTitle().trim());
                    textView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
                    mViewFlipper.addView(textView);
                }
            }
            // Restarts the rotation after a rebuild, including after onStop or a failure has
            // stopped it.
            mViewFlipper.startFlipping();
        }
    }

    public void clearNoticeFlipper() {
        if (ActivityUtils.isAcitivityLive(this, fragmentActivity)) {
            if (mViewFlipper != null) {
                if (mViewFlipper.isFlipping()) {
                    mViewFlipper.stopFlipping();
                }
            }
        }
    }
}
