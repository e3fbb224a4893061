/*
 * Builds and drives the result panel of an image search. It inflates one layout and shows either
 * category tabs over a pager or an empty line, depending on the category results and error it is
 * given. It also manages a horizontal strip of thumbnails. The constructor stores the request
 * parameters and calls initView, which calls showView; refreshView swaps in new results and runs
 * showView again. selectThumbnailView does nothing until setOriginThumbnails has supplied a
 * non-empty list, which creates the thumbnail views once and binds their bitmaps.
 */
package com.jalsalia.vswxk.widget;

import app.res2.ColorRes;
import app.res2.ResourceIds2;
import app.res2.ResourceIds3;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.RoundingParams;
import com.jalsalia.vswxk.base.ui.activity.BaseCommonActivity;
import com.jalsalia.vswxk.base.ui.widget.viewpager.ViewPagerFixed;
import com.jalsalia.vswxk.base.utils.DimenUtils;
import com.jalsalia.vswxk.base.utils.DisplayUtils;
import com.jalsalia.vswxk.base.utils.ShapeBuilder;
import com.jalsalia.vswxk.commons.image.compat.VipImageView;
import com.jalsalia.vswxk.main.ui.view.slidingtab.SlidingTabLayout;
import com.jalsalia.vswxk.model.ImgCategoryResult;

import java.util.ArrayList;
import java.util.List;

public class ImgSearchViewFactory implements View.OnClickListener {

	/**
	 * Index of the thumbnail drawn at full size. It starts at 0 to match initThumbnailViews, which
	 * creates the first view enlarged.
	 */
	private int selected_index = 0;

	private BaseCommonActivity mContext;
    private String imgUrl;
	private String detectRect;
	/**
	 * Load error from the search. When there are no categories, a non-null value picks
	 * showLoadFailView over showEmptyView.
	 */
	private Exception e;
	private boolean mShowFilter = false;
	private boolean mShowSort = false;
	private String source;
	private String toppingMid;
	private List<ImgCategoryResult> category;
	private boolean isSelectedMode;

	private View view;
	private SlidingTabLayout tabLayout;
	private ViewPagerFixed viewPagerFixed;
	private View infoView;
	private View emptyLine;
	private View search;
	private View back;

	private List<Fragment> productFragments;

	private LayoutInflater inflater;

	private ArrayList<Bitmap> thumbnails;

	private View title_layout;
	private View space1;
	private View drag_indicator;
	private View space2;
	private HorizontalScrollView scroll_layout;
	private LinearLayout image_layout;
	private View img_search_title;

	/**
	 * Created once, on the first non-empty setOriginThumbnails, and sized to that list. Later
	 * lists reuse these views, so bitmaps beyond their count are not shown.
	 */
	private VipImageView[] targetIcons;
	private final float scale;

	public ImgSearchViewFactory(BaseCommonActivity context, List<ImgCategoryResult> categoryResults, String imgUrl, String detectRect,
								Exception e, boolean showFilter, boolean showSort, String source, boolean isSelectedMode, String toppingMid) {
		this.mContext = context;
		this.setCategory(categoryResults);
        this.imgUrl = imgUrl;
		this.detectRect = detectRect;
		this.e = e;
		this.mShowFilter = showFilter;
		this.mShowSort = showSort;
		this.source = source;
		this.toppingMid = toppingMid;
		this.isSelectedMode = isSelectedMode;
		inflater = LayoutInflater.from(mContext);
		scale = DisplayUtils.getDensity(mContext);
		initView();
	}

