/*
 * Backs the withdrawal-change tips page. It builds the tips text from server config, records page
 * entry, and on confirmation stores the user's choice, broadcasts the change and closes the host
 * activity. The host supplies only a Context, which confirm requires to be an Activity.
 */
package app.wallet;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.synerel.sdk.logger.CpPage;
import com.jalsalia.vswxk.base.utils.StringUtils;
import com.jalsalia.vswxk.commons.utils.KvStore;
import com.jalsalia.vswxk.main.manager.MainManager;
import com.jalsalia.vswxk.main.model.entity.AdSwitchContent;

import broadcast.LocalBroadcastHelper;
import app.broadcast.BroadcastActions;

public class WithdrawChangeTipsPresenter {

    private final Host host;

    public interface Host {
        Context getContext();
    }

    public WithdrawChangeTipsPresenter(Host host) {
        this.host = host;
    }

    /**
     * 构建提现变更过渡说明文案
     */
    public CharSequence buildChangeTips() {

        // Each link of the config chain is checked, so any missing part yields null instead of
        // text.
        if (MainManager.getServerConfig() != null && MainManager.getServerConfig().wxkAppGeneralCfgProps != null
                && MainManager.getServerConfig().wxkAppGeneralCfgProps.commissionApplyProcessChangeDesc != null) {
            AdSwitchContent changeTipsContent = MainManager.getServerConfig().wxkAppGeneralCfgProps.commissionApplyProcessChangeDesc;
            boolean isBoldStyle = false;
            try {
                // Bold only when the first placeholder has a font. A null list, an empty list or a
                // null entry throws, and isBoldStyle stays false.
                isBoldStyle = !TextUtils.isEmpty(changeTipsContent.getReplaceHolders().get(0).getFont());
            } catch (Exception e) {}
            // The text colour is fixed to #000000, and clicks go to onViewClick, whose body is
            // empty.
            return StringUtils.buildPlaceholderText(changeTipsContent, WithdrawChangeTipsPresenter::onViewClick, "#000000", isBoldStyle);
        }
        return null;
    }

    private static void onViewClick(View view) {

    }

    public void trackPageEnter() {
        CpPage.enter(new CpPage("page_weixiangke_withdraw_change_tips"));
    }

    public void confirm(boolean isNeverShowTips) {
        // When the context is not an Activity, nothing is stored, broadcast or closed.
        if (host.getContext() instanceof Activity) {
            // The choice is stored before the broadcast and before finish, so receivers can
            // already read it.
            KvStore.getCrossProcess().setBool("KEY_SHOULD_SHOW_WITHDRAW_CHANGE", isNeverShowTips);

            Activity activity = (Activity) host.getContext();
            LocalBroadcastHelper.sendAction(BroadcastActions.withdrawChangeSuccessAction);
            activity.finish();
        }
    }
}
