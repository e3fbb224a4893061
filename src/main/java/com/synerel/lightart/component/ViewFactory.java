/*
 * Abstract source of Android views, built either for a list item from view type, section, data
 * item and reusable view, or from a named template and JSON data.
 */
package com.synerel.lightart.component;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import org.json.JSONObject;

public abstract class ViewFactory {
    public abstract View inflateView(Context context, View convertView, int viewType, int section, ViewGroup parent, Object item);
    public abstract View inflateViewByName(Context context, String templateName, JSONObject dataJson);
}
