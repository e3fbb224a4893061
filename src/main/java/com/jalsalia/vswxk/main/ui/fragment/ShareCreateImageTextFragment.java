/*
 * Lets the user pick product images from a horizontal strip, edit the recommendation text, and
 * then share or save the chosen images. The host activity's share info is loaded on the first
 * refresh(), which builds one thumbnail and checkbox row per image URL and preselects the first.
 * Selection lives in mDSelectImgList, keyed by row index as a string. Checkbox listeners update
 * it, and the full-size preview can replace it through onActivityResult. Share and download both
 * fetch every selected URL asynchronously into mShareLocalFilePath and act only once the last
 * callback has arrived, after which sharing hands the local paths and share info to
 * MainController.
 */
package com.jalsalia.vswxk.main.ui.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.JsonObject;
import com.synerel.sdk.base.utils.FrescoUtil;
import com.synerel.sdk.base.utils.ToastUtils;
import com.synerel.sdk.customui.fragment.BaseFragment;
import com.synerel.sdk.customui.listener.OnMultiClickListener;
import com.synerel.sdk.statistics.CpEvent;
import com.synerel.sdk.statistics.config.CpConfig;
import com.jalsalia.vswxk.R;
import com.jalsalia.vswxk.base.FinalApplication;
import com.jalsalia.vswxk.base.entity.SerializableMap;
import com.jalsalia.vswxk.base.ui.widget.dialog.SimpleProgressDialog;
import com.jalsalia.vswxk.base.utils.DeviceUtil;
import com.jalsalia.vswxk.base.utils.ImageDownLoader;
import com.jalsalia.vswxk.base.utils.KeyboardUtils2;
import com.jalsalia.vswxk.base.utils.StringUtils;
import com.jalsalia.vswxk.main.controller.MainController;
import com.jalsalia.vswxk.main.model.entity.ShareInfoNewEntity;
import com.jalsalia.vswxk.main.ui.activity.BigImagePreviewActivity;
import com.jalsalia.vswxk.main.ui.activity.ShareCreateActivity;
import com.jalsalia.vswxk.main.ui.util.ShareMidPagUtil;
import com.jalsalia.vswxk.main.ui.util.ViewUtils;
import com.jalsalia.vswxk.promotion.model.entity.BaseSpreadEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 分享编辑图文页面
 */
public class ShareCreateImageTextFragment extends BaseFragment {

    /**
     * Image URLs from the share info; a URL's index here is the string key used in the selection
     * map and in the row tags.
     */
    private ArrayList<String> mProductList;   //相册图片
    /**
     * Selected images, mapping the row index as a string to the image URL. Because this is a
     * HashMap, downloads are started in key-hash order, not display order.
     */
    private Map<String, Object> mDSelectImgList = new HashMap<String, Object>();
    private ImageDownLoader mImageDownLoader;   //图片下载保存类
    /**
     * Local paths of images downloaded successfully in the current round; cleared at the start of
     * each download round.
     */
    private ArrayList<String> mShareLocalFilePath = new ArrayList<>();
    private ShareInfoNewEntity mShareInfoNewEntity;
    private EditText mRecommondTextview;
    private LinearLayout pic_container;
    private TextView mShareTipView;
    private LinearLayout mShareMultiImgTipGroup;
    /**
     * Row checkboxes in display order, used to apply a selection returned from the preview screen.
     */
    private List<CheckBox> mCheckBoxList = new ArrayList<>();
    private TextView mDownLoadBtn;

    /**
     * 是否已经初始化
     */
    private boolean isInit =false;

    private LinearLayout mCopyText;

    private TextView mShareBtn;

    @Override
    protected int provideLayoutResId() {
        return R.layout.fragment_share_multi_img;
    }

