/*
 * Publishes ids as public static int fields. One set, named by letter with an optional 0 suffix,
 * gets integer literals in the static block. The other set copies the R.id entries of the same
 * names. Class initialization runs the static block and then the R.id initializers in source
 * order, starting on the first read of any field. Every field is mutable, so a write anywhere is
 * seen by every later reader.
 */
package app.res3;

import com.jalsalia.vswxk.R;

/**
 * IdRes 资源
 */
public abstract class IdRes2 {
    /**
     * The 0-suffixed fields sit among the plain ones in declaration order, but their values come
     * from the static block, where they are assigned last, so declaration order has no effect.
     */
    public static int idLowerA;
    public static int idLowerA0;
    public static int idLowerB;
    public static int idLowerB0;
    public static int idLowerC;
    public static int idLowerC0;
    public static int idLowerD;
    public static int idLowerD0;
    public static int idLowerE;
    public static int idLowerE0;
    public static int idLowerF;
    public static int idLowerF0;
    public static int idLowerG;
    public static int idLowerG0;
    public static int idLowerH;
    public static int idLowerH0;
    public static int idLowerI;
    public static int idLowerJ;
    public static int idLowerK;
    public static int idLowerL;
    public static int idLowerM;
    public static int idLowerN;
    public static int idLowerO;
    public static int idLowerP;
    public static int idLowerQ;
    public static int idLowerR;
    public static int idLowerS;
    public static int idLowerT;
    public static int idLowerU;
    public static int idLowerV;
    public static int idLowerW;
    public static int idLowerX;
    public static int idLowerY;
    public static int idLowerZ;
    public static int idUpperA;
    public static int idUpperB;
    public static int idUpperC;
    public static int idUpperD;
    public static int idUpperE;
    public static int idUpperF;
    public static int idUpperG;
    public static int idUpperH;
    public static int idUpperI;
    public static int idUpperJ;
    public static int idUpperK;
    public static int idUpperL;
    public static int idUpperM;
    public static int idUpperN;
    public static int idUpperO;
    public static int idUpperP;
    public static int idUpperQ;
    public static int idUpperR;
    public static int idUpperS;
    public static int idUpperT;
    public static int idUpperU;
    public static int idUpperV;
    public static int idUpperW;
    public static int idUpperX;
    public static int idUpperY;
    public static int idUpperZ;

    static {
        // Each of the sixty letter fields is assigned exactly once in this block; a field left out
        // here would stay 0, since it has no initializer of its own.
        idLowerA = 2131296451;
        idLowerB = 2131296463;
        idLowerC = 2131296566;
        idLowerD = 2131296610;
        idLowerE = 2131296641;
        idLowerF = 2131296651;
        idLowerG = 2131296685;
        idLowerH = 2131296686;
        idLowerI = 2131296687;
        idLowerJ = 2131296688;
        idLowerK = 2131296689;
        idLowerL = 2131296813;
        idLowerM = 2131296839;
        idLowerN = 2131297100;
        idLowerO = 2131297115;
        idLowerP = 2131297116;
        idLowerQ = 2131297117;
        idLowerR = 2131297118;
        idLowerS = 2131297125;
        idLowerT = 2131297221;
        idLowerU = 2131297235;
        idLowerV = 2131297236;
        idLowerW = 2131297254;
        idLowerX = 2131297477;
        idLowerY = 2131297480;
        idLowerZ = 2131297590;
        idUpperA = 2131297591;
        idUpperB = 2131297596;
        idUpperC = 2131297597;
        idUpperD = 2131297601;
        idUpperE = 2131297629;
        idUpperF = 2131297802;
        idUpperG = 2131297914;
        idUpperH = 2131297920;
        idUpperI = 2131297921;
        idUpperJ = 2131297925;
        idUpperK = 2131298185;
        idUpperL = 2131298291;
        idUpperM = 2131298292;
        idUpperN = 2131298297;
        idUpperO = 2131298298;
        idUpperP = 2131298612;
        idUpperQ = 2131298620;
        idUpperR = 2131298621;
        idUpperS = 2131298623;
        idUpperT = 2131298640;
        idUpperU = 2131298666;
        idUpperV = 2131298803;
        idUpperW = 2131298804;
        idUpperX = 2131298805;
        idUpperY = 2131298806;
        idUpperZ = 2131298831;
        // The eight 0-suffixed fields, idLowerA0 through idLowerH0, are assigned after idUpperZ.
        idLowerA0 = 2131298832;
        idLowerB0 = 2131298833;
        idLowerC0 = 2131298834;
        idLowerD0 = 2131299193;
        idLowerE0 = 2131300136;
        idLowerF0 = 2131300170;
        idLowerG0 = 2131300218;
        idLowerH0 = 2131300226;
    }

