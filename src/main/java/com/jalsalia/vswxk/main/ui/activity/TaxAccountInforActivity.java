/*
 * Fetches the user's tax and payment record when the activity starts and again on each new intent,
 * then picks which of two fragments to place in the content container: an information view or an
 * editing view. The network callback stores the fetched record and reads the account entity passed
 * in the launching intent. It then chooses a fragment from the refresh flag, that entity's status
 * and fields of the fetched record. The fragment fields and mCurrentFragment are shared by the
 * callback, the fragment helpers and the back-key handler, which sends back presses to whichever
 * fragment was last made current.
 */
package com.jalsalia.vswxk.main.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;

import com.synerel.sdk.api.VipAPICallback;
import com.synerel.sdk.api.VipAPIStatus;
import com.synerel.sdk.base.utils.ToastUtils;
import com.synerel.sdk.custom.SessionSupport;
import com.jalsalia.vswxk.R;
import com.jalsalia.vswxk.base.ui.activity.BaseCommonActivity;
import com.jalsalia.vswxk.main.model.entity.AccountPayInfoEntity;
import com.jalsalia.vswxk.main.model.entity.TaxAndPayInforEntity;
import com.jalsalia.vswxk.main.ui.controller.IncomeTaxController;
import com.jalsalia.vswxk.main.ui.fragment.IncomeTaxFragment;
import com.jalsalia.vswxk.main.ui.fragment.TaxAccountInforFragment;
import com.jalsalia.vswxk.main.ui.manager.IncomeTaxManager;

/**
 * 基本信息Activity
 */
public class TaxAccountInforActivity extends BaseCommonActivity {

    /**
     * Also used as the fragment-manager tag of the information fragment, so a fragment restored
     * after the activity is recreated can be found again in instantiateStatusFragment.
     */
    public static String TAG = TaxAccountInforActivity.class.getSimpleName();
    /**
     * Intent extra key under which the caller passes a serialized AccountPayInfoEntity.
     */
    public static String STATUS_KEY = "STATUS_KEY";

    private FragmentManager mFragmentManager;
    private FragmentTransaction mFragmentTransaction;
    /**
     * Last fragment created or reused; onKeyDown decides from its type how the back key is
     * handled.
     */
    private Fragment mCurrentFragment;

    private IncomeTaxFragment incomeTaxFragment;
    private TaxAccountInforFragment taxAccountInforFragment;
    /**
     * Set only by onNewIntent; it makes every later successful query take the refresh branch
     * instead of the normal choice of fragment.
     */
    private boolean isNeedRefresh;
    private AccountPayInfoEntity mPayInfoEntity;
    private TaxAndPayInforEntity taxAndPayInforEntity;

    @Override
    protected int provideLayoutResId() {
        return R.layout.income_tax_layout;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        requestTaxAndPayInfoQuery();
    }

    private void requestTaxAndPayInfoQuery() {
        // Each callback path (success, failure and network error) hides this progress indicator
        // again.
        SessionSupport.showProgress(this);
        IncomeTaxManager.getInstance().requestTaxAndPayInfoQueryResult(requesetNameAuthCallBack);
    }

    public TaxAndPayInforEntity getTaxPayInforModel() {
        return taxAndPayInforEntity;
    }

    public void setTaxAndPayInforEntity(TaxAndPayInforEntity _taxAndPayInforEntity) {
        taxAndPayInforEntity = _taxAndPayInforEntity;
    }

    public AccountPayInfoEntity getAccountPayInfoEntity() {
        return mPayInfoEntity;
    }


    /**
     * Every path hides the progress; on success only a TaxAndPayInforEntity result changes
     * fragments, so any other result type leaves the screen as it was.
     */
    private VipAPICallback requesetNameAuthCallBack = new VipAPICallback() {
        @Override
        public void onNetWorkError(VipAPIStatus exception) {
            //服务器异常
            ToastUtils.showToast(exception.getMessage());
            SessionSupport.hideProgress(TaxAccountInforActivity.this);
        }

        @Override
        public void onSuccess(Object result) {
            super.onSuccess(result);
            SessionSupport.hideProgress(TaxAccountInforActivity.this);
            if (result instanceof TaxAndPayInforEntity) {
                TaxAccountInforActivity.this.taxAndPayInforEntity = (TaxAndPayInforEntity) result;
                // Read on every success, so mPayInfoEntity is null when the intent carries no
                // entity under STATUS_KEY.
                mPayInfoEntity = (AccountPayInfoEntity) getIntent().getSerializableExtra(STATUS_KEY);
                if (isNeedRefresh) {
                    if (mPayInfoEntity != null) {
                        mPayInfoEntity.fromEdit = true;
                    }
                    // Captured before initInforFragment because that call creates the fragment
                    // when it is absent. Only a fragment that already existed gets refreshView,
                    // with a fresh entity whose only set field is fromEdit = true.
                    boolean refreshTaxInfo = taxAccountInforFragment != null;
                    initInforFragment(true);
                    if (refreshTaxInfo) {
                        AccountPayInfoEntity payInfoEntity = new AccountPayInfoEntity();
                        payInfoEntity.fromEdit = true;
                        taxAccountInforFragment.refreshView(payInfoEntity);
                    }
                } else {
                    // Without an entity or an account status there is nothing to edit, so the
                    // information view is shown.
                    if (mPayInfoEntity == null || mPayInfoEntity.accountStatus == null) {
                        initInforFragment(false);
                    } else {
                        if (taxAndPayInforEntity != null &&
                                IncomeTaxController.getInstance().isPayInfoPermitted(taxAndPayInforEntity)) {
                            // Example: ocrCertStatus 2 with status 1 or 2 shows the information
                            // view; ocrCertStatus 2 with status 0, or any other ocrCertStatus,
                            // opens the editor.
                            if (taxAndPayInforEntity.ocrCertStatus == 2 && (taxAndPayInforEntity.status == 1 || taxAndPayInforEntity.status == 2)) {
                                //初始化详情Fragment
                                initInforFragment(false);
                            } else {
                                initEditFragment();
                            }
                        } else {
                            initInforFragment(false);
                        }
                    }
                }

            }
        }

        @Override
        public void onFailed(VipAPIStatus error) {
            super.onFailed(error);
            SessionSupport.hideProgress(TaxAccountInforActivity.this);
            // A failed response still shows the information view so the container is not left
            // empty.
            initInforFragment(false);
        }

    };

