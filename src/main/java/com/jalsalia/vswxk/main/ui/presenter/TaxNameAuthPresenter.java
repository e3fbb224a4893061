/*
 * Links the tax name-auth screen to IncomeTaxManager and IncomeTaxController. It fetches the
 * combined tax and pay info, uploads ID card images one at a time tagged with a position, and
 * submits the two image values. Each result is passed on to the TaxDetailView given to the
 * constructor, which is the only state kept. The upload callback echoes the caller's position
 * back, so the view can match a result to the image it started.
 */
package com.jalsalia.vswxk.main.ui.presenter;

import android.util.Log;

import com.synerel.sdk.api.VipAPICallback;
import com.synerel.sdk.api.VipAPIStatus;
import com.jalsalia.vswxk.main.model.entity.TaxAndPayInforEntity;
import com.jalsalia.vswxk.main.ui.controller.IncomeTaxController;
import com.jalsalia.vswxk.main.ui.manager.IncomeTaxManager;

import java.io.File;

public class TaxNameAuthPresenter {

    /**
     * Set only in the constructor. Some callbacks below check it for null and others do not.
     */
    private TaxDetailView mTaxDetailView;

    public interface TaxDetailView {
        void onRefreshData(TaxAndPayInforEntity authEntity);

        void onFailedRequest();

        void onNetworkErrorRequest();

        void showContent();

        void uploadImageSucess(int type, String url);

        void uploadImageFailed(int type, int resultStatus, String msg);

        void updatePersonSucess(Object result, int requestType, String requestCaller);

        void updatePersonFailed(String errorMsg);
    }

    public interface UploadImageListener {

        void uploadSucess(int isNeedCompress, String url);

        void uploadFiled(String msg, int code);
    }

    public TaxNameAuthPresenter(TaxDetailView applyListView) {
        mTaxDetailView = applyListView;
    }


    /**
     * The reply comes back in requesetNameAuthCallBack. The view's onRefreshData runs only when
     * the object is a TaxAndPayInforEntity.
     */
    public void requesetNameAuthData() {
        IncomeTaxManager.getInstance().requestTaxAndPayInfoQueryResult(requesetNameAuthCallBack);
    }

    /**
     * isForce becomes the param's manualAudit flag in IncomeTaxManager. Both outcomes come back
     * through updatePersonInfoAuthCallBack.
     */
    public void submitPersonData(String _idcardImgPos, String _idcardImgNeg, boolean isForce) {
        IncomeTaxManager.getInstance().updatePersionInfor(updatePersonInfoAuthCallBack,_idcardImgPos,_idcardImgNeg,isForce);
    }

    /**
     * pos is passed to the controller and is also captured here. The view gets this captured pos,
     * while the callback's _type is only logged.
     */
    public void uploadImg(File file, final int pos) {
        IncomeTaxController.getInstance().uploadIdCardImage(new IncomeTaxPresenter.UploadImageCallback() {
            @Override
            public void onUploadSuccess(int _type,String url) {
                Log.d("isNeedCompress","uploadImg-is:" + _type);
                mTaxDetailView.uploadImageSucess(pos, url);
            }

            @Override
            public void onUploadFailed(String msg, int code) {
                mTaxDetailView.uploadImageFailed(pos, code, msg);
            }
        }, file, pos);
    }


    private VipAPICallback requesetNameAuthCallBack = new VipAPICallback() {
        @Override
        public void onNetWorkError(VipAPIStatus vipAPIStatus) {
            super.onNetWorkError(vipAPIStatus);
            mTaxDetailView.onFailedRequest();
        }

        @Override
        public void onSuccess(Object obj) {
            super.onSuccess(obj);
            // Any other object type is dropped, and the view gets no call.
            if (obj instanceof TaxAndPayInforEntity) {
                if (mTaxDetailView != null) {
                    TaxAndPayInforEntity resultObj = (TaxAndPayInforEntity) obj;
                    mTaxDetailView.onRefreshData(resultObj);
                }
            }
        }

        @Override
        public void onFailed(VipAPIStatus vipAPIStatus) {
            super.onFailed(vipAPIStatus);
            mTaxDetailView.onFailedRequest();
        }
    };

    /**
     * Failures reach the view as one message string through updatePersonFailed, whether they are
     * network errors or server failures.
     */
    private VipAPICallback updatePersonInfoAuthCallBack = new VipAPICallback() {
        @Override
        public void onNetWorkError(VipAPIStatus vipAPIStatus) {
            // Unlike the other callback, this one does not call super.onNetWorkError.
            if (mTaxDetailView != null) {
                mTaxDetailView.updatePersonFailed(vipAPIStatus.getMessage());
            }
        }

        @Override
        public void onSuccess(Object result, int requestType, String requestCaller) {
            if (mTaxDetailView != null) {
                mTaxDetailView.updatePersonSucess(result, requestType, requestCaller);
            }
        }

        @Override
        public void onFailed(Object result, int requestType, String requestCaller) {
            super.onFailed(result, requestType, requestCaller);
            if (mTaxDetailView != null) {
                // The requestCaller string is passed on as the error message shown to the view.
                mTaxDetailView.updatePersonFailed(requestCaller);
            }
        }
    };

}
