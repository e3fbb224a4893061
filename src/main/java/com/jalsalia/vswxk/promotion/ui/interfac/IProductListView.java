/*
 * Callbacks that a product list screen implements to receive refresh, paging, loaded data, and
 * request or network failure events.
 */
package com.jalsalia.vswxk.promotion.ui.interfac;

import com.jalsalia.vswxk.main.model.entity.ProductListEntity;

public interface IProductListView {
    public void onRefreshView();
    public void onLoadMoreView(int listSize);
    public void showContent();
    public void onRefreshListviewData(ProductListEntity listData, boolean isPull);
    public void onFailedRequest();
    public void onNetworkErroeRequest();

}
