/*
 * Finds resource ids by name at runtime within one chosen package, for code that only knows a
 * name, such as a colour name read from a string resource. getInstance builds one shared instance
 * on its first call. It takes the package from a stored "app_package_name" value, or else from the
 * app itself. Later calls return that same instance and ignore their context. Lookups give 0, or
 * null for drawables, when a name is not found.
 */
package com.evvemex.liveness;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class ResourceHelper {
    public static String packageName = null;
    public Context context;
    public static ResourceHelper instance;

    public ResourceHelper(Context mContext) {
        // Uses the manager's context when one is set, and the given context otherwise.
        this.context = FaceLivenessManager.getInstance().getContext() != null ? FaceLivenessManager.getInstance().getContext() : mContext;
    }

    public static ResourceHelper getInstance(Context mContext) {
        if (instance == null) {
            String temp = (String) FileCleaner.getValue(mContext, "app_package_name", "");
            if (FileCleaner.isEmpty(temp)) {
                // With no stored value, a packageName set earlier is kept; otherwise the context's
                // own package is used.
                packageName = packageName != null?packageName:mContext.getPackageName();
            } else {
                packageName = (String) FileCleaner.getValue(mContext, "app_package_name", "");
            }

            instance = new ResourceHelper(mContext);
        }

        return instance;
    }

    public int getDrawableId(String resourceName) {
        return this.context.getResources().getIdentifier(resourceName, "drawable", packageName);
    }

    public int getColorId(String resourceName) {
        return this.context.getResources().getIdentifier(resourceName, "color", packageName);
    }

    public int getStringId(String resourceName) {
        return this.context.getResources().getIdentifier(resourceName, "string", packageName);
    }

    public int getRawId(String resourceName) {
        return this.context.getResources().getIdentifier(resourceName, "raw", packageName);
    }

    public Drawable getDrawable(String resourceName) {
        try {
            int identifier = this.context.getResources().getIdentifier(resourceName, "drawable", packageName);
            // getIdentifier returns 0 for an unknown name, so this check, and the catch for any
            // other error, both end in null.
            return identifier == 0 ? null : this.context.getResources().getDrawable(identifier);
        } catch (Throwable e) {
            return null;
        }
    }
}
