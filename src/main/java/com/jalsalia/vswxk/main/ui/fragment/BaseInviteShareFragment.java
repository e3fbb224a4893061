/*
 * Gives invite-share fragments the host's storage-permission state and check, and acts only when
 * the host is a ShareInvitedCodeActivity.
 */
package com.jalsalia.vswxk.main.ui.fragment;

import com.synerel.sdk.customui.fragment.BaseFragment;
import com.jalsalia.vswxk.main.ui.activity.ShareInvitedCodeActivity;

public abstract class BaseInviteShareFragment extends BaseFragment {
    protected boolean isShareStoragePermissionOpen() {
        // Returns false for any other host.
        return fragmentActivity instanceof ShareInvitedCodeActivity && ((ShareInvitedCodeActivity) fragmentActivity).isOpenStoragePermisson();
    }
    protected void startValidatePermission() {
        if (fragmentActivity instanceof ShareInvitedCodeActivity) {
            ((ShareInvitedCodeActivity) fragmentActivity).startValidatePermission();
        }
    }
}
