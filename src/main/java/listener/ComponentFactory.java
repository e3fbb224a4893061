package listener;

import android.view.View;

import com.jalsalia.vswxk.main.model.entity.GoodsListQueryEntity;

/**
 * Click on a product of a list panel: the clicked view and its product.
 */
public interface ComponentFactory {
    void onClick(View view, GoodsListQueryEntity.GoodsListItemVo goods);
}
