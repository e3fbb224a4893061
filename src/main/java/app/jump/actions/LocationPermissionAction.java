/*
 * Router action that obtains the device location, asking for location permission first when
 * needed, and resolves it into province, city and district codes through a server call. The
 * outcome is broadcast as JSON on the request_location action. callAction either starts the
 * permission flow or goes straight to requestLocation, which feeds names to fetchAnalyzedAddress,
 * while sendLocationStatus reports failures. The progress dialog shown in requestLocation is
 * dismissed by whichever callback ends the flow.
 */
package app.jump.actions;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.JsonObject;
import com.ralvevo.jalsalia.commons.urlrouter.ActionHandler;
import com.synerel.sdk.api.BaseApiCallback;
import com.synerel.sdk.api.SignedParams;
import com.synerel.sdk.api.VipAPIStatus;
import com.synerel.sdk.base.utils.ApiRequestUtil;
import com.synerel.sdk.customui.widget.ProgressDialogHelper;
import com.jalsalia.vswxk.base.request.BaseMApiParam;
import com.jalsalia.vswxk.base.ui.activity.BaseCommonActivity;
import com.jalsalia.vswxk.main.model.AnalyzeAddressResult;
import com.jalsalia.vswxk.main.model.entity.AnalyzeAddress;
import com.jalsalia.vswxk.utils.LocationHelper;

import app.config.PermissionConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * 申请定位权限并广播定位结果
 *
 */
public class LocationPermissionAction implements ActionHandler {

    @Override
    public Object callAction(Context context, Intent intent) {
        // Only a BaseCommonActivity can run this flow; any other context does nothing. The method
        // returns null in every case, so results arrive only by broadcast.
        if (context instanceof BaseCommonActivity) {
            BaseCommonActivity activity = (BaseCommonActivity) context;
            boolean needCheckPermission = activity.needCheckPermission(PermissionConfig.locationPermissions);
            if (needCheckPermission) {
                activity.setRequestPermissionArray(PermissionConfig.locationPermissions);
                // The permission array and handle are set before startValidatePermission. Both
                // dialog buttons report status 2, and granting continues into requestLocation.
                activity.setIPermissionDialogHandle(new BaseCommonActivity.PermissionHandle() {
                    @Override
                    public void onPermissionLeftClick(View view) {
                        sendLocationStatus(context, "2", null);
                    }

                    @Override
                    public void onPermissionPass() {
                        requestLocation(context);
                    }

                    @Override
                    public void onPermissionRightClick(View v) {
                        sendLocationStatus(context, "2", null);
                    }
                });
                activity.startValidatePermission();
                return null;
            } else {
                requestLocation(context);
            }
        }
        return null;
    }


    /**
     * Sends the names as signed GET parameters to the address analysis endpoint. Longitude and
     * latitude are not sent, but they are copied into the broadcast result.
     */
    private void fetchAnalyzedAddress(final Context context, Map<String, String> analyzeAddressParameter,
                                      final String longitude, final String latitude) {
        BaseMApiParam apiParam = new BaseMApiParam();
        SignedParams signedParams = new SignedParams(apiParam, analyzeAddressParameter, null);
        ApiRequestUtil.getRequestWithRequest("https://api.shop.example/mobile/rest/user/address/getAnalyzeAddress/v1", signedParams, AnalyzeAddressResult.class, new BaseApiCallback() {
            @Override
            public void onSuccess(Object object) {
                if (object instanceof AnalyzeAddress) {
                    AnalyzeAddress addressResult = (AnalyzeAddress) object;
                    JsonObject resultObject = new JsonObject();
                    resultObject.addProperty("status", "1");
                    JsonObject addressObject = new JsonObject();
                    // Address levels are added in order. If one level is null, the exception skips
                    // the rest, so a partial address still goes out with status 1 and the
                    // coordinates.
                    try {
                        addressObject.addProperty("provinceId", addressResult.firstLevelAddress.code);
                        addressObject.addProperty("provinceName", addressResult.firstLevelAddress.name);
                        addressObject.addProperty("cityId", addressResult.secondLevelAddress.code);
                        addressObject.addProperty("cityName", addressResult.secondLevelAddress.name);
                        addressObject.addProperty("districtId", addressResult.thirdLevelAddress.code);
                        addressObject.addProperty("districtName", addressResult.thirdLevelAddress.name);
                    } catch (Exception e) {

                    }
                    addressObject.addProperty("longitude", longitude);
                    addressObject.addProperty("latitude", latitude);
                    resultObject.add("result", addressObject);
                    Intent intent = new Intent("request_location");
                    intent.putExtra("key_event_type", "event_type_request_location_result");
                    intent.putExtra("key_result_json", resultObject.toString());
                    // setPackage restricts this success broadcast to receivers inside this app.
                    intent.setPackage(context.getPackageName());
                    context.sendBroadcast(intent);
                }
                // The dialog is dismissed even when the result is not an AnalyzeAddress, in which
                // case nothing is broadcast.
                ProgressDialogHelper.dismissDialog();
            }

            @Override
            public void onFailed(VipAPIStatus apiStatus) {
                ProgressDialogHelper.dismissDialog();
                // A null status dismisses the dialog but broadcasts nothing.
                if (apiStatus != null) {
                    sendLocationStatus(context, "0", apiStatus.getMessage());
                }
            }

            @Override
            public void onNetWorkError(VipAPIStatus apiStatus) {
                ProgressDialogHelper.dismissDialog();
                if (apiStatus != null) {
                    sendLocationStatus(context, "0", apiStatus.getMessage());
                }
            }
        });
    }

