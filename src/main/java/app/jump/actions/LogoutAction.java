/*
 * Removes three stored user keys from PrefConfigStore and from the cross-process KvStore, then
 * flushes the KvStore once after all removals. It returns null rather than a CordovaResult.
 */
package app.jump.actions;

import android.content.Context;
import android.content.Intent;

import com.ralvevo.jalsalia.commons.urlrouter.ActionHandler;
import com.synerel.sdk.base.utils.PrefConfigStore;
import com.jalsalia.vswxk.commons.utils.KvStore;

public class LogoutAction implements ActionHandler {
    @Override
    public Object callAction(Context context, Intent intent) {
        PrefConfigStore.removeByKey(context, "KEY_B2CUSERID_STRING");
        PrefConfigStore.removeByKey(context, "KEY_VIP_TANK_TOKEN");
        PrefConfigStore.removeByKey(context, "KEY_VIP_USER_ID");
        KvStore.getCrossProcess().remove("KEY_B2CUSERID_STRING");
        KvStore.getCrossProcess().remove("KEY_VIP_TANK_TOKEN");
        KvStore.getCrossProcess().remove("KEY_VIP_USER_ID");
        KvStore.getCrossProcess().flush(true);
        return null;
    }
}
