package app.store;

import com.jalsalia.vswxk.base.utils.WebViewHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

import standin.Screens;
import standin.StandInData;
import standin.StandInRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The home screen at the app's start locates the user's sale site (vsp/common/salesite/locate); its
 * warehouse and province become the location the app hands on, e.g. as the area parameters of the H5 pages it loads.
 */
@RunWith(StandInRunner.class)
public class StoreLocationManagerTest {
    @Test
    @StandInData("location")
    public void theHomeLocatesTheSaleSiteThatPagesAreGiven() throws Exception {
        Screens.startApp();
        for (int i = 0; i < 20 && !"VIP_BJ".equals(StoreLocationManager.getWarehouseName()); i++) {
            Screens.settle();
        }
        assertEquals("VIP_BJ", StoreLocationManager.getWarehouseName());
        assertEquals("北京市", StoreLocationManager.getCurrentProvince());
        String page = WebViewHelper.appendAreaParams("https://pages.example/act.html");
        assertTrue(page, page.contains("fdc_area_id=104101"));
    }

    @After
    public void close() {
        Screens.closeAll();
    }
}
