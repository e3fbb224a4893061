package com.jalsalia.vswxk.promotion.ui.adapt;

import com.jalsalia.vswxk.promotion.model.entity.SearchTermSuggestCardData;
import com.jalsalia.vswxk.promotion.search.SearchTermSuggestSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

/** Removing every suggest card from the goods list leaves none of them recorded in the session. */
@RunWith(RobolectricTestRunner.class)
public class ProductListAdapterTest {
    @Test
    public void removingAllCardsForgetsEachOfThem() {
        ProductListAdapter adapter = new ProductListAdapter();
        SearchTermSuggestSession session = new SearchTermSuggestSession();
        adapter.upsertSearchTermSuggestCard(session, new SearchTermSuggestCardData(), 0);
        adapter.upsertSearchTermSuggestCard(session, new SearchTermSuggestCardData(), 1);

        adapter.removeAllSearchTermSuggestCards(session);

        assertTrue(session.getInsertedCardIndices().toString(), session.getInsertedCardIndices().isEmpty());
    }
}