    @Override
    protected void initView(View rootView) {
        initNormalView(rootView);
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData(View rootView, Bundle savedInstanceState) {

    }
    private void initNormalView(View rootview){
        mShareBtn = (TextView) rootview.findViewById(R.id.share_btn);
        mShareBtn.setOnClickListener(onMultiClickListener);
        mDownLoadBtn = (TextView) rootview.findViewById(R.id.download_view);
        mDownLoadBtn.setOnClickListener(onMultiClickListener);
        mCopyText = (LinearLayout) rootview.findViewById(R.id.copy_text);
        mCopyText.setOnClickListener(onMultiClickListener);
        mRecommondTextview = (EditText) rootview.findViewById(R.id.input_text);
        pic_container = (LinearLayout) rootview.findViewById(R.id.pic_container);
        mShareMultiImgTipGroup = (LinearLayout) rootview.findViewById(R.id.share_multiimg_tip);
        mShareTipView = (TextView) rootview.findViewById(R.id.share_tip_txt);
        // Characters 0 to 11 are light grey, 12 and 13 are darker grey and bold, and the remainder
        // from 14 onward is light grey again.
        String tipStr = "暂不支持分享2张及以上到微信，请保存到本地手动分享";
        SpannableStringBuilder style=new SpannableStringBuilder(tipStr);
        style.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")),0,12, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        style.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")),12,14, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        style.setSpan(new StyleSpan(Typeface.BOLD),12,14, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        style.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")),14,tipStr.length()-1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        mShareTipView.setText(style);
    }

    private void startShare() {
        // Runs after the whole download round has finished; if no image produced a local file,
        // only an error toast is shown.
        if(isEmptyDownloadFile()){
            ToastUtils.showToast("下载图片异常,请重试");
        }else{
            BaseSpreadEntity entity = new BaseSpreadEntity();
            entity.multiImgPathList = mShareLocalFilePath;
            entity.shareStyle = 2;
            entity.isEnableWxMiniPro = false;
            // The share fields are filled only when share info exists. In that case getActivity()
            // is cast to ShareCreateActivity, so the host must be that activity.
            if(mShareInfoNewEntity!=null && mShareInfoNewEntity.shareInfo!=null){
                entity.schemeCode = mShareInfoNewEntity.shareInfo.schemeCode;
                entity.originid = ((ShareCreateActivity)getActivity()).getOriginid();
                entity.adcode = ((ShareCreateActivity)getActivity()).getAdCode();
                entity.promotion_type = "图文";
                entity.productId = mShareInfoNewEntity.goodsId;
                entity.description = mShareInfoNewEntity.shareInfo.description;
                entity.shareTitle = mShareInfoNewEntity.name;
            }
            // The cps URL is passed only when share info is present; otherwise null is passed.
            MainController.getInstance().startNormalShare(fragmentActivity, entity, (mShareInfoNewEntity!=null && mShareInfoNewEntity.shareInfo!=null) ? mShareInfoNewEntity.shareInfo.cpsUrl : null);
        }
    }

    private boolean isEmptyDownloadFile(){
        return mShareLocalFilePath ==null|| mShareLocalFilePath.size()==0;
    }