    /**
     * These read R.id at class initialization rather than holding literals, so they follow the ids
     * of the build's R class; they run after the static block above.
     */
    public static int area_input = R.id.area_input;
    public static int auto_login = R.id.auto_login;
    /**
     * auto_login and auto_login_checkbox each read their own R.id entry; neither is an alias of
     * the other.
     */
    public static int auto_login_checkbox = R.id.auto_login_checkbox;
    public static int bind_btn = R.id.bind_btn;
    public static int btn_refresh_iv = R.id.btn_refresh_iv;
    public static int cancel_btn = R.id.cancel_btn;
    public static int captcha_edit = R.id.captcha_edit;
    public static int captcha_img = R.id.captcha_img;
    public static int captcha_layout = R.id.captcha_layout;
    public static int captcha_state_img = R.id.captcha_state_img;
    public static int complete_btn = R.id.complete_btn;
    public static int confirm_btn = R.id.confirm_btn;
    public static int confirm_password_delete = R.id.confirm_password_delete;
    public static int confirm_password_input = R.id.confirm_password_input;
    public static int error_tip = R.id.error_tip;
    public static int forget_password_text = R.id.forget_password_text;
    public static int fragmentContainer = R.id.fragmentContainer;
    public static int get_captcha_code_btn = R.id.get_captcha_code_btn;
    public static int get_captcha_code_tips_tv = R.id.get_captcha_code_tips_tv;
    public static int go_login = R.id.go_login;
    public static int good_at_input = R.id.good_at_input;
    /**
     * input_captcha_code_et and captcha_edit are separate fields reading separate R.id entries.
     */
    public static int input_captcha_code_et = R.id.input_captcha_code_et;
    public static int input_mobile_et = R.id.input_mobile_et;
    public static int input_username_layout = R.id.input_username_layout;
    /**
     * invite_code_del and invite_code_delete are separate R.id entries, as are send_code_btn and
     * send_code_button; picking one name over the other targets a different id.
     */
    public static int invite_code_del = R.id.invite_code_del;
    public static int invite_code_delete = R.id.invite_code_delete;
    public static int invite_code_et = R.id.invite_code_et;
    public static int invite_code_input = R.id.invite_code_input;
    public static int invite_layout = R.id.invite_layout;
    public static int list_view = R.id.list_view;
    public static int login_button = R.id.login_button;
    public static int login_username_input = R.id.login_username_input;
    public static int next_btn = R.id.next_btn;
    public static int password_delete = R.id.password_delete;
    public static int password_input = R.id.password_input;
    public static int register_agreement = R.id.register_agreement;
    public static int register_button = R.id.register_button;
    public static int register_layout = R.id.register_layout;
    public static int secure_code_layout = R.id.secure_code_layout;
    public static int send_code_btn = R.id.send_code_btn;
    public static int send_code_button = R.id.send_code_button;
    /**
     * titleBackButton and title_back_btn, titleText and title_text, and titleBarRightView and
     * title_right_btn form pairs of different R.id entries, so code using one spelling will not
     * match the other's id.
     */
    public static int titleBackButton = R.id.titleBackButton;
    public static int titleBarRightView = R.id.titleBarRightView;
    public static int titleText = R.id.titleText;
    public static int title_back_btn = R.id.title_back_btn;
    public static int title_right_btn = R.id.title_right_btn;
    public static int title_text = R.id.title_text;
    public static int username_delete = R.id.username_delete;
    /**
     * verify_username_del, verify_username_et and verify_username_input are three ids read from
     * R.id, distinct from login_username_input and input_username_layout.
     */
    public static int verify_username_del = R.id.verify_username_del;
    public static int verify_username_et = R.id.verify_username_et;
    public static int verify_username_input = R.id.verify_username_input;
    public static int weixin_login_layout = R.id.weixin_login_layout;
}