    private void requestLocation(Context currentContext) {
        // LocationHelper is a shared singleton, initialized on first use with the current context.
        if (LocationHelper.getInstance().needInit()) {
            LocationHelper.getInstance().init(currentContext);
        }
        ProgressDialogHelper.showDialog(currentContext);
        // stopLocation is called at the end of every path through this callback.
        LocationHelper.getInstance().startLocation((rs, province, lat, lng) -> {
            // Result code 63 is reported as status 3 without a message.
            if (rs == 63) {
                sendLocationStatus(currentContext, "3", null);
                ProgressDialogHelper.dismissDialog();
            } else if (TextUtils.isEmpty(province)) {
                String cityName1 = LocationHelper.getInstance().getCityName();
                String cityName2 = LocationHelper.getInstance().getDistrictName();
                String errorMsg = "provinceName is empty. ";
                // The message lists each empty part. For example, an empty city with a present
                // district gives "provinceName is empty. cityName is empty. ".
                if (TextUtils.isEmpty(cityName1)) {
                    errorMsg += "cityName is empty. ";
                }
                if (TextUtils.isEmpty(cityName2)) {
                    errorMsg += "districtName is empty. ";
                }
                sendLocationStatus(currentContext, "0", errorMsg);
                ProgressDialogHelper.dismissDialog();
            } else {
                // The province name is read back from LocationHelper rather than taken from the
                // callback argument. A trailing 市 is stripped, so 北京市 becomes 北京.
                String provinceName = LocationHelper.getInstance().getProvinceName();
                if (!TextUtils.isEmpty(provinceName) && provinceName.length() > 0 && provinceName.endsWith("市")) {
                    provinceName = provinceName.substring(0, provinceName.length() - 1);
                }
                String cityName = LocationHelper.getInstance().getCityName();
                String districtName = LocationHelper.getInstance().getDistrictName();
                Map<String, String> params = new HashMap<String, String>();
                params.put("provinceName", provinceName);
                params.put("cityName", cityName);
                params.put("areaName", districtName);
                // Longitude is passed before latitude to match fetchAnalyzedAddress's parameters.
                // The dialog stays up until that request's callback dismisses it.
                fetchAnalyzedAddress(currentContext, params, lng, lat);
            }
            LocationHelper.getInstance().stopLocation();
        });
    }

    /**
     * Builds a JSON object with status, plus a msg field only when errorMsg is non-empty. Status 0
     * is a failure, 2 is a refused permission and 3 is the code-63 case.
     */
    private void sendLocationStatus(Context receiveContext, String status, String errorMsg) {
        JsonObject resultObject = new JsonObject();
        resultObject.addProperty("status", status);
        if(!TextUtils.isEmpty(errorMsg)) {
            resultObject.addProperty("msg", errorMsg);
        }
        Intent intent = new Intent("request_location");
        intent.putExtra("key_event_type", "event_type_request_location_result");
        intent.putExtra("key_result_json", resultObject.toString());
        receiveContext.sendBroadcast(intent);
    }
}
