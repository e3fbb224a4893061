/*
 * Hosts a CategorySearchShowFragment for the search input screen. initView creates the fragment,
 * asks it to request hot words and set its search type, copies the keyword, origin, source, tid
 * and entry-word extras into its arguments, then swaps it into fragment_container. onCreate
 * reports the page load before the base class runs. Each onResume records a page-enter event with
 * the origin id, unless no origin was supplied.
 */
package com.jalsalia.vswxk.promotion.ui.activity;

import res.LayoutIds;
import app.res2.StringRes;
import res.ViewIds;

import app.share.ui.PageTypeProvider;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.albedor.PageTracking;

import com.synerel.sdk.base.utils.TextHelper;
import com.synerel.sdk.logger.CpPage;
import com.jalsalia.vswxk.commons.utils.NumberUtils;
import com.jalsalia.vswxk.main.model.reponse.EntryWordEntity;
import com.jalsalia.vswxk.main.ui.activity.AppropriateMomentActivity;
import com.jalsalia.vswxk.promotion.ui.fragment.CategorySearchShowFragment;

import toast.ToastHelper;

public class SearchShowListActivity extends AppropriateMomentActivity implements PageTypeProvider {

    /**
     * Extra keys used both to read the intent and to build the fragment arguments.
     */
    public static final String FROMWHERE = "FROMWHERE";
    public static final String ORIGIN_ID = "ORIGIN_ID";
    public static final String TID ="TID";
    public static final String ENTRYWORDENTITY = "EntryWordEntity";

    private FragmentManager mFragmentManager;
    private CategorySearchShowFragment mSearchShowFragment;
    private String keyword = "";

    private EntryWordEntity entryWordEntity;

    /**
     * The defaults are overwritten in initView whenever an intent exists, and a missing extra
     * turns them into null.
     */
    private String page_origin = "0";
    private String from_where = "";
    private String tid;


    @Override
    protected int provideLayoutResId() {
        return LayoutIds.activity_search_show_list;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        
    }

    @Override
    protected void initListener() {
        
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

        mFragmentManager = getSupportFragmentManager();
        mSearchShowFragment = (CategorySearchShowFragment) Fragment.instantiate(this, CategorySearchShowFragment.class.getName());
        // Both calls happen right after instantiation, before setArguments and before the fragment
        // is added.
        mSearchShowFragment.reqHotWordsAnDiscover();
        mSearchShowFragment.setSearchType();
        Intent intent = getIntent();
        if(intent != null) {
            keyword = intent.getStringExtra("key_action_search_text_show");
            page_origin = intent.getStringExtra(ORIGIN_ID);
            from_where = intent.getStringExtra(FROMWHERE);
            tid = intent.getStringExtra(TID);
            entryWordEntity = (EntryWordEntity)intent.getSerializableExtra(ENTRYWORDENTITY);
        }


        Bundle bundle = new Bundle();
        bundle.putString("KEY_WORD", keyword);
        bundle.putString(FROMWHERE,from_where);
        bundle.putString(ORIGIN_ID, page_origin);
        bundle.putString(TID,tid);
        bundle.putSerializable(ENTRYWORDENTITY,entryWordEntity);
        mSearchShowFragment.setArguments(bundle);
        // replace removes any fragment already in the container, so this path never stacks two
        // search fragments, even after recreation.
        mFragmentManager.beginTransaction().replace(ViewIds.fragment_container, mSearchShowFragment).commitAllowingStateLoss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ToastHelper.INSTANCE.handle(getString(StringRes.search_show_list_page), PageTracking::reportPageLoad);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning to this screen records the page again.
        toCpPage();
    }

    public void toCpPage() {
        // With no origin id, no page event is recorded.
        if(TextHelper.isEmpty(page_origin)){
            return;
        }
        CpPage page = new CpPage("page_weixiangke_search_input");
        // The origin string is parsed to an int, for example "12" becomes 12, and attached to the
        // page before entering it.
        CpPage.setOrigin(page, NumberUtils.parseInt(page_origin), new Object[0]);
        CpPage.enter(page);
    }

    @Override
    public int getPageType() {
        return 4;
    }
}
