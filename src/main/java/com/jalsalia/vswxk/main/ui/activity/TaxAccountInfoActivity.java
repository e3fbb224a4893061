/*
 * Shows either an info fragment or an edit fragment for tax and payment account details, chosen
 * after a server query. initData and onNewIntent both read whether the intent flags a
 * user-info-verify origin and then call requestTaxAndPayInfoQuery. The query callback stores the
 * result, reads the pay info from the intent and decides which fragment to show. initInfoFragment
 * and initEditFragment swap fragments in tax_fragment_container and commit with state loss
 * allowed, reusing an info fragment found by tag. mCurrentFragment tracks the shown fragment so
 * onKeyDown can route the back key.
 */
package com.jalsalia.vswxk.main.ui.activity;

import app.res2.ResourceIds2;
import app.res2.ResourceIds3;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.albedor.TrackingService;

import com.synerel.sdk.api.BaseApiCallback;
import com.synerel.sdk.api.VipAPIStatus;
import com.synerel.sdk.base.utils.ToastUtils;
import com.jalsalia.vswxk.base.ui.activity.BaseCommonActivity;
import com.jalsalia.vswxk.commons.utils.VSLog;
import com.jalsalia.vswxk.main.model.entity.AccountPayInfoEntity;
import com.jalsalia.vswxk.main.model.entity.TaxAndPayInforEntity;
import com.jalsalia.vswxk.main.ui.controller.IncomeTaxController;
import com.jalsalia.vswxk.main.ui.fragment.IncomeTaxFragment;
import com.jalsalia.vswxk.main.ui.fragment.TaxAccountInforFragment;
import com.jalsalia.vswxk.main.ui.manager.NameAuthBankCardApi;

public class TaxAccountInfoActivity extends BaseCommonActivity {
    /**
     * Read from the STATUS_KEY extra on each successful query and put into a new fragment's
     * arguments, so it must be set before either fragment is instantiated.
     */
    private AccountPayInfoEntity mPayInfoEntity;
    public static String STATUS_KEY = "STATUS_KEY";
    public static String FROM_USER_INFO_VERIFY = "fromUserInfoVerify";
    private IncomeTaxFragment incomeTaxFragment;
    private TaxAccountInforFragment taxAccountInforFragment;
    private TaxAndPayInforEntity taxAndPayInforEntity;
    /**
     * Tag under which the info fragment is added and looked up, so initInfoFragment can reuse one
     * already in the manager.
     */
    public static String TAG = "TaxAccountInforActivity";
    private FragmentTransaction mFragmentTransaction;
    private FragmentManager mFragmentManager;
    /**
     * Set once the info fragment has been added or found by tag, so later calls show it instead of
     * adding it again.
     */
    private boolean mTaxInfoFragmentAdded;
    private boolean isFromUserInfoVerify;
    /**
     * Set by onNewIntent and never cleared in this class, so every later result takes the refresh
     * branch unless the user-info-verify flag is set.
     */
    private boolean isNeedRefresh;
    /**
     * Fragment that receives the back key; set when a fragment is instantiated or shown.
     */
    private Fragment mCurrentFragment;
    /**
     * Every callback inits the TrackingService released in requestTaxAndPayInfoQuery. A network
     * error only shows a toast and shows no fragment. Failure falls back to the info fragment.
     */
    private final BaseApiCallback requestNameAuthCallBack = new BaseApiCallback() {
        public void onNetWorkError(VipAPIStatus exception) {
            ToastUtils.showLongToast(exception.getMessage());
            TrackingService.init(TaxAccountInfoActivity.this);
        }

        public void onFailed(VipAPIStatus error) {
            super.onFailed(error);
            TrackingService.init(TaxAccountInfoActivity.this);
            TaxAccountInfoActivity.this.initInfoFragment(false);
        }

        public void onSuccess(Object retObj) {
            super.onSuccess(retObj);
            TrackingService.init(TaxAccountInfoActivity.this);
            // Results of any other type are ignored, and no fragment is shown.
            if (retObj instanceof TaxAndPayInforEntity) {
                TaxAccountInfoActivity.this.taxAndPayInforEntity = (TaxAndPayInforEntity) retObj;
                TaxAccountInfoActivity.this.mPayInfoEntity = (AccountPayInfoEntity) TaxAccountInfoActivity.this.getIntent().getSerializableExtra(TaxAccountInfoActivity.STATUS_KEY);
                // A refresh after onNewIntent outside the verify flow marks the pay info as coming
                // from edit and shows the info fragment, hiding the edit one.
                if (TaxAccountInfoActivity.this.isNeedRefresh && !TaxAccountInfoActivity.this.isFromUserInfoVerify) {
                    if (TaxAccountInfoActivity.this.mPayInfoEntity != null) {
                        TaxAccountInfoActivity.this.mPayInfoEntity.fromEdit = true;
                    }

                    // Checked before initInfoFragment, which may create the fragment. Only a
                    // fragment that existed before this result is refreshed, using a new entity
                    // with fromEdit set.
                    boolean updateTaxAccountInforFragmentStatus = false;
                    if (TaxAccountInfoActivity.this.taxAccountInforFragment != null) {
                        updateTaxAccountInforFragmentStatus = true;
                    }

                    TaxAccountInfoActivity.this.initInfoFragment(true);
                    if (updateTaxAccountInforFragmentStatus) {
                        AccountPayInfoEntity tempEntity = new AccountPayInfoEntity();
                        tempEntity.fromEdit = true;
                        TaxAccountInfoActivity.this.taxAccountInforFragment.refreshView(tempEntity);
                    }
                } else if ((TaxAccountInfoActivity.this.mPayInfoEntity == null || TaxAccountInfoActivity.this.mPayInfoEntity.accountStatus == null) && !TaxAccountInfoActivity.this.isFromUserInfoVerify) {
                    TaxAccountInfoActivity.this.initInfoFragment(false);
                } else if (TaxAccountInfoActivity.this.taxAndPayInforEntity != null && IncomeTaxController.getInstance().isPayInfoPermitted(TaxAccountInfoActivity.this.taxAndPayInforEntity)) {
                    if (TaxAccountInfoActivity.this.taxAndPayInforEntity.ocrCertStatus == 2 && (TaxAccountInfoActivity.this.taxAndPayInforEntity.status == 1 || TaxAccountInfoActivity.this.taxAndPayInforEntity.status == 2)) {
                        TaxAccountInfoActivity.this.initInfoFragment(false);
                    } else {
                        TaxAccountInfoActivity.this.initEditFragment();
                    }
                } else {
                    TaxAccountInfoActivity.this.initInfoFragment(false);
                }
            }

        }
    };

