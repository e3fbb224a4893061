package app.flutter;

import android.app.Activity;
import android.content.Intent;

import com.jalsalia.vswxk.main.controller.MainController;
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.session.SignedIn;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The wxkrouter routes the application registers at start (UrlRouteRegistry): each route a page starts opens its
 * screen. Routes that first ask the server (robot, new-user, authorisation checks) or need their page's own
 * parameters (order tracking, poster, team, coupon share, subsidy price) are left out.
 */
@RunWith(RobolectricTestRunner.class)
public class UrlRouteRegistryTest {
    /** route (after wxkrouter://) = the screen it opens */
    private static final String[] ROUTES = {
            "flutter_demo=FlutterDemoActivity", "h5=SpecialCordovaWebActivity", "main/discovery_channel=MainActivity",
            "main/discovery_channel_secondary=DiscoveryRecommendListActivity", "main/home=MainActivity",
            "main/income=MainActivity", "main/link_transfer=TransferLinkActivity",
            "main/marketing_calendar=MarketingCalendarActivity", "main/material=MainActivity",
            "main/my_remind=SubscribeGoodsListActivity", "main/rank_list_page=BestSellerActivity",
            "main/super_coupon=SuperCouponActivity", "main/surprised_coupon=SurprisedCouponActivity",
            "main/timelines_review=TimelinesReviewActivity", "main/user_center=MainActivity",
            "main/v_search_timelines=TimelinesSearchActivity", "main/v_share_circle=MainActivity",
            "main/v_share_circle_message=TimelinesInformationActivity",
            "main/v_share_circle_my_timelines=MyTimelinesActivity",
            "main/v_share_circle_publish=TimelinesPublishActivity",
            "main/v_share_circle_timelines=LabelTimelinesActivity",
            "main/v_share_circle_timelines_detail=TimeLinesDetailActivityNew",
            "main/v_share_circle_updates=TimeLinesDetailActivity",
            "main/v_team_activity_share=TimelinesTeamActivityShareActivity",
            "main/v_temp_group_chat=WxqTempGroupChatActivity", "main/v_temp_group_pick=WxqTempGroupPickGoodsActivity",
            "search/category_goodslist=FindGoodsListActivity", "search/search_goodslist=ProductFilterListActivity",
            "shopping/common_goods_list=CommonGoodsListLandingActivity",
            "shopping/daily_red_envelope=DailyRedEnvelopeActivity", "shopping/find_similar=FindSimilarActivity",
            "shopping/goods_share_success=GoodsShareSuccessActivity",
            "shopping/goodslist_landing=GoodsListLandingActivity",
            "shopping/goodslist_landing_pro=GoodsListLandingProActivity", "shopping/product_detail=GoodsDetailActivity",
            "shopping/product_share=ShareGoodsActivity", "user/activity_list=ActivityListActivity",
            "user/authorize_page=AuthorizePageActivity", "user/bind_mobile=UserInfoVerifyActivity",
            "user/clear_list=QDListActivity", "user/client_recommend=MyClientRecommendActivity",
            "user/contactus=ContactUsActivity", "user/feedback=OpinionActivity", "user/hot_comment=HotCommentActivity",
            "user/income_detail=IncomeDetailListActivity", "user/invite_code_detail=InviteActivity",
            "user/lock_fans_list=LockedFansActivity", "user/login=VipAccountLoginActivity",
            "user/message_center=MessageV2FragmentActivity", "user/my_client_list=MyClientListActivity",
            "user/my_collection=FavouriteActivity", "user/new_user_v2_section=NewUserSectionV2Activity",
            "user/order_detail=OrderDetailActivity", "user/order_history=OrderHistoryActivity",
            "user/order_list=OrderListActivity", "user/promote_history=PromoteHistoryActivity",
            "user/setting=MoreSettingActivity", "user/sub_message_center=SubMessageListActivity",
            "user/tax_account_info=IncomeTaxActivity", "user/user_info_verify=UserInfoVerifyActivity",
            "user/withdrawal_history=WithdrawHistoryActivity", "user/withdrawal_record=WithdrawRecordActivity"
    };

    @Test
    public void eachRouteOpensItsScreen() {
        MainController.setAgreedPrivacy(true);
        SignedIn.user();
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> wrong = new ArrayList<>();

        for (String entry : ROUTES) {
            String route = "wxkrouter://" + entry.substring(0, entry.indexOf('='));
            UrlRouterManager.getInstance().startRoute(page, route);
            Intent started = shadowOf(page).getNextStartedActivity();
            if (started == null) {
                started = shadowOf(page.getApplication()).getNextStartedActivity();
            }
            String screen = started == null ? "nothing" : started.getComponent().getClassName();
            if (!screen.endsWith("." + entry.substring(entry.indexOf('=') + 1))) {
                wrong.add(route + " opened " + screen);
            }
        }

        assertEquals(new ArrayList<String>(), wrong);
    }
}
