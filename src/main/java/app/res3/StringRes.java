/*
 * String ids as public static ints, in two groups. Forty-eight letter fields, stringLowerA to
 * stringUpperV, take integer literals in the static block. The rest copy R.string entries as the
 * class initializes, after that block. SessionUtils reads stringUpperT for its toast, so that one
 * field's value decides the message shown there. Every field is mutable and shared by all callers.
 */
package app.res3;

import com.jalsalia.vswxk.R;

/**
 * StringRes 资源
 */
public abstract class StringRes {
    /**
     * These have no initializer; each field is 0 until the static block below runs, and any
     * outside read triggers that block first.
     */
    public static int stringLowerA;
    public static int stringLowerB;
    public static int stringLowerC;
    public static int stringLowerD;
    public static int stringLowerE;
    public static int stringLowerF;
    public static int stringLowerG;
    public static int stringLowerH;
    public static int stringLowerI;
    public static int stringLowerJ;
    public static int stringLowerK;
    public static int stringLowerL;
    public static int stringLowerM;
    public static int stringLowerN;
    public static int stringLowerO;
    public static int stringLowerP;
    public static int stringLowerQ;
    public static int stringLowerR;
    public static int stringLowerS;
    public static int stringLowerT;
    public static int stringLowerU;
    public static int stringLowerV;
    public static int stringLowerW;
    public static int stringLowerX;
    public static int stringLowerY;
    public static int stringLowerZ;
    /**
     * Twenty-two upper-case fields, A to V, follow the twenty-six lower-case ones.
     */
    public static int stringUpperA;
    public static int stringUpperB;
    public static int stringUpperC;
    public static int stringUpperD;
    public static int stringUpperE;
    public static int stringUpperF;
    public static int stringUpperG;
    public static int stringUpperH;
    public static int stringUpperI;
    public static int stringUpperJ;
    public static int stringUpperK;
    public static int stringUpperL;
    public static int stringUpperM;
    public static int stringUpperN;
    public static int stringUpperO;
    public static int stringUpperP;
    public static int stringUpperQ;
    public static int stringUpperR;
    public static int stringUpperS;
    /**
     * SessionUtils.isLoggedIn shows this id when a credential is empty and silent is false, so
     * changing it changes that toast.
     */
    public static int stringUpperT;
    public static int stringUpperU;
    public static int stringUpperV;

    static {
        // Literals are assigned one per field in declaration order and do not follow later changes
        // to R.
        stringLowerA = 2131820724;
        stringLowerB = 2131820725;
        stringLowerC = 2131820824;
        stringLowerD = 2131820825;
        stringLowerE = 2131820826;
        stringLowerF = 2131820827;
        stringLowerG = 2131821398;
        stringLowerH = 2131821399;
        stringLowerI = 2131821442;
        stringLowerJ = 2131821465;
        stringLowerK = 2131821522;
        stringLowerL = 2131821523;
        stringLowerM = 2131821524;
        stringLowerN = 2131821526;
        stringLowerO = 2131821531;
        stringLowerP = 2131821532;
        stringLowerQ = 2131821534;
        stringLowerR = 2131821535;
        stringLowerS = 2131821536;
        stringLowerT = 2131821537;
        stringLowerU = 2131821538;
        stringLowerV = 2131821539;
        stringLowerW = 2131821540;
        stringLowerX = 2131821546;
        stringLowerY = 2131821547;
        stringLowerZ = 2131821548;
        stringUpperA = 2131821557;
        stringUpperB = 2131821558;
        stringUpperC = 2131821559;
        stringUpperD = 2131821560;
        stringUpperE = 2131821561;
        stringUpperF = 2131821562;
        stringUpperG = 2131821563;
        stringUpperH = 2131821565;
        stringUpperI = 2131821566;
        stringUpperJ = 2131821567;
        stringUpperK = 2131821568;
        stringUpperL = 2131821715;
        stringUpperM = 2131821716;
        stringUpperN = 2131821717;
        stringUpperO = 2131821719;
        stringUpperP = 2131821725;
        stringUpperQ = 2131821726;
        stringUpperR = 2131821727;
        stringUpperS = 2131821728;
        stringUpperT = 2131821729;
        stringUpperU = 2131821730;
        stringUpperV = 2131821764;
    }

