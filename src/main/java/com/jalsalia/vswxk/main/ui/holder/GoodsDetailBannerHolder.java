/*
 * Binds the header item of a goods detail list: a square image banner, a stock status label and a
 * task entry overlay, all read from the GoodsDetailModel given to onBindViewHolder. A bind stores
 * the model, then runs bindBannerData, bindStockStatus and bindTaskEntry in that order, and the
 * last two read the stored field without a null check. bindBannerData fills the banner, sets the
 * count of pending image loads and rebuilds the single shareContent object that banner clicks pass
 * to the image previewer. Each page's image load reports back through BannerImageCallback, which
 * sends a local broadcast the first time the banner is ready, at most once per holder instance.
 */
package com.jalsalia.vswxk.main.ui.holder;

import app.poster.ShareMaterialManager;
import app.image.FrescoHelper;
import app.image.ImageLoadListener;
import app.image.ImageRequestBuilder2;
import app.image.ImageSuccessListener;
import app.res2.ResourceIds2;
import app.res2.ResourceIds3;

import broadcast.LocalBroadcastHelper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.synerel.sdk.base.BaseApplication;
import com.synerel.sdk.base.utils.AndroidUtils;
import com.synerel.sdk.base.utils.CollectionUtils;
import com.jalsalia.vswxk.base.ui.adapter.holder.BaseViewHolder;
import com.jalsalia.vswxk.base.utils.ScreenUtils;
import com.jalsalia.vswxk.commons.image.compat.ScaleTypeProvider;
import com.jalsalia.vswxk.commons.image.compat.VipImageView;
import com.jalsalia.vswxk.main.controller.MainController;
import com.jalsalia.vswxk.main.cp.CpTracker;
import com.jalsalia.vswxk.main.model.entity.AdpShareContentModel;
import com.jalsalia.vswxk.main.model.entity.BaseBannerEntity;
import com.jalsalia.vswxk.main.model.entity.GoodsDetailModel;
import com.jalsalia.vswxk.productitem.model.WrapItemData;
import com.jalsalia.vswxk.xbanner.XBanner;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品详情主图
 */
public class GoodsDetailBannerHolder extends BaseViewHolder {
    /**
     * Computed once when the class loads, from the application context; loadBannerImage uses it as
     * both the width and the height of every image request.
     */
    private final static int screenWidth = AndroidUtils.getScreenWidthForContext(BaseApplication.getAppContext());
    private final TextView taskNameText;
    private final TextView taskJumpText;
    private final XBanner bannerView;
    private final View taskEntryView;
    private final TextView stockStatusText;
    private GoodsDetailModel goodsDetailModel;
    private final Context context;

    /**
     * Set by reportFirstImageLoaded and never cleared, so the broadcast goes out at most once per
     * holder, even across rebinds.
     */
    private boolean firstImageLoaded = false;
    /**
     * Image loads still outstanding for the current bind: set to the page count in bindBannerData,
     * reduced by one on each success or failure, and set to zero when there is nothing to show.
     */
    private int pendingImageCount = 0;

    /**
     * One object reused for the holder's lifetime. buildShareContent overwrites its fields, the
     * empty path of bindBannerData clears them, and every banner click hands it to the previewer,
     * so a click shows the gallery of the latest bind.
     */
    private final AdpShareContentModel.AdpShareContentVO shareContent = new AdpShareContentModel.AdpShareContentVO();

    public GoodsDetailBannerHolder(Context context, ViewGroup parent) {
        super(LayoutInflater.from(context).inflate(ResourceIds3.item_goods_detail_banner, parent, false));
        this.context = context;
        this.bannerView = itemView.findViewById(ResourceIds2.goods_detail_banner);
        this.stockStatusText = itemView.findViewById(ResourceIds2.goods_detail_stock_status);
        this.taskEntryView = itemView.findViewById(ResourceIds2.goods_detail_task_entry);
        this.taskNameText = itemView.findViewById(ResourceIds2.goods_detail_task_name);
        this.taskJumpText = itemView.findViewById(ResourceIds2.goods_detail_task_jump);
        initBanner();
    }

