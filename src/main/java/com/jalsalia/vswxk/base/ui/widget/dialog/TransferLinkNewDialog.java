/*
 * A one-off popup that shows clipboard-driven link conversion results. It is either a converted
 * text link (showDialog), a matched product card (showDialogByGoods) or the raw pasted link
 * (showDialogByNormal). Each show method first calls saveCopyContent, which moves the clipboard
 * text into the KEY_APP_TRANSFER_LINK preference and keeps the old value in preLinkContent. It
 * then fills the shared rootView and hands the dialog to HomeViewManager, which displays it.
 * Button handlers route to other pages, copy or share, send analytics events carrying the
 * clipboard text, rulerStr and preLinkContent, and dismiss the dialog.
 */
package com.jalsalia.vswxk.base.ui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager;
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterParams;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.RoundingParams;
import com.google.gson.JsonObject;
import com.synerel.sdk.base.utils.DensityUtils;
import com.synerel.sdk.base.utils.LogUtils;
import com.synerel.sdk.customui.activity.BaseActivity;
import com.synerel.sdk.customui.listener.OnMultiClickListener;
import com.synerel.sdk.logger.EventLogger;
import com.jalsalia.purchase.shareagent.utils.Constants;
import com.jalsalia.vswxk.R;
import com.jalsalia.vswxk.base.utils.CommonUtils;
import com.jalsalia.vswxk.base.utils.StringUtils;
import com.jalsalia.vswxk.commons.image.compat.VipImageView;
import com.jalsalia.vswxk.commons.utils.PreferenceUtils;
import com.jalsalia.vswxk.main.controller.HomeViewManager;
import com.jalsalia.vswxk.main.controller.MainController;
import com.jalsalia.vswxk.main.manager.MainManager;
import com.jalsalia.vswxk.main.model.entity.GoodsDetailModel;
import com.jalsalia.vswxk.main.model.entity.GoodsListQueryEntity;
import com.jalsalia.vswxk.main.model.entity.LinkTransferModel;
import com.jalsalia.vswxk.main.model.jump.MainJumpEntity;
import com.jalsalia.vswxk.main.ui.activity.TransferLinkActivity;
import com.jalsalia.vswxk.main.ui.util.ViewUtils;
import com.jalsalia.vswxk.promotion.model.entity.BaseSpreadEntity;
import com.jalsalia.vswxk.utils.ShareCopyUtil;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Holds a single Dialog and inflated rootView, both created once in init and reused by every show
 * method. Views that a show method makes visible are never hidden again here, so a second show
 * call on the same instance keeps the earlier call's views visible.
 */
public class TransferLinkNewDialog implements View.OnClickListener {
    private Dialog dialog;
    private View rootView;
    /**
     * Taken from the server config's urlTransConfig when that config exists, otherwise left empty.
     * It is sent as the "ruler" property of the analytics events.
     */
    private String rulerStr = "";
    private final OnDialogClickListener iClickListener;
    private Context context;
    /**
     * Stays null until saveCopyContent finds non-empty clipboard text. Gson's addProperty then
     * records it as a JSON null in the "previous_content" field.
     */
    private String preLinkContent;
    /**
     * Whenever this is non-empty, it is used instead of the goods item's own adCode, both in jump
     * entities and in the product-share route.
     */
    private final String adCode = "bwvn6ko6";

    /**
     * Callbacks for the close button (left) and the transfer button (right), fired by onClick
     * before the dialog is dismissed.
     */
    public static interface OnDialogClickListener {
        public void onLeftClick(View view);

        public void onRightClick(View view);
    }

    /**
     * Reads rulerStr before anything else, then fixes the click listener, and only then builds the
     * dialog. A show method can therefore be called as soon as construction returns.
     */
    public TransferLinkNewDialog(final Context context) {
        if (MainManager.getServerConfig() != null && MainManager.getServerConfig().urlTransConfig != null) {
            rulerStr = MainManager.getServerConfig().urlTransConfig.value;
        }
        // The left callback does nothing, so closing only dismisses and logs. The right callback
        // opens the link-transfer page with the captured context.
        this.iClickListener = new OnDialogClickListener() {

            @Override
            public void onLeftClick(View view) {

            }

            @Override
            public void onRightClick(View view) {
                gotoTransferDetail(context);
            }
        };
        init(context);
    }

