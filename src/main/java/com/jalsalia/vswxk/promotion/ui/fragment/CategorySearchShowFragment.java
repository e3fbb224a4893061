/*
 * Runs a search screen built from a text box with live suggestions, a search-history flow layout
 * that can be folded and edited, a hot-words panel, and an optional paged recommendation list.
 * Typed text, history chips, hot words, suggestions and the entry word each lead to openSearchList
 * (route to the goods list) or openH5Activity (page jump), paired with a sendSearchActionCp
 * tracking call; the entry word can skip tracking when its typeValue is empty, and the suggestion
 * panel only appears in this code through its click callback. Arguments read in xxInitView
 * (origin, page origin, tid, keyword, entry word) feed both routing and tracking. Hot words and
 * the first recommendation page are fetched through fragmentFetchData, which several lifecycle
 * callbacks call but which runs only once per instance; later pages come from load-more. Paging
 * state (mPageNo, mIndex, actualOffset, mDestUrl) is carried from one recommendation response to
 * the next request.
 */
package com.jalsalia.vswxk.promotion.ui.fragment;

import app.res2.ColorRes;
import res.DrawableRes;
import res.IdRes;
import res.LayoutRes;
import app.res2.StringRes;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager;
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterParams;
import com.google.gson.JsonObject;
import com.synerel.sdk.api.VipAPIStatus;
import com.synerel.sdk.base.BaseApplication;
import com.synerel.sdk.base.utils.AndroidUtils;
import com.synerel.sdk.base.utils.CollectionUtils;
import com.synerel.sdk.base.utils.TextHelper;
import com.synerel.sdk.customui.consecutivescroller.ConsecutiveScrollerLayout;
import com.synerel.sdk.customui.widget.XFlowLayout;
import com.synerel.sdk.logger.EventTracker;
import com.jalsalia.vswxk.base.ui.fragment.BaseCommonFragment;
import com.jalsalia.vswxk.base.ui.widget.dialog.CommonNormalDialog;
import com.jalsalia.vswxk.base.ui.widget.listview.HeaderWrapAdapter;
import com.jalsalia.vswxk.base.ui.widget.listview.XRecyclerView;
import com.jalsalia.vswxk.base.utils.FragmentUtils;
import com.jalsalia.vswxk.base.utils.ScreenUtils;
import com.jalsalia.vswxk.base.utils.StatusBarHelper;
import com.jalsalia.vswxk.base.utils.StringUtils;
import com.jalsalia.vswxk.main.controller.MainJumpController;
import com.jalsalia.vswxk.main.cp.CpTracker;
import com.jalsalia.vswxk.main.manager.AppStartupManager;
import com.jalsalia.vswxk.main.manager.MainManager;
import com.jalsalia.vswxk.main.manager.SearchManager;
import com.jalsalia.vswxk.main.model.entity.GoodsListQueryEntity;
import com.jalsalia.vswxk.main.model.jump.MainJumpEntity;
import com.jalsalia.vswxk.main.model.reponse.EntryWordEntity;
import com.jalsalia.vswxk.main.model.reponse.HotWordAndSearchDiscoverResult;
import com.jalsalia.vswxk.main.model.reponse.HotWordAndSearchDiscoverResult.HotWordVO;
import com.jalsalia.vswxk.main.model.reponse.SuggestWordsResult;
import com.jalsalia.vswxk.main.ui.adapt.EmptyDataAdapter;
import com.jalsalia.vswxk.main.ui.repository.SelectedRecommendRepository;
import com.jalsalia.vswxk.main.ui.util.AppGlobalConfig;
import com.jalsalia.vswxk.main.ui.util.ProductExposureTracker;
import com.jalsalia.vswxk.main.ui.util.ViewAnimator;
import com.jalsalia.vswxk.productitem.model.WrapItemData;
import com.jalsalia.vswxk.promotion.model.entity.FindProductModel;
import com.jalsalia.vswxk.promotion.ui.utils.SearchHistoryUtils;
import com.jalsalia.vswxk.promotion.ui.view.SearchHotWordsMountView;
import com.jalsalia.vswxk.promotion.ui.view.SearchSuggestMountView;
import com.jalsalia.vswxk.utils.KeyboardUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import toast.ToastHelper;

import org.json.JSONObject;

import router.actions.ProductFilterRouter;