    /**
     * From here each field copies its R.string entry at initialization, so it follows the R class
     * of the build rather than a fixed number.
     */
    public static int authCancelled = R.string.authCancelled;
    public static int authDenied = R.string.authDenied;
    public static int authSuccess = R.string.authSuccess;
    public static int authUnknownError = R.string.authUnknownError;
    public static int bind_phone_input_hint = R.string.bind_phone_input_hint;
    /**
     * captchaEmpty, captcha_empty and captcha_empty_tip read three different R.string entries, so
     * choosing among them picks a different text.
     */
    public static int captchaEmpty = R.string.captchaEmpty;
    public static int captcha_check_retry = R.string.captcha_check_retry;
    public static int captcha_code_tips = R.string.captcha_code_tips;
    public static int captcha_empty = R.string.captcha_empty;
    public static int captcha_empty_tip = R.string.captcha_empty_tip;
    public static int captcha_level_tip = R.string.captcha_level_tip;
    /**
     * The numbers in these names are part of the identifiers; nothing in this class looks a field
     * up by number.
     */
    public static int complete_info_error_200000 = R.string.complete_info_error_200000;
    public static int complete_info_error_200001 = R.string.complete_info_error_200001;
    public static int complete_info_error_200002 = R.string.complete_info_error_200002;
    public static int complete_info_error_201003 = R.string.complete_info_error_201003;
    public static int complete_info_error_201004 = R.string.complete_info_error_201004;
    public static int complete_info_error_201005 = R.string.complete_info_error_201005;
    public static int complete_info_failed = R.string.complete_info_failed;
    public static int defaultErrorTip = R.string.defaultErrorTip;
    public static int dialog_confirm_text = R.string.dialog_confirm_text;
    public static int dialog_left_button = R.string.dialog_left_button;
    public static int dialog_right_button = R.string.dialog_right_button;
    /**
     * exception_network_not_available is a third network-related entry, separate from networkError
     * and network_error.
     */
    public static int exception_network_not_available = R.string.exception_network_not_available;
    public static int fds_verify_tip = R.string.fds_verify_tip;
    public static int findPasswordTitle = R.string.findPasswordTitle;
    public static int good_at_empty_tip = R.string.good_at_empty_tip;
    public static int input_captcha_code = R.string.input_captcha_code;
    public static int invalid_mobile = R.string.invalid_mobile;
    public static int mobile_invalid_tip = R.string.mobile_invalid_tip;
    /**
     * networkError and network_error are separate entries, as are usernameEmpty and
     * username_empty_tip, passwordEmpty and password_empty_tip, and wxNotInstalled and
     * wx_not_installed.
     */
    public static int networkError = R.string.networkError;
    public static int network_error = R.string.network_error;
    public static int passwordEmpty = R.string.passwordEmpty;
    public static int password_confirm_tip = R.string.password_confirm_tip;
    public static int password_empty_tip = R.string.password_empty_tip;
    public static int password_illegal_message = R.string.password_illegal_message;
    public static int pressAgainToExit = R.string.pressAgainToExit;
    public static int registerTitle = R.string.registerTitle;
    public static int register_info_error_tip = R.string.register_info_error_tip;
    public static int register_input_error_tip = R.string.register_input_error_tip;
    public static int register_password_empty_tip = R.string.register_password_empty_tip;
    /**
     * resetPasswordSuccess, resetPasswordTitle and findPasswordTitle are camel-case names that
     * read R.string entries spelled the same way.
     */
    public static int resetPasswordSuccess = R.string.resetPasswordSuccess;
    public static int resetPasswordTitle = R.string.resetPasswordTitle;
    public static int update_phone_fds_tips = R.string.update_phone_fds_tips;
    public static int user_already_exists = R.string.user_already_exists;
    public static int usernameEmpty = R.string.usernameEmpty;
    public static int username_empty_tip = R.string.username_empty_tip;
    public static int username_password_empty_tip = R.string.username_password_empty_tip;
    public static int verify_code_not_passed = R.string.verify_code_not_passed;
    public static int wxNotInstalled = R.string.wxNotInstalled;
    public static int wx_not_installed = R.string.wx_not_installed;
}
