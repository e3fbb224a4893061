/*
 * Shows a dialog listing the commission rules of a scheme that is passed in through
 * setCmsSchemeEntity. The constructors inflate the layout and set the window to a default width.
 * show() then fills the views from the stored scheme just before displaying, so the scheme must be
 * set before show() is called. Schemes of type 2 show the new-customer and old-customer values of
 * the first rule in two text views. Any other type lists every rule through an adapter, and the
 * close icon dismisses the dialog.
 */
package com.jalsalia.vswxk.promotion.ui.dialog;

import res.R;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.Html;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;

import com.androidquery.AQuery;
import com.jalsalia.vswxk.base.utils.ScreenSizeUtils;
import com.jalsalia.vswxk.promotion.model.entity.CmsRuleEntity;
import com.jalsalia.vswxk.promotion.model.entity.CmsSchemeEntity;
import com.jalsalia.vswxk.promotion.ui.adapt.CpsCommissionAdapter;

import java.util.List;

public class CmsPercentDialog extends Dialog implements View.OnClickListener, AdapterView.OnItemClickListener {
    private Activity mActivity;
    private String olderCMS;
    private CmsSchemeEntity mCmsSchemeEntity;

    public CmsPercentDialog(Activity activity) {
        this(activity, R.style.cmd_dialog);
    }

    public CmsPercentDialog(Activity activity, int themeResId) {
        super(activity, themeResId);
        mActivity = activity;
        setContentView(R.layout.vswxk_dialog_cms_percent);
        initView();
        // The width is applied after setContentView so that it overrides the size the theme and
        // layout give the window.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = ScreenSizeUtils.getDefaultWidth();
        getWindow().setAttributes(lp);
    }

    public CmsPercentDialog(Activity activity, int themeResId, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        this(activity, themeResId);
        this.setCancelable(cancelable);
        this.setOnCancelListener(cancelListener);
    }

    /**
     * The constructor calls this hook right after setContentView, so an override runs before the
     * subclass's own field initializers.
     */
    protected void initView() {
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_commission_dialog_close) {
            dismiss();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    public void setCmsSchemeEntity(CmsSchemeEntity mCmsSchemeEntity) {
        this.mCmsSchemeEntity = mCmsSchemeEntity;
    }

    @Override
    public void show() {
        // All later lookups are resolved inside the layout_dialog root. With no scheme, or with an
        // empty or null rule list, the views stay as the layout defines them and only the close
        // icon is wired.
        AQuery aq = new AQuery(findViewById(R.id.layout_dialog));
       if (mCmsSchemeEntity != null) {
           List<CmsRuleEntity> cmsRuleEntities = mCmsSchemeEntity.ruleList;
           if (cmsRuleEntities != null && cmsRuleEntities.size() != 0) {
               if (mCmsSchemeEntity.type == 2) {
                   // 只展示第一条规则的新老客值
                   aq.id(R.id.layout_listview).visibility(View.GONE);
                   aq.id(R.id.layout_cps_vip_update_fail).visibility(View.VISIBLE);
                   CmsRuleEntity cmsRuleEntity = mCmsSchemeEntity.ruleList.get(0);
                   String userPercent = "";
                   String userPercentOlder = "";
                   // With sign "%" and a new-customer value of 5, the percent format gets 5 and
                   // then "%". Any other sign uses the sum format, which gets the sign first and
                   // then the value.
                   if (cmsRuleEntity.sign.equals("%")) {
                       userPercent = String.format(mActivity.getString(R.string.vswxk_dialog_yjk_vip_upgrade_content_user_percent), cmsRuleEntity.newcustValue, cmsRuleEntity.sign);
                       userPercentOlder = String.format(mActivity.getString(R.string.vswxk_dialog_yjk_vip_upgrade_content_user_percent_older), cmsRuleEntity.oldcustValue, cmsRuleEntity.sign);

                   } else {
                       userPercent = String.format(mActivity.getString(R.string.vswxk_dialog_yjk_vip_upgrade_content_user_sum), cmsRuleEntity.sign, cmsRuleEntity.newcustValue);
                       userPercentOlder = String.format(mActivity.getString(R.string.vswxk_dialog_yjk_vip_upgrade_content_user_sum_older), cmsRuleEntity.sign, cmsRuleEntity.oldcustValue);
                   }

                   // The formatted strings are parsed as HTML, so any markup in those string
                   // resources is rendered as styling.
                   aq.id(R.id.tv_upgrade_percent).text(Html.fromHtml(userPercent));
                   aq.id(R.id.tv_upgrade_percent_older).text(Html.fromHtml(userPercentOlder));

               } else {
                   aq.id(R.id.layout_listview).visibility(View.VISIBLE);
                   aq.id(R.id.layout_cps_vip_update_fail).visibility(View.GONE);
                   // Unlike the type-2 branch, this adapter gets the whole rule list, including
                   // the first rule.
                   CpsCommissionAdapter cpsCommissionAdapter = new CpsCommissionAdapter(mActivity, mCmsSchemeEntity.ruleList);
                   aq.id(R.id.lv_list_detail).adapter(cpsCommissionAdapter);
               }
           }
       }
        // The listener is set on every show; each call replaces the previous one instead of adding
        // another.
        aq.id(R.id.iv_commission_dialog_close).clicked(this);
        super.show();
    }
}
