package resources;

import com.jalsalia.vswxk.R;

/**
 * Layouts from the app R class, held in static fields that are not final.
 */
public abstract class LayoutIds {
    public static int activityShortCutLanding = R.layout.activity_short_cut_landing;
    public static int activityShowCameraResult = R.layout.activity_show_camera_result;
    public static int activitySignContract = R.layout.activity_sign_contract;
    public static int activitySseDemo = R.layout.activity_sse_demo;
    public static int activity_share_agent = R.layout.activity_share_agent;
    public static int fragmentTimelinesUserProfile = R.layout.fragment_timelines_user_profile;
    public static int itemChooseGrid = R.layout.item_choose_grid;
    public static int itemChooseHeader = R.layout.item_choose_header;
    public static int itemChooseMore = R.layout.item_choose_more;
    public static int itemPromotionData = R.layout.item_promotion_data;
    public static int itemQdCover = R.layout.item_qd_cover;
    public static int itemQdMy = R.layout.item_qd_my;
    public static int itemQdMyTitle = R.layout.item_qd_my_title;
    public static int itemQdPicture = R.layout.item_qd_picture;
    public static int itemQdRecommend = R.layout.item_qd_recommend;
    public static int itemQdRecommendTitle = R.layout.item_qd_recommend_title;
    public static int new_user_guide_hint = R.layout.new_user_guide_hint;
    public static int new_user_guide_hint_content = R.layout.new_user_guide_hint_content;
    public static int shareSubjectPromoCopyView = R.layout.share_subject_promo_copy_view;
}