	private void initView() {

		// Inflated without a parent, so the caller must attach getView() to its own hierarchy.
		view = inflater.inflate(ResourceIds3.module_main_img_factory_layout, null);

		infoView = view.findViewById(ResourceIds2.info_view);

		tabLayout = (SlidingTabLayout) view.findViewById(ResourceIds2.tab_layout);
		viewPagerFixed = (ViewPagerFixed) view.findViewById(ResourceIds2.viewPager);
		emptyLine = view.findViewById(ResourceIds2.empty_line);
		title_layout = view.findViewById(ResourceIds2.title_layout);
		space1 = view.findViewById(ResourceIds2.space1);
		drag_indicator = view.findViewById(ResourceIds2.drag_indicator);
		space2 = view.findViewById(ResourceIds2.space2);
		scroll_layout = (HorizontalScrollView) view.findViewById(ResourceIds2.scroll_layout);
		image_layout = (LinearLayout) view.findViewById(ResourceIds2.image_layout);
		img_search_title = view.findViewById(ResourceIds2.img_search_title);
		back = view.findViewById(ResourceIds2.back);
		search = view.findViewById(ResourceIds2.search);
		// In selected mode the search button is hidden and never gets a listener, so onClick only
		// sees the back button.
		if (isSelectedMode) {
			search.setVisibility(View.GONE);
		} else {
			search.setVisibility(View.VISIBLE);
			search.setOnClickListener(this);
		}
		back.setOnClickListener(this);

		tabLayout.setSnapOnTabClick(true);
		tabLayout.setTextsize(16f);
		viewPagerFixed.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				sendExpose(position);
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

		showView();
	}

	public View getView() {
		return view;
	}

	private void sendExpose(int position) {
	}

	public boolean canChildScrollUp() {
		return false;
	}

	/**
	 * Non-empty categories show the tab and pager area. Otherwise an error picks the fail view and
	 * no error picks the empty view, and both hide infoView and show emptyLine.
	 */
	private void showView() {
		if (category != null && !category.isEmpty()) {
			addViews();
		} else {
			if (e != null) {
				showLoadFailView();
			} else {
				showEmptyView();
			}
		}
	}

	private void setCategory(List<ImgCategoryResult> categoryResults) {
		this.category = categoryResults;
		if (categoryResults != null && !categoryResults.isEmpty()) {
			// Only the first result is marked needSurvey, and the flag is set on the caller's own
			// object.
			categoryResults.get(0).needSurvey = true;
		}
	}

	private void showEmptyView() {
		infoView.setVisibility(View.GONE);
		emptyLine.setVisibility(View.VISIBLE);
	}

	private void showLoadFailView() {
		infoView.setVisibility(View.GONE);
		emptyLine.setVisibility(View.VISIBLE);
	}

	private void addViews() {
		infoView.setVisibility(View.VISIBLE);
		emptyLine.setVisibility(View.GONE);
		// A single category gets no tab strip; tabs appear only for two or more.
		if (category.size() > 1) {
			tabLayout.setVisibility(View.VISIBLE);
		} else {
			tabLayout.setVisibility(View.GONE);
		}
		if (productFragments == null) {
			productFragments = new ArrayList<>();
		}
		productFragments.clear();
		// Copies the current request parameters onto every category result, overwriting earlier
		// values. Each result then carries the image url, detection rectangle, filter and sort
		// flags, source and topping id.
		for (ImgCategoryResult result : category) {
			result.imgUrl = imgUrl;
			result.detectRect = detectRect;
			result.mShowFilter = mShowFilter;
			result.mShowSort = mShowSort;
			result.source = source;
			result.toppingMids = toppingMid;
		}
		tabLayout.setViewPager(viewPagerFixed);
	}

	private void setThumbnailImage(VipImageView image, Resources resources, Bitmap bitmap) {
		// Square bitmaps use BITMAP_ONLY rounding, which rounds the image itself; any other shape
		// uses OVERLAY_COLOR, which rounds the corners by painting over them. The bitmap's size is
		// read, so it must not be null.
		RoundingParams roundingParams = image.getHierarchy().getRoundingParams();
		if (roundingParams != null) {
			if (bitmap.getWidth() == bitmap.getHeight()) {
				roundingParams.setRoundingMethod(RoundingParams.RoundingMethod.BITMAP_ONLY);
			} else {
				roundingParams.setRoundingMethod(RoundingParams.RoundingMethod.OVERLAY_COLOR);
			}
		}
		image.getHierarchy().setImage(new BitmapDrawable(resources, bitmap), 1f, true);
	}

