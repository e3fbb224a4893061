/*
 * Binds hot-recommendation entries to list rows and turns taps on them into a share flow or a
 * web-page flow. getView fills each row and stores its position under positionTag on the row and
 * on its right-hand button. The two click listeners read that position back, remember the tapped
 * entry in shareRecommendContent and, once the user is logged in (asking for login first if
 * needed), request share info through ViewUtils. The matching callback then builds a
 * BaseSpreadEntity for a normal share or a RebateBuyEntity for the web page from the remembered
 * entry and the returned ShareInfo.
 */
package com.jalsalia.vswxk.main.ui.adapt;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.synerel.sdk.api.BaseApiCallback;
import com.synerel.sdk.api.VipAPICallback;
import com.synerel.sdk.api.VipAPIStatus;
import com.jalsalia.vswxk.R;
import com.jalsalia.vswxk.base.ui.activity.BaseCommonActivity;
import com.jalsalia.vswxk.commons.image.compat.VipImageView;
import com.jalsalia.vswxk.main.controller.MainController;
import com.jalsalia.vswxk.main.model.entity.CommissionRule;
import com.jalsalia.vswxk.main.model.entity.HotRecommendEntity;
import com.jalsalia.vswxk.main.model.entity.ProductDetail;
import com.jalsalia.vswxk.main.ui.util.ViewUtils;
import com.jalsalia.vswxk.promotion.model.entity.BaseSpreadEntity;
import com.jalsalia.vswxk.rebate.model.entity.RebateBuyEntity;

import account.UserSession;

import com.jalsalia.vswxk.rebate.controller.RebateController;

import java.util.List;

import image.ImageLoader;

public class HotRecommendAdapter extends BaseAdapter {

    /**
     * Used to inflate rows and cast to BaseCommonActivity on the login and share paths, so it must
     * be that activity type for taps to work.
     */
    private Context mContext;

    /**
     * Null until setData or appendData is called; getCount and getItem treat null as an empty
     * list.
     */
    private List<HotRecommendEntity.RecommendContent> dataList;

    /**
     * Key under which getView stores each row's position on the row and on its share button, so
     * the listeners, which all rows share, can tell which entry was tapped.
     */
    private int positionTag = 747804969;

    /**
     * brandUrl of the last row tapped on the web path; it is copied into
     * RebateBuyEntity.productUrl when that request returns.
     */
    private String mProductUrl = "";

    public HotRecommendAdapter(Context context){
        mContext = context;
    }

