/*
 * Shows one share poster inside a GoodsSharePosterView and forwards calls to it. initView looks up
 * the view. initData passes it the share entity and poster position from the arguments, and
 * initListener wires its callbacks. Every call goes through the nullable view reference, so each
 * one does nothing if the view was never found.
 */
package com.jalsalia.vswxk.main.ui.fragment

import android.os.Bundle
import android.view.View
import app.share.host.ShareReadyListener
import com.jalsalia.vswxk.base.ui.fragment.BaseCommonFragment
import com.jalsalia.vswxk.main.model.entity.ShareInfoNewEntity
import com.jalsalia.vswxk.main.ui.activity.ShareGoodsActivity
import com.jalsalia.vswxk.main.ui.view.GoodsSharePosterView
import res.R

class GoodsSharePosterFragment : BaseCommonFragment() {

    private var goodsSharePosterView: GoodsSharePosterView? = null

    private var mShareInfoNewEntity: ShareInfoNewEntity? = null
    /**
     * Copied to the view only once, in initListener, so it has to be set before that runs.
     */
    var goodsSharePosterListener : GoodsSharePosterView.GoodsSharePosterListener? = null

    override fun provideLayoutResId(): Int {
        return R.layout.goods_share_item_poster
    }

    override fun initData(rootView: View?, savedInstanceState: Bundle?) {
        arguments?.let {
            // The cast gives null if the key is missing or holds another type, and that null is
            // still passed to the view.
            mShareInfoNewEntity = it.getSerializable("share_goods_extra") as? ShareInfoNewEntity
            goodsSharePosterView?.initShareInfo(mShareInfoNewEntity)
            val position = it.getInt("position", 0)
            goodsSharePosterView?.bindPosterView(position)
        }
    }

    override fun initListener() {
        goodsSharePosterView?.goodsSharePosterListener = goodsSharePosterListener
        // When the host activity is not a ShareGoodsActivity, a poster retry triggers nothing.
        goodsSharePosterView?.onPosterPanelReloadFromServer = {
            (activity as? ShareGoodsActivity)?.reloadSharePanelFromServerForPosterRetry()
        }
    }

    override fun initView(rootView: View?) {
        goodsSharePosterView = rootView?.findViewById(R.id.poster)
    }

    fun sharePoster(listener : ShareReadyListener?){
        goodsSharePosterView?.sharePoster(listener)
    }

    fun refreshProductImage(imageUrl : String){
        // This does nothing if no share info was read. Otherwise it sets selectImage on the same
        // entity given to the view in initData, and then asks the view to refresh.
        mShareInfoNewEntity?.apply {
            this.selectImage = imageUrl
            goodsSharePosterView?.refreshProductImage()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The poster view's own cleanup runs after the fragment's destroy.
        goodsSharePosterView?.onDestroy()
    }
}