    private void initBanner() {
        ViewGroup.LayoutParams layoutParams = bannerView.getLayoutParams();
        layoutParams.height = layoutParams.width = ScreenUtils.getScreenWidth();
        bannerView.setLayoutParams(layoutParams);
        bannerView.setAutoPlayAble(false);
        bannerView.setOnItemClickListener(this::onBannerItemClick);
        bannerView.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                if (goodsDetailModel != null) {
                    // Stores the shown page on the model itself, so binding the same model again
                    // in bindBannerData reopens that page.
                    goodsDetailModel._bannerCachePosition = position;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Builds one material item per banner entry, in the same order as the banner pages, so a click
     * position indexes the matching image. With no model it returns early and leaves the previous
     * contents in place.
     */
    private void buildShareContent() {
        if (goodsDetailModel == null) {
            return;
        }
        List<BaseBannerEntity> baseBannerEntities = BaseBannerEntity.covertToBannerList(goodsDetailModel.imageList);
        List<AdpShareContentModel.ShareTargetMaterialVO> tmpTargetMaterialItems = new ArrayList<>();
        for (BaseBannerEntity baseBannerEntity : baseBannerEntities) {
            AdpShareContentModel.ShareTargetMaterialVO shareTargetMaterialVO = new AdpShareContentModel.ShareTargetMaterialVO();
            shareTargetMaterialVO.mvalue = baseBannerEntity.getXBannerUrl();
            tmpTargetMaterialItems.add(shareTargetMaterialVO);
        }
        shareContent.targetMaterialItems = tmpTargetMaterialItems;
        shareContent._isFromGoodsDetail = true;
        shareContent.shareText = goodsDetailModel.name; // 商品名称
    }

    /**
     * banner 的 item 点击时触发预览，此时应该是所有的图片数据容器，而不各个 item 的数据容器
     */
    private void onBannerItemClick(XBanner banner, Object model, View view, int position) {
        // Passes the whole gallery plus the clicked page index, not just the clicked item, so the
        // previewer opens on that image and can move through the others.
        ShareMaterialManager.getInstance().previewImage(context, shareContent, position, -1, null);
    }

    /**
     * XBanner calls this for each page once it is registered in bindBannerData. Models that are
     * not BaseBannerEntity leave the page untouched, and every load gets its own
     * BannerImageCallback tied to this holder.
     */
    private void loadBannerImage(XBanner banner, Object model, View view, int position) {
        VipImageView bannerItemImg = view.findViewById(ResourceIds2.banner_item_image);
        if (model instanceof BaseBannerEntity) {
            BaseBannerEntity bannerEntity = (BaseBannerEntity) model;
            ImageRequestBuilder2.ResizeConfig resizeConfig = FrescoHelper.urlRequest(bannerEntity.getXBannerUrl()).getResizeConfig();
            // Requests the image scaled to a screenWidth square and shows it fit-centre, so the
            // whole picture stays inside the square page.
            resizeConfig
                    .setSizeWithScale(screenWidth, screenWidth, false)
                    .getImageRequestBuilder()
                    .getDisplayOptions()
                    .setLoadListener(new BannerImageCallback(this))
                    .setScaleType(ScaleTypeProvider.fitCenter)
                    .build()
                    .loadInto(bannerItemImg);
        }
    }

    /**
     * Raises the banner's indicator dots by the task overlay's measured height so the overlay does
     * not cover them. bindTaskEntry posts this call because the overlay has only just been made
     * visible and may not be measured yet; called at once, the margin could be 0.
     */
    private void updateIndicatorMargin() {
        bannerView.setMPointContainerMarginBottom(taskEntryView.getMeasuredHeight());
    }

    private void bindBannerData() {
        // The loader is registered on every bind, before the empty check, so it is in place before
        // setBannerData creates pages.
        bannerView.loadImage(this::loadBannerImage);

        // With no model or no image list, the counter is cleared, the old pages are removed, the
        // banner is hidden and the share content is emptied.
        if (goodsDetailModel == null || goodsDetailModel.imageList == null) {
            pendingImageCount = 0;
            bannerView.cleanAllViews();
            bannerView.setVisibility(View.INVISIBLE);
            shareContent.targetMaterialItems = new ArrayList<>();
            shareContent.shareText = null;
            return;
        }

        bannerView.setVisibility(View.VISIBLE);

        List<BaseBannerEntity> baseBannerEntityList = BaseBannerEntity.covertToBannerList(goodsDetailModel.imageList);
        // Clears the pages left by an earlier bind of this recycled holder before the new list is
        // set.
        bannerView.cleanAllViews();

        bannerView.setBannerData(ResourceIds3.item_goods_detail_banner_image, baseBannerEntityList);
        // Restores the page cached by onPageSelected; the pager can be null, hence the check.
        if (bannerView.getViewPager() != null) {
            bannerView.getViewPager().setCurrentItem(goodsDetailModel._bannerCachePosition);
        }
        // Worked example: with 3 images the count starts at 3. Two failures leave 1, and a third
        // failure brings it to 0 and sends the broadcast; any success sends it at once.
        pendingImageCount = baseBannerEntityList.size();
        // Rebuilt from the same imageList as the pages, so preview positions match banner
        // positions.
        buildShareContent();
    }

    /**
     * Runs when bind data is missing. It hides all three parts but keeps goodsDetailModel and
     * shareContent as they were.
     */
    private void resetView(){
        bannerView.setVisibility(View.INVISIBLE);
        stockStatusText.setVisibility(View.GONE);
        taskEntryView.setVisibility(View.GONE);
    }

    /**
     * Labels are checked in a fixed order: offline first, then a passed sell time, then the mobile
     * stock code. Codes 1 and 3 each show a label, and any other value hides it.
     */
    private void bindStockStatus(){

        if (goodsDetailModel.offline) {
            stockStatusText.setVisibility(View.VISIBLE);
            stockStatusText.setText("已下架");
        } else if (goodsDetailModel.sellTimePassed) {
            stockStatusText.setVisibility(View.VISIBLE);
            stockStatusText.setText("已下线");
        } else {
            int saleStockStatusForMobile = goodsDetailModel.saleStockStatusForMobile;
            if (saleStockStatusForMobile == 1) {
                stockStatusText.setVisibility(View.VISIBLE);
                stockStatusText.setText("已抢光");
            } else if (saleStockStatusForMobile == 3) {
                stockStatusText.setVisibility(View.VISIBLE);
                stockStatusText.setText("有机会");
            } else {
                stockStatusText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 绑定任务浮层信息
     */
    private void bindTaskEntry() {
        // Only the first task in the list is shown; an empty or null list hides the overlay.
        if (!CollectionUtils.isEmpty(goodsDetailModel.adpGoodsTaskList)) {
            taskEntryView.setVisibility(View.VISIBLE);
            taskNameText.setText(goodsDetailModel.adpGoodsTaskList.get(0).name);
            taskJumpText.setText(goodsDetailModel.adpGoodsTaskList.get(0).jumpTitle);
            taskEntryView.setOnClickListener(this::onTaskEntryClick);
            taskEntryView.post(this::updateIndicatorMargin);
        } else {
            taskEntryView.setVisibility(View.GONE);
        }
    }

    /**
     * 主图图片加载结束
     */
    private void reportFirstImageLoaded() {
        if (!this.firstImageLoaded) {
            LocalBroadcastHelper.sendAction("FIRST_BANNER_IMG_LOAD_COMPLETE");
            this.firstImageLoaded = true;
        }
    }

    private void onTaskEntryClick(View view) {
        // Reads the first task again from the current model at click time. The list is non-empty
        // whenever this listener was set, and a later bind with no tasks hides the view so it
        // takes no clicks.
        new  MainController.CordovaH5ActivityBuilder(context, goodsDetailModel.adpGoodsTaskList.get(0).landUrl).setTitle("").startActivity();
        JsonObject jo = new JsonObject();
        jo.addProperty("productid", goodsDetailModel.goodsId);
        jo.addProperty("task_id", goodsDetailModel.adpGoodsTaskList.get(0).id);
        CpTracker.logEventWithParams("active_weixiangke_detail_activity", jo);
    }

    private static class BannerImageCallback extends ImageSuccessListener{

        final GoodsDetailBannerHolder owner;
        BannerImageCallback(GoodsDetailBannerHolder owner){
            this.owner = owner;
        }

        @Override
        public void onSuccess(ImageLoadListener.ImageResult imageResult) {
            // A success reports straight away, whatever the counter says; the flag turns any
            // repeat report into a no-op.
            this.owner.pendingImageCount--;
            this.owner.reportFirstImageLoaded();
        }

        @Override
        public void onFailure() {
            // A failure reports only after every outstanding load has ended, so a banner whose
            // images all fail still sends the broadcast after the last one.
            this.owner.pendingImageCount--;
            if (this.owner.pendingImageCount <= 0) {
                this.owner.reportFirstImageLoaded();
            }
        }
    }

    @Override
    public void onBindViewHolder(int position, WrapItemData data) {
        // Missing data, or data of another type, hides the item instead of leaving old content on
        // screen.
        if(data == null || !(data.data instanceof GoodsDetailModel)){
            //数据丢失重置数据
            this.resetView();
            return;
        }
        // Stored before the bind steps because they and the listeners all read this field.
        this.goodsDetailModel = (GoodsDetailModel)data.data;
        this.bindBannerData();
        this.bindStockStatus();
        this.bindTaskEntry();
    }
}
