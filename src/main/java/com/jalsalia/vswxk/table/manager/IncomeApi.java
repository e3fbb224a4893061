/*
 * Thin singleton wrapper over income, commission and real-name endpoints. Each method passes a
 * parameter object, RequestUtils.getUserSecretParams() and a result class to ApiRequestUtil, and
 * the parsed response arrives only through the supplied callback. No state is kept between calls,
 * so the methods can be called in any order.
 */
package com.jalsalia.vswxk.table.manager;

import com.synerel.sdk.api.BaseApiCallback;
import com.synerel.sdk.base.utils.ApiRequestUtil;
import com.jalsalia.vswxk.base.request.BaseApiParam;
import com.jalsalia.vswxk.main.manager.RequestUtils;
import com.jalsalia.vswxk.main.model.reponse.ClearAuthResult;
import com.jalsalia.vswxk.main.model.reponse.ExtraIncomeResult;
import com.jalsalia.vswxk.main.model.reponse.FaceVerifyUrlResult;
import com.jalsalia.vswxk.main.model.reponse.IncomeApplyHistoryResult;
import com.jalsalia.vswxk.main.model.reponse.IncomeApplyResult;
import com.jalsalia.vswxk.main.model.reponse.IncomeDetailResult;
import com.jalsalia.vswxk.main.model.reponse.IncomeEstimateResult;
import com.jalsalia.vswxk.main.model.reponse.IncomeSummaryResult;
import com.jalsalia.vswxk.main.model.reponse.InviteIncomeDetailResult;
import com.jalsalia.vswxk.main.model.reponse.InviteIncomeSummaryResult;
import com.jalsalia.vswxk.main.model.reponse.OrderIncomeDetailResult;
import com.jalsalia.vswxk.main.model.request.ExtraIncomeParam;
import com.jalsalia.vswxk.main.model.request.IncomeApplyHistoryParam;
import com.jalsalia.vswxk.main.model.request.IncomeApplyParam;
import com.jalsalia.vswxk.main.model.request.IncomeEstimateParam;
import com.jalsalia.vswxk.main.model.request.InviteIncomeDetailParam;
import com.jalsalia.vswxk.main.model.request.InviteIncomeSummaryParam;
import com.jalsalia.vswxk.main.model.request.OrderIncomeDetailsParam;

/**
 * Holds no field besides INSTANCE; getInstance returns that one shared object.
 */
public class IncomeApi {
	private static final IncomeApi INSTANCE = new IncomeApi();
	public static IncomeApi getInstance() {
		return INSTANCE;
	}

	/**
	 * Sent through requestWithParams with the caller's parameter object; the callback receives a
	 * FaceVerifyUrlResult.
	 */
	public void getFaceVerifyUrl(BaseApiParam baseApiParam, BaseApiCallback apiCallback) {
		ApiRequestUtil.requestWithParams("https://api.mall.example/vsp/commission/getFaceVerifyUrl", baseApiParam, RequestUtils.getUserSecretParams(),
				FaceVerifyUrlResult.class, apiCallback);
	}

	/**
	 * Also goes through requestWithParams; the caller builds the parameter object, and the
	 * callback receives a ClearAuthResult.
	 */
	public void cleanAndUpdateRealName(BaseApiParam baseApiParam, BaseApiCallback apiCallback) {
		ApiRequestUtil.requestWithParams("https://api.mall.example/vsp/personal/nameAuth/cleanAndUpdateRealNameToPay", baseApiParam, RequestUtils.getUserSecretParams(),
				ClearAuthResult.class, apiCallback);
	}
	
	/**
	 * All paging or filtering comes from the caller's IncomeApplyHistoryParam; the response is
	 * parsed as IncomeApplyHistoryResult.
	 */
	public void queryIncomeApplyHistory(IncomeApplyHistoryParam param, BaseApiCallback apiCallback) {
		ApiRequestUtil.requestWithParams("https://api.mall.example/vsp/commission/incomeApplyRecord", param, RequestUtils.getUserSecretParams(),
				IncomeApplyHistoryResult.class, apiCallback);
	}

