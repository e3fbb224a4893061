/*
 * Builds request parameters for banner and promote-menu lookups and hands them, with the caller's
 * callback, to BannerManager; callers reach it through one eagerly created shared instance. It
 * also fills banner entities in place. For each banner that has a scheme code, it requests spread
 * data and stores the result on that banner when the response arrives, so the list is completed
 * asynchronously after the method returns.
 */
package com.jalsalia.vswxk.main.controller;

import com.jalsalia.vswxk.promotion.controller.SpreadController;

import android.text.TextUtils;

import com.synerel.sdk.api.VipAPICallback;
import com.jalsalia.vswxk.main.manager.BannerManager;
import com.jalsalia.vswxk.main.model.entity.BannerEntity;
import com.jalsalia.vswxk.main.model.request.GetBannerParam;
import com.jalsalia.vswxk.main.model.request.GetPromoteMenuParam;
import com.jalsalia.vswxk.promotion.model.entity.CommonSpreadEntity;

import java.util.List;

public class BannerController {
	private static final BannerController mController = new BannerController();

	public static BannerController getInstance() {
		return mController;
	}

	public void getBanner(VipAPICallback callback,String moduleType) {
		GetBannerParam bannerParam = new GetBannerParam();
		bannerParam.moduleType = moduleType;
		// Every banner request sends status "1"; only the module type changes between calls.
		bannerParam.status = "1";
		BannerManager.getInstance().getBanner(bannerParam, callback);
	}

	public void getPromoteMenus(VipAPICallback callback) {
		GetPromoteMenuParam promoteMenuParam = new GetPromoteMenuParam();
		BannerManager.getInstance().getPromoteMenus(promoteMenuParam, callback);
	}

	public void syncSchemecodeSpreadData(List<BannerEntity> topBannerList) {
		if(topBannerList == null || topBannerList.size() == 0) {
			return;
		}
		for(final BannerEntity entity:topBannerList) {
			if(!TextUtils.isEmpty(entity.schemeCode)) {
				// One request is sent per banner. The final loop variable lets each response land
				// on its own banner, and a result that is not a CommonSpreadEntity is ignored.
				SpreadController.getSchemecodeSpreadData(entity.schemeCode, new VipAPICallback() {
					@Override
					public void onSuccess(Object object) {
						super.onSuccess(object);
						if (object != null && object instanceof CommonSpreadEntity) {
							entity.spreadEntity = (CommonSpreadEntity) object;
						}
					}
				});
			}
		}
	}
}
