/*
 * Builds form maps for the steps of an image search: main region, categories within a region,
 * category filters and a goods page. It also sends similar-product queries, each through an
 * ImageSearchService created from NetCenter per call. The static methods near the end are the
 * entry points callers use. Most of them delegate to INSTANCE with the same argument order, while
 * queryImageSearchPage calls the service itself.
 */
package com.jalsalia.vswxk.main.ui.repository;

import com.jalsalia.vswxk.base.net.NetCenter;
import com.jalsalia.vswxk.main.model.SearchImageParams;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.coroutines.Continuation;

public final class ImageSearchRepository {
    public static final ImageSearchRepository INSTANCE = new ImageSearchRepository();

    private ImageSearchRepository() {
    }

    public final Object searchImageRect(String imageUrl, Continuation continuation) {
        ImageSearchService imageSearchService = NetCenter.getMRetrofit().create(ImageSearchService.class);
        Map map = new LinkedHashMap();
        // Only imgUrl is sent.
        map.put("imgUrl", imageUrl);
        return imageSearchService.searchImageRect(map, continuation);
    }

    public final Object searchImageFilter(String imageUrl, String categoryId, String rect, Continuation continuation) {
        ImageSearchService imageSearchService = NetCenter.getMRetrofit().create(ImageSearchService.class);
        Map map = new LinkedHashMap();
        map.put("imgUrl", imageUrl);
        // The categoryId argument is sent under the key categoryType, and rect is added only when
        // non-empty.
        map.put("categoryType", categoryId);
        if (rect != null && rect.length() > 0) {
            map.put("rect", rect);
        }
        return imageSearchService.searchImageFilter(map, continuation);
    }

    public final Object searchImageCategory(String rect, String imageUrl, Continuation continuation) {
        ImageSearchService imageSearchService = NetCenter.getMRetrofit().create(ImageSearchService.class);
        Map map = new LinkedHashMap();
        // Both keys are put even when null, unlike searchImageFilter, which drops an empty rect.
        map.put("rect", rect);
        map.put("imgUrl", imageUrl);
        return imageSearchService.searchImageCategory(map, continuation);
    }

    public final Object searchImageGoodsList(SearchImageParams params, Continuation continuation) {
        ImageSearchService imageSearchService = NetCenter.getMRetrofit().create(ImageSearchService.class);
        Map map = new LinkedHashMap();
        // imgUrl, categoryType and rect are always put; categoryId, sortFieldList (taken from
        // getSort) and actualOffset are put only when non-empty.
        map.put("imgUrl", params.getImageUrl());
        map.put("categoryType", params.getCategoryType());
        map.put("rect", params.getRect());
        String categoryId = params.getCategoryId();
        if (categoryId != null && categoryId.length() > 0) {
            map.put("categoryId", categoryId);
        }
        String sort = params.getSort();
        if (sort != null && sort.length() > 0) {
            map.put("sortFieldList", sort);
        }
        String actualOffset = params.getActualOffset();
        if (actualOffset != null && actualOffset.length() > 0) {
            map.put("actualOffset", actualOffset);
        }
        // Paging numbers go out as decimal strings, so a page size of 20 is sent as "20".
        map.put("pageSize", String.valueOf(params.getPageSize()));
        map.put("pageNo", String.valueOf(params.getPageNo()));
        return imageSearchService.searchProductByImage(map, continuation);
    }

    /**
     * Same service call as the end of searchImageGoodsList, but it uses a map the caller built.
     */
    public final Object searchProductByImage(Map map, Continuation continuation) {
        ImageSearchService imageSearchService = NetCenter.getMRetrofit().create(ImageSearchService.class);
        return imageSearchService.searchProductByImage(map, continuation);
    }

    /*
     * The names the view models and pages call these requests by, as static entry points.
     */

    /** 图片主体区域 */
    public static Object searchByImageUrl(String imageUrl, Continuation continuation) {
        return INSTANCE.searchImageRect(imageUrl, continuation);
    }

    /** 区域内的类目 */
    public static Object searchByImageRect(String rect, String imageUrl, Continuation continuation) {
        // Delegates to searchImageCategory, not searchImageRect.
        return INSTANCE.searchImageCategory(rect, imageUrl, continuation);
    }

    /** 类目的筛选项 */
    public static Object searchByImageCategory(String imageUrl, String categoryType, String rect, Continuation continuation) {
        // Delegates to searchImageFilter, where categoryType arrives as its categoryId parameter
        // and is sent back under the key categoryType.
        return INSTANCE.searchImageFilter(imageUrl, categoryType, rect, continuation);
    }

    /** 图搜商品分页 */
    public static Object searchImageWithParams(SearchImageParams params, Continuation continuation) {
        return INSTANCE.searchImageGoodsList(params, continuation);
    }

    /** 找相似页的参数（图片、区域、类目、排序） */
    public static Object queryImageSearchPage(Map map, Continuation continuation) {
        // Unlike its neighbours, this does not go through INSTANCE; it creates the service itself
        // and calls findSimilarParam with the caller's map.
        ImageSearchService imageSearchService = NetCenter.getMRetrofit().create(ImageSearchService.class);
        return imageSearchService.findSimilarParam(map, continuation);
    }

    /** 找相似商品分页 */
    public static Object queryImageSearch(Map map, Continuation continuation) {
        // Delegates to searchProduct, a different service method from searchProductByImage.
        return INSTANCE.searchProduct(map, continuation);
    }

    public final Object searchProduct(Map map, Continuation continuation) {
        ImageSearchService imageSearchService = NetCenter.getMRetrofit().create(ImageSearchService.class);
        return imageSearchService.searchProduct(map, continuation);
    }
}
