/*
 * Forwards a menu item's type id and value from a link to the host's go_menuitem action.
 * parseParams clears both fields and fills them from the typeID and typeValue parameters.
 * execResult passes them unchanged through UrlRouterManager.callAction. Equality and hashing cover
 * both fields.
 */
package com.ralvevo.jalsalia.commons.cordova.baseaction.shoppingaction;

import android.content.Context;
import android.content.Intent;

import com.ralvevo.jalsalia.commons.cordova.base.BaseUrlOverrideResult;
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager;

import java.util.List;

import org.apache.http.NameValuePair;

public class GotoMenuItemUrlOverrideResult extends BaseUrlOverrideResult {
    private String typeID;
    private String typeValue;

    public GotoMenuItemUrlOverrideResult() {

    }

    public GotoMenuItemUrlOverrideResult(String typeID, String typeValue) {
        this.typeID = typeID;
        this.typeValue = typeValue;
    }

    public String getTypeID() {
        return typeID;
    }

    public void setTypeID(String typeID) {
        this.typeID = typeID;
    }

    public String getTypeValue() {
        return typeValue;
    }

    public void setTypeValue(String typeValue) {
        this.typeValue = typeValue;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof GotoMenuItemUrlOverrideResult)) return false;

        GotoMenuItemUrlOverrideResult that = (GotoMenuItemUrlOverrideResult) o;

        // Both fields are compared with null handled on both sides, so two nulls count as equal.
        if(typeID != null ? !typeID.equals(that.typeID) : that.typeID != null)
            return false;
        return !(typeValue != null ? !typeValue.equals(that.typeValue)
                : that.typeValue != null);
    }

    @Override
    public int hashCode() {
        // Standard 31-based combination: typeID "a" (hash 97) with a null typeValue gives 97 * 31
        // + 0 = 3007.
        int result = typeID != null ? typeID.hashCode() : 0;
        result = 31 * result + (typeValue != null ? typeValue.hashCode() : 0);
        return result;
    }

    @Override
    public void execResult(Context context) {
        // 注意Intent中的参数类型要和Activity处使用相同类型
        Intent intent = new Intent();
        intent.putExtra("typeID", typeID);
        intent.putExtra("typeValue", typeValue);
        // Passed as a callAction rather than a startActivity, with both values sent as Strings,
        // even if null.
        UrlRouterManager.getInstance().callAction(context, "viprouter://host/action/go_menuitem",intent);
    }

    @Override
    public void parseParams(String url, List<NameValuePair> params) {
        // Both fields are cleared first, so a URL lacking one of them leaves it null instead of a
        // stale value.
        typeID = null;
        typeValue = null;

        for (NameValuePair p : params) {
            if ("typeID".equals(p.getName())) {
                typeID = p.getValue();
            } else if ("typeValue".equals(p.getName())) {
                typeValue = p.getValue();
            }
        }
    }

}
