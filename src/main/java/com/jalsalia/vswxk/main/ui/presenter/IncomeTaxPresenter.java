/*
 * Connects an income tax and identity screen to NameAuthBankCardApi and IncomeTaxController. It
 * loads tax and payment info, submits a name, card number and date-validity flag, and uploads ID
 * card images, reporting each outcome to an IncomeTaxView. The two API callbacks are fields, while
 * each upload gets its own callback that carries the image type back to the view.
 */
package com.jalsalia.vswxk.main.ui.presenter;

import com.synerel.sdk.api.BaseApiCallback;
import com.synerel.sdk.api.VipAPIStatus;
import com.jalsalia.vswxk.commons.utils.VSLog;
import com.jalsalia.vswxk.main.model.entity.TaxAndPayInforEntity;
import com.jalsalia.vswxk.main.ui.controller.IncomeTaxController;
import com.jalsalia.vswxk.main.ui.manager.NameAuthBankCardApi;

import java.io.File;

public class IncomeTaxPresenter
{
    private IncomeTaxView view;
    /**
     * The failure paths call the view without a null check. On success the view is updated only
     * when the body is a TaxAndPayInforEntity and the view is set; anything else is dropped
     * silently.
     */
    private BaseApiCallback taxInfoCallback = new BaseApiCallback()
    {
        @Override
        public void onFailed(VipAPIStatus vipStat)
        {
            super.onFailed(vipStat);
            view.onFailedRequest();
        }

        @Override
        public void onNetWorkError(VipAPIStatus paramVipAPIStatus)
        {
            super.onNetWorkError(paramVipAPIStatus);
            view.onFailedRequest();
        }

        @Override
        public void onSuccess(Object obj)
        {
            super.onSuccess(obj);
            if(!(obj instanceof TaxAndPayInforEntity) || view == null)
                return;
            view.onRefreshData((TaxAndPayInforEntity)obj);
        }
    };

    /**
     * Every path checks the view for null first. A network error passes the status message. A
     * success passes the raw body, code and hint without checking the code, so the view must judge
     * the code itself.
     */
    private BaseApiCallback personCallback = new BaseApiCallback()
    {
        @Override
        public void onFailed(Object obj,int code,String hint)
        {
            super.onFailed(obj,code,hint);
            if(view != null)
                view.updatePersonFailed(hint);
        }

        @Override
        public void onNetWorkError(VipAPIStatus vipStat)
        {
            if(view != null)
                view.updatePersonFailed(vipStat.getMessage());
        }

        @Override
        public void onSuccess(Object obj,int code,String hint)
        {
            if(view != null)
                view.updatePersonSucess(obj,code,hint);
        }
    };

    public interface IncomeTaxView
    {
        void onRefreshData(TaxAndPayInforEntity taxAndPayInfo);

        void onFailedRequest();

        void uploadImageFailed(int type,int index,String message);

        void uploadImageSucess(int type,String imgurl);

        void updatePersonSucess(Object obj,int code,String hint);

        void updatePersonFailed(String strError);
    }

    public IncomeTaxPresenter(IncomeTaxView view)
    {
        this.view = view;
    }

    public void loadTaxInfo()
    {
        NameAuthBankCardApi.getInstance().queryTaxAndPayInfo(taxInfoCallback);
    }

    public interface UploadImageCallback
    {
        void onUploadFailed(String message,int index);

        void onUploadSuccess(int index,String imgurl);
    }

    public void updatePerson(String userName,String cardNo,boolean isValidDate)
    {
        NameAuthBankCardApi.getInstance().submitTaxNameAuthWithImages(personCallback,userName,cardNo,isValidDate);
    }

    /**
     * The type argument is captured by the anonymous callback and handed back on both paths, so
     * the view can tell which image the result belongs to. The failure path also forwards the
     * index from the controller; on success the index only reaches the debug log.
     */
    public void uploadImage(File file,int type)
    {
        IncomeTaxController.getInstance().uploadIdCardImage(new UploadImageCallback()
        {
            @Override
            public void onUploadFailed(String message,int index)
            {
                view.uploadImageFailed(type,index,message);
            }

            @Override
            public void onUploadSuccess(int index,String imgurl)
            {
                VSLog.debug("isNeedCompress uploadImg-is:" + index);
                view.uploadImageSucess(type,imgurl);
            }

        },file,type);
    }

}
