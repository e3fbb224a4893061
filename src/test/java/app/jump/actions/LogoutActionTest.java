package app.jump.actions;

import android.content.Context;

import com.jalsalia.vswxk.commons.utils.KvStore;
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager;
import com.synerel.sdk.base.BaseApplication;
import com.synerel.sdk.base.utils.PrefConfigStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

/** The logout route clears the stored user keys from both stores and leaves other keys alone. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class LogoutActionTest {
    @Test
    public void logoutRouteClearsTheStoredSession() {
        Context context = RuntimeEnvironment.getApplication();
        PrefConfigStore.addConfig(context, "KEY_VIP_USER_ID", "u-1");
        KvStore.getCrossProcess().setString("KEY_VIP_TANK_TOKEN", "token");
        KvStore.getCrossProcess().setString("KEY_OTHER", "kept");
        UrlRouterManager.getInstance().registerModule("viprouter://hostaction/login_out", new LogoutAction());

        UrlRouterManager.getInstance().startRoute(context, "viprouter://hostaction/login_out");

        assertEquals("", PrefConfigStore.getString(context, "KEY_VIP_USER_ID"));
        assertEquals("", KvStore.getCrossProcess().getString("KEY_VIP_TANK_TOKEN", ""));
        assertEquals("kept", KvStore.getCrossProcess().getString("KEY_OTHER", ""));
    }
}
