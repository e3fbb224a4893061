/*
 * Fetches the list of resource-file groups from a remote REST endpoint. It sends a ResourceParam
 * built from the device ABI as the request. getResourceFileList returns the parsed list, or null.
 */
package com.synerel.sdk.service;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.synerel.sdk.api.ApiClient;
import com.synerel.sdk.api.BaseResult;
import com.synerel.sdk.api.RequestsException;
import com.jalsalia.vswxk.commons.model.ApiResGroupModel;

import java.util.ArrayList;
import java.util.HashMap;

public class DynamicResManagerService {

    private Context context;

    public  DynamicResManagerService(Context context){
    	this.context=context;
    }

    /**
     * Puts a fresh ResourceParam's ABI and type values into resMap, so a null map throws, and
     * sends the request with that ResourceParam. It returns the data only when the code is 1 and
     * data is non-null, otherwise null. Transport errors surface as RequestsException.
     */
    public ArrayList getResourceFileList(HashMap resMap) throws RequestsException {
        ResourceParam param = new ResourceParam();
        resMap.put("app_abi", param.app_abi);
        resMap.put("apk_type", param.app_type);
        BaseResult<ArrayList<ApiResGroupModel>> result;
        result=ApiClient.request("https://mapi.shop.example/mobile/rest/app/resourceFile/list", param, new TypeToken<BaseResult<ArrayList<ApiResGroupModel>>>(){}.getType(), null );
        if(result.code==1 && result.data!=null){
            return result.data;
        }

        return null;
    }
}
