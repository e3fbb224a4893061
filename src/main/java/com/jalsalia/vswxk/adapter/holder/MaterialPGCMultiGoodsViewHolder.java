/*
 * Binds a material block that pages through several product images in a ViewPager, next to share
 * text, a share button and an optional selling point. It reuses the text holder's sharing and
 * long-press copy logic. createView inflates a root capped at a computed height; bindData then
 * looks up the child views, attaches or reuses the inner pager Adapter, and wires the listeners.
 * The holder registers itself as the page listener only when there is more than one item, and
 * keeps a position/count label up to date. The inner Adapter inflates one page per target item,
 * sizes each image to its loaded aspect ratio, grows the pager to the tallest image, and opens a
 * preview on tap.
 */
package com.jalsalia.vswxk.adapter.holder;

import app.res2.ResourceIds2;
import app.res2.ResourceIds3;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.JsonObject;
import com.synerel.sdk.base.utils.AndroidUtils;
import com.synerel.sdk.base.utils.CollectionUtils;
import com.synerel.sdk.base.utils.DensityUtils;
import com.synerel.sdk.base.utils.TaskUtils;
import com.synerel.sdk.customui.listener.OnMultiClickListener;
import com.jalsalia.vswxk.base.ui.widget.expandable.expand_view.ExpandableTextViewV2;
import com.jalsalia.vswxk.main.model.entity.AdpShareContentModel;
import com.jalsalia.vswxk.main.model.entity.MixStreamMaterialItem;
import com.jalsalia.vswxk.pgc.model.PreviewImgEntity;
import com.jalsalia.vswxk.widget.FrameLayoutMaxHeight;

import app.image.FrescoHelper;
import app.image.ImageLoadListener;
import app.image.ImageSuccessListener;

import app.poster.ShareMaterialManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 区块素材类型:pgc-多商品
 *
 */
public class MaterialPGCMultiGoodsViewHolder extends MaterialPGClTextViewHolder implements ViewPager.OnPageChangeListener {

    /**
     * Set by createView, which also fixes its maximum height to maxHeight.
     */
    private FrameLayoutMaxHeight rootView;
    private Context viewContext;

    /**
     * Holds the share text's expand state, passed to the text view under key 0.
     */
    private final SparseBooleanArray expandedFlags = new SparseBooleanArray(1);

    /**
     * Computed once per holder as three quarters of the screen height minus 59.5 units scaled by
     * the 375-column width ratio. For example, a 2000 px screen with a ratio of 2.0 gives 1500 -
     * 119 = 1381 px.
     */
    private int maxHeight = Math.round(AndroidUtils.getScreenHeight() * 0.75f - DensityUtils.getWidthRatio(375) * 59.5f);

    /**
     * Both are refreshed on every bindData and read by onPageSelected, which does nothing until
     * they are set.
     */
    private TextView pageCountText;
    private ViewPager viewPager;

