/*
 * Feeds a RecyclerView of home-page operation slots, where each WrapItemData's itemType picks a
 * holder: 65552 gives a light-art view, 2 an advert header, 196 or 500 a menu (one line on wide
 * screens, a five-per-row grid otherwise), and anything else an empty holder. Alongside binding,
 * it tracks when every light-art item of the current data set has bound. setDataSources bumps a
 * token and counts light-art items, and each light-art view is handed that token and its position.
 * Success callbacks then fill boundPositions until bindListener.onItemSelected(token) fires once
 * per token, while a failure callback expires the token. Light-art views with one specific
 * template id are also retained, so startNewUserGuide can show the guide over them.
 */
package com.jalsalia.vswxk.main.ui.adapt;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.synerel.sdk.base.BaseApplication;
import com.synerel.sdk.base.utils.CollectionUtils;
import com.synerel.sdk.base.utils.AppLog;
import com.synerel.sdk.base.utils.DisplayUtils;
import com.synerel.sdk.logger.LogParams;
import com.jalsalia.vswxk.base.ui.adapter.holder.BaseEmptyHolder;
import com.jalsalia.vswxk.base.ui.adapter.holder.BaseViewHolder;
import com.jalsalia.vswxk.base.utils.ScreenUtils;
import com.jalsalia.vswxk.main.model.entity.AdPositionData;
import com.jalsalia.vswxk.main.model.entity.Advert;
import com.jalsalia.vswxk.main.ui.fragment.WxkHomeFragment;
import com.jalsalia.vswxk.main.ui.util.HomeOperateUtils;
import com.jalsalia.vswxk.main.ui.util.AppGlobalConfig;
import com.jalsalia.vswxk.main.ui.view.HomeOperateLightArtView;
import com.jalsalia.vswxk.main.ui.view.AdvertHeaderView;
import com.jalsalia.vswxk.main.ui.view.MenuGridLayout;
import com.jalsalia.vswxk.main.ui.view.MenuItemView;
import com.jalsalia.vswxk.main.ui.view.MenuSingleLineView;
import com.jalsalia.vswxk.productitem.model.WrapItemData;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class HomeOperateAdapter extends RecyclerView.Adapter<BaseViewHolder> implements OnItemIdPositionListener {
    /**
     * Holds WrapItemData elements as a raw list; getItemViewType and onBindViewHolder cast each
     * element back.
     */
    private final List itemList = new ArrayList();
    private final Context context;
    private OnItemIdListener bindListener;
    private boolean showNewUserGuide;

    /**
     * Filled only by LightArtHolder when showNewUserGuide is set and the template id matches. It
     * is emptied by setDataSources, and a recycled view removes itself before rebinding.
     */
    private final List lightArtViews = new ArrayList();
    // 数据版本号，每次刷新数据或绑定失败时递增
    private long token = 0;
    // 光子图数
    private int lightArtCount = 0;
    // 已回调绑定成功的位置
    private final HashSet boundPositions = new HashSet();
    // 已通知过的 token
    private long notifiedToken = -1;

    /**
     * Failure callback for a light-art bind. A stale token is ignored without logging. For the
     * current token, the data set's progress is discarded, so success callbacks still carrying the
     * old token are rejected by onItemMoved, and only views bound again afterwards report under
     * the new token.
     */
    @Override
    public void onItemChanged(long token, int position) {
        // token 校验
        if (token != this.token) return;

        AppLog.info(HomeOperateAdapter.class, "persist.skipped reason=bind_failed pos=" + position + " token=" + token);

        // bind失败，直接终止，避免脏数据
        // 必须令token过期 (增加token)
        this.token++;
        // Resetting the set and the notified marker lets the new token count from zero and notify
        // once.
        boundPositions.clear();
        notifiedToken = -1;
    }

    /**
     * Success callback. Example: with lightArtCount 3 and token 5, calls for positions 0, 3, 3 and
     * 7 give the set {0, 3, 7}, because the second 3 is dropped as a duplicate. The call for 7
     * reaches size 3, sets notifiedToken to 5 and calls onItemSelected(5). A later new position
     * under token 5 grows the set, but notifiedToken already equals 5, so nothing fires again.
     */
    @Override
    public void onItemMoved(long token, int position) {
        // token 校验
        if (token != this.token) {
            AppLog.info(HomeOperateAdapter.class, "persist.skipped reason=token_invalid token=" + token + " cur=" + this.token);
            return;
        }

        // 防止无效提前 (如无光子图)
        if (lightArtCount <= 0) return;

        // 过滤重复的回调
        boolean added = boundPositions.add(position);
        // Without this, a view reporting twice would count as two items and could reach
        // lightArtCount early.
        if (!added) return;

        // 所有 LightArt item 绑定完毕，且尚未通知过
        if (boundPositions.size() >= lightArtCount && notifiedToken != token) {
            notifiedToken = token;
            if (bindListener != null) {
                bindListener.onItemSelected(token);
            }
        }
    }

    /**
     * Lets callers compare the token passed to onItemSelected with the adapter's current data
     * version.
     */
    public long getToken() {
        return token;
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    /**
     * An out-of-range position maps to type 0, which onCreateViewHolder turns into a
     * BaseEmptyHolder.
     */
    @Override
    public int getItemViewType(int position) {
        if (position < itemList.size()) {
            WrapItemData itemData = (WrapItemData) itemList.get(position);
            return itemData.itemType;
        }
        return 0;
    }

    public HomeOperateAdapter(Context context) {
        this.context = context;
    }

    public void setBindListener(OnItemIdListener bindListener) {
        this.bindListener = bindListener;
    }

    public void setShowNewUserGuide(boolean showNewUserGuide) {
        this.showNewUserGuide = showNewUserGuide;
    }

    /**
     * Does nothing unless showNewUserGuide is true, and acts only on the light-art views currently
     * retained, so it depends on those views having been bound with the matching template. The
     * debug log is tagged with WxkHomeFragment's class.
     */
    public void startNewUserGuide(boolean isLimitBrand, boolean shouldJumpCouponPage) {
        AppLog.debug(WxkHomeFragment.class, "zzzz startShowNewUserGuide " + showNewUserGuide);
        if (showNewUserGuide) {
            for (HomeOperateLightArtView lightArtView : (List<HomeOperateLightArtView>) lightArtViews) {
                HomeOperateUtils.showNewUserGuideIfNeed(context, lightArtView.getAdvertLightArtData(), lightArtView.getLaView(), isLimitBrand, shouldJumpCouponPage);
            }
        }
    }

    /**
     * The list is emptied and notified first, then refilled and notified again. The token is
     * bumped so callbacks from views bound to the previous list fail the token check. An empty
     * list leaves lightArtCount at 0 without notifying, because the immediate callback also needs
     * a non-empty list. bindListener must already be set for the immediate callback to reach
     * anyone.
     */
    public void setDataSources(List list) {
        lightArtViews.clear();
        itemList.clear();
        notifyDataSetChanged();
        itemList.addAll(list);

        token++;
        boundPositions.clear();
        notifiedToken = -1;
        // 计算期望光子图数是否为0（回调挂起检查）
        int count = 0;
        for (WrapItemData data : (List<WrapItemData>) itemList) {
            if (data != null && data.itemType == 65552) {
                count++;
            }
        }
        // Target size for boundPositions in onItemMoved. Example: [menu, light-art, null,
        // light-art] gives 2, because null elements are skipped.
        lightArtCount = count;

        // 没有光子图时 -> 立即回调
        if (lightArtCount == 0 && !itemList.isEmpty()) {
            if (notifiedToken != token) {
                // Marks this token as notified, so the data set triggers onItemSelected at most
                // once.
                notifiedToken = token;
                if (bindListener != null) {
                    bindListener.onItemSelected(token);
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // Hands the position and the cast item to the holder; each holder reads item.data as
        // AdPositionData.
        holder.onBindViewHolder(position, (WrapItemData) itemList.get(position));
    }

    /**
     * The wide-screen check uses the application context and runs only when a holder is created,
     * so an existing menu holder keeps its single-line or grid form.
     */
    @Override
    public BaseViewHolder onCreateViewHolder(final ViewGroup viewGroup, int i) {
        if (i == 65552) {
            View lightArtView = new HomeOperateLightArtView(context);
            lightArtView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
            return new LightArtHolder(lightArtView);
        } else if (i == 2) {
            AdvertHeaderView mAdvertHeaderView = new AdvertHeaderView(context, true, viewGroup);
            // The advert header view builds its own layout against the parent, and its root view
            // becomes the holder's item view.
            return new PositionHolder(mAdvertHeaderView.getRootView(), mAdvertHeaderView);
        } else if (i == 196 || i == 500) {
            if (DisplayUtils.isWideScreen(BaseApplication.getAppContext())) {
                MenuSingleLineView menuSingleLineView = new MenuSingleLineView(context);
                menuSingleLineView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
                return new SingleLineHolder(menuSingleLineView);
            } else {
                MenuGridLayout menuGridLayout = new MenuGridLayout(context);
                menuGridLayout.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
                return new GridHolder(menuGridLayout);
            }
        } else {
            return new BaseEmptyHolder(context);
        }
    }

    /**
     * Sets the position id even when there are no advert groups. setAdvertGroups is called only
     * when the list is non-null and non-empty.
     */
    private static class PositionHolder extends BaseViewHolder {
        private final AdvertHeaderView sectionView;

        public PositionHolder(View view, AdvertHeaderView advertHeaderView) {
            super(view);
            this.sectionView = advertHeaderView;
        }

        @Override
        public void onBindViewHolder(int position, WrapItemData item) {
            if (item == null) return;
            AdPositionData adPositionData = (AdPositionData) item.data;
            List<AdPositionData.AdvertGroup> advertgrouplist = adPositionData.advertGroupList;
            sectionView.setPositionId(adPositionData.positionId);
            if (advertgrouplist == null || advertgrouplist.isEmpty()) {
                return;
            }
            sectionView.setAdvertGroups(advertgrouplist);
        }
    }

    private class SingleLineHolder extends BaseViewHolder {
        private final MenuSingleLineView singleLineView;

        public SingleLineHolder(View view) {
            super(view);
            this.singleLineView = (MenuSingleLineView) view;
        }

        /**
         * resetAll runs before any check, so a recycled view shows nothing stale when the item is
         * null or has no adverts. Only the first group's first row is shown, its ad codes are
         * joined with commas into the log params, and expose is called in every non-null case.
         */
        @Override
        public void onBindViewHolder(int position, WrapItemData item) {
            singleLineView.resetAll();
            if (item == null) return;
            // Screen width minus 8dp on each side. Example: a 1080px screen where 8dp is 24px
            // gives 1080 - 48 = 1032.
            int minWidth = ScreenUtils.getScreenWidth() - ScreenUtils.dpToPx(8.0F) * 2;
            AdPositionData mAdPositionData = (AdPositionData) item.data;
            List<AdPositionData.AdvertGroup> adpositiondatalist = mAdPositionData.advertGroupList;
            if (adpositiondatalist != null && !adpositiondatalist.isEmpty()) {
                AdPositionData.AdvertGroup mAdvertGroup = adpositiondatalist.get(0);
                if (!CollectionUtils.isEmpty(mAdvertGroup.adGroupRowList)) {
                    List<Advert> advertList = mAdvertGroup.adGroupRowList.get(0).advertList;
                    if (!CollectionUtils.isEmpty(advertList)) {
                        LogParams params = new LogParams();
                        params.putString("ui_style", AppGlobalConfig.channelCode);
                        List adCodeList = new ArrayList();
                        for (Advert bannerItem : advertList) {
                            adCodeList.add(bannerItem.adCode);
                        }
                        params.putString("ad_code", TextUtils.join(",", adCodeList));
                        singleLineView.setCpProperty(params);
                        singleLineView.bindData(advertList, mAdPositionData.positionId, minWidth);
                    }
                }
            }
            singleLineView.expose();
        }
    }

    private class LightArtHolder extends BaseViewHolder {
        private final HomeOperateLightArtView lightArtView;

        public LightArtHolder(View view) {
            super(view);
            this.lightArtView = (HomeOperateLightArtView) view;
        }

        /**
         * The view is removed from lightArtViews before anything else, so a recycled view never
         * stays listed for an earlier item. The callback is registered with the current token and
         * position before bindData, so reports from this bind carry the right token.
         */
        @Override
        public void onBindViewHolder(int position, WrapItemData item) {
            lightArtViews.remove(lightArtView);
            if (item == null) return;
            AdPositionData data = (AdPositionData) item.data;
            lightArtView.setBindCallback(HomeOperateAdapter.this, token, position);
            lightArtView.bindData(data.lightArtData);
            if (showNewUserGuide) {
                if (TextUtils.equals(data.lightArtData.templateId, "845266305845042784")) {
                    lightArtViews.add(lightArtView);
                }
            }
        }
    }

    private class GridHolder extends BaseViewHolder {
        private final MenuGridLayout gridLayout;

        public GridHolder(View view) {
            super(view);
            this.gridLayout = (MenuGridLayout) view;
        }

        /**
         * Every advert in the first row becomes a MenuItemView one fifth of minWidth wide; for
         * example, 1032 / 5 gives 206px by integer division. Ad codes at indices 0 to 4 go to the
         * first log params and the rest to the second, so 7 adverts split 5 and 2. viewIndex
         * advances in step with i here.
         */
        @Override
        public void onBindViewHolder(int position, WrapItemData item) {
            gridLayout.resetAll();
            if (item == null) return;
            int minWidth = ScreenUtils.getScreenWidth() - ScreenUtils.dpToPx(8.0F) * 2;
            final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(minWidth / 5, LinearLayout.LayoutParams.MATCH_PARENT);
            AdPositionData mAdPositionData = (AdPositionData) item.data;
            List<AdPositionData.AdvertGroup> adpositiondatalist = mAdPositionData.advertGroupList;
            if (adpositiondatalist != null && !adpositiondatalist.isEmpty()) {
                AdPositionData.AdvertGroup mAdvertGroup = adpositiondatalist.get(0);
                if (!CollectionUtils.isEmpty(mAdvertGroup.adGroupRowList)) {
                    List<Advert> advertList = mAdvertGroup.adGroupRowList.get(0).advertList;
                    if (!CollectionUtils.isEmpty(advertList)) {
                        LogParams params0 = new LogParams();
                        params0.putString("ui_style", AppGlobalConfig.channelCode);
                        List<String> adCodeList0 = new ArrayList();
                        LogParams params1 = new LogParams();
                        params1.putString("ui_style", AppGlobalConfig.channelCode);
                        List<String> adCodeList1 = new ArrayList();
                        for (int i = 0, viewIndex = 0; i < advertList.size(); i++) {
                            Advert bannerItem = advertList.get(i);
                            if (i <= 4) {
                                adCodeList0.add(bannerItem.adCode);
                            } else {
                                adCodeList1.add(bannerItem.adCode);
                            }
                            MenuItemView menuItemView = new MenuItemView(context);
                            menuItemView.setData(bannerItem, i, mAdPositionData.positionId);
                            gridLayout.addMenuView(menuItemView, viewIndex, 5, minWidth, params);
                            viewIndex++;
                        }
                        params0.putString("ad_code", TextUtils.join(",", adCodeList0));
                        params1.putString("ad_code", TextUtils.join(",", adCodeList1));
                        // Both param sets are passed even when the second has no codes, in which
                        // case its ad_code is an empty join.
                        gridLayout.setCpProperty(params0, params1);
                    }
                }
            }
            // Called even when nothing was added, after resetAll has cleared the grid.
            gridLayout.expose();
        }
    }
}