    /**
     * Copies the goods item's detail URL, target id, white image and rid into a jump entity for
     * the product-detail route. The adCode field takes priority over the item's adCode.
     */
    private MainJumpEntity getMainJumpEntity(GoodsListQueryEntity.GoodsListItemVo goodsListItemVo){
        MainJumpEntity mainJumpEntity = new MainJumpEntity();
        mainJumpEntity.adCode = TextUtils.isEmpty(adCode) ? goodsListItemVo.adCode : adCode;
        mainJumpEntity.destUrlType = 1;
        mainJumpEntity.destUrl = goodsListItemVo.detailUrlApp;
        mainJumpEntity.productId = goodsListItemVo.targetId;
        mainJumpEntity.whiteImage = goodsListItemVo.whiteImage;
        mainJumpEntity.rid = goodsListItemVo.rid;
        return mainJumpEntity;
    }

    /**
     * Opens the login-guarded link-transfer page, tagged with origin "dialog_new".
     */
    private void gotoTransferDetail(Context context) {
        UrlRouterParams urlRouterParams = new UrlRouterParams();
        urlRouterParams.pageUrl = "wxkrouter://main/link_transfer";
        urlRouterParams.isNeedLogin = true;
        urlRouterParams.getParamMap().put("origin", "dialog_new");
        // This is the value saveCopyContent or a copy/share click last stored, so the page
        // receives the most recently captured link text.
        String pasteboardString = PreferenceUtils.getInstance().getString("KEY_APP_TRANSFER_LINK");
        urlRouterParams.getParamMap().put("pasteboardString", pasteboardString);
        UrlRouterManager.getInstance().startRoute(context, urlRouterParams);
    }

    /**
     * Inflates the layout without a parent, because the window itself becomes its container, and
     * wires the two buttons that onClick handles.
     */
    private void init(Context context) {
        this.context = context;
        rootView = LayoutInflater.from(context).inflate(R.layout.dialog_new_transfer_link, null);
        dialog = new Dialog(context, R.style.SessionUI_GenealDialog);
        // With cancelable off, neither the back key nor an outside touch closes the dialog. Only
        // the button handlers dismiss it.
        dialog.setCancelable(false);

        Window dialogWindow = dialog.getWindow();
        if (null != dialogWindow) {
            dialogWindow.setContentView(rootView);
            WindowManager.LayoutParams p = dialogWindow.getAttributes();
            // Sets the window to 80% of the screen width, truncated to whole pixels. For example,
            // 1080 px gives 864 px.
            int width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.80);
            p.width = width;
            dialogWindow.setAttributes(p);
        }