    private OnMultiClickListener onMultiClickListener = new OnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            switch (v.getId()) {
                case R.id.share_btn:
                    if(mDSelectImgList ==null || mDSelectImgList.size() == 0){
                        ToastUtils.showToast("请选择图片");
                    }else{
                        // The progress dialog shown here is dismissed in the last download
                        // callback, just before startShare.
                        SimpleProgressDialog.show(fragmentActivity);
                        downLoadImgFile(true);
                    }
                    break;
                case R.id.copy_text:
                    if(mRecommondTextview != null && mRecommondTextview.getText()!=null){
                        String recommodContent = mRecommondTextview.getText().toString();
                        if(!TextUtils.isEmpty(recommodContent)){
                            StringUtils.copyText(getActivity(),recommodContent);
                            ToastUtils.showToast("文案已复制，您可自行粘贴分享");
                        }else{
                            ToastUtils.showToast("请先输入内容");
                        }
                    }
                    // The copy event is recorded on every tap of the copy button, including when
                    // the text is empty and nothing is copied.
                    JsonObject jsonObject = new JsonObject();
                    jsonObject.addProperty("origin","图文");
                    CpEvent.trig(CpConfig.event_prefix + "copy_description", jsonObject.toString());
                    break;
                case R.id.download_view:
                    if(mDSelectImgList == null|| mDSelectImgList.size() == 0){
                        ToastUtils.showToast("请先选择图片");
                    }else{
                        downLoadImgFile(false);
                    }
                    break;


            }
        }
    };
    /**
     * Counts finished download callbacks, successful or not, for the current round; it is reset at
     * the start of every round.
     */
    int countload = 0;
    private void downLoadImgFile(boolean isShare){
        countload = 0;
        if(mShareLocalFilePath == null){
            mShareLocalFilePath = new ArrayList<>();
        }
        mShareLocalFilePath.clear();
        // The target count is captured before any download starts. With three selected images,
        // completion runs when the third callback raises countload to 3, even if one of them
        // returned an empty path and only two files are shared.
        final int imageSize = mDSelectImgList.size();
        for (String key : mDSelectImgList.keySet()) {
            Log.d("downLoadImgFile", "key: "+key);
            String url = (String)mDSelectImgList.get(key);
            // mImageDownLoader is created in loadShareInfoNewEntityData. The buttons that reach
            // this point require a non-empty selection, and a selection only exists after that
            // method has built the rows.
            mImageDownLoader.downloadAsync(url, new ImageDownLoader.StringCallback() {
                @Override
                public void onResult(String localFilePath) {
                    synchronized (this) {
                        // A failed download (empty path) still counts toward completion but adds
                        // no file.
                        if(!TextUtils.isEmpty(localFilePath)){
                            mShareLocalFilePath.add(localFilePath);
                        }
                        countload++;

                        // all selected images have finished loading
                        if(imageSize == countload){
                            if(isShare){
                                SimpleProgressDialog.dismiss();
                                startShare();
                            }else{
                                if(isEmptyDownloadFile()){
                                    ToastUtils.showToast("下载图片异常,请重试");
                                }else{
                                    CpEvent.trig(CpConfig.event_prefix + "download_product_image");
                                    ToastUtils.showToast("图片已保存至wxkshare/share_images");
                                }
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * The argument is not used; data is read from the host activity instead. isInit stays false if
     * the activity has no share info yet, so a later refresh retries, and once rows are built
     * further calls do nothing.
     */
    public void refresh(ShareInfoNewEntity shareInfoNewEntity) {
        if(!isInit){
            loadShareInfoNewEntityData();
            SimpleProgressDialog.dismiss();
        }
    }


    private void loadShareInfoNewEntityData(){
        mImageDownLoader = new ImageDownLoader(FinalApplication.getAppContext());
        if(fragmentActivity instanceof ShareCreateActivity){
            mShareInfoNewEntity = ((ShareCreateActivity)fragmentActivity).getShareInfoNewEntity();
            if(mShareInfoNewEntity!=null){
                isInit = true;
                // The cast requires the entity's imageList to be an ArrayList.
                mProductList = (ArrayList<String>) mShareInfoNewEntity.imageList;
                addImageviewList();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 201 matches the preview launched from a thumbnail tap.
        if(requestCode==201 && resultCode == FragmentActivity.RESULT_OK){
            SerializableMap serializableMap = (SerializableMap) data.getExtras().get("BigImagePreview");
            Map<String, Object> selectMap = serializableMap.getMap();
            // An empty returned map leaves the checkboxes unchanged, while the multi-image tip is
            // still hidden because the size is 0.
            if(selectMap.size()>0){
                refreshSelectImgList(selectMap);
            }
            refreshShareMutilForiTip(selectMap.size());
        }
    }

    private void refreshShareMutilForiTip(int _size) {
        if(mShareMultiImgTipGroup != null){
            // The tip row is visible only when more than one image is selected.
            mShareMultiImgTipGroup.setVisibility((_size>1)?View.VISIBLE:View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Activity 销毁隐藏键盘
        KeyboardUtils2.hideKeyboard(mRecommondTextview);
    }

    private void addImageviewList() {
        if(mShareInfoNewEntity!=null && mShareInfoNewEntity.shareInfo!=null){
            mRecommondTextview.setText(ShareMidPagUtil.getShareCommendText(mShareInfoNewEntity,fragmentActivity));
        }
        if (mProductList != null && mProductList.size() > 0) {
            for (int i = 0; i < mProductList.size(); i++) {
                String url_pic = (String)mProductList.get(i);
                // Inflated without a parent; the layout params, with a 10 dp left margin, are
                // supplied when the row is added to the strip.
                View view = LayoutInflater.from(fragmentActivity).inflate(R.layout.share_multiimg_list_item, null);
                SimpleDraweeView product_img = (SimpleDraweeView) view.findViewById(R.id.product_img);
                CheckBox radioButton = (CheckBox) view.findViewById(R.id.radio_btn);
                // The same index string is set on the checkbox and on the image. It serves as the
                // selection key and as the preview's starting index.
                radioButton.setTag(String.valueOf(i));
                product_img.setTag(String.valueOf(i));
                String imgUrl = ViewUtils.getHttpUrl(url_pic);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.leftMargin= DeviceUtil.dip2px( 10);
                FrescoUtil.loadImage(product_img,imgUrl, "");
                pic_container.addView(view,layoutParams);
                mCheckBoxList.add(radioButton);
                radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        CheckBox cb = (CheckBox)buttonView;
                        String position =(String) cb.getTag();
                        // The tag is parsed back to an int to find the row's URL in mProductList.
                        String image_url = mProductList.get(Integer.valueOf(position));
                        if(isChecked){
                            mDSelectImgList.put(position,image_url);
                        } else{
                            mDSelectImgList.remove(position);
                        }
                        refreshShareMutilForiTip(mDSelectImgList.size());
                    }
                });
                // The listener is attached before this call, so checking the first box puts image
                // 0 into the selection and refreshes the tip.
                if(i==0){
                    radioButton.setChecked(true);
                }
                product_img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String position = (String )v.getTag();
                        Intent intent = new Intent(fragmentActivity, BigImagePreviewActivity.class);
                        SerializableMap serializableMap = new SerializableMap();
                        // Hands the current selection, all image URLs and the tapped index to the
                        // preview; its answer returns through onActivityResult with request code
                        // 201.
                        serializableMap.setMap(mDSelectImgList);
                        Bundle bundle = new Bundle();
                        bundle.putStringArrayList("IMAGE_SOURCE",mProductList);
                        bundle.putSerializable("SMALL_TO_BIG",serializableMap);
                        bundle.putInt("SELECT_INDEX",Integer.valueOf(position));
                        intent.putExtras(bundle);
                        startActivityForResult(intent,201);
                        CpEvent.trig(CpConfig.event_prefix + "view_image");
                    }
                });
            }
        }
    }
    private void refreshSelectImgList(Map<String, Object> selectMap) {
        if(selectMap!=null && selectMap.size()>0){
            // Each setChecked that changes a box fires its listener, which updates mDSelectImgList
            // and the tip. For example, a returned map with keys "0" and "2" leaves rows 0 and 2
            // checked and all other rows unchecked.
            for (int i=0;i<mCheckBoxList.size();i++){
                    CheckBox checkBox = mCheckBoxList.get(i);
                    String position =(String) checkBox.getTag();
                    if(selectMap.get(String.valueOf(position))!=null){
                        checkBox.setChecked(true);
                    }else{
                        checkBox.setChecked(false);
                    }
            }
        }
    }
}
