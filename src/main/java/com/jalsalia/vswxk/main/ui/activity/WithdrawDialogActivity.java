/*
 * Shows a withdrawal flow as a full-width dialog pinned to the bottom of the screen, hosting a
 * WithDrawFragment built from the launch intent's extras. initData reads the extras first and only
 * then builds the fragment, because the fragment's arguments come from the fields initIntent
 * fills. A close broadcast finishes the activity. Back either closes it or steps back through the
 * fragment stack, depending on the stack depth and the bank-manager flag.
 */
package com.jalsalia.vswxk.main.ui.activity;

import app.broadcast.BroadcastActions;
import app.res2.AnimRes;
import app.res2.ResourceIds2;
import app.res2.ResourceIds3;
import app.res2.StyleRes;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.synerel.sdk.customui.fragment.BaseFragment;
import com.jalsalia.vswxk.base.ui.activity.BaseCommonActivity;
import com.jalsalia.vswxk.main.model.entity.AccountStatusEntity;
import com.jalsalia.vswxk.main.ui.fragment.WithDrawFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WithdrawDialogActivity extends BaseCommonActivity implements WithDrawFragment.IContext{

    /**
     * These extra keys are shared by the launch intent and the fragment arguments, so the same
     * names carry the values through both.
     */
    public static String CANAPPLYINCOME = "canApplyIncome";
    public static String ACCOUNTSTATUS = "accountStatus";


    private String canApplyIncome;
    private AccountStatusEntity accountStatus;
    /**
     * Copied from the account status. It stays false when no status is passed, which keeps the
     * step-back path for Back.
     */
    private boolean isBankManager;

    @Override
    protected int provideLayoutResId() {
        return ResourceIds3.withdrawDialogLayout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Portrait is forced on every Android version except 8.0 (API 26), where the orientation
        // is left unchanged here.
        if(Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    protected void onReceiveBroadcast(String action, Intent intent) {
        super.onReceiveBroadcast(action, intent);
        if(action.equals(BroadcastActions.withdrawDialogCloseAction)){
            finish();
        }
    }

    @Override
    protected String[] provideBroadcastActions() {
        String[] broadcastActions = super.provideBroadcastActions();
        List<String> strings = new ArrayList<>();
        if (broadcastActions != null && broadcastActions.length > 0) {
            Collections.addAll(strings, broadcastActions);
        }

        strings.add(BroadcastActions.withdrawDialogCloseAction);
        return strings.toArray(new String[strings.size()]);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        initIntent();
        initFragment();
    }

    private void initFragment(){
        WithDrawFragment fragment = new WithDrawFragment();
        Bundle bundle = new Bundle();
        bundle.putString(CANAPPLYINCOME, canApplyIncome);
        bundle.putSerializable(ACCOUNTSTATUS, accountStatus);
        fragment.setArguments(bundle);
        // The first fragment goes on the back stack under the tag "first", so the stack count is
        // at least 1 once this commits. onBackPressed relies on both that tag and that count.
        getSupportFragmentManager().beginTransaction()
                .add(ResourceIds2.withdrawFragmentContainer, fragment, "first")
                .addToBackStack(null)
                .commit();
    }
    private void initIntent(){
        Intent intent = getIntent();
        if(intent != null){
            canApplyIncome = intent.getStringExtra(CANAPPLYINCOME);
            accountStatus = (AccountStatusEntity) intent.getSerializableExtra(ACCOUNTSTATUS);
            if(accountStatus != null){
                isBankManager = accountStatus._isBankManager;
            }
        }
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
       // Touches outside the window close it. The window spans the full width, wraps its content
       // height and uses the bottom dialog animation.
       setFinishOnTouchOutside(true);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        window.setWindowAnimations(StyleRes.bottomDialogAnimation);
    }

    @Override
    public BaseCommonActivity getBaseCommonActivity() {
        return this;
    }

    @Override
    public void onBackPressed() {
        FragmentManager manager = getSupportFragmentManager();
        // Example: with only the first fragment, count is 1 and Back finishes rather than popping
        // the only fragment out of the container. With first and a second fragment tagged "sec",
        // count is 2, so first is shown, sec is hidden and the top entry is popped. Deeper stacks
        // are just popped. A bank manager closes the dialog from any depth.
        int count = manager.getBackStackEntryCount();
        if (count <= 1) {
            finish();
        } else {
            if (isBankManager) {
                finish();
            } else {
                if (count == 2) {
                    FragmentManager fragmentManager = getSupportFragmentManager();
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.setCustomAnimations(AnimRes.fragmentPopEnter, AnimRes.fragmentPopExit);
                    BaseFragment first = (BaseFragment) fragmentManager.findFragmentByTag("first");
                    BaseFragment second = (BaseFragment) fragmentManager.findFragmentByTag("sec");
                    // The show/hide runs only when both tagged fragments exist; the pop below
                    // happens either way.
                    if (second != null && first != null) {
                        transaction.show(first).hide(second).commit();
                    }
                }
                super.onBackPressed();
            }
        }
    }
}
