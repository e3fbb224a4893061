/*
 * Lets a user trigger URL router navigation by hand. initView fills a RecyclerView with the fixed
 * entries built by getList, and each row's button hands its UrlRouterParams to
 * UrlRouterManager.startRoute. initListener wires a separate button that routes whatever URL
 * string is typed into the input field. The adapter holds the entry list and reads it by position
 * both when binding and when a row is clicked, so a row's label and its route come from the same
 * list index.
 */
package com.jalsalia.vswxk.main.ui.activity;

import app.res2.ResourceIds2;
import app.res2.ResourceIds3;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager;
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterParams;
import com.jalsalia.vswxk.base.ui.activity.BaseCommonActivity;

import java.util.ArrayList;
import java.util.List;

public class RouterTestActivity extends BaseCommonActivity {
    @Override
    protected void initData(Bundle bundle) {

    }

    @Override
    protected void initView(Bundle bundle) {
        // The adapter gets its list before it is attached, so the first layout already counts
        // getList's entries rather than zero.
        RecyclerView listView = findViewById(ResourceIds2.routerList);
        Adapter adapter = new Adapter();
        adapter.setList(getList());
        listView.setAdapter(adapter);
        listView.setLayoutManager(new LinearLayoutManager(this));

    }

    /**
     * Builds the fixed entries in display order. Parameters are supplied in three ways: inside the
     * pageUrl query, in the param map only, or in both. A few entries set isNeedLogin. How the
     * router merges or uses these values is decided inside UrlRouterManager.
     */
    public List<UrlRouterParams> getList() {
        List<UrlRouterParams> list = new ArrayList<>();
        UrlRouterParams urlRouterParams = new UrlRouterParams();
        urlRouterParams.name = "首页";
        urlRouterParams.pageUrl = "wxkrouter://main/home";
        list.add(urlRouterParams);

        urlRouterParams = new UrlRouterParams();
        urlRouterParams.name = "大牌日";
        // The same key and value appear both in the query string and in the param map.
        urlRouterParams.pageUrl = "wxkrouter://main/home?destUrl=dordaNor";
        urlRouterParams.getParamMap().put("destUrl", "dordaNor");
        list.add(urlRouterParams);

        urlRouterParams = new UrlRouterParams();
        urlRouterParams.name = "首页第一个商品列表";
        // This entry has the same pageUrl as the first one and differs only by the destUrl map
        // parameter.
        urlRouterParams.pageUrl = "wxkrouter://main/home";
        urlRouterParams.getParamMap().put("destUrl", "home");
        list.add(urlRouterParams);

        urlRouterParams = new UrlRouterParams();
        urlRouterParams.name = "热销爆款";
        urlRouterParams.pageUrl = "wxkrouter://main/rank_list_page?dsType=TOP_SALE_2H&adCode=vq1cevil";
        list.add(urlRouterParams);

        urlRouterParams = new UrlRouterParams();
        urlRouterParams.name = "素材";
        urlRouterParams.pageUrl = "wxkrouter://main/material";
        list.add(urlRouterParams);

        urlRouterParams = new UrlRouterParams();
        urlRouterParams.name = "收益";
        urlRouterParams.pageUrl = "wxkrouter://main/income";
        list.add(urlRouterParams);


        urlRouterParams = new UrlRouterParams();
        urlRouterParams.name = "个人中心";
        urlRouterParams.pageUrl = "wxkrouter://main/user_center";
        list.add(urlRouterParams);


        urlRouterParams = new UrlRouterParams();
        urlRouterParams.name = "惊喜红包";
        // This is one of three entries flagged isNeedLogin. The flag reaches the router only
        // inside this params object.
        urlRouterParams.isNeedLogin = true;
        urlRouterParams.pageUrl = "wxkrouter://main/surprised_coupon";
        urlRouterParams.getParamMap().put("selected_tab", "mission_rewards");
        list.add(urlRouterParams);

        urlRouterParams = new UrlRouterParams();
        urlRouterParams.name = "转链";
        urlRouterParams.isNeedLogin = true;
        urlRouterParams.pageUrl = "wxkrouter://main/link_transfer";
        urlRouterParams.getParamMap().put("pasteboardString", "hello world");
        list.add(urlRouterParams);

        urlRouterParams = new UrlRouterParams();
        urlRouterParams.name = "商详";
        urlRouterParams.isNeedLogin = true;
        // All parameters ride in the query string, and the param map stays empty.
        urlRouterParams.pageUrl = "wxkrouter://shopping/product_detail?productId=6919044745113770012&landUrl=https://m.shop.example/product-1710621404-6919044745113770012.html&adCode=f905ugsx";
        list.add(urlRouterParams);

        urlRouterParams = new UrlRouterParams();
        urlRouterParams.name = "商品分享";
        urlRouterParams.pageUrl = "wxkrouter://shopping/product_share";
        // Four parameters are supplied only through the map, with the pageUrl left without a
        // query.
        urlRouterParams.getParamMap().put("productId", "6918996630700818527");
        urlRouterParams.getParamMap().put("adCode", "my_test_ad_code");
        urlRouterParams.getParamMap().put("landUrl", "https://m.shop.example/product-1710613695-6918996630700818527.html");
        urlRouterParams.getParamMap().put("entryId", "0");
        list.add(urlRouterParams);

        urlRouterParams = new UrlRouterParams();
        urlRouterParams.name = "搜索商品";
        urlRouterParams.pageUrl = "wxkrouter://search/search_goodslist";
        urlRouterParams.getParamMap().put("keyword", "男装");
        urlRouterParams.getParamMap().put("adCode", "my_test_adcode");
        list.add(urlRouterParams);

        urlRouterParams = new UrlRouterParams();
        urlRouterParams.name = "天天开红包";
        urlRouterParams.pageUrl = "wxkrouter://shopping/daily_red_envelope";
        list.add(urlRouterParams);


        urlRouterParams = new UrlRouterParams();
        urlRouterParams.name = "发现频道";
        urlRouterParams.pageUrl = "wxkrouter://main/discovery_channel";
        urlRouterParams.getParamMap().put("defaultSelectedTabName", "favourite");
        list.add(urlRouterParams);

        urlRouterParams = new UrlRouterParams();
        urlRouterParams.name = "收藏";
        urlRouterParams.pageUrl = "wxkrouter://user/my_collection";
        list.add(urlRouterParams);
        return list;
    }