    /**
     * Adds the edit fragment to fl_content unless the activity is finishing; unlike the
     * information fragment it is added without a tag.
     */
    private void initEditFragment() {
        if (!isFinishing()) {
            mFragmentManager = getSupportFragmentManager();
            instantiateEditFragment();
            if (incomeTaxFragment != null && !incomeTaxFragment.isAdded()) {
                mFragmentTransaction = mFragmentManager.beginTransaction();
                mFragmentTransaction.add(R.id.fl_content, incomeTaxFragment);
                mFragmentTransaction.commitAllowingStateLoss();
            }
        }
    }

    /**
     * Always builds a new IncomeTaxFragment carrying mPayInfoEntity under the fragment's own
     * STATUS_KEY, replaces any earlier reference and makes it current.
     */
    private void instantiateEditFragment() {
        Bundle bundle = new Bundle();
        bundle.putSerializable(IncomeTaxFragment.STATUS_KEY, mPayInfoEntity);
        incomeTaxFragment = (IncomeTaxFragment) Fragment.instantiate(this, IncomeTaxFragment.class.getName(), bundle);
        incomeTaxFragment.setArguments(bundle);
        mCurrentFragment = incomeTaxFragment;
    }


    /**
     * Adds the information fragment the first time and shows it afterwards. With isHideEdit true,
     * the same transaction also hides an added edit fragment, which swaps the screen back to the
     * information view after a refresh.
     */
    private void initInforFragment(boolean isHideEdit) {
        if (!isFinishing()) {
            mFragmentManager = getSupportFragmentManager();
            instantiateStatusFragment();
            if (taxAccountInforFragment != null) {
                mFragmentTransaction = mFragmentManager.beginTransaction();
                // The tag check keeps a second copy from being added when the manager already
                // holds a restored fragment under TAG.
                if (!taxAccountInforFragment.isAdded() && mFragmentManager.findFragmentByTag(TAG) == null) {
                    mFragmentTransaction.add(R.id.fl_content, taxAccountInforFragment, TAG);
                } else {
                    mFragmentTransaction.show(taxAccountInforFragment);
                }
                if (isHideEdit && incomeTaxFragment != null && incomeTaxFragment.isAdded()) {
                    mFragmentTransaction.hide(incomeTaxFragment);
                }
                mFragmentTransaction.commitAllowingStateLoss();
            }
        }
    }

    /**
     * Reuses, in order, the held reference or a fragment found by TAG; only if both are absent
     * does it create a new instance with mPayInfoEntity as its argument. A reused fragment
     * therefore keeps the entity it was first given.
     */
    private void instantiateStatusFragment() {
        if (taxAccountInforFragment == null) {
            Fragment restored = getSupportFragmentManager().findFragmentByTag(TAG);
            if (restored instanceof TaxAccountInforFragment) {
                taxAccountInforFragment = (TaxAccountInforFragment) restored;
            }
        }
        if (taxAccountInforFragment == null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable(TaxAccountInforFragment.STATUS_KEY, mPayInfoEntity);
            taxAccountInforFragment = (TaxAccountInforFragment) Fragment.instantiate(this, TaxAccountInforFragment.class.getName(), bundle);
            taxAccountInforFragment.setArguments(bundle);
        }
        mCurrentFragment = taxAccountInforFragment;
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back on the edit view is consumed and handed to exitPage; on the information view
            // finishPage is called and the event still reaches the default handling.
            if (mCurrentFragment instanceof IncomeTaxFragment) {
                if (incomeTaxFragment != null) {
                    incomeTaxFragment.exitPage();
                }
                return true;
            }else if(mCurrentFragment instanceof TaxAccountInforFragment){
                if (taxAccountInforFragment != null) {
                    taxAccountInforFragment.finishPage();
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.d(TAG, "onStart");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.d(TAG, "onNewIntent");
        // Set before the query so that its callback takes the refresh branch; nothing in this
        // class resets it to false.
        isNeedRefresh = true;
        requestTaxAndPayInfoQuery();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG, "onResume");
    }
}
