package app.res2;

import com.jalsalia.vswxk.R;

/**
 * View ids from the app R class, held in static fields that are not final.
 */
public abstract class ViewIds {
    public static int all_count_tv = R.id.all_count_tv;
    public static int btn_eye = R.id.btn_eye;
    public static int copy_invite_code = R.id.copy_invite_code;
    public static int fl_view = R.id.fl_view;
    public static int hidden_tips = R.id.hidden_tips;
    public static int indicator = R.id.indicator;
    public static int invite_code_tv = R.id.invite_code_tv;
    public static int left_btn = R.id.left_btn;
    public static int list_folder = R.id.list_folder;
    public static int load_fail = R.id.load_fail;
    public static int passport_et = R.id.passport_et;
    public static int passport_iv = R.id.passport_iv;
    public static int password_del = R.id.password_del;
    public static int purchase_choice_lyt = R.id.purchase_choice_lyt;
    public static int purchase_choice_proxy_lyt = R.id.purchase_choice_proxy_lyt;
    public static int purchase_choice_self_lyt = R.id.purchase_choice_self_lyt;
    public static int qp_iv = R.id.qp_iv;
    public static int refresh_btn = R.id.refresh_btn;
    public static int right_btn = R.id.right_btn;
    public static int share_invite_code = R.id.share_invite_code;
    public static int title_bar_id = R.id.title_bar_id;
    public static int title_tv = R.id.title_tv;
    public static int today_count_tv = R.id.today_count_tv;
    public static int vali_failure_tv = R.id.vali_failure_tv;
    public static int vali_success_layout = R.id.vali_success_layout;
    public static int vali_tips_tv = R.id.vali_tips_tv;
    public static int validing_layout = R.id.validing_layout;
    public static int vg_my_invite_code_all = R.id.vg_my_invite_code_all;
    public static int vg_my_invite_code_invite_code = R.id.vg_my_invite_code_invite_code;
    public static int vg_my_invite_code_no = R.id.vg_my_invite_code_no;
    public static int vg_my_invite_code_today = R.id.vg_my_invite_code_today;
    public static int view_pager_id = R.id.view_pager_id;
    public static int x_flow_layout = R.id.x_flow_layout;
    public static int x_flow_layout_parent = R.id.x_flow_layout_parent;
}
