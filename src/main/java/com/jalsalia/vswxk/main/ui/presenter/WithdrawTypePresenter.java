/*
 * Asks MainManager for the available withdrawal channels and shows or hides the VIP pay and bank
 * card withdrawal views depending on which channel codes the returned list contains; failures show
 * a tip.
 */
package com.jalsalia.vswxk.main.ui.presenter;

import com.synerel.sdk.api.BaseApiCallback;
import com.synerel.sdk.api.VipAPIStatus;
import com.jalsalia.vswxk.base.request.BaseApiParam;
import com.jalsalia.vswxk.main.manager.MainManager;

import java.util.List;

public class WithdrawTypePresenter
{
    public interface WithdrawTypeView
    {
        void showBankWithDrawView();

        void hideBankWithDrawView();

        void showVipPayWithDrawView();

        void hideVipPayWithDrawView();

        void showFailTips();
    }

    public WithdrawTypeView view;

    public WithdrawTypePresenter(WithdrawTypeView view)
    {
        this.view = view;
    }

    /**
     * Each call builds a new callback that uses the view without a null check.
     */
    public void loadWithdrawTypes()
    {
        BaseApiCallback callback = new BaseApiCallback()
        {
            @Override
            public void onFailed(Object o,int code,String hint)
            {
                super.onFailed(o,code,hint);
                view.showFailTips();
            }

            @Override
            public void onNetWorkError(VipAPIStatus vipStat)
            {
                super.onNetWorkError(vipStat);
                view.showFailTips();
            }

            @Override
            public void onSuccess(Object obj,int code,String hint)
            {
                super.onSuccess(obj,code,hint);
                // A body that is not a List shows the fail tip. An empty list changes nothing and
                // calls the view not at all. Otherwise each of the two views is shown or hidden on
                // its own: a list holding only "BANK_CARD_AUTH" hides VIP pay and shows the bank
                // card view.
                if(obj instanceof List)
                {
                    List list = (List)obj;
                    if(list.size() > 0)
                    {
                        if(list.contains("VIP_PAY"))
                            view.showVipPayWithDrawView();
                        else
                            view.hideVipPayWithDrawView();
                        if(list.contains("BANK_CARD_AUTH"))
                            view.showBankWithDrawView();
                        else
                            view.hideBankWithDrawView();
                    }
                }
                else
                    view.showFailTips();
            }
        };
        MainManager.getNameAuthChannels(new BaseApiParam(),callback);
    }
}
