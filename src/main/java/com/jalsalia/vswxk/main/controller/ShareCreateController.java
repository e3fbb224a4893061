/*
 * Builds a goods share-info query from the goods id, scheme code and landing URL, adds the session
 * user's ucode and token, and passes it to ShareCreateManager. Unlike the commission requests, no
 * signing map is built or passed here.
 */
package com.jalsalia.vswxk.main.controller;

import com.synerel.sdk.api.VipAPICallback;
import com.synerel.sdk.session.Session;
import com.synerel.sdk.session.model.entity.UserEntity;
import com.jalsalia.vswxk.main.manager.ShareCreateManager;
import com.jalsalia.vswxk.main.model.request.ShareCreateParam;

public class ShareCreateController {

	/**
	 * Created when the class loads, so every caller shares this one instance.
	 */
	private static final ShareCreateController mController = new ShareCreateController();

	public static ShareCreateController getInstance() {
		return mController;
	}

	/**
	 * 查询商品分享信息
	 * @param goodsId
	 * @param schemeCode
	 * @param landUrl
	 * @param callBack
     */
	public void getSearchBrandList(String goodsId, String schemeCode, String landUrl, VipAPICallback callBack) {
		ShareCreateParam param = new ShareCreateParam();
		param.goodsId = goodsId;
		param.schemeCode = schemeCode;
		param.landUrl = landUrl;
		// With no logged-in user, ucode and userToken stay null and the query is still sent.
		UserEntity userEntity = Session.getUserEntity();
		param.ucode = userEntity != null ? userEntity.getUcode() : null;
		param.userToken = userEntity != null ? userEntity.getUserToken() : null;
		ShareCreateManager.getInstance().queryGoodsShareInfo(param, callBack);
	}


}
