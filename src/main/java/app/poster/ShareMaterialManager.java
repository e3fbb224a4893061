/*
 * Holds the material list of one share session in a single shared instance and turns each item
 * into a downloaded image or a composed poster. countShareItems must run first. It splits the
 * materials on joinRoutineCode, sets _routineUrl on each, builds PGCPosterModels from
 * routineCodeMap and returns the total item count. downloadImageByOrder then handles the item at a
 * given position: it downloads it through ImageDownLoader, or composes a poster through
 * PosterComposer when joinRoutineCode is 1. If the result succeeds and ImageResultCallback returns
 * false, it moves on to position - 1, so a list is walked from the end down to index 0. Failures
 * go to reportSaveError; the remaining methods log events and start preview or share activities.
 */
package app.poster;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;

import com.google.gson.JsonObject;
import com.synerel.sdk.base.BaseApplication;
import com.synerel.sdk.base.utils.CollectionUtils;
import com.synerel.sdk.base.utils.JsonUtils;
import com.synerel.sdk.customui.activity.BaseActivity;
import com.jalsalia.purchase.shareagent.model.AdpCommonShareModel;
import com.jalsalia.purchase.shareagent.model.AdpCommonShareModel.AdpCommonShareMaterialModel;
import com.jalsalia.vswxk.base.utils.ImageDownLoader;
import com.jalsalia.vswxk.commons.utils.VSLog;
import com.jalsalia.vswxk.main.cp.CpTracker;
import com.jalsalia.vswxk.main.model.entity.AdpShareContentModel.AdpShareContentVO;
import com.jalsalia.vswxk.main.model.entity.AdpShareContentModel.ShareTargetMaterialVO;
import com.jalsalia.vswxk.main.model.entity.ImageResultEntity;
import com.jalsalia.vswxk.pgc.activity.PreviewImageCommonActivity;
import com.jalsalia.vswxk.pgc.activity.SharePGCActivity;
import com.jalsalia.vswxk.pgc.activity.SharePGCNewActivity;
import com.jalsalia.vswxk.pgc.model.BaseBground;
import com.jalsalia.vswxk.pgc.model.PGCPosterModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ShareMaterialManager {
    /**
     * All fields below belong to this one instance, and classifyMaterials resets them at the start
     * of each session.
     */
    private static ShareMaterialManager instance = new ShareMaterialManager();
    /**
     * Raw lists. nonRoutineMaterials and routineMaterials hold ShareTargetMaterialVO items split
     * on joinRoutineCode; posterModels holds PGCPosterModel items.
     */
    private List nonRoutineMaterials = new ArrayList();
    private List posterModels = new ArrayList();
    private int loadedCount = 0;
    /**
     * Set to the size of posterModels each time a poster is looked up.
     */
    private int posterCount = 0;
    /**
     * Holds the outcome of the most recent item. On a successful item, the chain moves on to the
     * next position only while this is true.
     */
    private boolean downloadSuccess = true;
    /**
     * Holds the style of the last background parsed by buildPosterModels, or "" after a reset.
     */
    private String posterStyle = "";
    private List routineMaterials = new ArrayList();

    private ImageDownLoader imageDownLoader = new ImageDownLoader(BaseApplication.getAppContext(), 1);

    /**
     * Handles one position and returns without calling resultListener when the position is out of
     * range or the item is null. Example: with a list of size 3, starting at 2 visits 2, 1 and 0;
     * the step to -1 then ends the chain silently. Exceptions thrown here, such as a failed cast
     * of an element, are reported as an error event but are not passed to resultListener.
     */
    public void downloadImageByOrder(Context context, ViewGroup container, List materialList, int position, boolean addWatermark, ImageResultCallback resultListener) {
        if (position < 0 || CollectionUtils.isEmpty(materialList) || materialList.size() <= position) {
            return;
        }
        try {
            final ShareTargetMaterialVO materialModel = (ShareTargetMaterialVO) materialList.get(position);
            if (materialModel == null) {
                return;
            }

            // 素材是海报
            if (materialModel.joinRoutineCode == 1) {
                downloadPosterByOrder(context, container, materialList, materialModel, position, addWatermark, resultListener);
            } else {
                // 素材是图片
                downloadProductImageByOrder(context, container, materialList, materialModel, position, addWatermark, resultListener);
            }
        } catch (Exception e) {
            reportSaveError("Exception", "downLoadImgByOrder", e.getMessage());
        }
    }

    /**
     * Downloads the item's mvalue asynchronously. An empty mvalue or a null item calls
     * resultListener with 0 and null and ends the chain.
     */
    private void downloadProductImageByOrder(final Context context, final ViewGroup container, final List materialList, final ShareTargetMaterialVO materialModel, final int position, final boolean addWatermark, final ImageResultCallback resultListener) {
        if (materialModel != null) {
            final String mvalue = materialModel.mvalue;
            if (!TextUtils.isEmpty(mvalue)) {
                VSLog.info("Thread_download" + " " + "downLoadProductImgByOrder" + "--(" + position + "):" + mvalue);
                imageDownLoader.downloadBitmapAsync(materialModel.mvalue, addWatermark, (localFilePath, imgResultType) -> onProductImageDownloaded(context, position, mvalue, resultListener, materialModel, container, materialList, addWatermark, localFilePath, imgResultType));
            } else {
                // Clearing downloadSuccess here ends the chain, since nothing schedules the next
                // position.
                downloadSuccess = false;
                resultListener.onImageResult(0, null);
                reportSaveError("图片地址为null", "downLoadProductImgByOrder", "图片地址为null");
            }
        } else {
            resultListener.onImageResult(0, null);
            reportSaveError("素材对象为null", "downLoadProductImgByOrder", "素材对象为null");
        }
    }

    /**
     * Download callback. A finishing BaseActivity drops the result entirely: the listener is not
     * called and the chain stops.
     */
    private void onProductImageDownloaded(Context context, int position, final String mvalue, final ImageResultCallback resultListener, final ShareTargetMaterialVO materialModel, ViewGroup container, List materialList, boolean addWatermark, final String localFilePath, String imgResultType) {
        if (context instanceof BaseActivity && ((BaseActivity) context).isFinishing()) {
            return;
        }
        VSLog.debug("Thread_download" + " " + "downLoadProductImgByOrder" + "--onImageLoader(" + position + "):" + mvalue);
        boolean isSuccess = false;
        // A non-empty local path means success and sets downloadSuccess back to true; an empty one
        // clears it.
        if (!TextUtils.isEmpty(localFilePath)) {
            isSuccess = true;
        }
        // The flag follows each download: a non-empty path sets it back to true and an empty path
        // clears it.
        downloadSuccess = isSuccess;
        // Returning true from the listener stops the chain. With a null listener, or a false
        // return after a success, the next lower position is fetched. For example, a success at
        // position 1 followed by false leads to position 0. After a failure, an error is reported
        // instead.
        if (resultListener == null || !resultListener.onImageResult(isSuccess ? 1 : 0, new ImageResultEntity(localFilePath, imgResultType, false, materialModel._routineUrl))) {
            if (downloadSuccess) {
                downloadImageByOrder(context, container, materialList, position - 1, addWatermark, resultListener);
            } else {
                reportSaveError(mvalue, "downLoadProductImgByOrder--onImageLoader:", "localFilePath为null");
            }
        }
    }

    /**
     * Finds the PGCPosterModel for this material and hands it to PosterComposer. An empty
     * posterModels list, or no match, reports failure to resultListener with 0 and null.
     */
    private void downloadPosterByOrder(Context context, ViewGroup container, List materialList, ShareTargetMaterialVO materialModel, int position, boolean addWatermark, ImageResultCallback resultListener) {
        if (materialModel == null || CollectionUtils.isEmpty(posterModels)) {
            resultListener.onImageResult(0, null);
            reportSaveError("素材对象为null", "downLoadPosterImgByOrder", "未找到对应素材");
            return;
        }
        boolean findPGCModel = false;
        posterCount = posterModels.size();
        for (int i = 0; i < posterCount; i++) {
            final PGCPosterModel model = (PGCPosterModel) posterModels.get(i);
            if (model == null) {
                continue;
            }
            // A model matches when its productId is non-empty and equals targetId, and its
            // productImg equals mvalue. The loop breaks at the first match, so findPGCModel is
            // true after the loop only when a match was found.
            findPGCModel = !TextUtils.isEmpty(model.productId) && TextUtils.equals(model.productId, materialModel.targetId) && TextUtils.equals(model.productImg, materialModel.mvalue);
            if (findPGCModel) {
                // The composer's callback supplies the poster's own index as actualPosition,
                // separate from the list position used to continue the chain.
                PosterComposer.getInstance().startDownloadAndCompose(context, container, model, addWatermark, (actualPosition, isComposeSuccess, filePath, localFilePath) -> onPosterImageDownloaded(resultListener, materialModel, position, context, container, materialList, addWatermark, actualPosition, isComposeSuccess, filePath, localFilePath));
                break;
            }
        }
        // 表示没有找到对应的海报
        if (!findPGCModel) {
            resultListener.onImageResult(0, null);
            reportSaveError("素材对象为null", "downLoadPosterImgByOrder", "未找到对应素材");
        }
    }

    /**
     * Composer callback. A result code of 1 is success; on failure nothing is reported here
     * because PosterComposer has already logged it. The entity is built with true as its third
     * argument, where the image path passes false.
     */
    private void onPosterImageDownloaded(ImageResultCallback resultListener, ShareTargetMaterialVO materialModel, int position, Context context, ViewGroup container, List materialList, boolean addWatermark, int actualPosition, int resultCode, final String filePath, final String localFilePath) {
        downloadSuccess = resultCode == 1;
        if (resultListener == null || !resultListener.onImageResult(resultCode, new ImageResultEntity(filePath, localFilePath, true, materialModel._routineUrl))) {
            if (downloadSuccess) {
                downloadImageByOrder(context, container, materialList, position - 1, addWatermark, resultListener);
            }
        }
    }

    /**
     * Example: 5 materials, 2 with joinRoutineCode 1 whose targetIds both appear in
     * routineCodeMap, and 3 others, give 2 + 3 = 5. A null or empty list leaves the previous
     * session's lists in place, and posterModels is rebuilt from those.
     */
    public int countShareItems(List<ShareTargetMaterialVO> materialList, AdpCommonShareMaterialModel shareModel) {
        classifyMaterials(materialList, shareModel);
        posterModels = buildPosterModels(shareModel);
        List nonRoutineList = getNonRoutineMaterials();
        int posterSize = CollectionUtils.isEmpty(posterModels) ? 0 : posterModels.size();
        int normalMaterialSize = CollectionUtils.isEmpty(nonRoutineList) ? 0 : nonRoutineList.size();
        return posterSize + normalMaterialSize;
    }

    /**
     * Receives 1 or 0 with an entity, or null when the item failed before any download. Returning
     * true stops the walk to the next position.
     */
    public interface ImageResultCallback {
        public boolean onImageResult(final int resultCode, final ImageResultEntity resultEntity);
    }


    public static ShareMaterialManager getInstance() {
        return instance;
    }

    /**
     * Resets every session field before splitting the list. Null entries are skipped. shareModel
     * must be non-null whenever the list has entries, because bindRoutineUrl reads it for each
     * item.
     */
    private void classifyMaterials(List<ShareTargetMaterialVO> materialList, AdpCommonShareMaterialModel shareModel) {
        if (CollectionUtils.isEmpty(materialList)) {
            return;
        }
        this.routineMaterials.clear();
        nonRoutineMaterials.clear();
        this.loadedCount = 0;
        this.posterCount = 0;
        posterStyle = "";
        downloadSuccess = true;
        if (posterModels != null) {
            // Clears the old list in place; countShareItems then replaces the field with the new
            // list from buildPosterModels.
            posterModels.clear();
        }
        for (ShareTargetMaterialVO materialModel : materialList) {
            if (materialModel == null) {
                continue;
            }
            if (materialModel.joinRoutineCode == 1) {
                routineMaterials.add(materialModel);
            } else {
                nonRoutineMaterials.add(materialModel);
            }
            //绑定小程序URL
            bindRoutineUrl(shareModel, materialModel);
        }
    }

    /**
     * Returns the live list, which the next classifyMaterials call will clear.
     */
    public List getNonRoutineMaterials() {
        return nonRoutineMaterials;
    }

    /**
     * For each routine material, an entry in routineCodeMap whose key equals its targetId produces
     * one poster model. Materials with no entry get no poster. friendImg is parsed again for each
     * match, and only its first background is used. If parsing fails, the error is logged and the
     * background, style and logo flag stay unset.
     */
    public List buildPosterModels(AdpCommonShareMaterialModel shareModel) {
        List posterModels = new ArrayList();
        if (shareModel == null || CollectionUtils.isEmpty(routineMaterials)) {
            return posterModels;
        }
        // Without any code entries, no posters are built, even when routine materials exist.
        Map<String, String> routineCodeMap = shareModel.routineCodeMap;
        if (CollectionUtils.isMapEmpty(routineCodeMap)) {
            return posterModels;
        }
        for (ShareTargetMaterialVO model : (List<ShareTargetMaterialVO>) routineMaterials) {
            // A fresh model per material; it is added only when a matching entry is found.
            PGCPosterModel pgcPosterModel = new PGCPosterModel();
            for (Map.Entry<String, String> entry : routineCodeMap.entrySet()) {
                final String targetId = entry.getKey();
                final String routineImgUrl = entry.getValue();
                if (model != null && TextUtils.equals(targetId, model.targetId)) {
                    try {
                        List<BaseBground> baseBgrounds = JsonUtils.parseList(shareModel.friendImg, BaseBground.class);
                        if (!CollectionUtils.isEmpty(baseBgrounds)) {
                            BaseBground baseBgroundDO = baseBgrounds.get(0);
                            if (baseBgroundDO != null) {
                                pgcPosterModel.baseBackgroundImg = baseBgroundDO.url;
                                pgcPosterModel.posterStyle = baseBgroundDO.style;
                                pgcPosterModel.showBrandStoreLogo = baseBgroundDO.showBrandStoreLogo;
                                // The shared posterStyle field is overwritten on every parse, so
                                // it ends up holding the style of the last match.
                                posterStyle = pgcPosterModel.posterStyle;
                            }
                        }
                    } catch (Exception e) {
                        Log.w(getClass().getSimpleName(), e);
                    }
                    pgcPosterModel.productId = targetId;
                    pgcPosterModel.productImg = model.mvalue;
                    pgcPosterModel.brandLogoUrl = model.brandLogoUrl;
                    pgcPosterModel.routineCodeImg = routineImgUrl;
                    String headImg = shareModel.userIcon;
                    if (!TextUtils.isEmpty(headImg)) {
                        // Appends a millisecond timestamp, using "&" when the URL already has a
                        // query: "a.png" becomes "a.png?timestamp=<millis>", and "a.png?x=1"
                        // becomes "a.png?x=1&timestamp=<millis>".
                        headImg += (headImg.contains("?") ? "&" : "?") + "timestamp=" + System.currentTimeMillis();
                    }
                    pgcPosterModel.headImg = headImg;
                    // The price comes from shareModel.getSharePrice, given the targetId and the
                    // material's own vipPrice.
                    pgcPosterModel.vipPrice = shareModel.getSharePrice(targetId, model.vipPrice);
                    pgcPosterModel.marketPrice = model.marketPrice;
                    pgcPosterModel.targetName = model.targetName;
                    pgcPosterModel.couponInfo = shareModel.couponInfo;
                    // The name set just above is replaced by getShareTitle's result, which
                    // receives that name as its second argument.
                    String title = shareModel.getShareTitle(targetId, pgcPosterModel.targetName);
                    pgcPosterModel.targetName = title;
                    posterModels.add(pgcPosterModel);
                }
            }
        }
        return posterModels;
    }

    /**
     * Logs a page-enter event with the given tab list under the "tab_list" key.
     */
    public void reportTabList(final String usedTabList) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("tab_list", usedTabList);
        CpTracker.enterPageWithParams("page_weixiangke_material_list_tab", jsonObject);
    }

    /**
     * Sets _routineUrl from the entry whose key equals the material's targetId. With no match, or
     * an empty map, the field keeps its earlier value. shareModel must be non-null.
     */
    public void bindRoutineUrl(AdpCommonShareMaterialModel shareModel, ShareTargetMaterialVO model) {
        Map<String, String> routineUrlMap = shareModel.routineUrlMap;
        if (CollectionUtils.isMapEmpty(routineUrlMap)) {
            return;
        }
        for (Map.Entry<String, String> entry : routineUrlMap.entrySet()) {
            final String targetId = entry.getKey();
            final String routineImgUrl = entry.getValue();
            if (!TextUtils.equals(targetId, model.targetId)) {
                continue;
            }
            model._routineUrl = routineImgUrl;
        }
    }

    /**
     * Logs an error event with the three strings under "imgurl", "remark" and "msg", in that
     * order.
     */
    public void reportSaveError(String imgUrl, String localRemark, String remark) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("imgurl", imgUrl);
        jsonObject.addProperty("remark", localRemark);
        jsonObject.addProperty("msg", remark);
        CpTracker.logEventWithParams("active_weixiangke_material_save_share_material_error_status", jsonObject);
    }

    /**
     * Opens the preview with its save option shown; only isHideSaveImage differs from
     * startImagePreview.
     */
    public void previewImage(Context context, AdpShareContentVO shareContentVO, int imageIndex, int contentTypeFromExtras, String entranceInfo) {
        startImagePreview(context, shareContentVO, imageIndex, contentTypeFromExtras, entranceInfo, false);
    }

    /**
     * A context that is not an Activity needs FLAG_ACTIVITY_NEW_TASK for startActivity to start a
     * new screen.
     */
    public void startImagePreview(Context context, final AdpShareContentVO shareContentVO, int imageIndex, int imageContentType, String entranceInfo, boolean isHideSaveImage) {
        Intent intent = new android.content.Intent(context, PreviewImageCommonActivity.class);
        android.os.Bundle args = new android.os.Bundle();
        args.putSerializable("BigImagePreview", shareContentVO);
        args.putInt("SELECT_INDEX", imageIndex);
        args.putInt("IMAGE_CONTENT_TYPE", imageContentType);
        args.putBoolean("IS_HIDE_SAVE_IMAGE", isHideSaveImage);
        args.putString("entranceInfo", entranceInfo);
        intent.putExtras(args);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * imageSource is cast to Serializable, so the list passed in must be a serializable
     * implementation. cp_click is "1" only when the call comes from PreviewImageCommonActivity.
     */
    public void openSharePGC(Context context, List<ShareTargetMaterialVO> imageSource, AdpCommonShareModel sharePgcModel, String adcodes, String originId, boolean isFromMixStream) {
        Intent intent = new Intent(context, SharePGCActivity.class);
        android.os.Bundle bundle = new android.os.Bundle();
        bundle.putSerializable("IMAGE_SOURCE", (Serializable) imageSource);
        bundle.putSerializable("SharePGCActivity", sharePgcModel);
        bundle.putString("ADCODE_SOURCE", adcodes);
        bundle.putString("ORIGIN_ID", originId);
        bundle.putBoolean("FROM_MIX_STREAM", isFromMixStream);
        bundle.putString("cp_click", context instanceof PreviewImageCommonActivity ? "1" : "0");
        intent.putExtras(bundle);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Same extras as openSharePGC, except that it targets SharePGCNewActivity and stores the share
     * model under that activity's key.
     */
    public void openSharePGCNew(Context context, List<ShareTargetMaterialVO> imageSource, AdpCommonShareModel sharePgcModel, String adcodes, String originId, boolean isFromMixStream) {
        Intent intent = new Intent(context, SharePGCNewActivity.class);
        android.os.Bundle bundle = new android.os.Bundle();
        bundle.putSerializable("IMAGE_SOURCE", (Serializable) imageSource);
        bundle.putSerializable("SharePGCNewActivity", sharePgcModel);
        bundle.putString("ADCODE_SOURCE", adcodes);
        bundle.putString("ORIGIN_ID", originId);
        bundle.putBoolean("FROM_MIX_STREAM", isFromMixStream);
        bundle.putString("cp_click", context instanceof PreviewImageCommonActivity ? "1" : "0");
        intent.putExtras(bundle);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
