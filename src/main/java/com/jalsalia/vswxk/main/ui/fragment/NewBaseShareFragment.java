/*
 * Abstract base for share middle-page fragments. It holds the middle-page model and the share
 * request parameters that refresh() stores, but only while the fragment is active.
 * updateSupportChannel() then picks the channel group for one content type, and
 * getNewCommonShareModel() turns that group plus the material into a CommonShareVo. If no group
 * has been picked, it returns null. Coupon data, the storage permission check, permission
 * validation and recommend-text copying all go through the hosting activity, and only when that
 * activity implements ShareFragmentHost. Tracking extras come from customExtentMap(), which
 * subclasses extend; they feed both the JSON event object and the link or command copy events.
 */
package com.jalsalia.vswxk.main.ui.fragment;

import app.share.ui.ShareFragmentHost;
import app.share.ui.ShareActions;

import app.share.host.ShareReadyListener;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.synerel.sdk.base.BaseApplication;
import com.synerel.sdk.customui.fragment.BaseFragment;
import com.jalsalia.purchase.shareagent.model.AdpCommonShareModel;
import com.jalsalia.purchase.shareagent.utils.ShareEventTracker;
import com.jalsalia.vswxk.utils.KeyboardUtils;
import com.jalsalia.vswxk.base.utils.StringUtils;
import com.jalsalia.vswxk.base.utils.FragmentUtils;
import com.jalsalia.vswxk.commons.utils.VSLog;
import com.jalsalia.vswxk.main.model.entity.CommonShareVo;
import com.jalsalia.vswxk.main.model.request.ShareInfoV2Param;
import com.jalsalia.vswxk.utils.ShareCopyUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class NewBaseShareFragment extends BaseFragment implements ShareActions {
    /**
     * Middle-page data set by refresh(); most readers treat a null value, or a null material, as
     * "nothing to show".
     */
    protected AdpCommonShareModel.AdpCommonShareMiddlePageModel middlePageInfo;
    /**
     * Share request parameters from refresh(); supplies the ad code, share type and ids used in
     * tracking.
     */
    protected ShareInfoV2Param shareInfoV2Param;
    /**
     * Channel group chosen by updateSupportChannel(); stays null until a content type matches,
     * which makes getNewCommonShareModel() return null.
     */
    protected AdpCommonShareModel.SupportContentChannel supportContentChannel;
    protected EditText mRecommendTextView;
    protected TextView mShortLinkTips;
    /**
     * Set by initRecText() once the fragment is active; subclasses check it so first-time view
     * setup runs only once.
     */
    public boolean isInit = false;

    /**
     * Joins the items with the separator and writes null items as empty strings, e.g. ["a", null,
     * "c"] with "|" gives "a||c". A null or empty list gives "".
     */
    private static String joinStringListNullSafe(List<String> list, String separator) {
        if (list == null || list.isEmpty()) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            if (i > 0) {
                builder.append(separator);
            }
            String item = list.get(i);
            builder.append(item != null ? item : "");
        }
        return builder.toString();
    }

    /**
     * 添加自定义扩展map
     *
     * @return 参数集合
     */
    protected HashMap<String, String> customExtentMap() {
        // The base adds no extras; each call returns a new map. Subclasses override this, and the
        // result is merged into getExtendEventObject() and passed to every trackShareEvent call
        // here.
        return new HashMap<String, String>();
    }

    /**
     * 将分享相关信息组装成 JSON 字符串，用于打点
     */
    protected String getExtendEventObject() {
        HashMap<String, String> extendEventObjectMap = new HashMap<>();
        JSONObject jsonObject = new JSONObject();
        if (shareInfoV2Param != null) {
            String adCode = shareInfoV2Param.adCode;
            extendEventObjectMap.put("type", shareInfoV2Param.shareType);
            extendEventObjectMap.put("target_id", shareInfoV2Param.shareId);
            // Search-coupon shares report the shareId as activityId, falling back to activityId
            // when shareId is empty, and replace the parameter's ad code with a fixed one.
            if (TextUtils.equals("search_coupon", shareInfoV2Param.shareType)) {
                String activityId = shareInfoV2Param.shareId;
                if (TextUtils.isEmpty(activityId)) {
                    activityId = shareInfoV2Param.activityId;
                }
                if (!TextUtils.isEmpty(activityId)) {
                    extendEventObjectMap.put("activityId", activityId);
                }
                adCode = "j0tod32v";
            }
            extendEventObjectMap.put("ad_code", adCode);
            extendEventObjectMap.put("url", shareInfoV2Param.landUrl);
            if (!TextUtils.isEmpty(shareInfoV2Param.goodIds)) {
                extendEventObjectMap.put("goods_id", shareInfoV2Param.goodIds);
            }
            if (!TextUtils.isEmpty(shareInfoV2Param.qdType)) {
                extendEventObjectMap.put("qd_type", shareInfoV2Param.qdType);
            }
            // Added after the fixed keys, so a subclass entry with the same key overwrites them.
            extendEventObjectMap.putAll(customExtentMap());
            try {
                // Nests the map under the localShareOwner key, e.g.
                // {"owner":{"type":"...","target_id":"..."}}. With no shareInfoV2Param the result
                // is "{}".
                jsonObject.put(shareInfoV2Param.localShareOwner, new JSONObject(extendEventObjectMap));
            } catch (JSONException e) {
                VSLog.d(e.getMessage());
            }
        }
        return jsonObject.toString();
    }

    /**
     * Adds six comma-joined fields built from the host's coupon list, one slot per coupon in list
     * order. It leaves the map unchanged when the map is null, the host is not a
     * ShareFragmentHost, or the list is empty. Map entries are written only after the loop
     * finishes, so any Throwable in the loop is swallowed and leaves the map untouched.
     */
    protected void appendCouponEventExtras(HashMap<String, String> extentMap) {
        if (extentMap == null) {
            return;
        }
        try {
            AdpCommonShareModel adpCommonShareModel = null;
            {
                if (fragmentActivity instanceof ShareFragmentHost) {
                    adpCommonShareModel = ((ShareFragmentHost) fragmentActivity).getCurAdpCommonShareModel();
                }
            }
            if (adpCommonShareModel == null) {
                return;
            }
            List<AdpCommonShareModel.CouponListItem> couponList = adpCommonShareModel.couponList;
            if (couponList == null || couponList.isEmpty()) {
                return;
            }

            StringBuilder buyBuilder = new StringBuilder();
            StringBuilder favCutMoneyBuilder = new StringBuilder();
            StringBuilder beginTimeBuilder = new StringBuilder();
            StringBuilder endTimeBuilder = new StringBuilder();
            StringBuilder category3stBuilder = new StringBuilder();
            StringBuilder brandSnBuilder = new StringBuilder();

            for (int i = 0; i < couponList.size(); i++) {
                // Separators are added before the null check, so a null coupon still takes an
                // empty slot and all six fields stay aligned by index. For example, coupons with
                // buy "100" and "200", where only the second has categories ["a","b"], give
                // fav_buy "100,200" and category_3st ",a|b".
                if (i > 0) {
                    buyBuilder.append(",");
                    favCutMoneyBuilder.append(",");
                    beginTimeBuilder.append(",");
                    endTimeBuilder.append(",");
                    category3stBuilder.append(",");
                    brandSnBuilder.append(",");
                }
                AdpCommonShareModel.CouponListItem coupon = couponList.get(i);
                if (coupon == null) {
                    continue;
                }
                buyBuilder.append(coupon.buy != null ? coupon.buy : "");
                favCutMoneyBuilder.append(coupon.fav != null ? coupon.fav : "");
                beginTimeBuilder.append(coupon.useBeginTime != null ? coupon.useBeginTime : "");
                endTimeBuilder.append(coupon.useEndTime != null ? coupon.useEndTime : "");
                category3stBuilder.append(joinStringListNullSafe(coupon.categoryIdList, "|"));
                brandSnBuilder.append(joinStringListNullSafe(coupon.brandSnList, "|"));
            }

            extentMap.put("fav_buy", buyBuilder.toString());
            extentMap.put("fav_cut_money", favCutMoneyBuilder.toString());
            extentMap.put("begin_time", beginTimeBuilder.toString());
            extentMap.put("end_time", endTimeBuilder.toString());
            extentMap.put("category_3st", category3stBuilder.toString());
            extentMap.put("brand_sn", brandSnBuilder.toString());
        } catch (Throwable ignore) {
            // ignore
        }
    }

    /**
     * 是否有存储权限
     *
     * @return 是否已开启存储权限
     */
    protected boolean isShareStoragePermissionOpen() {
        // Returns false whenever the host activity does not implement ShareFragmentHost.
        if (fragmentActivity instanceof ShareFragmentHost) {
            return ((ShareFragmentHost) fragmentActivity).isOpenStoragePermisson();
        }
        return false;
    }

    /**
     * Intentionally empty; subclasses call super and fill views later from refresh().
     */
    @Override
    protected void initData(View view, Bundle savedInstanceState) {
    }

    /**
     * 根据当前渠道和素材构建分享信息
     *
     * @param shareImage 分享图片
     * @param routineImage 小程序码图片
     * @return 分享相关信息
     */
    protected CommonShareVo getNewCommonShareModel(String shareImage, String routineImage) {
        // Returns null unless a channel group with at least one channel is selected and the middle
        // page carries material.
        if (supportContentChannel == null) {
            return null;
        }
        if (supportContentChannel.shareChannels == null || supportContentChannel.shareChannels.isEmpty()) {
            return null;
        }
        if (middlePageInfo == null || middlePageInfo.material == null) {
            return null;
        }
        CommonShareVo commonShareVo = new CommonShareVo();
        AdpCommonShareModel adpCommonShareModel = new AdpCommonShareModel();
        List<AdpCommonShareModel.AdpCommonShareChannelModel> adpCommonShareChannelModelList = new ArrayList<>();
        // Builds one channel model per supported channel, copying its display fields and sort
        // order.
        for (AdpCommonShareModel.ChannelInfo channelInfo : supportContentChannel.shareChannels) {
            AdpCommonShareModel.AdpCommonShareChannelModel adpCommonShareChannelModel = new AdpCommonShareModel.AdpCommonShareChannelModel();
            adpCommonShareChannelModel.channel = channelInfo.channel;
            adpCommonShareChannelModel.iconImage = channelInfo.iconImage;
            adpCommonShareChannelModel.iconTitle = channelInfo.iconTitle;
            adpCommonShareChannelModel.sort = channelInfo.sort;
            // Each channel gets its own deepCopy() result. The image overrides below are written
            // to that result, not to middlePageInfo.material. An empty shareImage or routineImage
            // keeps the material's own value.
            adpCommonShareChannelModel.shareMaterial = middlePageInfo.material.deepCopy();
            if (adpCommonShareChannelModel.shareMaterial != null) {
                if (!TextUtils.isEmpty(shareImage)) {
                    adpCommonShareChannelModel.shareMaterial.shareImage = shareImage;
                }

                if (!TextUtils.isEmpty(routineImage)) {
                    adpCommonShareChannelModel.shareMaterial.routineImg = routineImage;
                }
            }
            adpCommonShareChannelModelList.add(adpCommonShareChannelModel);
        }
        adpCommonShareModel.shareChannels = adpCommonShareChannelModelList;
        // 券信息从当前 Activity 的分享模型中取出
        if (fragmentActivity instanceof ShareFragmentHost) {
            AdpCommonShareModel model = ((ShareFragmentHost) fragmentActivity).getCurAdpCommonShareModel();
            if (model != null) {
                // Assigns the host's list reference itself; when the host has no model, couponList
                // is left unset.
                adpCommonShareModel.couponList = model.couponList;
            }
        }
        commonShareVo.commonShareInfo = adpCommonShareModel;
        return commonShareVo;
    }

    @NonNull
    @Override
    public String getOnlyCommand() {
        // Falls back to "" when there is no material.
        if (middlePageInfo != null && middlePageInfo.material != null) {
            return middlePageInfo.material.onlyCommand;
        }
        return "";
    }

    @Nullable
    @Override
    public abstract CommonShareVo getCurCommonShareVo();

    @NotNull
    @Override
    public abstract String getShareUrl();

    @Override
    public abstract void startShare(@Nullable ShareReadyListener shareReadyListener);

    @Override
    public void toCopyLink() {
        String adCode = "";
        if (shareInfoV2Param != null) {
            adCode = shareInfoV2Param.adCode;
        }
        // Copies the subclass's share URL, shows the copy message through ShareCopyUtil, and
        // tracks a "link_only" event that carries the subclass's extras.
        StringUtils.copyText(BaseApplication.getAppContext(), getShareUrl());
        ShareCopyUtil.copyText("复制链接成功，快去分享！", adCode, "");
        ShareEventTracker.getInstance().trackShareEvent("link_only", "", adCode, getPromotionName(), "", customExtentMap());
    }

    @Override
    public void toCopyCommand() {
        // Same flow as toCopyLink(), but copies the material's onlyCommand and tracks
        // "password_only".
        String command = getOnlyCommand();
        String adCode = "";
        if (shareInfoV2Param != null) {
            adCode = shareInfoV2Param.adCode;
        }
        StringUtils.copyText(BaseApplication.getAppContext(), command);
        ShareCopyUtil.copyText("复制口令成功，快去分享！", adCode, "");
        ShareEventTracker.getInstance().trackShareEvent("password_only", "", adCode, getPromotionName(), "", customExtentMap());
    }

    protected AdpCommonShareModel.AdpCommonShareMaterialModel getShareData() {
        if (middlePageInfo != null) {
            if (middlePageInfo.material != null) {
                return middlePageInfo.material;
            }
        }
        return null;
    }

    protected void hideKeyboard() {
        if (mRecommendTextView != null) {
            KeyboardUtils.hideKeyboard(mRecommendTextView);
        }
    }

    /**
     * 复制推荐文案
     *
     * @param promotionType 推广类型
     */
    protected void copyRecommendText(String promotionType) {
        // Hands the current text, including user edits, to the host together with the promotion
        // type. Nothing happens if the host is not a ShareFragmentHost.
        if (mRecommendTextView != null && mRecommendTextView.getText() != null) {
            if (fragmentActivity instanceof ShareFragmentHost) {
                ((ShareFragmentHost) fragmentActivity).copyRecommendText(mRecommendTextView.getText().toString(), promotionType);
            }
        }
    }

    /**
     * Promotion label passed to every trackShareEvent call in this class.
     */
    abstract String getPromotionName();

    protected void initRecText() {
        if (middlePageInfo != null && middlePageInfo.material != null) {
            if (FragmentUtils.isActive(this, fragmentActivity)) {
                if (mRecommendTextView != null) {
                    // Prefers wxShareText and falls back to shareText when it is empty.
                    String recommStr = !TextUtils.isEmpty(middlePageInfo.material.wxShareText) ?
                            middlePageInfo.material.wxShareText : middlePageInfo.material.shareText;
                    mRecommendTextView.setText(recommStr);
                }
                // Only ever makes the tips view visible; it is never hidden here.
                if(mShortLinkTips!=null && !TextUtils.isEmpty(middlePageInfo.material.shortLinkTips)){
                    mShortLinkTips.setText(middlePageInfo.material.shortLinkTips);
                    mShortLinkTips.setVisibility(View.VISIBLE);
                }
                // Reached only when the material exists and the fragment is active, so a call on
                // an inactive fragment leaves isInit false and can be repeated.
                isInit = true;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Hides the keyboard attached to the recommend text view, if any, after the base teardown.
        hideKeyboard();
    }

    protected void startValidatePermission() {
        if (fragmentActivity instanceof ShareFragmentHost) {
            ((ShareFragmentHost) fragmentActivity).startValidatePermission();
        }
    }

    /**
     * 按内容类型选出对应的分享渠道
     *
     * @param contentType 内容类型
     */
    protected void updateSupportChannel(String contentType) {
        // Takes the first group whose contentType matches. If nothing matches, or the list is
        // empty, the earlier selection is kept.
        if (middlePageInfo != null) {
            if (middlePageInfo.contentAndChannel != null && !middlePageInfo.contentAndChannel.isEmpty()) {
                Iterator<AdpCommonShareModel.SupportContentChannel> supportContentChannelIterator = middlePageInfo.contentAndChannel.iterator();
                while (supportContentChannelIterator.hasNext()) {
                    AdpCommonShareModel.SupportContentChannel supportContentChannel = supportContentChannelIterator.next();
                    if (TextUtils.equals(supportContentChannel.contentType, contentType)) {
                        this.supportContentChannel = supportContentChannel;
                        break;
                    }
                }
            }
        }
    }

    @Override
    public void refresh(AdpCommonShareModel.AdpCommonShareMiddlePageModel info, ShareInfoV2Param param) {
        // An inactive fragment ignores the call and keeps its previous data. The keyboard is
        // hidden before the new data replaces the old.
        if (FragmentUtils.isActive(this, getActivity())) {
            hideKeyboard();
            middlePageInfo = info;
            shareInfoV2Param = param;
        }
    }
}