	// 选中的缩略图尺寸较大
	private int[] getThumbnailSize(boolean isFull) {
		// Sizes are given in dp and converted to px: 69 by 66 for the selected thumbnail and 50 by
		// 47 for the rest.
		if (isFull) {
			return new int[] { DimenUtils.dpToPx(69f), DimenUtils.dpToPx(66f) };
		} else {
			return new int[] { DimenUtils.dpToPx(50f), DimenUtils.dpToPx(47f) };
		}
	}

	private VipImageView[] initThumbnailViews(int count) {
		VipImageView[] images = new VipImageView[count];
		int padding = DimenUtils.dpToPx(3f);
		int color = mContext.getResources().getColor(ColorRes.thumbnail_bg);
		for (int k = 0; k < count; k++) {
			VipImageView image = new VipImageView(mContext);
			image.setPadding(padding, padding, padding, 0);
			RoundingParams roundingParams = new RoundingParams();
			roundingParams.setCornersRadius(DimenUtils.dpToPx(3f));
			image.getHierarchy().setRoundingParams(roundingParams);
			image.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
			image.setBackground(ShapeBuilder.create().setColor(color).setAlpha(scale).setCornerRadii(5f, 5f, 0, 0).build());
			// The first view starts enlarged to match selected_index 0. Every later view is spaced
			// by a 3 dp left margin.
			int[] size = getThumbnailSize(k == 0);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(size[0], size[1]);
			if (k > 0) {
				layoutParams.leftMargin = DimenUtils.dpToPx(3f);
			}
			image.setLayoutParams(layoutParams);
			image_layout.addView(image);
			// The view's own index is stored as its tag so the click handler can read back which
			// thumbnail was tapped.
			image.setTag(Integer.valueOf(k));
			image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Without a callback a tap does nothing, not even the local selection. With
					// one, the callback is told first and then the thumbnail is enlarged with no
					// new bitmap.
					if (factoryCallBack != null) {
						int index = ((Integer) v.getTag()).intValue();
						factoryCallBack.onThumbnailClick(index);
						selectThumbnailView(index, null);
					}
				}
			});
			images[k] = image;
		}
		return images;
	}

	/**
	 * 选中缩略图（放大并滚动到中间）；index 小于 0 时只替换当前选中图片
	 */
	public void selectThumbnailView(int index, Bitmap originBitmap) {
		if (thumbnails == null || targetIcons == null) {
			return;
		}
		int thumbnailsCount = Math.min(thumbnails.size(), targetIcons.length);
		Resources res = mContext.getResources();
		final boolean changeOriginBitmap = originBitmap != null;
		// A negative index leaves sizes and scroll alone and only swaps the image of the current
		// selection, so originBitmap is required then.
		if (index < 0) {
			setThumbnailImage(targetIcons[selected_index], res, originBitmap);
		} else if ((index != selected_index || changeOriginBitmap)) {
			int offsetX = 0;
			for (int k = 0; k < thumbnailsCount; k++) {
				boolean isFull = k == index;
				VipImageView image = targetIcons[k];
				ViewGroup.LayoutParams params = image.getLayoutParams();
				int[] thumbnailSize = getThumbnailSize(isFull);
				// Only views whose size changes are re-laid out. A view shrinking back gets its
				// own thumbnail bound again, while the newly enlarged one keeps its image unless a
				// bitmap is passed.
				if (thumbnailSize[0] != params.width || thumbnailSize[1] != params.height) {
					params.width = thumbnailSize[0];
					params.height = thumbnailSize[1];
					image.setLayoutParams(params);
					if (!isFull) {
						setThumbnailImage(image, res, thumbnails.get(k));
					}
				}
				if (isFull && changeOriginBitmap) {
					setThumbnailImage(image, res, originBitmap);
				}
				if (k < index) {// 未选中图片+选中图片长度的1/2
					offsetX += thumbnailSize[0] + (k > 0 ? DimenUtils.dpToPx(3f) : 0);
				} else if (k == index) {
					offsetX += thumbnailSize[0] / 2;
				}
			}
			// Example for index 2: view 0 adds 50 dp, view 1 adds 50 dp plus its 3 dp margin, and
			// view 2 adds half of 69 dp, about 137 dp in all. Subtracting half the strip width
			// brings that point to the strip's center.
			int scrollX = offsetX - scroll_layout.getWidth() / 2;
			scroll_layout.scrollTo(scrollX, 0);
			selected_index = index;
		}
	}

	/**
	 * 更新bitmap
	 */
	public void setOriginThumbnails(ArrayList<Bitmap> thumbnails) {
		// An empty list hides the strip and restores the title and drag indicator. It also sets
		// thumbnails back to null, which turns selectThumbnailView off.
		if (thumbnails.size() > 0) {
			// Keeps its own copy, so later changes to the caller's list do not reach the strip.
			this.thumbnails = new ArrayList<Bitmap>(thumbnails);
			space1.setVisibility(View.VISIBLE);
			drag_indicator.setVisibility(View.GONE);
			space2.setVisibility(View.VISIBLE);
			img_search_title.setVisibility(View.GONE);
			scroll_layout.setVisibility(View.VISIBLE);
			if (targetIcons == null) {
				targetIcons = initThumbnailViews(thumbnails.size());
			}
			// Selection goes back to the first thumbnail and each visible view gets its own
			// bitmap. Views past the new list's size are hidden.
			selected_index = 0;
			Resources res = mContext.getResources();
			for (int k = 0; k < targetIcons.length; k++) {
				VipImageView image = targetIcons[k];
				if (k < this.thumbnails.size()) {
					image.setVisibility(View.VISIBLE);
					setThumbnailImage(image, res, this.thumbnails.get(k));
				} else {
					image.setVisibility(View.GONE);
				}
			}
		} else {
			this.thumbnails = null;
			space1.setVisibility(View.GONE);
			drag_indicator.setVisibility(View.VISIBLE);
			space2.setVisibility(View.GONE);
			img_search_title.setVisibility(View.VISIBLE);
			scroll_layout.setVisibility(View.GONE);
		}
	}

	public int getThumbnailsCount() {
		return (null != thumbnails) ? thumbnails.size() : 0;
	}

	public String getCurrentTab() {
		// Returns the name of the category on the current tab. It returns -99 when there is no tab
		// layout, no categories, or the tab index is out of range.
		if (tabLayout == null || category == null) return "-99";
		int currentTab = tabLayout.getCurrentTab();
		return (category != null && currentTab >=0 && currentTab < category.size()) ? category.get(currentTab).categoryName : "-99";
	}

	public void onStart() {
	}

	public void onStop() {
	}

	public void summit() {
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == ResourceIds2.back) {
			mContext.finish();
		} else if (id == ResourceIds2.search) {
			goSearch();
		}
	}

	private void goSearch() {
	}

	/**
	 * Replaces the results, parameters and error and reruns showView. Source and selected mode
	 * keep their constructor values, and the thumbnails are left as they are.
	 */
	public void refreshView(List<ImgCategoryResult> categoryResults, String imgUrl, String detectRect, Exception e, boolean showFilter,
			boolean showSort, String toppingMid) {
		this.setCategory(categoryResults);
        this.imgUrl = imgUrl;
		this.detectRect = detectRect;
		this.mShowFilter = showFilter;
		this.mShowSort = showSort;
		this.toppingMid = toppingMid;
		this.e = e;
		showView();
	}

	public interface ThumbnailClickListener {
		void onThumbnailClick(int index);
	}
	
	private ThumbnailClickListener factoryCallBack;
	
	public void setFactoryCallBack(ThumbnailClickListener callBack) {
		this.factoryCallBack = callBack;
	}
}
