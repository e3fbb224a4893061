/*
 * Static helpers that build or start intents for the product-list screens. The builders add
 * FLAG_ACTIVITY_NEW_TASK when the context is not an Activity, because Android requires a new task
 * to start an activity from such a context. The filter intent also gets single-top and clear-top
 * flags unless its model says it came from goods_detail. The batch-share starters do not pass
 * their model through the intent. Instead they store a clone of it in the static
 * SearchHistoryUtils.batchShareList before starting the activity.
 */
package share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.jalsalia.vswxk.promotion.model.entity.BatchShareListModel;
import com.jalsalia.vswxk.promotion.model.entity.FindProductModel;
import com.jalsalia.vswxk.promotion.ui.activity.BatchShareProductListActivity;
import com.jalsalia.vswxk.promotion.ui.activity.BatchShareProductListActivityV2;
import com.jalsalia.vswxk.promotion.ui.activity.FindGoodsListActivity;
import com.jalsalia.vswxk.promotion.ui.activity.ProductFilterListActivity;
import com.jalsalia.vswxk.promotion.ui.utils.SearchHistoryUtils;

public abstract class ProductListIntents {

    public static Intent newProductFilterIntent(Context context, FindProductModel findProductModel) {
        Intent intent = new Intent(context, ProductFilterListActivity.class);
        intent.putExtra(ProductFilterListActivity.TAG, findProductModel);
        if (!(context instanceof Activity))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (findProductModel != null) {
            addTaskFlags(intent, findProductModel);
        }
        return intent;
    }

    /**
     * Does nothing for a null intent or for a model whose fromWhere is goods_detail. A null model
     * still gets the flags. SINGLE_TOP combined with CLEAR_TOP reuses an existing instance of the
     * screen in the task and removes the activities above it, instead of stacking a new copy.
     */
    public static void addTaskFlags(Intent intent, FindProductModel findProductModel) {
        if (intent == null) {
            return;
        }
        if (findProductModel != null && TextUtils.equals("goods_detail", findProductModel.fromWhere)) {
            return;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    public static Intent newFindGoodsIntent(Context context, FindProductModel findProductModel) {
        Intent intent = new Intent(context, FindGoodsListActivity.class);
        // The model goes in under the literal key Product_List, unlike the filter screen, which
        // uses its TAG constant.
        intent.putExtra("Product_List", findProductModel);
        if (!(context instanceof Activity))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    // 从列表分享商品入口
    public static void startBatchShare(Context context, BatchShareListModel batchShareListModel) {
        // No FLAG_ACTIVITY_NEW_TASK is added here, so the context passed in should be an Activity.
        Intent intent = new Intent(context, BatchShareProductListActivity.class);
        // A null model throws here. The clone is stored instead of the caller's object, so later
        // changes the caller makes do not reach the stored copy.
        SearchHistoryUtils.batchShareList = (BatchShareListModel) batchShareListModel.clone();
        context.startActivity(intent);
    }
    // 新版批量分享列表
    public static Intent newBatchShareV2Intent(Context context) {
        Intent intent = new Intent(context, BatchShareProductListActivityV2.class);
        return intent;
    }
    // 搜索词入口
    public static void startBatchShareSearch(Context context, BatchShareListModel batchShareListModel) {
        Intent intent = new Intent(context, BatchShareProductListActivityV2.class);
        // The search entry is marked with batch_share_type=search. newBatchShareV2Intent opens the
        // same screen without this extra.
        intent.putExtra("batch_share_type","search");
        SearchHistoryUtils.batchShareList = (BatchShareListModel) batchShareListModel.clone();
        context.startActivity(intent);
    }

}
