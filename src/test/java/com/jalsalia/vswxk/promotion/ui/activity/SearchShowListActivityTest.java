package com.jalsalia.vswxk.promotion.ui.activity;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalsalia.vswxk.R;
import com.jalsalia.vswxk.promotion.model.entity.FindProductModel;
import com.jalsalia.vswxk.promotion.ui.adapt.ProductListAdapter;
import com.jalsalia.vswxk.promotion.ui.utils.SearchHistoryUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import standin.Screens;
import standin.StandInData;
import standin.StandInRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The search page shows the hot words the server answers and opens the result list for a typed keyword, or for
 * one of the earlier searches it lists; the list shows the goods found (stand-in data: standin-data/search).
 */
@RunWith(StandInRunner.class)
@StandInData("search")
public class SearchShowListActivityTest {
    /** As the home search bar opens it (MainController.startSearchShowListActivity). */
    private SearchShowListActivity open() {
        Intent intent = new Intent().putExtra("ORIGIN_ID", "1").putExtra("FROMWHERE", "home");
        SearchShowListActivity search = Screens.open(SearchShowListActivity.class, intent);
        shadowOf(Looper.getMainLooper()).idle();
        return search;
    }

    @After
    public void close() {
        Screens.closeAll();
    }

    private static Intent results;

    private static FindProductModel resultListSearch(SearchShowListActivity search) {
        results = shadowOf(search).getNextStartedActivity();
        assertEquals(ProductFilterListActivity.class.getName(), results.getComponent().getClassName());
        return (FindProductModel) results.getSerializableExtra(ProductFilterListActivity.TAG);
    }

    @Test
    public void typedKeywordOpensTheResultListForIt() throws InterruptedException {
        SearchShowListActivity search = open();
        EditText field = search.findViewById(R.id.search_et);

        field.setText("dress");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);

        FindProductModel model = resultListSearch(search);
        assertEquals("dress", model.keyWord);
        assertEquals("1", model.originId);
        assertEquals("home", model.fromWhere);

        // Up to resume only: the list's app-bar offset listener calls bringToFront, which asks for
        // a new layout on every layout pass, so Robolectric's looper would never settle a frame.
        ProductFilterListActivity list = Robolectric.buildActivity(ProductFilterListActivity.class, results)
                .create().start().postCreate(null).resume().get();
        assertEquals("dress", ((TextView) list.findViewById(R.id.id_search_text)).getText().toString());
        RecyclerView goods = list.findViewById(R.id.product_list_rv);
        assertTrue(goods.getAdapter() instanceof ProductListAdapter);
        Screens.settle();
        assertEquals(2, goods.getAdapter().getItemCount());
    }

    @Test
    public void hotWordsOfTheReplyAreShown() throws InterruptedException {
        List<String> shown = Screens.textsUntil(open().findViewById(R.id.x_flow_layout), "Straw hat");
        assertEquals(List.of("Linen dress", "Straw hat"), shown);
    }

    @Test
    public void anEarlierSearchIsListedAndSearchedAgainOnTap() {
        SearchHistoryUtils.clearSearchHistory();
        SearchHistoryUtils.addSearchHistory("shoes");
        SearchShowListActivity search = open();

        assertEquals(View.VISIBLE, search.findViewById(R.id.search_history_container).getVisibility());
        ViewGroup history = search.findViewById(R.id.history_layout);
        assertEquals(1, history.getChildCount());
        TextView earlier = (TextView) history.getChildAt(0);
        assertEquals("shoes", earlier.getText().toString());
        earlier.performClick();

        assertEquals("shoes", resultListSearch(search).keyWord);
    }

    @Test
    public void aSearchSavedAfterDeletingAllHistoryIsSearchedOnTap() {
        SearchHistoryUtils.clearSearchHistory();
        SearchHistoryUtils.addSearchHistory("shoes");
        Intent intent = new Intent().putExtra("ORIGIN_ID", "1").putExtra("FROMWHERE", "home");
        ActivityController<SearchShowListActivity> screen =
                Robolectric.buildActivity(SearchShowListActivity.class, intent).setup();
        try {
            SearchShowListActivity search = screen.get();
            search.findViewById(R.id.iv_history_clear).performClick();
            search.findViewById(R.id.tv_del_all).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.rightButton).performClick(); // 确定

            // Away on the result list, which saves the word it found goods for; back, the history is rebuilt.
            screen.pause().stop();
            SearchHistoryUtils.addSearchHistory("hat");
            screen.restart().resume();
            ViewGroup history = search.findViewById(R.id.history_layout);
            assertEquals(1, history.getChildCount());
            history.getChildAt(0).performClick();

            assertEquals("the entry is still listed", 1, history.getChildCount());
            assertEquals("hat", resultListSearch(search).keyWord);
        } finally {
            screen.pause().stop().destroy();
        }
    }
}
