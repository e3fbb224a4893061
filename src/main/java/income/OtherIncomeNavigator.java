package income;

import com.synerel.sdk.api.BaseApiCallback;
import com.jalsalia.vswxk.base.request.BaseApiParam;
import com.jalsalia.vswxk.main.model.request.ExtraIncomeParam;
import com.jalsalia.vswxk.main.model.request.IncomeApplyHistoryParam;
import com.jalsalia.vswxk.main.model.request.IncomeApplyParam;
import com.jalsalia.vswxk.main.model.request.IncomeEstimateParam;
import com.jalsalia.vswxk.main.model.request.InviteIncomeDetailParam;
import com.jalsalia.vswxk.main.model.request.InviteIncomeSummaryParam;
import com.jalsalia.vswxk.main.model.request.OrderIncomeDetailsParam;
import com.jalsalia.vswxk.table.manager.IncomeApi;

/**
 * 收入相关请求的入口：收入明细、提现记录、订单收入、累计预估、邀请收益
 */
public class OtherIncomeNavigator {

    private static final OtherIncomeNavigator instance = new OtherIncomeNavigator();

    public static OtherIncomeNavigator getInstance() {
        return instance;
    }

    /**
     * 收入明细
     */
    public void requestIncomeList(BaseApiCallback callback) {
        IncomeApi.getInstance().incomeDetail(callback);
    }

    /**
     * 提现记录
     */
    public void requestIncomeApplyHistory(IncomeApplyHistoryParam param, BaseApiCallback callback) {
        IncomeApi.getInstance().queryIncomeApplyHistory(param, callback);
    }

    /**
     * 收入订单明细
     */
    public void requestOrderIncomeDetails(OrderIncomeDetailsParam param, BaseApiCallback callback) {
        IncomeApi.getInstance().orderIncomeDetails(param, callback);
    }

    /**
     * 累计预估，period为统计周期的起始标识
     */
    public void requestIncomeEstimate(BaseApiCallback callback, int period) {
        IncomeEstimateParam param = new IncomeEstimateParam();
        param.period = period;
        IncomeApi.getInstance().incomeEstimate(callback, param);
    }

    /**
     * 收入总览
     */
    public void requestIncomeSummary(BaseApiCallback callback) {
        IncomeApi.getInstance().incomeSummary(callback);
    }

    /**
     * 申请提现
     */
    public void applyIncome(IncomeApplyParam param, BaseApiCallback callback) {
        IncomeApi.getInstance().incomeApply(param, callback);
    }

    /**
     * 清除实名认证信息，以便重新认证
     */
    public void clearAuthData(BaseApiCallback callback) {
        IncomeApi.getInstance().cleanAndUpdateRealName(new BaseApiParam(), callback);
    }

    /**
     * 邀请徒弟收益总览，日期为空时查询全部
     */
    public void requestIncomeSummary(String startDate, String endDate, BaseApiCallback callback) {
        InviteIncomeSummaryParam param = new InviteIncomeSummaryParam();
        param.startDate = startDate;
        param.endDate = endDate;
        IncomeApi.getInstance().inviteIncomeSummary(param, callback);
    }

    /**
     * 邀请徒弟收益明细，日期为空时查询全部
     */
    public void requestIncomeDetails(String startDate, String endDate, BaseApiCallback callback) {
        InviteIncomeDetailParam param = new InviteIncomeDetailParam();
        param.startDate = startDate;
        param.endDate = endDate;
        IncomeApi.getInstance().inviteIncomeDetail(param, callback);
    }

    /**
     * 额外收入明细，按页查询
     */
    public void queryExtraIncome(int pageStart, int pageSize, BaseApiCallback callback) {
        ExtraIncomeParam param = new ExtraIncomeParam();
        param.pageStart = pageStart;
        param.pageSize = pageSize;
        IncomeApi.getInstance().extraIncome(param, callback);
    }
}