    public TaxAccountInfoActivity() {
    }

    protected int provideLayoutResId() {
        return ResourceIds3.activity_tax_account_info;
    }

    protected void initListener() {
    }

    protected void initData(Bundle savedInstanceState) {
        // True only when the extra is exactly "1"; a missing extra gives false.
        this.isFromUserInfoVerify = "1".equals(this.getIntent().getStringExtra(FROM_USER_INFO_VERIFY));
        this.requestTaxAndPayInfoQuery();
    }

    protected void initView(Bundle savedInstanceState) {
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // For the back key, the edit fragment consumes the event and exitPage decides what happens.
        // For the info fragment, finishPage runs and the event still reaches super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (this.mCurrentFragment instanceof IncomeTaxFragment) {
                if (this.incomeTaxFragment != null) {
                    this.incomeTaxFragment.exitPage();
                }

                return true;
            }

            if (this.mCurrentFragment instanceof TaxAccountInforFragment && this.taxAccountInforFragment != null) {
                this.taxAccountInforFragment.finishPage();
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Replaces any earlier edit fragment with a new one built from the current mPayInfoEntity and
     * hides the info fragment. It is skipped while the activity is finishing.
     */
    private void initEditFragment() {
        if (!this.isFinishing()) {
            this.mFragmentManager = this.getSupportFragmentManager();
            // Kept so the old instance can be removed in the same transaction that adds its
            // replacement.
            IncomeTaxFragment oldEditFragment = this.incomeTaxFragment;
            this.instantiateEditFragment();
            if (this.incomeTaxFragment != null && !this.incomeTaxFragment.isAdded()) {
                this.mFragmentTransaction = this.mFragmentManager.beginTransaction();
                if (oldEditFragment != null) {
                    this.mFragmentTransaction.remove(oldEditFragment);
                }

                if (this.taxAccountInforFragment != null) {
                    this.mFragmentTransaction.hide(this.taxAccountInforFragment);
                }

                // A freshly instantiated fragment is not added yet, so it is added to the
                // container and committed here.
                if (!this.incomeTaxFragment.isAdded()) {
                    this.mFragmentTransaction.add(ResourceIds2.tax_fragment_container, this.incomeTaxFragment);
                    this.mFragmentTransaction.commitAllowingStateLoss();
                } else {
                    this.mFragmentTransaction.show(this.incomeTaxFragment);
                }

            }
        }
    }

    /**
     * When removeEdit is true, a shown edit fragment is hidden in the same transaction.
     */
    private void initInfoFragment(boolean removeEdit) {
        if (!this.isFinishing()) {
            this.mFragmentManager = this.getSupportFragmentManager();
            // A fragment with TAG may already be in the manager, such as one restored with saved
            // state. It is then adopted instead of a new one being created.
            TaxAccountInforFragment tempFragment = (TaxAccountInforFragment) this.mFragmentManager.findFragmentByTag(TAG);
            if (tempFragment == null) {
                if (this.taxAccountInforFragment == null) {
                    this.instantiateStatusFragment();
                }

                tempFragment = this.taxAccountInforFragment;
            } else {
                this.taxAccountInforFragment = tempFragment;
                this.mTaxInfoFragmentAdded = true;
            }

            if (tempFragment != null) {
                this.mCurrentFragment = tempFragment;
                this.mFragmentTransaction = this.mFragmentManager.beginTransaction();
                // The fragment is added only on its first display; later calls show the existing
                // one. The commit allows state loss, so a result that arrives after state is saved
                // does not throw.
                if (!tempFragment.isAdded() && !this.mTaxInfoFragmentAdded) {
                    this.mFragmentTransaction.add(ResourceIds2.tax_fragment_container, tempFragment, TAG);
                    this.mTaxInfoFragmentAdded = true;
                } else if (tempFragment.isAdded()) {
                    this.mFragmentTransaction.show(tempFragment);
                }

                if (removeEdit && this.incomeTaxFragment != null && this.incomeTaxFragment.isAdded()) {
                    this.mFragmentTransaction.hide(this.incomeTaxFragment);
                }

                this.mFragmentTransaction.commitAllowingStateLoss();
            }
        }
    }

    private void instantiateEditFragment() {
        Bundle bundle = new Bundle();
        // The arguments carry mPayInfoEntity as it stands when the fragment is created.
        bundle.putSerializable(IncomeTaxFragment.STATUS_KEY, this.mPayInfoEntity);
        Fragment iFragment = Fragment.instantiate(this, IncomeTaxFragment.class.getName(), bundle);
        this.incomeTaxFragment = (IncomeTaxFragment) iFragment;
        this.incomeTaxFragment.setArguments(bundle);
        this.mCurrentFragment = this.incomeTaxFragment;
    }

    private void instantiateStatusFragment() {
        // Creates at most one info fragment; mCurrentFragment is updated even when the fragment
        // already exists.
        if (this.taxAccountInforFragment == null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable(TaxAccountInforFragment.STATUS_KEY, this.mPayInfoEntity);
            Fragment iFragment = Fragment.instantiate(this, TaxAccountInforFragment.class.getName(), bundle);
            this.taxAccountInforFragment = (TaxAccountInforFragment) iFragment;
            this.taxAccountInforFragment.setArguments(bundle);
        }

        this.mCurrentFragment = this.taxAccountInforFragment;
    }

    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        VSLog.debug("onNewIntent");
        // Marks later results as refreshes, then queries again with the new intent's verify flag.
        this.isNeedRefresh = true;
        this.isFromUserInfoVerify = "1".equals(intent.getStringExtra(FROM_USER_INFO_VERIFY));
        this.requestTaxAndPayInfoQuery();
    }

    private void requestTaxAndPayInfoQuery() {
        // Paired with the init in each of the three callbacks.
        TrackingService.release(this);
        NameAuthBankCardApi.getInstance().queryTaxAndPayInfo(this.requestNameAuthCallBack);
    }

    /**
     * The last successful query result; it is null until the first success.
     */
    public TaxAndPayInforEntity getTaxPayInforModel() {
        return this.taxAndPayInforEntity;
    }
}