        // Only these two views route through onClick. Every other button gets its own listener in
        // the show methods.
        rootView.findViewById(R.id.home_dialog_close).setOnClickListener(this);
        rootView.findViewById(R.id.transfer_link_dotransfer).setOnClickListener(this);
    }

    //保存当前已经的复制的内容
    private void saveCopyContent() {
        // Does nothing when the clipboard is empty. Otherwise it clears the clipboard and shifts
        // the stored link: the old preference value goes into preLinkContent and the clipboard
        // text becomes the new stored link.
        String copyStr = StringUtils.getClipboardText(this.context);
        if (!TextUtils.isEmpty(copyStr)) {
            CommonUtils.clearClipboard(context);
            preLinkContent = PreferenceUtils.getInstance().getString("KEY_APP_TRANSFER_LINK");  //取出之前保存的链接
            PreferenceUtils.getInstance().putString("KEY_APP_TRANSFER_LINK", copyStr);    //给新链接重新存储
        }
    }


    /**
     * Builds a share entity whose title is the text, with extendEventObject shaped like
     * {"<TRANSFER enum string>":{"content":text}}. Empty text shares nothing.
     */
    private void shareLink(String textStr) {
        try {
            if (!TextUtils.isEmpty(textStr)) {
                BaseSpreadEntity entity = new BaseSpreadEntity();
                entity.shareTitle = textStr;
                entity.shareStyle = 6;
                entity.originid = "33";

                HashMap<String, String> map = new HashMap<>();
                map.put("content", textStr);

                JSONObject extendJson = new JSONObject();
                extendJson.put(Constants.SHARE_OWNER_ENUM.TRANSFER.toString(), new JSONObject(map));
                entity.extendEventObject = extendJson.toString();
                entity.needCheckPermission = false;
                // The context is cast to BaseActivity here. Any exception, including a failed cast
                // or a JSON error, is logged and swallowed, so the caller still goes on to
                // dismiss.
                MainController.getInstance().startNormalShare((BaseActivity) context, entity, "");
            }

        } catch (Exception ex) {
            LogUtils.error(TransferLinkActivity.class, ex.getMessage());
        }
    }

    /**
     * Safe to call repeatedly; it only dismisses while the dialog is showing.
     */
    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }


    /**
     * Each branch runs its callback first, then dismisses, then sends its close or transfer event.
     * Clicks on any other id are ignored.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.home_dialog_close) {
            if (iClickListener != null) {
                iClickListener.onLeftClick(view);
            }
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            EventLogger.send("active_weixiangke_transform_new_close");
        } else if (id == R.id.transfer_link_dotransfer) {
            if (iClickListener != null) {
                iClickListener.onRightClick(view);
            }
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            EventLogger.send("active_weixiangke_transform_new_to");
        }
    }

    /**
     * Shows the dialog directly without HomeViewManager, so none of the viewUpdateListener show
     * events fire on this path.
     */
    public void show() {
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * Shows a converted link: a null model returns before the clipboard is touched. The transfer
     * button is hidden and replaced by copy, share and detail actions that all dismiss afterwards.
     */
    public void showDialog(final LinkTransferModel linkTransferModel) {
        if (linkTransferModel == null) {
            return;
        }
        // This must run before the listeners below, because their events read preLinkContent and
        // the preference it updates.
        saveCopyContent();  //保存复制内容
        rootView.findViewById(R.id.transfer_link_content_layout).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.transfer_link_detail).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.transfer_link_success_tips).setVisibility(View.VISIBLE);
        Button copyBtn = (Button) rootView.findViewById(R.id.transfer_link_result_docopy);
        TextView shareView = (TextView) rootView.findViewById(R.id.transfer_link_doshare);
        TextView resultContent = (TextView) rootView.findViewById(R.id.transfer_link_content);
        rootView.findViewById(R.id.transfer_link_dotransfer).setVisibility(View.GONE);
        resultContent.setText(linkTransferModel.content);
        copyBtn.setVisibility(View.VISIBLE);

        // Puts the converted content on the clipboard and stores it as the transfer link. The next
        // saveCopyContent therefore reports it as previous_content.
        copyBtn.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                //进行复制
                StringUtils.copyText(TransferLinkNewDialog.this.context, linkTransferModel.content);
                ShareCopyUtil.showCopySuccessTip("复制链接成功，快去分享！", linkTransferModel.adCode, null);
                PreferenceUtils.getInstance().putString("KEY_APP_TRANSFER_LINK", linkTransferModel.content);
                EventLogger.send("active_weixiangke_transform_new_copy");
                dismiss();
            }
        });
        shareView.setVisibility(View.VISIBLE);
        // Starts the share first. After that it reads whatever the clipboard holds, writes it back
        // to the clipboard and stores it as the transfer link.
        shareView.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                shareLink(linkTransferModel.content);
                String copyStr = StringUtils.getClipboardText(context);
                StringUtils.copyText(TransferLinkNewDialog.this.context, copyStr);
                PreferenceUtils.getInstance().putString("KEY_APP_TRANSFER_LINK", copyStr);
                EventLogger.send("active_weixiangke_transform_new_share");
                dismiss();
            }
        });

        // Opens the same link-transfer page as the transfer button, carrying the stored link text.
        rootView.findViewById(R.id.transfer_link_detail).setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                gotoTransferDetail(context);
                EventLogger.send("active_weixiangke_transform_new_view");
                dismiss();
            }
        });
        // Display is delegated to HomeViewManager with this dialog and the current ucode, instead
        // of calling show() here.
        HomeViewManager.ViewModule<Dialog> viewModule = new HomeViewManager.ViewModule<>();
        viewModule.view = dialog;
        viewModule.uCode = app.res3.SessionUtils.getUcode();
        viewModule.level = 50;
        viewModule.viewUpdateListener = new HomeViewManager.OnViewUpdateListener<Dialog>() {
            @Override
            public void onViewShow() {
                JsonObject clickJson = new JsonObject();
                // Reports the clipboard as it stands when the view is shown, which is after
                // saveCopyContent has already run.
                clickJson.addProperty("content", StringUtils.getClipboardText(TransferLinkNewDialog.this.context));
                clickJson.addProperty("ruler",rulerStr);
                clickJson.addProperty("previous_content",preLinkContent);
                EventLogger.sendWithData("active_weixiangke_transform_new_success_show", clickJson);
            }

            @Override
            public void onViewDismiss(Dialog view) {

            }
        };
        HomeViewManager.getInstance().addViewAndShow(viewModule);
    }


    /**
     * Shows a product card for a matched goods item. It returns early on a null item or if init
     * has not built rootView. The card, the view button and the share button open product-detail
     * or product-share pages and send goods events.
     */
    public void showDialogByGoods(final GoodsListQueryEntity.GoodsListItemVo goodsListItemVo) {
        if (goodsListItemVo == null || rootView == null) {
            return;
        }
        saveCopyContent();
        rootView.findViewById(R.id.transfer_goods_content_layout).setVisibility(View.VISIBLE);
        // Tapping the card behaves like the view button, except that it sends the "goods_click"
        // event instead of "goods_view".
        rootView.findViewById(R.id.transfer_goods_content_layout).setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View view) {
                MainJumpEntity mainJumpEntity = getMainJumpEntity(goodsListItemVo);
                UrlRouterParams urlRouterParams = new UrlRouterParams();
                urlRouterParams.pageUrl = "wxkrouter://shopping/product_detail";
                urlRouterParams.getParamMap().put("jump_params", mainJumpEntity);
                UrlRouterManager.getInstance().startRoute( context, urlRouterParams);
                dismiss();
                JsonObject clickJson = new JsonObject();
                clickJson.addProperty("goodsid", goodsListItemVo.targetId);
                clickJson.addProperty("content", StringUtils.getClipboardText(TransferLinkNewDialog.this.context));
                clickJson.addProperty("ruler",rulerStr);
                clickJson.addProperty("previous_content",preLinkContent);
                EventLogger.sendWithData("active_weixiangke_transform_goods_click", clickJson);
            }
        });
        rootView.findViewById(R.id.transfer_link_dotransfer).setVisibility(View.GONE);
        VipImageView proImg = (VipImageView) rootView.findViewById(R.id.pro_img);
        TextView proName = (TextView) rootView.findViewById(R.id.product_name);
        TextView pmsCouponDescTV = (TextView) rootView.findViewById(R.id.pms_coupon_desc);
        LinearLayout labelContainer = (LinearLayout) rootView.findViewById(R.id.label_container);


        TextView activityInfoTv = (TextView) rootView.findViewById(R.id.activity_info_tv);
        TextView bestSellPrice = (TextView) rootView.findViewById(R.id.best_selling_price);
        TextView bestSellPriceOld = (TextView) rootView.findViewById(R.id.best_selling_price_old);

        Button copyBtn = (Button) rootView.findViewById(R.id.transfer_link_result_docopy);
        TextView shareView = (TextView) rootView.findViewById(R.id.transfer_link_doshare);

        // Prefers the white image and falls back to the small image when the white image is empty.
        String imageUrl = TextUtils.isEmpty(goodsListItemVo.whiteImage) ? goodsListItemVo.smallImage : goodsListItemVo.whiteImage;

        // Uses 6 dp corners. Without a white image the bitmap itself is rounded; with one, the
        // corners are covered by an overlay colour.
        RoundingParams radiusParam = RoundingParams.fromCornersRadius(DensityUtils.dip2px(proImg.getContext(), 6));
        if (TextUtils.isEmpty(goodsListItemVo.whiteImage)) {
            radiusParam.setRoundingMethod(RoundingParams.RoundingMethod.BITMAP_ONLY);
        } else {
            radiusParam.setRoundingMethod(RoundingParams.RoundingMethod.OVERLAY_COLOR);
        }

        proImg.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
        proImg.getHierarchy().setRoundingParams(radiusParam);
        imageloader.ImageLoader.load(imageUrl).buildOptions().setViewSize(proImg).finishOptions().into(proImg);


        proName.setText(goodsListItemVo.name);
        bestSellPrice.setText(ViewUtils.getVipPriceTextStyleByMixFlow(goodsListItemVo));
        ViewUtils.INSTANCE.setOldPrice(goodsListItemVo, bestSellPriceOld);

        // A one-element array lets ViewUtils.setLabel read and update a count shared with this
        // method. When the coupon description is shown, the count it starts from already includes
        // it.
        int[] count = {0};
        if (!TextUtils.isEmpty(goodsListItemVo.pmsCouponDesc)) {
            pmsCouponDescTV.setVisibility(View.VISIBLE);
            // Removes ASCII spaces only, so "Save 10 off 100" is displayed as "Save10off100".
            String pmsCouponDesc = goodsListItemVo.pmsCouponDesc.replaceAll(" ", "");
            pmsCouponDescTV.setText(pmsCouponDesc);
            count[0]++;
        } else {
            pmsCouponDescTV.setVisibility(View.GONE);
        }
        ViewUtils.setLabel(goodsListItemVo.tagList, labelContainer, count, 3, CommonUtils.dp2px(15), true, null);

        //活动或者机会
        GoodsDetailModel.GoodsActInfoResult goodsActInfoResult = goodsListItemVo.goodsActInfoResult;
        GoodsListQueryEntity.CreativeInfo creativeInfo = goodsListItemVo.creativeInfo;
        // The activity description wins in one colour. Without it, the creative text is shown in
        // another colour, and with neither the line is hidden.
        if (goodsActInfoResult != null && !TextUtils.isEmpty(goodsActInfoResult.goodsActDesc)) {
            activityInfoTv.setText(goodsActInfoResult.goodsActDesc);
            activityInfoTv.setTextColor(ContextCompat.getColor(context, R.color.c_ff3B58));
            activityInfoTv.setVisibility(View.VISIBLE);
        } else if (creativeInfo != null && !TextUtils.isEmpty(creativeInfo.creativeText)) {
            activityInfoTv.setText(creativeInfo.creativeText);
            activityInfoTv.setTextColor(ContextCompat.getColor(context, R.color.color_A8743C));
            activityInfoTv.setVisibility(View.VISIBLE);
        } else {
            activityInfoTv.setVisibility(View.GONE);
        }


        copyBtn.setVisibility(View.VISIBLE);
        // The copy button is reused here as a view-product button.
        copyBtn.setText("查看商品");
        copyBtn.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                MainJumpEntity mainJumpEntity = getMainJumpEntity(goodsListItemVo);
                UrlRouterParams urlRouterParams = new UrlRouterParams();
                urlRouterParams.pageUrl = "wxkrouter://shopping/product_detail";
                urlRouterParams.getParamMap().put("jump_params", mainJumpEntity);
                UrlRouterManager.getInstance().startRoute( context, urlRouterParams);
                dismiss();
                JsonObject clickJson = new JsonObject();
                clickJson.addProperty("goodsid", goodsListItemVo.targetId);
                clickJson.addProperty("content", StringUtils.getClipboardText(TransferLinkNewDialog.this.context));
                clickJson.addProperty("ruler",rulerStr);
                clickJson.addProperty("previous_content",preLinkContent);
                EventLogger.sendWithData("active_weixiangke_transform_goods_view", clickJson);
            }
        });

        shareView.setVisibility(View.VISIBLE);
        // The label is built by concatenation, so it shows whatever string form the commission
        // field has.
        shareView.setText("分享赚¥" + goodsListItemVo.commission);
        shareView.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                UrlRouterParams urlRouterParams = new UrlRouterParams();
                urlRouterParams.pageUrl = "wxkrouter://shopping/product_share";
                urlRouterParams.getParamMap().put("productId", goodsListItemVo.targetId);
                urlRouterParams.getParamMap().put("landUrl", goodsListItemVo.detailUrlApp);
                urlRouterParams.getParamMap().put("goodsPrice", goodsListItemVo.vipPrice);
                urlRouterParams.getParamMap().put("commission", goodsListItemVo.commission);
                urlRouterParams.getParamMap().put("entryId", "0");
                // Passes the same ad code choice as getMainJumpEntity, together with the item's
                // price, commission and rid, to the share page.
                urlRouterParams.getParamMap().put("adCode", TextUtils.isEmpty(adCode) ? goodsListItemVo.adCode : adCode);
                urlRouterParams.getParamMap().put("rid", goodsListItemVo.rid);
                // Routes with the clicked view's context, while the other routes in this class use
                // the stored context.
                UrlRouterManager.getInstance().startRoute( v.getContext(), urlRouterParams);
                dismiss();
                JsonObject clickJson = new JsonObject();
                clickJson.addProperty("goodsid", goodsListItemVo.targetId);
                clickJson.addProperty("content", StringUtils.getClipboardText(TransferLinkNewDialog.this.context));
                clickJson.addProperty("ruler",rulerStr);
                clickJson.addProperty("previous_content",preLinkContent);
                EventLogger.sendWithData("active_weixiangke_transform_goods_share", clickJson);
            }
        });

        shareView.setVisibility(View.VISIBLE);
        HomeViewManager.ViewModule<Dialog> viewModule = new HomeViewManager.ViewModule<>();
        viewModule.view = dialog;
        viewModule.uCode = app.res3.SessionUtils.getUcode();
        viewModule.level = 50;
        viewModule.viewUpdateListener = new HomeViewManager.OnViewUpdateListener<Dialog>() {
            @Override
            public void onViewShow() {
                JsonObject clickJson = new JsonObject();
                clickJson.addProperty("goodsid", goodsListItemVo.targetId);
                clickJson.addProperty("content", StringUtils.getClipboardText(TransferLinkNewDialog.this.context));
                clickJson.addProperty("ruler",rulerStr);
                clickJson.addProperty("previous_content",preLinkContent);
                EventLogger.sendWithData("active_weixiangke_transform_goods_show", clickJson);
            }

            @Override
            public void onViewDismiss(Dialog view) {

            }
        };
        // The show event here adds goodsid to the clipboard content, rulerStr and preLinkContent.
        HomeViewManager.getInstance().addViewAndShow(viewModule);
    }

    /**
     * Shows the pasted link as plain text. The transfer button keeps its onClick wiring and leads
     * to the link-transfer page. Unlike the other show methods, this one does not check its
     * argument or rootView.
     */
    public void showDialogByNormal(String goodsLink) {
        saveCopyContent();
        rootView.findViewById(R.id.transfer_link_content_layout).setVisibility(View.VISIBLE);
        TextView content = (TextView) rootView.findViewById(R.id.transfer_link_content);
        content.setText(goodsLink);

        HomeViewManager.ViewModule<Dialog> viewModule = new HomeViewManager.ViewModule<>();
        viewModule.view = dialog;
        viewModule.uCode = app.res3.SessionUtils.getUcode();
        viewModule.level = 50;
        // Sends only a bare show event, with no clipboard content or previous link attached.
        viewModule.viewUpdateListener = new HomeViewManager.OnViewUpdateListener<Dialog>() {
            @Override
            public void onViewShow() {
                EventLogger.send("active_weixiangke_transform_new_show");
            }

            @Override
            public void onViewDismiss(Dialog view) {

            }
        };
        HomeViewManager.getInstance().addViewAndShow(viewModule);
    }
}
