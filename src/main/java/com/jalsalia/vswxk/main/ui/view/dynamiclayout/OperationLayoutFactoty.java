/*
 * Wraps an advert list and id in a DynamicLayoutView and returns only its root view. When built
 * with a null context it falls back to the application context on first use.
 */
package com.jalsalia.vswxk.main.ui.view.dynamiclayout;

import android.content.Context;
import android.view.View;

import com.synerel.sdk.base.BaseApplication;
import com.jalsalia.vswxk.main.model.entity.Advert;

import java.util.List;

/** 栏目布局工厂类 */
public class OperationLayoutFactoty {

    private Context context;

    public OperationLayoutFactoty(Context c) {
        this.context = c;
    }

    public View createLayoutView(List<Advert> advertList, int id) {
        if(context == null) {
            context = BaseApplication.getAppContext();
        }
        return new DynamicLayoutView(context, advertList, id).getRootViewGroup();
    }

}