    /**
     * On the first call the caller's list itself becomes the backing list, and later pages are
     * added into it, so that first list must support addAll. Example: a first call with 10 items
     * and a second with 10 more make getCount return 20.
     */
    public void appendData(List<HotRecommendEntity.RecommendContent> list){
        if(dataList == null){
            dataList = list;
        }else {
            dataList.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return dataList != null ? dataList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns null for positions at or past the end, so position 5 in a 5-item list gives null
        // rather than throwing.
        return dataList != null && position < dataList.size() ? dataList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports the same id, 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HotRecommendViewHolder holder;
        // Only a new row is inflated and given a holder; a recycled row reuses the holder stored
        // as its plain tag.
        if(convertView == null){
            convertView = LayoutInflater.from(mContext).inflate(R.layout.hot_recommend_item, null);
            holder = new HotRecommendViewHolder(convertView);
            convertView.setTag(holder);
        }else{
            holder = (HotRecommendViewHolder) convertView.getTag();
        }
        HotRecommendEntity.RecommendContent recommendContent = dataList.get(position);
        ImageLoader.load(recommendContent.brandImg).into(holder.imageView);
        // Hides the key-point line when the text is null or empty, so a recycled row does not keep
        // the previous entry's text.
        if(!TextUtils.isEmpty(recommendContent.keyPoint)) {
            holder.keyPointView.setText(recommendContent.keyPoint);
            holder.keyPointView.setVisibility(View.VISIBLE);
        }else {
            holder.keyPointView.setVisibility(View.GONE);
        }
        holder.nameView.setText(recommendContent.title);
        // Cleared first so that a recycled row shows nothing when the entry has no commission
        // rule.
        holder.introView.setText("");
        // Any exception from the rule lookup or formatting is caught and ignored, which leaves the
        // intro text cleared.
        try {
            List<CommissionRule> list = recommendContent.ruleList;
            if(list != null && list.size() > 0) {
                // Only the first rule feeds the displayed commission; ViewUtils.getCommission
                // formats it, and the result follows a fixed prefix.
                CommissionRule  commissionRule = recommendContent.ruleList.get(0);
                holder.introView.setText("最高返佣"+ViewUtils.getCommission(commissionRule));
            }
        }catch (Exception e){ }
        // The position is re-tagged on every bind because a recycled view can move to another
        // position, while the same listener instances serve all rows.
        convertView.setTag(positionTag, position);
        convertView.setOnClickListener(listener);
        holder.rightBtnLayout.setTag(positionTag, position);
        holder.rightBtnLayout.setOnClickListener(shareListener);
        // leftTime is appended to a fixed prefix as it stands, without any formatting.
        holder.timeRemainView.setText("剩"+recommendContent.leftTime);
        return convertView;
    }

    /**
     * Caches a row's child views, so each inflated row looks them up only once.
     */
    static class  HotRecommendViewHolder{
        VipImageView imageView;
        TextView keyPointView;
        TextView nameView;
        TextView introView;
        TextView txtView;
        TextView timeRemainView;
        View rightBtnLayout;

        public HotRecommendViewHolder(View view){
            imageView = (VipImageView)view.findViewById(R.id.recommend_p_img);
            imageView.setAspectRatio(2.08f);
            keyPointView = (TextView)view.findViewById(R.id.recommend_p_describe);
            nameView = (TextView)view.findViewById(R.id.recommend_p_name);
            introView = (TextView)view.findViewById(R.id.recommend_p_intro);
            txtView = (TextView)view.findViewById(R.id.recommend_p_txt);
            timeRemainView = (TextView) view.findViewById(R.id.recommend_p_time_remain);
            rightBtnLayout = view.findViewById(R.id.recommend_right_btn_layout);
        }
    }

    /**
     * Entry tapped last, written by both click listeners and read when either share-info request
     * returns; a second tap before the first reply arrives replaces it.
     */
    private HotRecommendEntity.RecommendContent shareRecommendContent;

    /**
     * Share-button path: resolves the tapped entry, then requests share info at once if the user
     * is logged in.
     */
    private View.OnClickListener shareListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = (Integer)v.getTag(positionTag);
            shareRecommendContent = (HotRecommendEntity.RecommendContent) getItem(position);
            // When the user is not logged in, the request is deferred and runs only from
            // onLoginSucceed.
            if (UserSession.isLoggedIn()) {
                getShareInfoForShare();
            } else {
                ((BaseCommonActivity) mContext).requestLoginForCallback(new MainController.ILoginCallback() {
                    @Override
                    public void onLoginSucceed(Context context) {
                        getShareInfoForShare();
                    }
                }, true);
            }
        }
    };

    /**
     * Reply handler for the share path: failures go to the base class, and success opens the
     * normal share flow.
     */
    private BaseApiCallback requestShareInfoForShareCallBack = new BaseApiCallback(){
        @Override
        public void onFailed(VipAPIStatus error) {
            super.onFailed(error);
        }

        @Override
        public void onNetWorkError(VipAPIStatus error) {
            super.onNetWorkError(error);
        }

        @Override
        public void onSuccess(Object result) {
            super.onSuccess(result);
            // Any other result type, a null shareInfo or no remembered entry ends the callback
            // without sharing.
            if(result instanceof com.jalsalia.vswxk.main.model.entity.ShareInfoEntity) {
                com.jalsalia.vswxk.main.model.entity.ShareInfoEntity shareInfoEntity = (com.jalsalia.vswxk.main.model.entity.ShareInfoEntity)result;
                ProductDetail.ShareInfo shareInfo = shareInfoEntity.shareInfo;
                if(null != shareRecommendContent && null != shareInfo) {
                    BaseSpreadEntity rebateBuyEntity = new BaseSpreadEntity();
                    rebateBuyEntity.schemeCode = shareRecommendContent.schemeCode;
                    rebateBuyEntity.shareTitle = shareRecommendContent.shareTitle;
                    rebateBuyEntity.shareImgUrl = shareRecommendContent.shareImgUrl;
                    rebateBuyEntity.description = shareRecommendContent.description;
                    // Fixed origin code for this adapter's share path; the web path sends a
                    // different fixed code.
                    rebateBuyEntity.originid = "12";
                    // Rebate text is built from the server's rebate together with the entry's rule
                    // list.
                    rebateBuyEntity.rebateData = ViewUtils.getRebateData(shareInfo.rebate, shareRecommendContent.ruleList);

                    // ViewUtils.getWxMiniUrl is given both the entry's and the server's
                    // mini-program URL, and the mini-program option is turned on only when its
                    // result is non-empty.
                    String  xiaochengxuUrl = ViewUtils.getWxMiniUrl(shareRecommendContent.wxXiaochengxuUrl, shareInfo.wxXiaochengxuUrl );
                    if (!TextUtils.isEmpty(xiaochengxuUrl)){
                        rebateBuyEntity.isEnableWxMiniPro = true;
                        rebateBuyEntity.wxXiaochengxuUrl = xiaochengxuUrl;
                    }
                    // The share link is passed separately, as the cpsUrl from the reply.
                    MainController.getInstance().startNormalShare((BaseCommonActivity) mContext, rebateBuyEntity, shareInfo.cpsUrl);
                }
            }
        }
    };

    /**
     * Row-tap path: uses the same login handling as the share button, but also records the entry's
     * brandUrl for the web page.
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = (Integer)v.getTag(positionTag);
            HotRecommendEntity.RecommendContent recommendContent = (HotRecommendEntity.RecommendContent) getItem(position);
            shareRecommendContent = recommendContent;
            mProductUrl = recommendContent.brandUrl;
            if (UserSession.isLoggedIn()) {
             getShareInfoForWeb();
            } else {
                ((BaseCommonActivity) mContext).requestLoginForCallback(new MainController.ILoginCallback() {
                    @Override
                    public void onLoginSucceed(Context context) {
                        getShareInfoForWeb();
                    }
                }, true);
            }
        }
    };

    /**
     * Reply handler for the row-tap path: on success it builds a RebateBuyEntity carrying the
     * product and cps URLs and opens the web activity in a new task.
     */
    private BaseApiCallback requestShareInfoForWebActivityCallBack = new BaseApiCallback(){
        @Override
        public void onFailed(VipAPIStatus error) {
            super.onFailed(error);
        }

        @Override
        public void onNetWorkError(VipAPIStatus error) {
            super.onNetWorkError(error);
        }

        @Override
        public void onSuccess(Object result) {
            super.onSuccess(result);
            if(result instanceof com.jalsalia.vswxk.main.model.entity.ShareInfoEntity) {
                com.jalsalia.vswxk.main.model.entity.ShareInfoEntity shareInfoEntity = (com.jalsalia.vswxk.main.model.entity.ShareInfoEntity)result;
                ProductDetail.ShareInfo shareInfo = shareInfoEntity.shareInfo;
                if(null != shareRecommendContent && null != shareInfo) {
                    RebateBuyEntity rebateBuyEntity = new RebateBuyEntity();
                    rebateBuyEntity.originid = "13";
                    rebateBuyEntity.schemeCode = shareRecommendContent.schemeCode;
                    rebateBuyEntity.shareTitle = shareRecommendContent.shareTitle;
                    rebateBuyEntity.shareImgUrl = shareRecommendContent.shareImgUrl;
                    rebateBuyEntity.description = shareRecommendContent.description;
                    rebateBuyEntity.productUrl = mProductUrl;
                    rebateBuyEntity.cpsUrl = shareInfo.cpsUrl;
                    rebateBuyEntity.name = shareRecommendContent.title;
                    rebateBuyEntity.isNewShareType = 1;
                    rebateBuyEntity.rebateData = ViewUtils.getRebateData(shareInfo.rebate, shareRecommendContent.ruleList);
                    String  xiaochengxuUrl = ViewUtils.getWxMiniUrl(shareRecommendContent.wxXiaochengxuUrl, shareInfo.wxXiaochengxuUrl );
                    if (!TextUtils.isEmpty(xiaochengxuUrl)){
                        rebateBuyEntity.isEnableWxMiniPro = true;
                        rebateBuyEntity.wxXiaochengxuUrl = xiaochengxuUrl;
                    }
                    RebateController.startWebActivityWithNewTask(mContext, rebateBuyEntity);
                }
            }
        }
    };

    /**
     * Sends the entry's brandUrl, an empty second argument and its schemeCode to ViewUtils; the
     * callback chosen here makes the reply open a share.
     */
    private void getShareInfoForShare(){
        if(null != shareRecommendContent){
            ViewUtils.getShareInfoForShare(shareRecommendContent.brandUrl, "",shareRecommendContent.schemeCode, requestShareInfoForShareCallBack);
        }
    }

    /**
     * Sends the same request as getShareInfoForShare, but the reply goes to the web-activity
     * callback.
     */
    private void getShareInfoForWeb(){
        if(null != shareRecommendContent){
            ViewUtils.getShareInfoForShare(shareRecommendContent.brandUrl, "",shareRecommendContent.schemeCode, requestShareInfoForWebActivityCallBack);
        }
    }

    /**
     * Replaces the list outright, unlike appendData; passing null empties the adapter.
     */
    public  void setData(List<HotRecommendEntity.RecommendContent> list){
        dataList = list;
        notifyDataSetChanged();
    }
}