    private void bindPagerAdapter(MixStreamMaterialItem.MaterialItem adpShareContentVO, ViewPager viewPager) {
        MaterialPGCMultiGoodsViewHolder.Adapter adapter;
        // Reuses the pager's adapter when it is already of this type, so a rebound holder keeps
        // one adapter and only its data is swapped.
        if (!(viewPager.getAdapter() instanceof MaterialPGCMultiGoodsViewHolder.Adapter)) {
            adapter = new MaterialPGCMultiGoodsViewHolder.Adapter();
            viewPager.setAdapter(adapter);
        } else {
            adapter = (MaterialPGCMultiGoodsViewHolder.Adapter) viewPager.getAdapter();
        }
        // setAdpShareContent goes last because it stores the list and calls notifyDataSetChanged
        // after the code and type are in place.
        adapter.setAdCode(adpShareContentVO.adCode).setContentType(adpShareContentVO.contentType).setAdpShareContent(adpShareContentVO);
        // Removed first so repeated binds never register this holder twice; it is added back only
        // for multi-page content.
        viewPager.removeOnPageChangeListener(this);
        if(adpShareContentVO.targetMaterialItems.size() > 1) {
            pageCountText.setVisibility(View.VISIBLE);
            viewPager.addOnPageChangeListener(this);
            // The listener only fires on later page changes, so the label is filled in here for
            // the current page. For example, page 0 of 3 shows 1/3.
            onPageSelected(viewPager.getCurrentItem());
        } else {
            pageCountText.setVisibility(View.GONE);
        }

    }
    @Override
    public void bindData(MixStreamMaterialItem.MaterialItem adpShareContentVO, View view) {
        // A null item returns early and leaves whatever an earlier bind put into the views.
        if(adpShareContentVO == null) return;
        if(viewContext == null && view != null)viewContext = view.getContext();

        // The child views are looked up again on every bind, so view must be non-null here.
        pageCountText = (TextView) view.findViewById(ResourceIds2.pageIndicator);
        viewPager = (ViewPager) view.findViewById(ResourceIds2.viewPager);
        TextView shareButton = (TextView) view.findViewById(ResourceIds2.shareButton);
        ExpandableTextViewV2 contentText = view.findViewById(ResourceIds2.contentText);
        RadioButton sellingPointText = view.findViewById(ResourceIds2.sellingPoint);

        // The adapter keeps a reference to the same targetMaterialItems list, so the contentType
        // written into each element below is visible to its pages.
        bindPagerAdapter(adpShareContentVO, viewPager);

        String bestCommissionTips = adpShareContentVO.bestCommissionTips;
        if (!CollectionUtils.isEmpty(adpShareContentVO.targetMaterialItems)) {
            for (AdpShareContentModel.ShareTargetMaterialVO vo : adpShareContentVO.targetMaterialItems) {
                vo.contentType = adpShareContentVO.contentType;
            }
        }
        // Appends the commission tips after a space when they are present; otherwise only the
        // plain label is shown.
        shareButton.setText(TextUtils.isEmpty(bestCommissionTips) ? "一键分享" : "一键分享" + " " +bestCommissionTips);
        shareButton.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // Uses the holder's stored context rather than the clicked view's context.
                openMaterial(viewContext, adpShareContentVO);
            }
        });

        contentText.setText(adpShareContentVO.shareText, expandedFlags, 0);
        JsonObject object = new JsonObject();
        object.addProperty("ad_code", adpShareContentVO.adCode);
        contentText.setActionParams("active_weixiangke_material_expand_text_click", "active_weixiangke_material_shrink_text_click", object);
        bindLongClick(contentText, adpShareContentVO);
        // Hidden and cleared when empty, so a reused view does not show the previous item's
        // selling point.
        if(!TextUtils.isEmpty(adpShareContentVO.sellingPoint)){
            sellingPointText.setVisibility(View.VISIBLE);
            sellingPointText.setText(adpShareContentVO.sellingPoint);
        }else{
            sellingPointText.setVisibility(View.GONE);
            sellingPointText.setText("");
        }

    }


    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent) {
        // The inflated root is cast to FrameLayoutMaxHeight, so the layout's root must be that
        // type.
        rootView = (FrameLayoutMaxHeight) inflater.inflate(ResourceIds3.multiGoodsRoot, parent, false);
        if(viewContext == null && parent != null)viewContext = parent.getContext();
        rootView.setMaxHeight(maxHeight);
        // Scales the inflated tree against a 375-column design width before returning it.
        DensityUtils.scaleViewTreeByColumns(rootView, 375, false);
        return rootView;

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        if(viewPager != null && pageCountText != null) {
            // Converts the zero-based position into a one-based label over the adapter's page
            // count.
            pageCountText.setText((position + 1) + "/" + viewPager.getAdapter().getCount());
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Overridden so that inherited sharing code calling getContext, such as the progress dialog
     * and the result handling, uses this holder's viewContext.
     */
    @Override
    public Context getContext() {
        return viewContext;
    }

    @Override
    public void setContext(Context context) {
        this.viewContext = context;
    }

    /**
     * Holds one page per target material item. Each page is the inflated view itself, which is why
     * isViewFromObject compares by identity.
     */
    private class Adapter extends PagerAdapter implements View.OnClickListener {
        private LayoutInflater inflater;
        private List<AdpShareContentModel.ShareTargetMaterialVO> list;
        private AdpShareContentModel.AdpShareContentVO adpShareContent;

        /**
         * The base page box is 296 by 411 design units, scaled by the 375-column width ratio. For
         * example, a ratio of 1.0 gives 296 by 411 px.
         */
        private Adapter() {
            final float ratio = DensityUtils.getWidthRatio(375);
            height = Math.round(ratio * 411);
            width = Math.round(ratio * 296);
        }

        private final int height, width;
        /**
         * Tallest image height this adapter has seen. It starts at 0 and is only ever raised.
         */
        private int maxHeight = 0;

        private String adCode;
        private short contentType;

        /**
         * Wide images (ratio above 1) keep the base height and grow wider; all others keep the
         * base width and grow taller. The method returns the resulting height. With the 296 by 411
         * base, a 1.5 ratio gives 617 by 411, a 0.5 ratio gives 296 by 592, and a ratio of exactly
         * 1 takes the second branch, giving 296 by 296.
         */
        private int setAspectRatio(SimpleDraweeView imageView, float aspectRatio) {
            final int width, height;
            if(aspectRatio > 1) {
                height = this.height;
                width = Math.round(height * aspectRatio);
            } else {
                width = this.width;
                height = Math.round(width / aspectRatio);
            }
            AndroidUtils.setViewSize(imageView, width, height);
            imageView.setAspectRatio(aspectRatio);
            return height;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object view) {
            // Only View objects are removed, matching what instantiateItem returns. A failure
            // while removing is logged and swallowed.
            if(view instanceof View) {
                try{
                    container.removeView((View) view);
                }catch (Throwable e){
                    Log.e(MaterialPGCMultiGoodsViewHolder.class.getSimpleName(), "destroyItem", e);
                }
            }
        }

        @Override
        public int getCount() {
            return list == null ? 0 : list.size();
        }
        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }
        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // Created once from the first container, preferring the Activity's inflater when the
            // context is an Activity.
            if(inflater == null) {
                LayoutInflater inflater;
                Context context = container.getContext();
                if(context instanceof Activity) {
                    inflater = ((Activity) context).getLayoutInflater();
                } else {
                    inflater = LayoutInflater.from(context);
                }
                this.inflater = inflater;
            }
            FrameLayout frameLayout = (FrameLayout) inflater.inflate(ResourceIds3.multiGoodsPage, container, false);
            // The page layout's first child must be the SimpleDraweeView.
            SimpleDraweeView imageView = (SimpleDraweeView) frameLayout.getChildAt(0);

            // The minimum size keeps an empty page at the base box until its image loads.
            frameLayout.setMinimumWidth(width);
            frameLayout.setMinimumHeight(height);

            // Stores the position as a tag so the shared click listener can tell the pages apart.
            frameLayout.setTag(ResourceIds2.pagePosition, position);
            frameLayout.setOnClickListener(this);

            container.addView(frameLayout);
            // Loads the thumbnail and resizes the image once it arrives. A failure leaves the page
            // at its minimum size.
            FrescoHelper.urlRequest(list.get(position).picThumb).defaultOptions().setListener(new ImageSuccessListener() {
                @Override
                public void onSuccess(ImageLoadListener.ImageResult imageResult) {
                    if (imageResult == null)return;
                    // The aspect ratio is width over height. For example, an 800 by 600 image
                    // gives about 1.33, which setAspectRatio turns into a page wider than the
                    // base.
                    float aspectRatio = (float) imageResult.getWidth() / imageResult.getHeight();
                    int height =  setAspectRatio(imageView, aspectRatio);
                    // grow the pager to the tallest image loaded so far
                    if (height > maxHeight) {
                        maxHeight = height;
                        AndroidUtils.setViewSize(container, Integer.MAX_VALUE, height);
                        // The layout request goes through TaskUtils so the new container size
                        // takes effect.
                        TaskUtils.execTaskOnDispatcher(container::requestLayout, true);
                    }
                }

                @Override
                public void onFailure() {

                }
            }).build().into(imageView);
            return frameLayout;
        }

        @Override
        public void onClick(View view) {
            Object object = view.getTag(ResourceIds2.pagePosition);
            // Views without an integer position tag are ignored, and positions outside the current
            // list do nothing.
            if(!(object instanceof Integer)) return;
            int index = (int) object;
            if(list != null && list.size() > index) {
                ArrayList<PreviewImgEntity> items = new ArrayList<>(list.size());
                for(int i = 0; i<list.size(); i++){
                    PreviewImgEntity imgEntity = new PreviewImgEntity();
                    imgEntity.adCode = adCode;
                    imgEntity.detailUrlApp = list.get(i).detailUrlApp;
                    imgEntity.imageUrl = list.get(i).mvalue;
                    imgEntity.targetId = list.get(i).targetId;
                    imgEntity.targetType = list.get(i).targetType;
                    items.add(imgEntity);
                }
                // The preview receives the whole share content, the tapped index, the content type
                // and the outer holder's entranceInfo.
                ShareMaterialManager.getInstance().previewImage(view.getContext(), adpShareContent, index, contentType,entranceInfo);
            }
        }
        public Adapter setAdCode(String adCode) {
            this.adCode = adCode;
            return this;
        }
        public Adapter setAdpShareContent(AdpShareContentModel.AdpShareContentVO content) {
            // Stores a reference to the content's target list, not a copy. Null content leaves
            // zero pages.
            list = content == null ? null : content.targetMaterialItems;
            adpShareContent = content;
            notifyDataSetChanged();
            return this;
        }

        public Adapter setContentType(short contentType) {
            this.contentType = contentType;
            return this;
        }
    }
}