    @Override
    protected void initListener() {
        EditText editText = findViewById(ResourceIds2.inputEdit);

        Button button = findViewById(ResourceIds2.routeButton);
        // The text is read at click time rather than when the listener is wired, so each click
        // routes the current input. The raw string goes to the String overload of startRoute,
        // whereas rows pass a UrlRouterParams.
        button.setOnClickListener(v -> {
            UrlRouterManager.getInstance().startRoute(RouterTestActivity.this, editText.getText().toString());
        });
    }

    @Override
    protected int provideLayoutResId() {
        return ResourceIds3.routerTestLayout;
    }


    /**
     * Uses a raw-typed list whose elements are cast to UrlRouterParams on bind and on click, so
     * setList must receive only such objects or those casts throw.
     */
    public static class Adapter extends RecyclerView.Adapter<Adapter.ViewHolder> {
        private List list;

        public Adapter() {
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(ResourceIds3.routerTestItemLayout, parent, false);
            return new ViewHolder(v);
        }

        /**
         * Starts the route with the row view's context for the entry at position. The v argument
         * is accepted but not read.
         */
        private void onItemClicked(ViewHolder holder, int position, View v){
            UrlRouterManager.getInstance().startRoute(holder.itemView.getContext(), (UrlRouterParams) list.get(position));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            ViewHolder.getNameView(holder).setText(((UrlRouterParams)list.get(position)).name);
            // The listener captures the position passed at bind time and looks the entry up again
            // in list when clicked.
            ViewHolder.getRouteButton(holder).setOnClickListener(v -> onItemClicked(holder, position, v));
        }

        public void setList(List list) {
            this.list = list;
        }

        @Override
        public int getItemCount() {
            // A null list before setList is called yields an empty RecyclerView instead of a
            // NullPointerException.
            return list == null ? 0 : list.size();
        }

        /**
         * Looks up both child views once per inflated row, so binding only sets text and a
         * listener.
         */
        public static class ViewHolder extends RecyclerView.ViewHolder {
            private final TextView nameView;
            private final Button routeButton;

            public ViewHolder(View itemView) {
                super(itemView);
                nameView = itemView.findViewById(ResourceIds2.itemName);
                routeButton = itemView.findViewById(ResourceIds2.itemRouteButton);
            }

            static Button getRouteButton(ViewHolder holder) {
                return holder.routeButton;
            }

            static TextView getNameView(ViewHolder holder) {
                return holder.nameView;
            }
        }
    }
}
