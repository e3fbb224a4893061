/*
 * Static helpers that open the product filter list screen and the batch share list screen.
 */
package com.jalsalia.vswxk.promotion.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.jalsalia.vswxk.promotion.model.entity.BatchShareListModel;
import com.jalsalia.vswxk.promotion.model.entity.FindProductModel;
import com.jalsalia.vswxk.promotion.ui.activity.BatchShareProductListActivity;
import com.jalsalia.vswxk.promotion.ui.activity.ProductFilterListActivity;
import com.jalsalia.vswxk.promotion.ui.utils.SearchUtils;

public class FindProductController {
    /**
     * Starts the screen with the intent from getProductListIntent, so the same flag rule applies.
     */
    public static void startProductListActivity(Context activity, FindProductModel model){
        Intent intent = getProductListIntent(activity,model);
        if(intent != null){
            activity.startActivity(intent);
        }
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is added only for a non-Activity context, because Android refuses to
     * start an activity from such a context without it.
     */
    public static Intent getProductListIntent(Context context, FindProductModel model){
        Intent intent = new Intent(context,ProductFilterListActivity.class);
        intent.putExtra(ProductFilterListActivity.TAG,model);
        if(!(context instanceof Activity)){
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    public static void startBatchShareProductListActivity(Context context, BatchShareListModel model){
        Intent intent = new Intent(context,BatchShareProductListActivity.class);
        // The model reaches the next screen through the static SearchUtils field rather than
        // through intent extras, and each call overwrites the previous value.
        SearchUtils.mBatchShareModel = (BatchShareListModel) model.clone();
        context.startActivity(intent);
    }
}