public class CategorySearchShowFragment extends BaseCommonFragment
        implements View.OnClickListener, View.OnTouchListener {

    /**
     * getSearchAdCode picks AD_CODE_SEARCH when the box holds text and AD_CODE_ENTRANCE when it is
     * empty.
     */
    public static final String AD_CODE_ENTRANCE = "u68rj3mu";
    public static final String AD_CODE_SEARCH = "6upyjx51";

    public static int SEARCH_TYPE_CATEGORY = 1;
    public static int SEARCH_TYPE_BRANDS = 2;

    /**
     * Sent with every recommendation page request, with list exposure tracking, and in the
     * fallback rank-list URL of the empty-state click.
     */
    private static final String AD_CODE_RECOMMEND = "ijjut5cg";

    /**
     * Read once when the fragment object is built; tags history-chip searches and both history
     * deletion events.
     */
    private final String AD_CODE_HISTORY = MainManager.getInstance().getSearchHistoryAdcode();
    /**
     * Replaced in xxInitView by argument values; Bundle.getString returns null for a missing key,
     * so these can become null when arguments exist but lack the key.
     */
    private String from_where = "";
    private String page_origin = "";
    /**
     * Initial box text from the KEY_WORD argument, set to an empty string when TextHelper reports
     * a null string.
     */
    private String keyword;
    /**
     * One-shot guard read and set by fragmentFetchData.
     */
    private boolean calledFragmentFetch = false;

    private EditText mSearchEt;
    private View clear_panel;
    private TextView mSearchTv;
    private ImageView mListFolder;
    private LinearLayout mHistoryContainer;
    private XFlowLayout historyLayout;
    private View mClearView;
    private ImageView goTopView;
    private View mClearSearchWordView;
    private View mSearchPicView;
    /**
     * Cached hot words; isRequesting blocks a second network call while one is in flight, and
     * requestTime counts completed loads, so at 1 with a cached list reqHotWordsAnDiscover reuses
     * the cache.
     */
    private List<HotWordVO> hotWordList;
    private boolean isRequesting = false;
    private int requestTime = 0;
    /**
     * Row cap applied by foldView, and the row limit measureFold compares against to show the
     * toggle.
     */
    private static final int FOLDER_MAX_LINES = 2;

    private ConsecutiveScrollerLayout mScrollerLayout;

    private XRecyclerView mRecyclerView;
    private EmptyDataAdapter mAdapter;
    private View scroll_layout;
    private String mDestUrl;
    private int mIndex;
    /**
     * Starts at 1 and advances after every non-null recommendation response; page 1 replaces the
     * list and later pages append.
     */
    private int mPageNo = 1;
    /**
     * Stays -1 until a response carries an offset, then is passed back with the next page request;
     * a response without one resets it to -1.
     */
    private int actualOffset = -1;

    private SearchSuggestMountView searchSuggestMountView;

    private SearchHotWordsMountView searchHotWordsMountView;

    /**
     * Entry word from arguments: shown as the hint and searched when the box is empty.
     */
    private EntryWordEntity entryWordEntity;

    /**
     * From the TID argument; sent only as the sr field of suggestion-click tracking.
     */
    private String tid;

    /**
     * Logs one history deletion with ad code, origin and the removed keyword; any exception from
     * building the JSON or logging is caught and written as a warning, so tracking cannot
     * interrupt the chip removal.
     */
    private void cpDelete(SearchHistoryUtils.SearchHistoryItem item) {
        try {
            JSONObject jsonObject = new JSONObject();

            jsonObject.put("adcode", AD_CODE_HISTORY)
                    .put("origin", from_where)
                    .put("content", item.keyword);

            EventTracker.logActivityWithParam("active_weixiangke_search_history_search_delete", jsonObject);

        } catch (Exception e) {
            Log.w(CategorySearchShowFragment.class.getSimpleName(), e);
        }
    }

    /**
     * Same as cpDelete but for clearing the whole history, so no content field is sent.
     */
    private void cpDeleteAll() {
        try {
            JSONObject jsonObject = new JSONObject();

            jsonObject.put("adcode", AD_CODE_HISTORY)
                    .put("origin", from_where);

            EventTracker.logActivityWithParam("active_weixiangke_search_history_search_delete_all", jsonObject);

        } catch (Exception e) {
            Log.w(CategorySearchShowFragment.class.getSimpleName(), e);
        }
    }



    /**
     * Typed text wins over the entry word. Example: box "shoes" opens the list for "shoes" with
     * the given ad code and empty tid; empty box with an entry word of type "2" opens its
     * typeValue as a page, any other type searches typeValue with the entry word's ad code and
     * tid. With neither, only the keyboard is hidden. A box of spaces passes haveSearchInput but
     * trims to "", which openSearchList and sendSearchActionCp both ignore.
     */
    private void doSearchAction(final String adCode) {
        if (haveSearchInput()) {
            String searchWord = getInputKeyword();
            openSearchList(searchWord,adCode, "");
            sendSearchActionCp("active_weixiangke_search_item",searchWord,adCode);
        } else if (entryWordEntity != null && !TextUtils.isEmpty(entryWordEntity.showWord)
                && !TextUtils.isEmpty(entryWordEntity.typeValue)) {
            if (TextUtils.equals(entryWordEntity.type, "2")) {
                openH5Activity(entryWordEntity.typeValue, entryWordEntity.adcode);
            } else {
                openSearchList(entryWordEntity.typeValue, entryWordEntity.adcode, entryWordEntity.tid);
            }
            // The entry word's tid goes in as mr, and sr falls back to "0".
            sendSearchActionCp("active_weixiangke_search_item_passive",entryWordEntity.typeValue,entryWordEntity.adcode,entryWordEntity.tid);
        }
        AndroidUtils.hideSoftInput(getActivity(), mSearchEt);
    }

    /**
     * Called from initData, onStart, onResume, setUserVisibleHint and onHiddenChanged; the flag
     * makes only the first call request hot words and the first recommendation page.
     */
    private void fragmentFetchData() {
        if (calledFragmentFetch) {
            return;
        }
        calledFragmentFetch = true;
        reqHotWordsAnDiscover();

        requestRecommendData();

    }

    /**
     * Returns the trimmed box text, or "" when the view is missing or its text is null or empty.
     */
    private String getInputKeyword() {
        String inputKeyword = "";
        if (mSearchEt != null
                && mSearchEt.getText() != null
                && !TextUtils.isEmpty(mSearchEt.getText().toString())) {
            inputKeyword = mSearchEt.getText().toString().trim();
        }
        return inputKeyword;
    }

    private String getSearchAdCode() {
        return haveSearchInput() ? AD_CODE_SEARCH : AD_CODE_ENTRANCE;
    }

    private boolean haveSearchInput() {
        return mSearchEt != null
                && mSearchEt.getText() != null
                && !TextUtils.isEmpty(mSearchEt.getText().toString());
    }

    /**
     * Rebuilds every chip from stored history on each call (onResume and after clear-all); an
     * empty or null history hides the whole container and leaves the old chips in place.
     */
    private void initHistoryListView() {
        List<SearchHistoryUtils.SearchHistoryItem> items = SearchHistoryUtils.getSearchHistory();
        if ((items == null) || items.isEmpty()) {
            mHistoryContainer.setVisibility(View.GONE);
            return;
        }
        mHistoryContainer.setVisibility(View.VISIBLE);

        historyLayout.removeAllViews();

        // Each rebuild starts folded, whatever state the toggle was in before.
        foldView();

        // The toggle becomes visible when measureFold reports a row limit equal to
        // FOLDER_MAX_LINES or layoutFold reports more rows than that, and it is positioned from
        // the right edge and top of the last row that layoutFold receives.
        historyLayout.setInnerFolding(new XFlowLayout.InnerFolding() {

            @Override
            public int getFoldWidth() {
                return ScreenUtils.dpToPx(30.0f);
            }

            @Override
            public void measureFold(int rowLimit, int rowCount, int lastRowIndex) {
                if (rowLimit == FOLDER_MAX_LINES) {
                    mListFolder.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void layoutFold(final int right, final int topOfLastRow, int rowCount) {
                if (rowCount > FOLDER_MAX_LINES) {
                    mListFolder.setVisibility(View.VISIBLE);
                }
                // Posting defers the margin change until after the current layout pass instead of
                // changing layout params while the flow layout is still laying out.
                historyLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        placeFolderButton(right, topOfLastRow);
                    }
                });
            }

            // Casts to FrameLayout.LayoutParams, so the toggle's parent must be a FrameLayout;
            // when the view has no params a 30 dp square set is created.
            private void placeFolderButton(int leftMargin, int topMargin) {
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mListFolder.getLayoutParams();
                if (lp == null) {
                    lp = new FrameLayout.LayoutParams(ScreenUtils.dpToPx(30.0f), ScreenUtils.dpToPx(30.0f));
                }
                lp.leftMargin = leftMargin;
                lp.topMargin = topMargin;
                mListFolder.setLayoutParams(lp);
            }
        });

        // isFolder true means the list is folded, so a tap expands it; each direction logs its own
        // event.
        mListFolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFolder) {
                    unFoldView();

                    CpTracker.logEvent("active_weixiangke_search_history_search_expand");
                } else {
                    foldView();

                    CpTracker.logEvent("active_weixiangke_search_history_search_fold");
                }
            }
        });
        TextView tv;
        // In delete mode (clear_panel visible) a tap removes the keyword from storage and its chip
        // from the layout and logs it; otherwise it searches the keyword with the history ad code.
        for (final SearchHistoryUtils.SearchHistoryItem item : items) {

            // Inflated without attaching so the chip can be configured first and then attached by
            // addView below.
            tv = (TextView) LayoutInflater.from(fragmentActivity).inflate(LayoutRes.m_search_history_tv_item, historyLayout, false);
            tv.setText(item.keyword);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clear_panel.getVisibility() == View.VISIBLE) {
                        SearchHistoryUtils.removeSearchHistory(item.keyword);
                        historyLayout.removeView(v);
                        cpDelete(item);
                    } else {
                        openSearchList(item.keyword, AD_CODE_HISTORY, "");
                        sendSearchActionCp("active_weixiangke_search_history_search",item.keyword,AD_CODE_HISTORY);
                    }
                }
            });
            historyLayout.addView(tv);
        }

    }

    /**
     * Caps the layout at FOLDER_MAX_LINES rows and requests a layout so the cap takes effect at
     * once.
     */
    private void foldView() {
        isFolder = true;
        mListFolder.setImageResource(DrawableRes.search_fold);
        historyLayout.setMaxLines(FOLDER_MAX_LINES, true);
        historyLayout.requestLayout();
    }

    /**
     * Sets the default hint; updateSearchEt may then replace it with the entry word's showWord.
     */
    private void initSearchByType() {
        if (mSearchEt == null) {
            return;
        }
        mSearchEt.setHint(StringRes.search_hint);
    }

    /**
     * Hot word type "1" opens typeValue as a page and any other type searches it; tracking passes
     * "0" as mr and the hot word's tid as sr.
     */
    private void initSearchHotWordsMountView(){
        searchHotWordsMountView.setOrigin(from_where);
        searchHotWordsMountView.setOnSearchHotWordItemClick(new Function1<HotWordVO, Unit>() {
            @Override
            public Unit invoke(HotWordVO hotWordVO) {
                if (TextUtils.equals(hotWordVO.type, "1")) {
                    openH5Activity(hotWordVO.typeValue, hotWordVO.adCode);
                } else {
                    openSearchList(hotWordVO.typeValue, hotWordVO.adCode, hotWordVO.tid);
                }
                sendSearchActionCp("active_weixiangke_search_recommend_search",
                        hotWordVO.typeValue,hotWordVO.adCode,"0",hotWordVO.tid);
                AndroidUtils.hideSoftInput(getActivity(), mSearchEt);

                return Unit.INSTANCE;
            }
        });
    }

    /**
     * A suggestion tap searches with the suggestion view's tid, which is also tracked as mr with
     * the argument tid as sr; the shared touch listener hides the keyboard when the panel is
     * touched.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initSearchSuggestMountView(){
        searchSuggestMountView.setOnSearchSuggestWordClick(new Function1<SuggestWordsResult.SuggestWordResult, Unit>() {
            @Override
            public Unit invoke(SuggestWordsResult.SuggestWordResult suggestWordInfo) {
                openSearchList(suggestWordInfo.word, suggestWordInfo.adCode, searchSuggestMountView.getTid());
                sendSearchActionCp("active_weixiangke_search_association",suggestWordInfo.word,
                        suggestWordInfo.adCode,searchSuggestMountView.getTid(),tid);
                AndroidUtils.hideSoftInput(getActivity(), mSearchEt);
                return Unit.INSTANCE;
            }
        });
        searchSuggestMountView.setScrollView(scroll_layout);
        searchSuggestMountView.setOnTouchListener(onTouchListener);
    }

    /**
     * Makes the box a plain-text search field; the IME search key goes through the same
     * doSearchAction path as the search button.
     */
    private void initSearchView() {
        mSearchEt.setGravity(Gravity.START);
        mSearchEt.setInputType(InputType.TYPE_CLASS_TEXT);
        mSearchEt.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        mSearchEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean stopEvent = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String adCode = getSearchAdCode();
                    doSearchAction(adCode);
                }
                // Always false, so the editor action is not reported as consumed.
                return stopEvent;
            }
        });

        // Focus and keyboard are requested before the text watcher is added.
        safeRequestFocusAndShowKeyboard();

        initSearchByType();

        // Added before updateSearchEt runs, so setting the initial keyword also starts a
        // suggestion search. Non-empty text shows the clear icon and queries suggestions on every
        // change; empty text hides the clear icon and the suggestion panel, resets its last word
        // and shows the main scroll content again.
        mSearchEt.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable editable) {
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before,
                                      int count) {
                if (!TextUtils.isEmpty(charSequence)) {
                    if (mClearSearchWordView.getVisibility() != View.VISIBLE) {
                        mClearSearchWordView.setVisibility(View.VISIBLE);
                    }
                    String keyword = charSequence.toString();
                    searchSuggestMountView.search(keyword);
                } else {
                    mClearSearchWordView.setVisibility(View.GONE);
                    searchSuggestMountView.setLastSearchWord("");
                    searchSuggestMountView.setVisibility(View.GONE);
                    scroll_layout.setVisibility(View.VISIBLE);
                }
            }
        });


    }

    /**
     * A ViewStub can be inflated only once; this runs once per view creation from xxInitView, and
     * the cast requires the stub layout's root to be a SearchHotWordsMountView.
     */
    private void initViewStub(){
        ViewStub viewStub = mRootView.findViewById(IdRes.stub_search_hot_words_view);
        View rootView = viewStub.inflate();
        searchHotWordsMountView = (SearchHotWordsMountView)rootView;

        initSearchHotWordsMountView();
    }

    /**
     * Builds a jump entity with fixed type, share flag, origin id and page origin for every page
     * opened from this screen; only the URL and ad code vary.
     */
    public MainJumpEntity getMainJumpEntity(String url, String adCode) {
        MainJumpEntity jumpEntity = new MainJumpEntity();
        jumpEntity.destUrlType = 1;
        jumpEntity.destUrl = url;
        jumpEntity.isSupportShare = "1";
        jumpEntity.originid = "49";
        jumpEntity.pageOrigin = "search";
        jumpEntity.adCode = adCode;
        return jumpEntity;
    }

    private void openH5Activity(String url, String adCode) {
        MainJumpEntity jumpEntity = getMainJumpEntity(url, adCode);
        MainJumpController.pageJump(getActivity(), jumpEntity);

        AndroidUtils.hideSoftInput(getActivity(), mSearchEt);
    }

    /**
     * An empty keyword does nothing; otherwise the keyword, ad code, tid, page origin and origin
     * are packed into one model under ProductFilterRouter.productTag and routed to the goods-list
     * page.
     */
    private void openSearchList(final String keyWord, final String adCode, final String tid) {
        if (TextUtils.isEmpty(keyWord)) return;

        FindProductModel findProductModel = new FindProductModel();
        findProductModel.keyWord = keyWord;
        findProductModel.adCode = adCode;
        findProductModel.originId = page_origin;
        findProductModel.fromWhere = from_where;
        findProductModel.tid = tid;


        UrlRouterParams routerParams = new UrlRouterParams();
        routerParams.pageUrl = "wxkrouter://search/search_goodslist";
        routerParams.getParamMap().put(ProductFilterRouter.productTag, findProductModel);
        UrlRouterManager.getInstance().startRoute(getActivity(), routerParams);


        AndroidUtils.hideSoftInput(getActivity(), mSearchEt);
    }

    /**
     * Does nothing unless the startup switch for the rank list in search is on; requests 14 items
     * of page mPageNo from offset actualOffset. A null response changes no state, so the same page
     * is asked for next time.
     */
    private void requestRecommendData() {
        if (!AppStartupManager.getInstance().isRankListInSearchOn()) {
            return;
        }
        SelectedRecommendRepository.INSTANCE.getRecommendProductList(AD_CODE_RECOMMEND, mPageNo, 14,
                actualOffset, recommendData -> {
                    if (recommendData != null) {
                        // The URL and offset are saved before the activity check, so they are kept
                        // even when the fragment is no longer active and the list is left
                        // untouched.
                        mDestUrl = recommendData.getDestUrl();
                        actualOffset = recommendData.getActualOffset() == null ? -1 : recommendData.getActualOffset();
                        if (!FragmentUtils.isActive(this, fragmentActivity)) {
                            return null;
                        }
                        // A missing end flag counts as the end.
                        boolean isEnd = recommendData.getEnd() == null || recommendData.getEnd();
                        mRecyclerView.stopLoadMore();
                        // Page 1 resets the running index and, when goods arrived, replaces the
                        // list with one item of type 2 followed by one item of type 3 per product.
                        // Example: 14 goods give 15 items with _index 0 to 13, and the next page
                        // continues at 14. The exposure event is logged only when page 1 had
                        // goods.
                        if (mPageNo == 1) {
                            mIndex = 0;
                            if (!CollectionUtils.isEmpty(recommendData.getList())) {
                                List<WrapItemData> listItems = new ArrayList<>();
                                listItems.add(new WrapItemData(2, ""));
                                for (GoodsListQueryEntity.GoodsListItemVo goodsData : recommendData.getList()) {
                                    goodsData._index = mIndex++;
                                    listItems.add(new WrapItemData(3, goodsData));
                                }
                                mAdapter.setData(listItems);
                                JsonObject jsonObject = new JsonObject();
                                jsonObject.addProperty("ad_code", AD_CODE_RECOMMEND);
                                EventTracker.logActivityWithParam("active_weixiangke_empty_page_expose", jsonObject);
                            }
                        } else {
                            // Later pages append goods only, continuing the _index count from
                            // mIndex.
                            if (!CollectionUtils.isEmpty(recommendData.getList())) {
                                List<WrapItemData> listItems = new ArrayList<>();
                                for (GoodsListQueryEntity.GoodsListItemVo goodsData : recommendData.getList()) {
                                    goodsData._index = mIndex++;
                                    listItems.add(new WrapItemData(3, goodsData));
                                }
                                mAdapter.appendData(listItems);
                            }
                            if (isEnd || CollectionUtils.isEmpty(recommendData.getList())) {
                                mRecyclerView.setPullLoadEnable(false);
                            }
                        }
                        // Onload-more re-enables nothing by itself; here the end or an empty page
                        // turns load-more off and shows the bottom footer, and any other page
                        // turns it back on.
                        if (isEnd || CollectionUtils.isEmpty(recommendData.getList())) {
                            mRecyclerView.setPullLoadEnable(false);
                            mRecyclerView.setFooterHintTextAndShow("已经到底了");
                        } else {
                            mRecyclerView.setPullLoadEnable(true);
                        }
                        // Advances even for an empty page.
                        mPageNo++;
                    }
                    return null;
                });
    }

    /**
     * A SecurityException from focusing or showing the keyboard is logged and swallowed; the
     * screen stays usable without focus.
     */
    private void safeRequestFocusAndShowKeyboard() {
        if (mSearchEt == null) {
            return;
        }
        try {
            mSearchEt.requestFocus();
            AndroidUtils.showSoftInput(getActivity());
        } catch (SecurityException e) {
            Log.w(CategorySearchShowFragment.class.getSimpleName(),
                    "requestFocus failed due to clipboard permission restriction", e);
        }
    }

    /**
     * Overload that sends "0" as sr.
     */
    private void sendSearchActionCp(String ckName,String content,String adCode,String mr){
        sendSearchActionCp(ckName,content,adCode,mr,"0");
    }

    /**
     * Overload that sends "0" for both mr and sr.
     */
    private void sendSearchActionCp(String ckName,String content,String adCode){
        sendSearchActionCp(ckName,content,adCode,"0","0");
    }


    /**
     * Logs nothing when content is empty; mr and sr pass through StringUtils.defaultZero before
     * being sent with origin, content and ad code.
     */
    private void sendSearchActionCp(String ckName,String content,String adCode,String mr,String sr){
        if(TextUtils.isEmpty(content)){
            return;
        }

        JsonObject jsonParam = new JsonObject();
        jsonParam.addProperty("origin", from_where);
        jsonParam.addProperty("content", content);
        jsonParam.addProperty("adcode", adCode);
        jsonParam.addProperty("mr", StringUtils.defaultZero(mr));
        jsonParam.addProperty("sr", StringUtils.defaultZero(sr));
        CpTracker.logEventWithParams(ckName,jsonParam);
    }




    /**
     * Hides the keyboard and asks for confirmation; cancel does nothing, confirm clears stored
     * history, leaves delete mode, rebuilds the chips (which hides the now-empty container) and
     * logs the delete-all event.
     */
    private void showDeleteHistoryReDialog() {
        AndroidUtils.hideSoftInput(getActivity(), mSearchEt);
        final CommonNormalDialog commonDialog = new CommonNormalDialog(
                getActivity() , "", "确定删除全部历史记录？", "取消", "确定", new CommonNormalDialog.DialogClickListener() {

            @Override
            public void onLeftClick(View view) {
            }

            @Override
            public void onRightClick(View view) {
                SearchHistoryUtils.clearSearchHistory();
                mClearView.setVisibility(View.VISIBLE);
                clear_panel.setVisibility(View.GONE);
                initHistoryListView();

                cpDeleteAll();
            }

        });
        commonDialog.show();
    }

    /**
     * remWidth holds a drawable resource id, not a width; 0 tells
     * setCompoundDrawablesWithIntrinsicBounds to draw nothing, which removes the delete icon.
     * Children that are not TextViews are skipped.
     */
    private void showSearchWorkDelIcon(boolean showRemoveIcon) {
        int remWidth = showRemoveIcon ? DrawableRes.searchword_delete : 0;
        int offset = showRemoveIcon ? ScreenUtils.dpToPx(2.0f) : 0;
        for (int i = 0; i < historyLayout.getChildCount(); i++) {
            View item = historyLayout.getChildAt(i);
            if (item instanceof TextView) {
                ((TextView) item).setCompoundDrawablesWithIntrinsicBounds(0, 0, remWidth, 0);
                ((TextView) item).setCompoundDrawablePadding(offset);
            }
        }
    }

    /**
     * True after foldView and false after unFoldView; the toggle's click listener reads it to
     * decide which way to switch.
     */
    private boolean isFolder = false;

    /**
     * Integer.MAX_VALUE lifts the row cap, and the layout request re-measures with all rows.
     */
    private void unFoldView() {
        isFolder = false;
        mListFolder.setImageResource(DrawableRes.search_unfold);
        historyLayout.setMaxLines(Integer.MAX_VALUE, false);
        historyLayout.requestLayout();
    }

    /**
     * Puts the initial keyword into the box with the cursor at its end, or clears it; the text
     * watcher reacts to either. A non-empty entry showWord then replaces the hint.
     */
    private void updateSearchEt(){
        if (!TextUtils.isEmpty(keyword)) {
            int len = keyword.length();
            mSearchEt.setText(keyword);
            if (len > 0) {
                mSearchEt.setSelection(len);
            }
        } else {
            mSearchEt.setText("");
        }

        if(entryWordEntity != null && !TextUtils.isEmpty(entryWordEntity.showWord)){
            mSearchEt.setHint(entryWordEntity.showWord);
        }
    }


    /**
     * Fetches only when FragmentUtils reports the fragment valid; fragmentFetchData's guard stops
     * repeats.
     */
    @Override
    protected void initData(View rootView, Bundle savedInstance) {
        if (com.jalsalia.vswxk.utils.FragmentUtils.isFragmentValid(this)) {
            fragmentFetchData();
        }
    }

    @Override
    protected void initListener() {

    }

    /**
     * Sizes the status-bar spacer to the real status bar height and sets up the recommendation
     * list with refresh and load-more off; load-more is first enabled by a recommendation
     * response.
     */
    @Override
    protected void initView(View rootView) {
        StatusBarHelper.setStatusBarColorCompat(fragmentActivity, ContextCompat
                .getColor(fragmentActivity, ColorRes.status_bar_color), true);

        View statusBarView = rootView.findViewById(IdRes.v_status_bar);
        statusBarView.getLayoutParams().height = ScreenUtils.getStatusBarHeight(fragmentActivity);
        mRecyclerView = (XRecyclerView) rootView.findViewById(IdRes.recyclerView);
        mAdapter = new EmptyDataAdapter();
        HeaderWrapAdapter wrapAdapter = new HeaderWrapAdapter(mAdapter);
        mRecyclerView.setAdapter(wrapAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(fragmentActivity, LinearLayoutManager.VERTICAL, false));
        mRecyclerView.setPullLoadEnable(false);
        mRecyclerView.setPullRefreshEnable(false);
        mRecyclerView.setFooterHintText("已经到底了");
        mRecyclerView.setXListViewListener(new XRecyclerView.ListViewListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                // Load-more is turned off before the request, and the response callback turns it
                // back on or leaves it off at the end.
                mRecyclerView.disablePullLoadEnable();
                requestRecommendData();
            }
        });
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // Exposure is reported once scrolling settles, not on every scroll step.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    ProductExposureTracker.INSTANCE.trackListExpose(recyclerView, AD_CODE_RECOMMEND);
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        // With no URL from the server, a rank-list URL built from the recommendation ad code is
        // stored in mDestUrl so later taps reuse it.
        mAdapter.setEmptyClickListener(() -> {
            if (TextUtils.isEmpty(mDestUrl)) {
                mDestUrl = "wxkrouter://main/rank_list_page?adCode=" + AD_CODE_RECOMMEND;
            }
            UrlRouterManager.getInstance().startRoute(fragmentActivity, mDestUrl);
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("ad_code", AD_CODE_RECOMMEND);
            EventTracker.logActivityWithParam("active_weixiangke_empty_page_more_click", jsonObject);
            return null;
        });
        goTopView = (ImageView) rootView.findViewById(IdRes.iv_go_top);
        // Scrolls both the outer scroller and the list; mScrollerLayout is read at tap time, so
        // assigning it below is enough.
        goTopView.setOnClickListener(view -> {
            mScrollerLayout.scrollTo(0, 0);
            mRecyclerView.scrollToPosition(0);
        });
        mScrollerLayout = (ConsecutiveScrollerLayout) rootView.findViewById(IdRes.scroll_layout);
        // Any vertical scroll hides the keyboard. The go-top button shows when the first visible
        // list position is above 1. Example: position 2 shows it, positions 0 and 1 hide it.
        mScrollerLayout.setOnVerticalScrollChangeListener((scroller, x, y, oldY) -> {
            KeyboardUtils.hideKeyboardForView(mSearchEt);
            int first = mRecyclerView.getFirstVisiblePosition();
            boolean isShow;
            if (first > 1) {
                isShow = true;
            } else {
                isShow = false;
            }
            ViewAnimator.instance.setVisibleAnimated(isShow, goTopView);
        });

    }





    /**
     * Only the search button is wired here; the other click targets are wired in xxInitView.
     */
    private void xxInitListener() {
        mSearchTv.setOnClickListener(this);

    }

    /**
     * Sets up the suggestion view and inflates the hot-words stub before the other views, reads
     * arguments, then runs initSearchView before updateSearchEt so the watcher sees the initial
     * keyword. scroll_layout uses the same id as mScrollerLayout in initView.
     */
    private void xxInitView(View contentView) {
        scroll_layout = contentView.findViewById(IdRes.scroll_layout);
        searchSuggestMountView = (SearchSuggestMountView)mRootView.findViewById(IdRes.search_suggest_mount_view);

        initSearchSuggestMountView();

        initViewStub();

        ((RelativeLayout) contentView.findViewById(IdRes.m_titles_bar_back_iv))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (fragmentActivity != null) {
                            if (mSearchEt != null) {
                                AndroidUtils.hideSoftInput(getActivity(), mSearchEt);
                            }
                            fragmentActivity.finish();
                        }
                    }
                });

        mSearchEt = (EditText) contentView.findViewById(IdRes.search_et);
        mSearchTv = (TextView) contentView.findViewById(IdRes.search_tv);
        mListFolder = (ImageView) contentView.findViewById(IdRes.search_flod);
        mHistoryContainer = (LinearLayout) contentView.findViewById(IdRes.search_history_container);
        historyLayout = (XFlowLayout) contentView.findViewById(IdRes.history_layout);

        mClearSearchWordView = contentView.findViewById(IdRes.iv_search_delete);
        mSearchPicView= contentView.findViewById(IdRes.iv_search_pic);

        mClearView = contentView.findViewById(IdRes.iv_history_clear);
        mClearView.setOnClickListener(this);

        mClearSearchWordView.setOnClickListener(this);
        mSearchPicView.setOnClickListener(this);

        clear_panel = contentView.findViewById(IdRes.clear_panel);
        View del_all = (TextView) clear_panel.findViewById(IdRes.tv_del_all);
        View del_cancel = (TextView) clear_panel.findViewById(IdRes.tv_del_cancel);

        del_all.setOnClickListener(this);
        del_cancel.setOnClickListener(this);

        // The camera search button appears only when the startup switch allows image search.
        if (AppStartupManager.getInstance().isSearchImgEnabled()) {
            mSearchPicView.setVisibility(View.VISIBLE);
        } else {
            mSearchPicView.setVisibility(View.GONE);
        }

        // Arguments are optional; without them origin fields keep their empty defaults.
        Bundle param = getArguments();

        if (param != null) {
            keyword = param.getString("KEY_WORD");
            from_where = param.getString("FROMWHERE");
            page_origin = param.getString("ORIGIN_ID");
            tid = param.getString("TID");
            entryWordEntity = (EntryWordEntity)param.getSerializable("EntryWordEntity");
        }
        if (TextHelper.isNullString(keyword)) {
            keyword = "";
        }

        contentView.setAlpha(1f);
        contentView.findViewById(IdRes.search_cover).setOnClickListener(this);


        initSearchView();

        updateSearchEt();

        // Touching the main content hides the keyboard through the shared listener.
        scroll_layout.setOnTouchListener(onTouchListener);

    }

    /**
     * Registers the single action that onReceiveBroadcast handles.
     */
    @Override
    protected String[] provideBroadcastActions() {
        List<String> actions = new ArrayList<>();
        actions.add("action_search_text_show");
        return actions.toArray(new String[actions.size()]);
    }

    @Override
    protected int provideLayoutResId() {
        return LayoutRes.m_activity_search_home;
    }

    /**
     * Called only from fragmentFetchData in this code. With one completed load and a cached list,
     * the cache is pushed to the view again. Otherwise a non-empty list from global config is used
     * and counted as a load. Otherwise the network is called if no call is in flight. A toast is
     * shown whenever a list reaches the view; if the view is still null the list is only cached.
     */
    public void reqHotWordsAnDiscover() {
        if (requestTime == 1 && searchHotWordsMountView!=null && hotWordList != null) {
            searchHotWordsMountView.setSearchHotWordsList(hotWordList);

            ToastHelper.INSTANCE.show(mRootView, BaseApplication
                    .getAppContext().getString(StringRes.global_pull_refresh));

            return;
        }
        HotWordAndSearchDiscoverResult hotWordResult = AppGlobalConfig.getHotWordResult();
        if (hotWordResult != null && hotWordResult.hotWordList != null && !hotWordResult.hotWordList.isEmpty()) {
            requestTime += 1;

            hotWordList = hotWordResult.hotWordList;

            if(searchHotWordsMountView!=null){
                searchHotWordsMountView.setSearchHotWordsList(hotWordList);

                ToastHelper.INSTANCE.show(mRootView, BaseApplication
                        .getAppContext().getString(StringRes.global_pull_refresh));
            }

            return;
        }

        if (!isRequesting) {
            isRequesting = true;
            SearchManager.getHotWords(new Function2<HotWordAndSearchDiscoverResult, VipAPIStatus, Unit>() {
                @Override
                public Unit invoke(HotWordAndSearchDiscoverResult result, VipAPIStatus errorStatus) {
                    isRequesting = false;
                    requestTime += 1;
                    // A null result or list becomes an empty list, so the loop below and the view
                    // never get null.
                    if (result != null) {
                        hotWordList = (result.hotWordList == null ? Collections.<HotWordVO>emptyList() : result.hotWordList);
                    } else {
                        hotWordList = Collections.emptyList();
                    }
                    // A tid carried on the status object is copied onto every hot word, which
                    // their click tracking then sends as sr.
                    if (errorStatus != null && !TextUtils.isEmpty(errorStatus.getTid())) {
                        for (HotWordVO hotWordVO : hotWordList) {
                            hotWordVO.tid = errorStatus.getTid();
                        }
                    }
                    if (searchHotWordsMountView!=null) {
                        searchHotWordsMountView.setSearchHotWordsList(hotWordList);

                        ToastHelper.INSTANCE.show(mRootView, BaseApplication
                                .getAppContext().getString(StringRes.global_pull_refresh));
                    }
                    return Unit.INSTANCE;
                }
            });
        }
    }

    /**
     * Host of the search overlay: closes it, and takes the picked entity.
     */
    public interface ISearchView {
        void dismissSearchFragment();

        void onSearch(com.jalsalia.vswxk.base.entity.BaseEntity entity);
    }

    /**
     * Set by the host through setmISearchView.
     */
    private ISearchView mISearchView;

    public void setmISearchView(ISearchView iSearchView) {
        this.mISearchView = iSearchView;
    }

    /**
     * Clears the box, which makes the watcher hide suggestions, then refocuses with the keyboard
     * and restores the default hint.
     */
    public void setSearchType() {
        if (mSearchEt != null) {
            mSearchEt.setText("");
        }

        if (mSearchEt != null) {
            safeRequestFocusAndShowKeyboard();
        }

        initSearchByType();
    }

    /**
     * Becoming visible fetches only when FragmentUtils reports the fragment valid;
     * fragmentFetchData's guard stops repeats.
     */
    @Override
    public void setUserVisibleHint(boolean isVisible) {
        super.setUserVisibleHint(isVisible);
        if (isVisible) {
            if (com.jalsalia.vswxk.utils.FragmentUtils.isFragmentValid(this)) {
                fragmentFetchData();
            }
        }
    }

    /**
     * Wires views on mRootView after the base call, then attaches the search button listener, and
     * returns mRootView.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        xxInitView(mRootView);
        xxInitListener();
        return mRootView;
    }

    /**
     * Becoming shown again runs the same guarded fetch as the other lifecycle callbacks.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            if (com.jalsalia.vswxk.utils.FragmentUtils.isFragmentValid(this)) {
                fragmentFetchData();
            }
        }
    }

    /**
     * Hides the keyboard whenever the screen pauses.
     */
    @Override
    public void onPause() {
        super.onPause();
        AndroidUtils.hideSoftInput(getActivity(), mSearchEt);
    }

    /**
     * Sets the broadcast text with the cursor at its end, or clears the box when it is empty;
     * either change goes through the text watcher and so updates suggestions.
     */
    @Override
    protected void onReceiveBroadcast(String action, Intent intent) {
        super.onReceiveBroadcast(action, intent);
        if (action.equals("action_search_text_show")) {
            String message = intent.getStringExtra("key_action_search_text_show");
            if (!TextUtils.isEmpty(message)) {
                int len = message.length();
                mSearchEt.setText(message);
                if (len > 0) {
                    mSearchEt.setSelection(len);
                }
            } else {
                mSearchEt.setText("");
            }
        }
    }

    /**
     * History is rebuilt on every resume, so entries stored while the screen was away show on
     * return.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (com.jalsalia.vswxk.utils.FragmentUtils.isFragmentValid(this)) {
            fragmentFetchData();
        }
        initHistoryListView();
    }

    /**
     * Same guarded fetch as onResume; only the first of these callbacks does work.
     */
    @Override
    public void onStart() {
        super.onStart();

        if (com.jalsalia.vswxk.utils.FragmentUtils.isFragmentValid(this)) {
            fragmentFetchData();
        }
    }

    /**
     * Hides the keyboard again when the screen stops, in addition to onPause.
     */
    @Override
    public void onStop() {
        super.onStop();
        AndroidUtils.hideSoftInput(getActivity(), mSearchEt);
    }

    /**
     * The history clear icon enters delete mode by showing clear_panel and the per-chip delete
     * icons; cancel reverses both; delete-all confirms first. The clear-word icon empties the box,
     * and the watcher then hides suggestions.
     */
    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == IdRes.search_tv) {
            String adCode = getSearchAdCode();
            doSearchAction(adCode);

        } else if (viewId == IdRes.search_cover) {
            AndroidUtils.hideSoftInput(getActivity(), mSearchEt);

        } else if (viewId == IdRes.iv_history_clear) {

            mClearView.setVisibility(View.GONE);
            clear_panel.setVisibility(View.VISIBLE);
            if (historyLayout == null) {
                return;
            }

            showSearchWorkDelIcon(true);

        } else if (viewId == IdRes.tv_del_all) {
            showDeleteHistoryReDialog();
        } else if (viewId == IdRes.tv_del_cancel) {
            showSearchWorkDelIcon(false);

            mClearView.setVisibility(View.VISIBLE);
            clear_panel.setVisibility(View.GONE);
        } else if(viewId == IdRes.iv_search_delete){
            if (haveSearchInput()) {
                mSearchEt.getText().clear();
                mClearSearchWordView.setVisibility(View.GONE);
            }
        } else if(viewId == IdRes.iv_search_pic){
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("origin", "搜索中间页");
            EventTracker.logActivityWithParam("active_weixiangke_photo_search_click", jsonObject);
            MainJumpController.gotoSearchCamera(requireContext());
        }
    }

    /**
     * Returns false so the touched view still handles the event; ACTION_UP calls performClick so
     * the touch also counts as a click for accessibility.
     */
    private final View.OnTouchListener onTouchListener = (v, m) -> {
        switch (m.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                AndroidUtils.hideSoftInput(getActivity(), mSearchEt);
                break;
            case MotionEvent.ACTION_UP:
                v.performClick();
                break;
        }

        return false;
    };

    /**
     * Returns true, marking every touch passed to it as consumed.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event){
        return true;
    }

}