	/**
	 * Unlike the history query, this uses getRequestWithMap; the callback receives an
	 * IncomeApplyResult.
	 */
	public void incomeApply(IncomeApplyParam param, BaseApiCallback apiCallback) {
		ApiRequestUtil.getRequestWithMap("https://api.mall.example/vsp/commission/incomeApply", param, RequestUtils.getUserSecretParams(),
				IncomeApplyResult.class, apiCallback);
	}

	/**
	 * 查询收入明细
	 * @param apiCallback
	 */
	public void incomeDetail(BaseApiCallback apiCallback) {
		// Takes no input from the caller: a new default BaseApiParam is built on each call and
		// sent through requestWithParams.
		ApiRequestUtil.requestWithParams(
				"https://api.mall.example/vsp/commission/incomeDetail",
				new BaseApiParam(),
				RequestUtils.getUserSecretParams(),
				IncomeDetailResult.class, apiCallback
		);
	}

	/**
	 * 查询累计明细
	 * @param apiCallback
	 * @param param
	 */
	public void incomeEstimate(BaseApiCallback apiCallback,IncomeEstimateParam param) {
		// The callback comes first and the param second, the reverse of the other methods here;
		// the request goes through getRequestWithMap.
		ApiRequestUtil.getRequestWithMap(
				"https://api.mall.example/vsp/commission/incomeEstimateV2",
				param,
				RequestUtils.getUserSecretParams(),
				IncomeEstimateResult.class, apiCallback
		);
	}

	/**
	 * 查询额外收入
	 * @param param
	 * @param apiCallback
	 */
	public void extraIncome(ExtraIncomeParam param, BaseApiCallback apiCallback) {
		// Uses getRequestWithMap with the caller's ExtraIncomeParam and parses the response as
		// ExtraIncomeResult.
		ApiRequestUtil.getRequestWithMap(
				"https://api.mall.example/vsp/commission/extraIncome",
				param,
				RequestUtils.getUserSecretParams(),
				ExtraIncomeResult.class,
				apiCallback
		);
	}

	/**
	 * 查询收入总览 v2版本
	 * @param callback
	 *
	 */
	public void incomeSummary(BaseApiCallback callback) {
		// Like incomeDetail it sends a fresh default BaseApiParam, but through getRequestWithMap
		// instead of requestWithParams.
		ApiRequestUtil.getRequestWithMap(
				"https://api.mall.example/vsp/commission/incomeSummaryV2",
				new BaseApiParam(),
				RequestUtils.getUserSecretParams(),
				IncomeSummaryResult.class,
				callback
		);
	}


	/**
	 * 邀请徒弟收益总览
	 * @param param
	 * @param apiCallback
	 */
	public void inviteIncomeSummary(InviteIncomeSummaryParam param, BaseApiCallback apiCallback) {
		// Uses requestWithParams with the caller's InviteIncomeSummaryParam; the response type is
		// InviteIncomeSummaryResult.
		ApiRequestUtil.requestWithParams(
				"https://api.mall.example/vsp/commission/inviteIncomeSummary",
				param,
				RequestUtils.getUserSecretParams(),
				InviteIncomeSummaryResult.class,
				apiCallback
		);
	}

	/**
	 * 邀请徒弟收益明细
	 * @param param
	 * @param apiCallback
	 */
	public void inviteIncomeDetail(InviteIncomeDetailParam param, BaseApiCallback apiCallback) {
		// Same helper as the summary call, with the caller's InviteIncomeDetailParam; the response
		// type is InviteIncomeDetailResult.
		ApiRequestUtil.requestWithParams(
				"https://api.mall.example/vsp/commission/inviteIncomeDetail",
				param,
				RequestUtils.getUserSecretParams(),
				InviteIncomeDetailResult.class,
				apiCallback
		);
	}

	/**
	 * 收入订单明细
	 * @param param
	 * @param apiCallback
	 */
	public void orderIncomeDetails(OrderIncomeDetailsParam param, BaseApiCallback apiCallback) {
		// Uses requestWithParams; any paging or filtering comes from OrderIncomeDetailsParam, and
		// the result is OrderIncomeDetailResult.
		ApiRequestUtil.requestWithParams(
				"https://api.mall.example/vsp/commission/orderInfos",
				param,
				RequestUtils.getUserSecretParams(),
				OrderIncomeDetailResult.class,
				apiCallback
		);
	}
}
