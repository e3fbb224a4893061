/*
 * Turns pasted text containing links into converted links and shows the converted text, counts of
 * each outcome, and goods related to the result. initView binds the views, logs page entry,
 * registers for events and calls autoTransfer, which can fill the input from the clipboard and
 * start doTransfer. doTransfer sends the text and the selected format to
 * MainController.requestLinkTransfer. A successful response goes to setTransferLinkResult for
 * display and to getTransferUrlRetGoods, which loads a goods list and an optional recommendation
 * panel. mAdCode and mShareCode come from the latest response and are reused by copy, share,
 * format changes and tracking. resetTransferLink and resetButtonStatus put the screen back into
 * its waiting state.
 */
package com.jalsalia.vswxk.main.ui.activity;

import res.R;

import app.gson.EventBusUtils;

import android.annotation.SuppressLint;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.synerel.sdk.api.VipAPIStatus;
import com.synerel.sdk.api.BaseApiCallback;
import com.synerel.sdk.base.utils.CollectionUtils;
import com.synerel.sdk.base.utils.JsonUtils;
import com.synerel.sdk.base.utils.AppLog;
import com.synerel.sdk.base.utils.ToastUtils;
import com.synerel.sdk.customui.consecutivescroller.ConsecutiveScrollerLayout;
import com.synerel.sdk.customui.listener.OnMultiClickListener;
import com.synerel.sdk.customui.widget.ProgressDialogHelper;
import com.synerel.sdk.logger.CpPage;
import com.synerel.sdk.logger.EventTracker;
import com.synerel.sdk.logger.LogParams;
import com.jalsalia.purchase.shareagent.utils.Constants;
import com.jalsalia.vswxk.base.operationswitch.SwitchManager;
import com.jalsalia.vswxk.base.ui.activity.BaseCommonActivity;
import com.jalsalia.vswxk.base.ui.widget.TitleBarView;
import com.jalsalia.vswxk.base.utils.KeyboardUtils2;
import com.jalsalia.vswxk.base.utils.StringUtils;
import com.jalsalia.vswxk.base.utils.ScreenUtils;
import com.jalsalia.vswxk.commons.utils.KvStore;
import com.jalsalia.vswxk.main.controller.MainController;
import com.jalsalia.vswxk.main.controller.MainJumpController;
import com.jalsalia.vswxk.main.manager.MainManager;
import com.jalsalia.vswxk.main.model.entity.GoodsListQueryEntity;
import com.jalsalia.vswxk.main.model.entity.LinkTransferGoodsInfo;
import com.jalsalia.vswxk.main.model.entity.LinkTransferModel;
import com.jalsalia.vswxk.main.model.entity.ListWxkCouponRspModel;
import com.jalsalia.vswxk.main.model.entity.ServerConfigEntity;
import com.jalsalia.vswxk.main.model.entity.TransferInfo;
import com.jalsalia.vswxk.main.model.request.GetTransferGoodsParam;
import com.jalsalia.vswxk.main.presenter.TransferLinkPresenterV2;
import com.jalsalia.vswxk.main.ui.adapt.CommonGoodsListAdapter;
import com.jalsalia.vswxk.main.ui.repository.CheckPriceResult;
import com.jalsalia.vswxk.main.ui.util.ProductExposureTracker;
import com.jalsalia.vswxk.main.ui.util.ViewAnimator;
import com.jalsalia.vswxk.main.ui.util.ViewUtils;
import com.jalsalia.vswxk.promotion.model.entity.BaseSpreadEntity;
import com.jalsalia.vswxk.utils.KeyboardUtils;
import com.jalsalia.vswxk.utils.ShareCopyUtil;

import events.TransferLinkEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import validation.Validator;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Layout comes from provideLayoutResId. View lookup, listener wiring and the first data load are
 * split across the initView, initListener and initData overrides. An event-bus subscription pairs
 * registration in initView with removal in onDestroy.
 */
public class TransferLinkActivity extends BaseCommonActivity {

    private TitleBarView mTitle;
    private EditText mEdit;
    private View mEditTipsView;
    private Button mDoCopy;
    private TextView mDoClear;
    private Button mDoTransfer;
    private Button mDoShare;
    private TextView mTipsRule;

    private RecyclerView mRecyclerView;
    private View mTransferGoodsTitle;
    private CommonGoodsListAdapter mGoodsAdapter;
    /**
     * Replaced only when a goods response arrives with code 1. It is read later by the
     * recommend-share click, so it can still hold the panel from an earlier successful conversion.
     */
    private LinkTransferGoodsInfo.TransToolPanel transToolPanel;

    private View transferFormatView;
    private RadioGroup mTransferFormatRg;
    private View mTransferGoodsContainer;

    private View mGoTopView;
    private ConsecutiveScrollerLayout mScrollLayout;
    /**
     * Set from each transfer response, whether it succeeds or fails with a model, and cleared to
     * null by resetTransferLink. A non-empty value is what lets a format change re-run the
     * conversion.
     */
    private String mAdCode;
    /**
     * Set together with mAdCode from each transfer response. It is sent with copy, share and
     * perform events, and resetTransferLink does not clear it.
     */
    private String mShareCode;

    private View mGuideView;

    private View mGuideNewUseView;

    /**
     * Filled by initData. A newUse value of "1" shows the new-user guide, and newUseUrl is opened
     * by the add-material click; both stay inert while this is null.
     */
    private TransferInfo transferInfo;

    private TextView mTvStatus;

    private View transferDefaultView;

    private View transferResultView;

    private TextView mOrgUrlTextView;

    private TextView mSuccessUrlTextView;

