package com.jalsalia.vswxk.promotion.ui.activity;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalsalia.vswxk.R;
import com.jalsalia.vswxk.commons.utils.KvStore;
import com.jalsalia.vswxk.promotion.model.entity.FindProductModel;
import com.jalsalia.vswxk.promotion.ui.adapt.ProductListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Keyword search: the home search bar's search page, a typed keyword, then the result list. */
@RunWith(RobolectricTestRunner.class)
public class SearchShowListActivityTest {

    private static void settle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    @Test
    public void typedKeywordOpensTheResultListWithIt() throws Exception {
        KvStore.getCrossProcess().setBool("KEY_PRIVACY_POLICY_TIPS", false);
        // As MainController.startSearchShowListActivity does for the home search bar.
        Intent intent = new Intent(Intent.ACTION_VIEW)
                .putExtra("ORIGIN_ID", "0")
                .putExtra("FROMWHERE", "top");
        SearchShowListActivity search = Robolectric.buildActivity(SearchShowListActivity.class, intent).setup().get();
        settle();

        ((EditText) search.findViewById(R.id.search_et)).setText("shoes");
        search.findViewById(R.id.search_tv).performClick();
        settle();

        Intent result = shadowOf(search).getNextStartedActivity();
        assertNotNull(result);
        assertEquals(ProductFilterListActivity.class.getName(), result.getComponent().getClassName());
        FindProductModel model = (FindProductModel) result.getSerializableExtra(ProductFilterListActivity.TAG);
        assertEquals("shoes", model.keyWord);
        assertEquals("0", model.originId);
        assertEquals("top", model.fromWhere);

        // Up to resume only: the list's app-bar offset listener calls bringToFront, which asks for
        // a new layout on every layout pass, so Robolectric's looper would never settle a frame.
        ProductFilterListActivity list = Robolectric.buildActivity(ProductFilterListActivity.class, result)
                .create().start().postCreate(null).resume().get();
        TextView searchText = list.findViewById(R.id.id_search_text);
        assertEquals("shoes", searchText.getText().toString());
        assertFalse(list.isFinishing());
        RecyclerView products = list.findViewById(R.id.product_list_rv);
        assertTrue(products.getAdapter() instanceof ProductListAdapter);
    }
}
