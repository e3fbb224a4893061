/*
 * Requests product lists through ShareApiService and passes the outcome to a ProductListView.
 * loadProductList records the refresh flag and picks a request method. The single shared
 * requestCallback then reports failure, network error or success back to the view. Because the
 * refresh flag lives in a field, a response is tagged with the flag of the most recent
 * loadProductList call, not necessarily the call that started it.
 */
package com.jalsalia.vswxk.promotion.ui.presenter;

import com.synerel.sdk.api.BaseApiCallback;
import com.synerel.sdk.api.VipAPIStatus;
import com.jalsalia.vswxk.main.model.request.ProductListBaseParam;
import com.jalsalia.vswxk.promotion.model.entity.FindProductModel;

import share.ShareApiService;

public class ProductListPresenter2 {
    public interface ProductListView {
        void onRequestProductListDataSuccess(Object result, boolean isRefresh);

        void showContent();

        void onFailedRequest();

        void onNetworkErrorRequest();
    }

    public interface ProductListMarker {

    }

    private String keyword;
    private FindProductModel productModel;
    private final ProductListView view;
    private boolean isRefresh;

    /**
     * Lazily creates an empty FindProductModel on first access, so this never returns null. After
     * setProductModel(null), the next call creates a fresh one.
     */
    public FindProductModel getProductModel(){
        if(productModel == null){
            productModel = new FindProductModel();
        }
        return productModel;
    }

    public ProductListPresenter2(ProductListView view) {
        this.view = view;
    }

    /**
     * Built once per presenter and reused by every request. Each handler calls super first, then
     * skips the view if the presenter was constructed with a null view.
     */
    private final BaseApiCallback requestCallback = new BaseApiCallback(){
        @Override
        public void onFailed(VipAPIStatus error) {
            super.onFailed(error);
            if (view != null) {
                view.onFailedRequest();
            }
        }

        @Override
        public void onNetWorkError(VipAPIStatus error) {
            super.onNetWorkError(error);
            if (view != null) {
                view.onNetworkErrorRequest();
            }
        }

        @Override
        public void onSuccess(Object data) {
            super.onSuccess(data);
            if (view != null) {
                // showContent runs before the data is delivered, so the view leaves its loading or
                // error state before it receives the result.
                view.showContent();
                view.onRequestProductListDataSuccess(data, isRefresh);
            }
        }
    };

    public void loadProductList(ProductListBaseParam baseParam, boolean isRefresh, boolean paged) {
        this.isRefresh = isRefresh;
        if (paged) {
            ShareApiService.getInstance().requestProductList(baseParam, requestCallback);
        } else {
            ShareApiService.getInstance().requestProductListPaged(baseParam, requestCallback, false);
        }
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setProductModel(FindProductModel productModel) {
        this.productModel = productModel;
    }
}