    private TextView mSuccessTipsTextView;

    private View mAddMaterialGroup;

    private View mTransferRecommendContainer;
    private RecyclerView mTransferRecommendGoods;
    private View mTransferRecommendShare;

    public static final String FROM_AD = "adcode";
    public static final String FROM_DIALOG = "popup";
    public static final String FROM_DIALOG_NEW = "dialog_new";

    @Override
    protected int provideLayoutResId() {
        return R.layout.activity_transfer_link2;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mTitle = (TitleBarView) findViewById(R.id.f_title);
        mTipsRule = (TextView) findViewById(R.id.tips_rule);
        mEdit = (EditText) findViewById(R.id.edit);
        mEditTipsView = findViewById(R.id.tips);
        mDoCopy = (Button) findViewById(R.id.do_copy);
        mDoTransfer = (Button) findViewById(R.id.do_transfer_link);
        mDoShare = (Button) findViewById(R.id.do_share_link);
        mDoClear = (TextView) findViewById(R.id.do_clear);
        mTvStatus = findViewById(R.id.tv_status);

        mRecyclerView = (RecyclerView) findViewById(R.id.common_list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mGoodsAdapter = new CommonGoodsListAdapter(this);
        mGoodsAdapter.setListType(11);

        transferFormatView = findViewById(R.id.rl_transfer_format);
        mTransferFormatRg = (RadioGroup) findViewById(R.id.rg_transfer_format);

        mTransferGoodsContainer = findViewById(R.id.rl_transfer_list_goods_body);
        mTransferGoodsTitle = findViewById(R.id.l_transfer_goods_list_title);

        mGoTopView = findViewById(R.id.bt_go_top);
        mScrollLayout = (ConsecutiveScrollerLayout) findViewById(R.id.sc_view);
        ImageView coverView = findViewById(R.id.iv_cover);
        mGuideView = findViewById(R.id.l_transfer_guide);

        mGuideNewUseView = findViewById(R.id.l_transfer_guide_add);
        transferDefaultView = findViewById(R.id.rl_transfer_default);

        transferResultView = findViewById(R.id.ll_transfer_result);
        mOrgUrlTextView = findViewById(R.id.tv_org_url);
        // Makes the two URL text views scroll inside themselves when there are many links.
        // resetTransferLink posts scrollTo(0, 0) on both so a new result starts at the top.
        mOrgUrlTextView.setMovementMethod(ScrollingMovementMethod.getInstance());

        mSuccessUrlTextView = findViewById(R.id.tv_success_url);
        mSuccessUrlTextView.setMovementMethod(ScrollingMovementMethod.getInstance());

        mSuccessTipsTextView = findViewById(R.id.tv_success_url_tips);

        mAddMaterialGroup = findViewById(R.id.l_add_material_group);

        mTransferRecommendContainer = findViewById(R.id.rl_transfer_goods_recommend_body);
        mTransferRecommendGoods = findViewById(R.id.common_list_recommend);
        mTransferRecommendGoods.setLayoutManager(new LinearLayoutManager(this));
        mTransferRecommendShare = findViewById(R.id.l_transfer_recommend_share);

        // The cover width is the screen width minus 44dp, and the height keeps a 332:368
        // width-to-height ratio. On a 1080px screen at density 3, width = 1080 - 132 = 948 and
        // height = 948 * 1104 / 996 = 1050 in integer math. Multiplying before dividing keeps the
        // integer truncation small.
        ViewGroup.LayoutParams coverViewLayoutParams = coverView.getLayoutParams();
        coverViewLayoutParams.width = (ScreenUtils.getScreenWidth()-ScreenUtils.dpToPx(44));
        coverViewLayoutParams.height = coverViewLayoutParams.width*ScreenUtils.dpToPx(368)/ScreenUtils.dpToPx(332);

        // Only items whose adapter view type is 1 get 8dp on the left, right and bottom; every
        // other type keeps zero offsets. NO_POSITION, reported for views being removed, is skipped
        // so getItemViewType is never called with -1.
        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int position = parent.getChildAdapterPosition(view);
                if(position==RecyclerView.NO_POSITION){
                    return;
                }
                if (parent.getAdapter()!=null && parent.getAdapter().getItemViewType(position) == 1) {
                    int availWidth = ScreenUtils.dpToPx(8);
                    outRect.set(availWidth, 0, availWidth, availWidth);
                }
            }
        });

        mTitle.setTitle("转换链接");

        // The origin extra may be null. It is logged as-is alongside a fixed adCode in the
        // page-enter properties.
        String origin = getIntent().getStringExtra("origin");

        CpPage infoPage = new CpPage("page_weixiangke_transform");

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("origin", origin);
        jsonObject.addProperty("adCode","urltrans");
        CpPage.property(infoPage, jsonObject.toString());
        CpPage.enter(infoPage);

        // Registration comes before autoTransfer so that later TransferLinkEvent posts can re-run
        // the clipboard check. The call on this line covers the first check at launch.
        EventBusUtils.register(this);
        autoTransfer();

    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    protected void initListener() {
        mTitle.setLeftBtnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                finish();
            }
        });

        // Clearing the text first matters. resetTransferLink clears the radio group, which fires
        // the format listener, and that listener only re-transfers when the input is non-empty.
        // The setText("") also runs the text watcher, so the explicit resetButtonStatus repeats
        // that reset.
        mDoClear.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                mEdit.setText("");
                resetButtonStatus();
                resetTransferLink();
                EventTracker.logActivity("active_weixiangke_transform_clear");
            }
        });

        mDoTransfer.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                doTransfer();
            }
        });
        mDoCopy.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                doCopy();
            }
        });

        mDoShare.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                doShare();
            }
        });

        // Any edit invalidates a shown result. Copy and share are hidden and the transfer button
        // is shown again, enabled only when text is present. The clear button is shown for
        // non-empty text but not hidden again here.
        mEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                if (TextUtils.isEmpty(mEdit.getText().toString())) {
                    resetButtonStatus();
                } else {
                    resetButtonStatus();
                    mDoTransfer.setEnabled(true);
                    mDoClear.setVisibility(View.VISIBLE);
                }

            }
        });

        // While the input has focus, the parent scroll layout is told not to intercept touches, so
        // dragging scrolls the input's own text rather than the page. An ACTION_SCROLL event hands
        // interception back and is consumed. Every other event returns false so the input handles
        // it normally.
        mEdit.setOnTouchListener((v, event) -> {
            boolean b = false;
            if (mEdit.hasFocus()) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_SCROLL:
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                        return true;
                }
            }
            return b;
        });

        // Re-converts with the newly checked format only after a conversion has produced an ad
        // code and text is present. After resetTransferLink nulls mAdCode, a format change just
        // logs. doTransfer reads the new checked id through getTransferFormat.
        mTransferFormatRg.setOnCheckedChangeListener((group, checkedId) -> {
            String editText = mEdit.getText().toString();
            if(!TextUtils.isEmpty(mAdCode) && !TextUtils.isEmpty(editText)) {
                doTransfer();
            }
            LogParams logParams = new LogParams();
            logParams.putString("type",getTransferFormat());
            EventTracker.logActivityWithParam("active_weixiangke_transform_format_link",logParams);
        });

        // Posting defers the scroll until pending layout is done. Both the outer layout and the
        // inner list are moved, because resetting only the outer layout would leave the list
        // offset.
        mGoTopView.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                mScrollLayout.post(() -> {
                    mScrollLayout.scrollTo(0, 0);
                    mRecyclerView.scrollToPosition(0);
                });
            }
        });

        // The go-top button shows once the first visible list item index is above 1. List exposure
        // is reported only when the scroll state is idle.
        mScrollLayout.setOnVerticalScrollChangeListener((scrollLayout, scrollY, oldScrollY, scrollState) -> {
            int position = ViewUtils.getRvFirstVisibleItem(mRecyclerView);
            ViewAnimator.instance.setVisibleAnimated(position > 1, mGoTopView);
            if(scrollState==ConsecutiveScrollerLayout.SCROLL_STATE_IDLE){
                ProductExposureTracker.INSTANCE.trackListExpose(mRecyclerView,mAdCode);
            }
        });

        mTipsRule.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                String transferLinkRuleH5Url = MainManager.getRuleUrl("TRANSFER");
                gotoHtml(transferLinkRuleH5Url);
                EventTracker.logActivity("active_weixiangke_transform_rules");
            }
        });

        // The placeholder tip is hidden while the input has focus. When focus leaves, it returns
        // only if the input is empty. dispatchTouchEvent clears focus on outside taps, which is
        // what triggers this branch.
        mEdit.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                mEditTipsView.setVisibility(View.GONE);
            } else {
                if (TextUtils.isEmpty(mEdit.getText().toString())) {
                    mEditTipsView.setVisibility(View.VISIBLE);
                }else{
                    mEditTipsView.setVisibility(View.GONE);
                }
            }
        });

        mAddMaterialGroup.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // Does nothing until initData has loaded transferInfo with a non-empty newUseUrl.
                if(transferInfo!=null && !TextUtils.isEmpty(transferInfo.newUseUrl)){
                    MainJumpController.gotoWxApplet(TransferLinkActivity.this,transferInfo.newUseUrl,"YOUR_MINI_PROGRAM_ID");
                }
            }
        });

        mTransferRecommendShare.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // A new presenter is created per click and converts the panel content with the
                // panel's own ad code.
                if(transToolPanel!=null && !TextUtils.isEmpty(transToolPanel.content)){
                    TransferLinkPresenterV2 transferLinkPresenterV2 = new TransferLinkPresenterV2();
                    transferLinkPresenterV2.doTransferV3(TransferLinkActivity.this,transToolPanel.content,"good_recommend",transToolPanel.adCode);
                    // The tracking block runs after the conversion call. If the goods adapter is
                    // empty or the panel has no goodsInfo, the resulting exception is swallowed
                    // and only the event log is skipped.
                    try {
                        JsonObject jsonObject = new JsonObject();
                        Object o = mGoodsAdapter.getData().get(0);
                        if(o instanceof GoodsListQueryEntity.GoodsListItemVo){
                            jsonObject.addProperty("goods_id",((GoodsListQueryEntity.GoodsListItemVo)o).targetId);
                        }
                        jsonObject.addProperty("recommend_goods_id",transToolPanel.goodsInfo.targetId);
                        EventTracker.logActivityWithParam("active_weixiangke_transform_extend_good",jsonObject);
                    }catch (Exception e){

                    }
                }
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Only a TransferInfo result is acted on; other result types and failures leave the
        // new-user guide in its layout default state.
        MainController.getTransferInfo(new BaseApiCallback() {
            @Override
            public void onSuccess(Object o) {
                if(o instanceof TransferInfo){
                    transferInfo = (TransferInfo) o;
                    if(TextUtils.equals("1",transferInfo.newUse)){
                        mGuideNewUseView.setVisibility(View.VISIBLE);
                    }else{
                        mGuideNewUseView.setVisibility(View.GONE);
                    }
                    // The role exposure event is sent for any non-empty newUse value, including
                    // values other than "1".
                    if(!TextUtils.isEmpty(transferInfo.newUse)) {
                        JsonObject jsonObject = new JsonObject();
                        jsonObject.addProperty("role",transferInfo.newUse);
                        EventTracker.logActivityWithParam("active_weixiangke_transform_role_expose",jsonObject);
                    }
                }
            }
        });
    }

    private void doCopy() {
        // Copying needs a non-empty converted result in mSuccessUrlTextView; the edit text itself
        // is not read.
        if (mEdit == null
                || mSuccessUrlTextView.getText() == null
                || TextUtils.isEmpty(mSuccessUrlTextView.getText().toString())
        ) {
            return;
        }
        String content = mSuccessUrlTextView.getText().toString();
        StringUtils.copyText(this, content);
        // Shows the success toast offset by 20dp. The copied text is then stored in the
        // cross-process store under KEY_APP_TRANSFER_LINK.
        ShareCopyUtil.copyTextAtOffset("复制链接成功，快去分享！", mAdCode, null, ScreenUtils.dpToPx(20));
        KvStore.getCrossProcess().setString("KEY_APP_TRANSFER_LINK", content);

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("content",content);
        jsonObject.addProperty("type",getTransferFormat());
        jsonObject.addProperty("ad_code",mAdCode);
        jsonObject.addProperty("share_code",mShareCode);
        EventTracker.logActivityWithParam("active_weixiangke_transform_copy",jsonObject.toString());
    }

    private void doShare() {
        if (mEdit == null
                || mSuccessUrlTextView.getText() == null
                || TextUtils.isEmpty(mSuccessUrlTextView.getText().toString())
        ) {
            return;
        }
        KeyboardUtils2.hideKeyboard(mEdit);
        // Results of 1024 characters or more are refused with a toast before any share UI opens.
        // For example, 1023 characters pass and 1024 are blocked.
        if(mSuccessUrlTextView.getText().toString().length()>=1024){
            ToastUtils.showLongToast("转链内容过长，请删减后再分享");
            return;
        }
        shareLink(mSuccessUrlTextView.getText().toString());
        // After the share is started, the current clipboard text is copied back to the clipboard
        // and stored under KEY_APP_TRANSFER_LINK.
        String clipboardData = StringUtils.getClipboardText(getApplicationContext());
        StringUtils.copyText(this, clipboardData);
        KvStore.getCrossProcess().setString("KEY_APP_TRANSFER_LINK", clipboardData);
    }

    private void doTransfer() {
        // Old goods and recommendation panels are cleared and hidden before the request, so stale
        // goods never sit beside a new result while the dialog is up.
        mGoodsAdapter.clear();
        mTransferGoodsContainer.setVisibility(View.GONE);
        mTransferGoodsTitle.setVisibility(View.GONE);
        mTransferRecommendContainer.setVisibility(View.GONE);

        ProgressDialogHelper.showDialog(this);
        // Text and format are captured at call time. The callbacks therefore log and store the
        // values that were actually sent, even if the user changes them mid-request.
        String editText = mEdit.getText().toString();
        String transferFormat = getTransferFormat();
        MainController.requestLinkTransfer(editText, transferFormat, null, new BaseApiCallback() {
            @Override
            public void onNetWorkError(VipAPIStatus exception) {
                super.onNetWorkError(exception);
                ToastUtils.showLongToast(exception.getMessage());
                ProgressDialogHelper.dismissDialog();
            }

            @Override
            public void onFailed(Object errorObj, int errorCode, String errorMsg) {
                ProgressDialogHelper.dismissDialog();
                ToastUtils.showLongToast(errorMsg);
                LinkTransferModel linkTransferModel = null;
                if(errorObj instanceof LinkTransferModel){
                    linkTransferModel = (LinkTransferModel) errorObj;
                }

                List<String> failUrlList = null;
                if(linkTransferModel!=null) {
                    mAdCode = linkTransferModel.adCode;
                    mShareCode = linkTransferModel.shareCode;
                    failUrlList = linkTransferModel.failUrlList;
                }
                String content = "";
                if(failUrlList!=null){
                    content = JsonUtils.toJson(failUrlList);
                }
                cpEventTransfer(errorCode, "failed", content, editText, "");
            }

            @Override
            public void onSuccess(Object object, int code, String msg) {
                super.onSuccess(object, code, msg);

                ProgressDialogHelper.dismissDialog();

                // The current clipboard text is written to KEY_APP_TRANSFER_LINK and copied back,
                // mirroring refreshRecord.
                String clipboardText = StringUtils.getClipboardText(getApplicationContext());
                KvStore.getCrossProcess().setString("KEY_APP_TRANSFER_LINK", clipboardText);
                StringUtils.copyText(getApplicationContext(),clipboardText);

                LinkTransferModel linkTransferModel = null;
                if(object instanceof LinkTransferModel) {
                    linkTransferModel = (LinkTransferModel) object;
                }

                if(linkTransferModel!=null) {

                    mAdCode = linkTransferModel.adCode;
                    mShareCode = linkTransferModel.shareCode;
                    mGoodsAdapter.setMAdCode(mAdCode);

                    KeyboardUtils2.hideKeyboard(mEdit);
                    // The success status is set before setTransferLinkResult. That method
                    // overwrites it with the failure label and icon when failNum is above 0, so
                    // this order lets partial failures show as failed.
                    mTvStatus.setText("转链成功");
                    mTvStatus.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_success,0,0,0);
                    // The goods request starts before the result is rendered and may show its own
                    // progress dialog. It is skipped when goodsIdCache is empty.
                    getTransferUrlRetGoods(linkTransferModel);

                    setTransferLinkResult(linkTransferModel);

                    if (!TextUtils.isEmpty(linkTransferModel.noChangeTips)) {
                        ToastUtils.showLongToast(linkTransferModel.noChangeTips);
                    }

                    cpEventTransfer(code, "success", linkTransferModel.content, editText, linkTransferModel.shareCode);

                }else{
                    cpEventTransfer(code, "success", "", editText, "");
                }
                // The format used for this request is persisted. The copy and share buttons
                // replace the transfer button even when the response held no model.
                KvStore.getCrossProcess().setString("KEY_TRANSFER_LINK_FORMAT", transferFormat);
                mDoTransfer.setVisibility(View.GONE);

                mDoCopy.setVisibility(View.VISIBLE);
                mDoShare.setVisibility(View.VISIBLE);

                mGuideView.setVisibility(View.GONE);
                transferFormatView.setVisibility(View.VISIBLE);

            }
        });
    }

    /**
     * Builds the perform event. share_code is added only when non-empty. adCode is read from the
     * field at call time, so the failure path logs the code it just stored.
     */
    private void cpEventTransfer(int code, String type, String content, String originContent, String shareCode){
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("code", code);
        jsonObject.addProperty("message", type);
        jsonObject.addProperty("content", content);
        jsonObject.addProperty("origin_content", originContent);
        if(!TextUtils.isEmpty(shareCode)) {
            jsonObject.addProperty("share_code", shareCode);
        }
        jsonObject.addProperty("adCode", mAdCode);
        jsonObject.addProperty("type", getTransferFormat());
        EventTracker.logActivityWithParam("active_weixiangke_transform_perform", jsonObject.toString());
    }

    /**
     * Maps the checked radio id to the request format: match gives "1", warp gives "2", extra
     * gives "3". No selection (-1) or any other id gives "0".
     */
    private String getTransferFormat() {
        String type = "0";
        int checkedRadioButtonId = mTransferFormatRg.getCheckedRadioButtonId();
        if(checkedRadioButtonId== R.id.match)
            type = "1";
        if(checkedRadioButtonId== R.id.warp)
            type = "2";
        if(checkedRadioButtonId== R.id.extra)
            type = "3";
        return type;
    }

    private void resetTransferLink() {
        // mAdCode is nulled before clearCheck. Clearing the group fires the format listener, and
        // with a null ad code that listener cannot start another transfer.
        mAdCode = null;
        mTransferFormatRg.clearCheck();
        mEditTipsView.setVisibility(View.VISIBLE);
        mGuideView.setVisibility(View.VISIBLE);
        transferFormatView.setVisibility(View.GONE);
        transferResultView.setVisibility(View.GONE);
        transferDefaultView.setVisibility(View.VISIBLE);
        mTvStatus.setText("待转换链接");
        mTvStatus.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_wait,0,0,0);
        mGoodsAdapter.clear();
        mTransferGoodsContainer.setVisibility(View.GONE);
        mTransferGoodsTitle.setVisibility(View.GONE);
        mSuccessUrlTextView.post(() -> mSuccessUrlTextView.scrollTo(0, 0));
        mOrgUrlTextView.post(() -> mOrgUrlTextView.scrollTo(0, 0));
    }

    /**
     * Returns the buttons to the pre-transfer state with transfer disabled. Callers enable it
     * again when text exists. Only the status text is reset; the status icon is left as it was.
     */
    private void resetButtonStatus() {
        mTvStatus.setText("待转换链接");
        mDoCopy.setVisibility(View.GONE);
        mDoShare.setVisibility(View.GONE);
        mDoTransfer.setVisibility(View.VISIBLE);
        mDoTransfer.setEnabled(false);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On each ACTION_DOWN outside the focused edit text, the keyboard is hidden and focus is
        // cleared. The touch is still dispatched normally, so the tapped view also receives it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (v instanceof EditText) {
                if (!KeyboardUtils.isTouchInsideView(v, ev)) {
                    KeyboardUtils.hideKeyboardForView(v);
                    v.clearFocus();
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void finish() {
        // The keyboard is hidden after super.finish, using the input view that still exists.
        super.finish();
        KeyboardUtils2.hideKeyboard(mEdit);
    }

    /**
     * Empty content opens nothing. Any exception while building the JSON or starting the share is
     * logged and swallowed.
     */
    private void shareLink(String content) {
        try {
            if (!TextUtils.isEmpty(content)) {
                BaseSpreadEntity share = new BaseSpreadEntity();
                share.shareTitle = content;
                share.shareStyle = 6;
                share.originid = "33";

                // extendEventObject becomes a JSON object with one key, the string form of
                // SHARE_OWNER_ENUM.TRANSFER. Its value is an object holding content, type and
                // share_code.
                Map<String, String> map = new HashMap<>();
                map.put("content", content);
                map.put("type",getTransferFormat());
                map.put("share_code",mShareCode);
                JSONObject root = new JSONObject();
                JSONObject jsonObject = new JSONObject(map);
                root.put(Constants.SHARE_OWNER_ENUM.TRANSFER.toString(), jsonObject);

                share.extendEventObject = root.toString();

                share.needCheckPermission = false;
                MainController.getInstance().startNormalShare(this, share, "");
            }
        } catch (Exception e) {
            AppLog.error(TransferLinkActivity.class, e.getMessage());
        }
    }

    private void gotoHtml(String url) {
        MainController.CordovaH5ActivityBuilder builder = new MainController.CordovaH5ActivityBuilder(this, url);
        builder.setTitle("转链规则介绍").startActivity();
    }

    /**
     * Delivered on the main thread, so autoTransfer can touch views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTransferLinkEvent(TransferLinkEvent event) {
        autoTransfer();
    }

    private void autoTransfer(){
        // When this switch reports true, automatic conversion from the clipboard is turned off
        // entirely.
        if(SwitchManager.getInstance().getSwitchById("3550")){
            return;
        }
        // The first element is the clipboard text and the second is compared against
        // wxk_text_label. A match on that label, or empty content, stops the auto conversion.
        String[] clipboardData = StringUtils.getClipboardData(TransferLinkActivity.this);
        String content = clipboardData[0];
        String aurhority1 = clipboardData[1];
        // Auto conversion also needs server config with urlTransConfig.on equal to "true" and
        // clipboard content matching the configured pattern in urlTransConfig.value; otherwise
        // nothing happens.
        if(MainManager.getServerConfig()==null){
            return;
        }
        ServerConfigEntity.UrlTransConfig urlTransConfig = MainManager.getServerConfig().urlTransConfig;
        if (urlTransConfig != null && TextUtils.equals(urlTransConfig.on,"true")) {
            if(!Validator.matches(urlTransConfig.value, content)){
                return;
            }
            if(TextUtils.isEmpty(content)||TextUtils.equals(aurhority1,"wxk_text_label")){
                return;
            }
            // Posting waits for the input view to be ready. Clipboard text equal to the current
            // input is not converted again, which stops repeated events from re-running the same
            // request. refreshRecord runs either way.
            mEdit.post(() -> {
                String editText = mEdit.getText().toString();
                String clipboardData1 = StringUtils.getClipboardText(getApplicationContext());
                if(!TextUtils.equals(editText,clipboardData1)){
                    // setText fires the text watcher, which disables transfer. resetTransferLink
                    // then clears the old result, after which transfer is re-enabled and
                    // doTransfer runs on the new text.
                    mEdit.setText(clipboardData1);
                    resetTransferLink();
                    mDoTransfer.setEnabled(true);
                    mEditTipsView.setVisibility(View.GONE);
                    doTransfer();
                }
                refreshRecord();
            });
        }
    }

    private void refreshRecord(){
        // Writes the current clipboard text to the cross-process store and copies it back to the
        // clipboard.
        String clipboardData = StringUtils.getClipboardText(getApplicationContext());
        KvStore.getCrossProcess().setString("KEY_APP_TRANSFER_LINK", clipboardData);
        StringUtils.copyText(getApplicationContext(),clipboardData);
    }

    private void setTransferLinkResult(LinkTransferModel linkTransferModel){
        if(linkTransferModel==null){
            return;
        }
        transferDefaultView.setVisibility(View.GONE);
        transferResultView.setVisibility(View.VISIBLE);
        transferFormatView.setVisibility(View.VISIBLE);
        mGuideView.setVisibility(View.GONE);
        mDoClear.setVisibility(View.VISIBLE);
        // Original URLs are joined with a newline between them and none after the last. For
        // example, [a, b] becomes "a\nb". An empty or null list shows the placeholder text
        // instead.
        StringBuilder stringBuilder = new StringBuilder();
        List<String> orgUrlList = linkTransferModel.orgUrlList;
        if(!CollectionUtils.isEmpty(orgUrlList)){
            for(int i=0;i<orgUrlList.size();i++){
                stringBuilder.append(orgUrlList.get(i));
                if(i!=orgUrlList.size()-1){
                    stringBuilder.append("\n");
                }
            }
        }
        String orgUrl = "暂无数据";
        if(!CollectionUtils.isEmpty(orgUrlList)){
            orgUrl = stringBuilder.toString();
        }
        List<String> failUrlList = linkTransferModel.failUrlList;
        // When some URLs failed, they are highlighted in red in both the original and converted
        // text. The tap highlight is made transparent so clicking does not recolor them.
        if(!CollectionUtils.isEmpty(failUrlList)) {
            Spanned spanned = StringUtils.highlightList(orgUrl, failUrlList, "#ff3737");
            mOrgUrlTextView.setHighlightColor(getResources().getColor(android.R.color.transparent));
            mOrgUrlTextView.setText(spanned);

            Spanned spanned1 = StringUtils.highlightList(linkTransferModel.content, failUrlList, "#ff3737");
            mSuccessUrlTextView.setHighlightColor(getResources().getColor(android.R.color.transparent));
            mSuccessUrlTextView.setText(spanned1);
        }else{
            mOrgUrlTextView.setText(orgUrl);
            mSuccessUrlTextView.setText(linkTransferModel.content);
        }


        // Builds the summary line from the counts, starting with the success icon. With suc=2,
        // noChange=1, fail=0 it reads "converted 2, no change 1, failed 0". With suc=0,
        // noChange=3, fail=1 it reads the colored no-change label, "3", then the fail icon and
        // "failed 1".
        SpannableStringBuilder text = new SpannableStringBuilder();
        addHtmlIcon(text, R.drawable.pic_transfer_success);
        int sucNum = linkTransferModel.sucNum;
        if(sucNum>0){
            addHtmlContent(text,"转链成功{0}条",sucNum);
        }
        String noChangeTipFormat = null;
        if(linkTransferModel.noChangeNum>0){
            // With no successes, the colored no-change label stands alone. Its count is added only
            // when there are failures. With suc=0, noChange=3, fail=0 the line is the icon plus
            // that label and nothing else.
            if(linkTransferModel.sucNum==0) {
                SpannableString spannableString = new SpannableString("无需转换");
                // The span covers all four characters of the label. 33 is
                // Spanned.SPAN_EXCLUSIVE_EXCLUSIVE.
                spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.no_change_text)), 0, 4, 33);
                text.append(spannableString);
                if(linkTransferModel.failNum>0){
                    addHtmlContent(text,"{0}条",linkTransferModel.noChangeNum);
                }
            }else{
                noChangeTipFormat = ",无需转换{0}条";
                addHtmlContent(text,noChangeTipFormat,linkTransferModel.noChangeNum);
            }
        }
        String failTipFormat = null;
        // Any failure switches the status to the failure label and icon, even when other links
        // succeeded. With no failures, a ",failed 0" suffix is added only when sucNum is above 0.
        if(linkTransferModel.failNum>0){
            text.append(ViewUtils.createSpecifyDistance(4));
            addHtmlIcon(text, R.drawable.ic_transfer_fail_result);
            mTvStatus.setText("转链失败");
            mTvStatus.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_fail_result,0,0,0);
            failTipFormat = "失败{0}条";
        }else if(linkTransferModel.sucNum>0){
            failTipFormat = ",失败{0}条";
        }
        if(!TextUtils.isEmpty(failTipFormat)){
            addHtmlContent(text,failTipFormat,linkTransferModel.failNum);

        }
        mSuccessTipsTextView.setText(text);
    }

    private void getTransferUrlRetGoods(LinkTransferModel linkTransferModel){
        // Nothing is requested, and no dialog is shown, unless the response carries goodsIdCache.
        if(TextUtils.isEmpty(linkTransferModel.goodsIdCache)){
            return;
        }
        ProgressDialogHelper.showDialog(this);
        GetTransferGoodsParam req = new GetTransferGoodsParam();
        req.goodsIdCache = linkTransferModel.goodsIdCache;
        req.content = linkTransferModel.content;
        req.transferFormat = getTransferFormat();
        req.isMultiType = linkTransferModel.isMultiType;
        // The network-error and failure paths only dismiss the dialog, so the goods panels stay
        // hidden from doTransfer's earlier clearing.
        MainController.getTransferUrlRetGoods(req, new BaseApiCallback(){

            @Override
            public void onNetWorkError(VipAPIStatus exception) {
                ProgressDialogHelper.dismissDialog();
            }

            @Override
            public void onFailed(Object o, int i, String s) {
                ProgressDialogHelper.dismissDialog();
            }

            @Override
            public void onSuccess(Object object, int code, String msg,String mr) {
                super.onSuccess(object, code, msg,mr);
                ProgressDialogHelper.dismissDialog();
                // Only code 1 with a LinkTransferGoodsInfo body is handled. In that case the
                // product-count event is logged even for an empty list, with num 0.
                if(code==1){
                    if(object instanceof LinkTransferGoodsInfo){
                        LinkTransferGoodsInfo transferGoodsInfo = (LinkTransferGoodsInfo) object;
                        transToolPanel = transferGoodsInfo.transToolPanel;
                        List<GoodsListQueryEntity.GoodsListItemVo> list = transferGoodsInfo.getList();

                        JsonObject jsonObject = new JsonObject();
                        jsonObject.addProperty("num",list!=null?list.size():0);
                        jsonObject.addProperty("mr",mr);

                        if(list!=null && !list.isEmpty()){
                            StringBuilder goods = new StringBuilder();
                            StringBuilder vipPrice = new StringBuilder();
                            StringBuilder commission = new StringBuilder();
                            StringBuilder commissionRatio = new StringBuilder();
                            StringBuilder category1st = new StringBuilder();
                            StringBuilder category2st = new StringBuilder();
                            StringBuilder category3st = new StringBuilder();
                            StringBuilder brandSn = new StringBuilder();
                            StringBuilder spuId = new StringBuilder();

                            // Each attribute gets its own comma-joined string in the same item
                            // order. Missing category, brand or SPU values become empty slots, so
                            // positions stay aligned across fields. Each item is also tagged with
                            // the current ad code.
                            for(GoodsListQueryEntity.GoodsListItemVo goodsListItemVo:list){
                                goods.append(goodsListItemVo.targetId);
                                goods.append(",");
                                vipPrice.append(goodsListItemVo.vipPrice);
                                vipPrice.append(",");
                                commission.append(goodsListItemVo.commission);
                                commission.append(",");
                                commissionRatio.append(goodsListItemVo.commissionRatio);
                                commissionRatio.append(",");
                                category1st.append(TextUtils.isEmpty(goodsListItemVo.cat1stId)?"":goodsListItemVo.cat1stId);
                                category1st.append(",");
                                category2st.append(TextUtils.isEmpty(goodsListItemVo.cat2ndId)?"":goodsListItemVo.cat2ndId);
                                category2st.append(",");
                                category3st.append(TextUtils.isEmpty(goodsListItemVo.cat3rdId)?"":goodsListItemVo.cat3rdId);
                                category3st.append(",");
                                brandSn.append(TextUtils.isEmpty(goodsListItemVo.brandStoreSn)?"":goodsListItemVo.brandStoreSn);
                                brandSn.append(",");
                                spuId.append(TextUtils.isEmpty(goodsListItemVo.vSpuId)?"":goodsListItemVo.vSpuId);
                                spuId.append(",");
                                goodsListItemVo._adCode = mAdCode;
                            }
                            // Every builder gained one trailing comma per item, so checking only
                            // goods is enough to trim all of them. For example, ids a and b give
                            // "a,b," and then "a,b".
                            if(goods.charAt(goods.length()-1) == ','){
                                goods.deleteCharAt(goods.length()-1);
                                vipPrice.deleteCharAt(vipPrice.length()-1);
                                commission.deleteCharAt(commission.length()-1);
                                commissionRatio.deleteCharAt(commissionRatio.length()-1);
                                category1st.deleteCharAt(category1st.length()-1);
                                category2st.deleteCharAt(category2st.length()-1);
                                category3st.deleteCharAt(category3st.length()-1);
                                brandSn.deleteCharAt(brandSn.length()-1);
                                spuId.deleteCharAt(spuId.length()-1);
                            }
                            jsonObject.addProperty("goodslist",goods.toString());
                            jsonObject.addProperty("vip_price",vipPrice.toString());
                            jsonObject.addProperty("commission",commission.toString());
                            jsonObject.addProperty("commission_ratio",commissionRatio.toString());
                            jsonObject.addProperty("category_1st",category1st.toString());
                            jsonObject.addProperty("category_2st",category2st.toString());
                            jsonObject.addProperty("category_3st",category3st.toString());
                            jsonObject.addProperty("brand_sn",brandSn.toString());
                            jsonObject.addProperty("spu_id",spuId.toString());

                            mTransferGoodsContainer.setVisibility(View.VISIBLE);
                            mTransferGoodsTitle.setVisibility(View.VISIBLE);
                            mRecyclerView.setAdapter(mGoodsAdapter);
                            mGoodsAdapter.setData(list);

                            // With a tool panel present, the first goods item carries the mr
                            // value, the panel coupon with the panel's ad code, and the panel
                            // content. Item 0 is then refreshed so its row picks these up.
                            if(transToolPanel!=null){
                                GoodsListQueryEntity.GoodsListItemVo goodsListItemVo = list.get(0);
                                goodsListItemVo.__tid = mr;
                                ListWxkCouponRspModel.ListItemWxkCouponModel coupon = transToolPanel.coupon;
                                goodsListItemVo._transferLinkCoupon = coupon;
                                if(coupon!=null){
                                    coupon.adCode = transToolPanel.adCode;
                                }
                                goodsListItemVo._transferLinkContent = transToolPanel.content;
                                mGoodsAdapter.notifyItemChanged(0);
                                GoodsListQueryEntity.GoodsListItemVo recommendGoodsInfo = transToolPanel.goodsInfo;
                                // The recommended goods get their own adapter and list, with the
                                // panel's recommend reason and ad code, separate from
                                // mGoodsAdapter.
                                if(recommendGoodsInfo!=null) {
                                    recommendGoodsInfo._transferLinkGoodsRecommend = transToolPanel.recommendReason;
                                    List<GoodsListQueryEntity.GoodsListItemVo> recommendGoodsInfoList = new ArrayList<>();
                                    recommendGoodsInfoList.add(recommendGoodsInfo);
                                    mTransferRecommendContainer.setVisibility(View.VISIBLE);
                                    CommonGoodsListAdapter recommendGoodsAdapter = new CommonGoodsListAdapter(TransferLinkActivity.this);
                                    recommendGoodsAdapter.setListItemStyle(12);
                                    recommendGoodsAdapter.setListType(10);
                                    recommendGoodsAdapter.setMAdCode(transToolPanel.adCode);
                                    mTransferRecommendGoods.setAdapter(recommendGoodsAdapter);
                                    recommendGoodsAdapter.setData(recommendGoodsInfoList);
                                }

                                // The tool type follows a fixed priority. A coupon gives
                                // red_envelope_all. Otherwise a usable gift tip with a non-empty
                                // amount gives goods_gift, and otherwise a recommended goods gives
                                // good_recommend. When none applies it stays null.
                                String toolType = null;
                                CheckPriceResult giftCouponTip = list.get(0).giftCouponTip;
                                if(coupon!=null){
                                    toolType = "red_envelope_all";
                                }else if(giftCouponTip!=null && giftCouponTip.getCanUse() && !TextUtils.isEmpty(giftCouponTip.getRecommendGiftAmount())){
                                    toolType = "goods_gift";
                                }else if(recommendGoodsInfo!=null){
                                    toolType = "good_recommend";
                                }
                                JsonObject jsonObject1 = new JsonObject();
                                jsonObject1.addProperty("tool",toolType);

                                jsonObject1.addProperty("tool_trial","all_gift_good");
                                EventTracker.logActivityWithParam("active_weixiangke_transform_success_tool",jsonObject1);
                            }

                        }
                        EventTracker.logActivityWithParam("active_weixiangke_transform_product_num",jsonObject.toString());
                    }
                }
            }
        });
    }

    /**
     * Wraps the number as the single format argument, so {0} in des is filled and colored with the
     * highlight color. For example, "converted {0}" with 2 gives "converted 2" with the 2
     * highlighted.
     */
    private void addHtmlContent(SpannableStringBuilder spannableStringBuilder,String des,int content){
        List<String> list = new ArrayList<>();
        list.add(content+"");
        int defaultColorId = ContextCompat.getColor(this, commonres.R.color.highlight_text);
        spannableStringBuilder.append(ViewUtils.getFormatColorText(des, list, defaultColorId));
    }

    /**
     * Appends a 12 by 12 image span for the drawable, followed by a spacer of width 2.
     */
    private void addHtmlIcon(SpannableStringBuilder spannableStringBuilder,int resId){
        spannableStringBuilder.append(ViewUtils.createImageSpan(ContextCompat.getDrawable(this,resId),12, 12));
        spannableStringBuilder.append(ViewUtils.createSpecifyDistance(2));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initView, so TransferLinkEvent no longer reaches a
        // destroyed activity.
        EventBusUtils.unregister(this);
    }
}
