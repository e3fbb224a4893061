/*
 * Lazily created process-wide singleton that weakly holds one view. hideAndClear sets that view
 * GONE if it has not been collected and then drops the reference, so further calls do nothing
 * until setViewRef supplies a new one.
 */
package com.jalsalia.vswxk.productitem;

import android.view.View;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

/**
 * 记录一个视图，需要时将其隐藏
 */

public class ProductItemViewTracker {

    private WeakReference viewRef;

    /**
     * Volatile, so the double-checked creation in getInstance publishes a fully built instance to
     * every thread.
     */
    private static volatile ProductItemViewTracker instance;

    public static ProductItemViewTracker getInstance(){
        if(instance == null){
            synchronized (ProductItemViewTracker.class){
                if(instance == null){
                    instance = new ProductItemViewTracker();
                }
            }
        }
        return instance;
    }

    public void hideAndClear(){
        Reference ref = viewRef;
        if(ref == null){
            return;
        }
        // The referent is cast to View, so setViewRef must be given a reference to a View.
        Object view = ref.get();
        if(view != null){
            ((View)view).setVisibility(View.GONE);
        }
        viewRef = null;
    }

    public void setViewRef(WeakReference viewRef) {
        this.viewRef = viewRef;
    }
}
