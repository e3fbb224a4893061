/*
 * Carries ad or banner navigation data and sends it to the URL router's go_adv action as Intent
 * extras. The fields come from the six-argument constructor, the setters or parseParams, which
 * reads URL name/value pairs. execResult only reads them. Several URL parameter names differ from
 * the field names: pictitle, bannerid and zone_id. imgFullPath goes out under the extra key
 * "imgPath".
 */
package com.ralvevo.jalsalia.commons.cordova.baseaction.shoppingaction;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ralvevo.jalsalia.commons.cordova.base.BaseUrlOverrideResult;
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager;

import java.net.URLDecoder;
import java.util.List;

import org.apache.http.NameValuePair;

public class GotoAdv extends BaseUrlOverrideResult {

    private String url;

    private String gomethod;

    private String picTitle;

    private String imgFullPath;

    private String bannerId;

    private String zoneId;

    public String getGomethod() {
        return gomethod;
    }

    public void setGomethod(String gomethod) {
        this.gomethod = gomethod;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPicTitle() {
        return picTitle;
    }

    public void setPicTitle(String picTitle) {
        this.picTitle = picTitle;
    }

    public String getBannerId() {
        return bannerId;
    }

    public void setBannerId(String bannerId) {
        this.bannerId = bannerId;
    }

    public String getImgFullPath() {
        return imgFullPath;
    }

    public void setImgFullPath(String imgFullPath) {
        this.imgFullPath = imgFullPath;
    }

    public String getZoneId() {
        return zoneId;
    }

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    public GotoAdv() {
        super();
    }

    public GotoAdv(String gomethod, String url, String picTitle, String bannerId, String imgFullPath, String zoneId) {
        super();
        this.gomethod = gomethod;
        this.url = url;
        this.picTitle = picTitle;
        this.bannerId = bannerId;
        this.imgFullPath = imgFullPath;
        this.zoneId = zoneId;
    }

    @Override
    public void execResult(Context mContext) {
        Intent intent=new Intent();
        intent.putExtra("gomethod", gomethod);
        intent.putExtra("bannerId", bannerId);
        intent.putExtra("zoneId", zoneId);
        intent.putExtra("url", url);
        intent.putExtra("picTitle", picTitle);
        // The extra key is "imgPath", not the field name, so receivers must read that key.
        intent.putExtra("imgPath", imgFullPath);
        UrlRouterManager.getInstance().callAction(mContext, "viprouter://host/action/go_adv", intent);
    }

    @Override
    public void parseParams(String urlstr, List<NameValuePair> listpara) {
        // gomethod falls back to "1" when the URL has no gomethod; every other field is reset to
        // null, so an earlier parse leaves nothing behind.
        gomethod = "1";
        url = null;
        picTitle = null;
        bannerId = null;
        imgFullPath = null;
        zoneId = null;

        // Matching is case-sensitive, so "picTitle" or "bannerId" in the URL is ignored. A
        // repeated name keeps its last value.
        for (NameValuePair nameValuePair : listpara) {
            if ("gomethod".equals(nameValuePair.getName())) {
                gomethod = nameValuePair.getValue();
            }
            if ("url".equals(nameValuePair.getName())) {
                url = nameValuePair.getValue();
            }
            if ("pictitle".equals(nameValuePair.getName())) {
                try {
                    // The value is decoded as UTF-8, so "a%20b" and "a+b" both become "a b". A
                    // malformed escape such as "%zz" throws, and the exception is swallowed.
                    // picTitle then keeps its previous value, null or an earlier pictitle.
                    picTitle = URLDecoder.decode(nameValuePair.getValue(), "UTF-8");
                } catch (Exception e) {
                }
            }
            if ("bannerid".equals(nameValuePair.getName())) {
                bannerId = nameValuePair.getValue();
            }
            if ("imgFullPath".equals(nameValuePair.getName())) {
                // An empty value is replaced with "-99", while a missing key stays null. The
                // receiver therefore sees a different value for an empty parameter than for an
                // absent one.
                imgFullPath = TextUtils.isEmpty(nameValuePair.getValue()) ? "-99" : nameValuePair.getValue();
            }
            if ("zone_id".equals(nameValuePair.getName())) {
                // The same "-99" substitution as imgFullPath applies here: an empty zone_id
                // becomes "-99" and a missing one stays null.
                zoneId = TextUtils.isEmpty(nameValuePair.getValue()) ? "-99" : nameValuePair.getValue();
            }
        }        
    }

}
