package com.jalsalia.vswxk.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.jalsalia.vswxk.R;
import com.jalsalia.vswxk.main.model.SearchFilterModel;
import com.jalsalia.vswxk.promotion.ui.activity.ProductFilterListActivity;
import com.jalsalia.vswxk.promotion.ui.activity.SearchShowListActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.List;

import standin.Screens;
import standin.StandInData;
import standin.StandInRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The result list's filter button opens the filter panel with the served categories, brands and properties (a
 * group of two values shows both); choosing a value asks for the properties again with it, and Confirm hands the
 * search's filter back; its 更多品牌 opens the brand page, which shows every brand of a group and every match of typed
 * pinyin. On an empty result the 筛选 left shown opens the panel too.
 */
@RunWith(StandInRunner.class)
@StandInData("search-filter")
public class SearchFilterPanelActivityTest {
    /** The result list, opened here outside {@link Screens}. */
    private ActivityController<ProductFilterListActivity> resultList;

    @After
    public void close() {
        resultList.pause().stop().destroy();
        Screens.closeAll();
    }

    @Test
    public void filterButtonOpensThePanelWithTheServedChoices() throws Exception {
        Activity panel = openPanel();

        // categories and brands come in two replies
        Screens.textsUntil(panel.getWindow().getDecorView(), "Cotton Brand");
        List<String> shown = Screens.textsUntil(panel.getWindow().getDecorView(), "Shirts");
        assertTrue(shown.toString(), shown.contains("Shirts"));
        assertTrue(shown.toString(), shown.contains("Silk Brand"));
        assertTrue(shown.toString(), shown.contains("Cotton Brand"));
        // the panel's reply is followed by the properties' one, whose value cells show their names, a group of two
        // (which does not fold) both of its values
        List<String> props = Screens.textsUntil(panel.getWindow().getDecorView(), "Navy");
        assertTrue(props.toString(), props.contains("Navy") && props.contains("Small") && props.contains("Large"));
        Screens.recordRequests();
        Screens.tap(panel.getWindow().getDecorView(), "Small");
        List<String> requests = Screens.requestsUntil("GET api.affiliate.example /vsp/findproduct/getFilterProps");
        assertTrue(requests.toString(), requests.contains("GET api.affiliate.example /vsp/findproduct/getFilterProps 200"));

        panel.findViewById(R.id.btn_confirm).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(panel).getResultCode());
        SearchFilterModel model = (SearchFilterModel) shadowOf(panel).getResultIntent()
                .getSerializableExtra(SearchFilterPanelActivity.SEARCH_FILTER_MODEL);
        assertEquals("dress", model.getKeyword());
        assertEquals("p8:v5", model.getPropsString()); // the chosen value, as the re-request sent it
    }

    @Test
    public void theShownFilterOpensThePanelOnAnEmptyResult() throws Exception {
        Activity list = openResultList().get();
        Screens.settle();
        // the reply finds no goods: the page shows its empty result (its app bar then settles), with one 筛选 left
        resultList.visible();
        Screens.settle();
        View page = list.getWindow().getDecorView();
        assertEquals(1, Screens.texts(page).stream().filter("筛选"::equals).count());
        Screens.tap(page, "筛选");
        assertEquals(SearchFilterPanelActivity.class, Screens.openStarted(list).getClass());
    }

    @Test
    public void moreBrandsGroupsByPinyinAndFindsTypedPinyin() throws Exception {
        Activity brands = openMoreBrands();
        // the served brands under the initials of their pinyin
        List<String> shown = Screens.textsUntil(brands.getWindow().getDecorView(), "李宁");
        assertEquals("L", shown.get(shown.indexOf("李宁") - 1));
        // the page's search field opens its suggest box, which finds 李宁 by typed pinyin
        Screens.find(brands.getWindow().getDecorView(), "搜索品牌").performClick();
        ((EditText) brands.findViewById(R.id.etSearch)).setText("li");
        Screens.settle();
        List<String> found = Screens.texts(brands.findViewById(R.id.suggestView));
        assertTrue(found.toString(), found.contains("李宁") && !found.contains("耐克"));
    }

    @Test
    public void moreBrandsShowsEveryBrandOfAGroupAndEveryMatch() throws Exception {
        Activity brands = openMoreBrands();
        // the six brands under L, not the first five of them
        List<String> six = Arrays.asList("李宁", "李维斯", "柳林", "灵狐", "理光", "立白");
        List<String> shown = Screens.textsUntil(brands.getWindow().getDecorView(), "李宁");
        int group = shown.indexOf("L");
        assertEquals(six, shown.subList(group + 1, Math.min(group + 7, shown.size())));
        // and typed pinyin that all six hold finds all six
        Screens.find(brands.getWindow().getDecorView(), "搜索品牌").performClick();
        ((EditText) brands.findViewById(R.id.etSearch)).setText("li");
        Screens.settle();
        List<String> found = Screens.texts(brands.findViewById(R.id.suggestView));
        assertTrue(found.toString(), found.containsAll(six));
    }

    /** The brand page, from the filter panel's 更多品牌. */
    private Activity openMoreBrands() throws Exception {
        Activity panel = openPanel();
        Screens.textsUntil(panel.getWindow().getDecorView(), "更多品牌");
        Screens.tap(panel.getWindow().getDecorView(), "更多品牌");
        return Screens.openStarted(panel);
    }

    /** The filter panel, from the result list's filter button. */
    private Activity openPanel() throws ClassNotFoundException, InterruptedException {
        Activity list = openResultList().get();
        list.findViewById(R.id.btn_filter).performClick();
        return Screens.openStarted(list);
    }

    /** The result list for a typed keyword, as the search page opens it. */
    private ActivityController<ProductFilterListActivity> openResultList() {
        SearchShowListActivity search = Screens.open(SearchShowListActivity.class,
                new Intent().putExtra("ORIGIN_ID", "1").putExtra("FROMWHERE", "home"));
        EditText field = search.findViewById(R.id.search_et);
        field.setText("dress");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Up to resume only, as SearchShowListActivityTest explains (its app bar never settles a frame).
        resultList = Robolectric.buildActivity(ProductFilterListActivity.class, shadowOf(search).getNextStartedActivity())
                .create().start().postCreate(null).resume();
        return resultList;
    }
}
