/*
 * Goes back one page by finishing the given context when it is an Activity; any other Context is
 * left as is, and URL parameters are ignored.
 */
package com.ralvevo.jalsalia.commons.cordova.baseaction.baseaction;

import android.app.Activity;
import android.content.Context;

import com.ralvevo.jalsalia.commons.cordova.base.BaseUrlOverrideResult;

import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 返回上一页面
 */
public class GotoPrePageUrlOverrideResult extends BaseUrlOverrideResult{

    @Override
    public void parseParams(String urlString, List<NameValuePair> parameter) {
        // no params so do nothing
    }

    @Override
    public void execResult(Context context) {
        // Only an Activity can be finished; the check avoids a ClassCastException for other
        // Context types such as the application context.
        if(context instanceof Activity){
            ((Activity) context).finish();
        }
    }
    
}
