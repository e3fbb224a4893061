/*
 * Replaces the layout manager of a ViewPager2's inner RecyclerView with a ScrollDurationManger
 * built for the given duration. It then uses reflection to point ViewPager2's own mLayoutManager
 * and those of its page-transformer and scroll-event adapters at the replacement. A missing field
 * or an access error is printed and swallowed, and any assignments made before it stay in place.
 */
package app.viewpager.scroll;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.synerel.sdk.customui.banner.provider.ScrollDurationManger;

import java.lang.reflect.Field;

public abstract class ViewPagerScrollFix {

    public static void applyScrollDuration(ViewPager2 viewPager, int duration) {
        try {
            // Only the two reflection exceptions are caught, so a first child that is missing or
            // not a RecyclerView makes this call throw.
            RecyclerView recyclerView = (RecyclerView) viewPager.getChildAt(0);
            recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
            LinearLayoutManager oldLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            // Without a layout manager, only the over-scroll mode is changed.
            if (oldLayoutManager == null) {
                return;
            }

            // The old manager is handed to the replacement's constructor.
            ScrollDurationManger layoutManager = new ScrollDurationManger(viewPager, duration, oldLayoutManager);
            recyclerView.setLayoutManager(layoutManager);

            // re-attach the RecyclerView to the old LayoutManager's mRecyclerView

            Field field = RecyclerView.LayoutManager.class.getDeclaredField("mRecyclerView");
            field.setAccessible(true);
            // setLayoutManager detaches the previous manager from the RecyclerView, so the old
            // manager's link back to it is restored here.
            field.set(oldLayoutManager, recyclerView);

            // ViewPager2 mLayoutManager
            Field fieldLM = ViewPager2.class.getDeclaredField("mLayoutManager");
            fieldLM.setAccessible(true);
            fieldLM.set(viewPager, layoutManager);

            // ViewPager2 mPageTransformerAdapter.mLayoutManager
            Field fieldPTA = ViewPager2.class.getDeclaredField("mPageTransformerAdapter");
            fieldPTA.setAccessible(true);
            Object objPTA = fieldPTA.get(viewPager);
            // Each adapter is updated only if ViewPager2 has created it.
            if (objPTA != null) {
                Field fieldLM2 = objPTA.getClass().getDeclaredField("mLayoutManager");
                fieldLM2.setAccessible(true);
                fieldLM2.set(objPTA, layoutManager);
            }

            // ViewPager2 mScrollEventAdapter.mLayoutManager
            Field fieldSEA = ViewPager2.class.getDeclaredField("mScrollEventAdapter");
            fieldSEA.setAccessible(true);
            Object objSEA = fieldSEA.get(viewPager);
            if (objSEA != null) {
                Field fieldLM3 = objSEA.getClass().getDeclaredField("mLayoutManager");
                fieldLM3.setAccessible(true);
                fieldLM3.set(objSEA, layoutManager);
            }

        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }
}
