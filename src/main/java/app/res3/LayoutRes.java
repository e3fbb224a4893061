/*
 * Layout ids as public static ints. Twenty letter fields get literals in the static block, and
 * thirteen more copy R.layout entries when the class initializes, after that block. Field names do
 * not always match the R entry they read; for example, activityBind reads R.layout.activity_bind.
 */
package app.res3;

import com.jalsalia.vswxk.R;

/**
 * LayoutRes 资源
 */
public abstract class LayoutRes {
    public static int layoutA;
    public static int layoutB;
    public static int layoutC;
    public static int layoutD;
    public static int layoutE;
    public static int layoutF;
    public static int layoutG;
    public static int layoutH;
    public static int layoutI;
    public static int layoutJ;
    public static int layoutK;
    public static int layoutL;
    public static int layoutM;
    public static int layoutN;
    public static int layoutO;
    public static int layoutP;
    public static int layoutQ;
    public static int layoutR;
    public static int layoutS;
    public static int layoutT;

    static {
        // Each of layoutA through layoutT is assigned once here; without this assignment a field
        // would keep its default of 0.
        layoutA = 2131493072;
        layoutB = 2131493073;
        layoutC = 2131493081;
        layoutD = 2131493082;
        layoutE = 2131493107;
        layoutF = 2131493168;
        layoutG = 2131493184;
        layoutH = 2131493224;
        layoutI = 2131493225;
        layoutJ = 2131493455;
        layoutK = 2131493614;
        layoutL = 2131493616;
        layoutM = 2131493744;
        layoutN = 2131493826;
        layoutO = 2131493827;
        layoutP = 2131493828;
        layoutQ = 2131493875;
        layoutR = 2131493876;
        layoutS = 2131493884;
        layoutT = 2131494044;
    }

    /**
     * Camel-case field names read snake-case R.layout entries: activityResetPsd reads
     * activity_reset_psd, and updatePhoneLayout reads update_phone_layout. The remaining fields
     * share their R name exactly.
     */
    public static int activityBind = R.layout.activity_bind;
    public static int activityLogin = R.layout.activity_login;
    public static int activityRegister = R.layout.activity_register;
    public static int activityRegisterBulletin = R.layout.activity_register_bulletin;
    public static int activityResetPsd = R.layout.activity_reset_psd;
    public static int activityUpgrade = R.layout.activity_upgrade;
    public static int activity_complete_info = R.layout.activity_complete_info;
    public static int captcha_dialog = R.layout.captcha_dialog;
    public static int fragmentBind = R.layout.fragment_bind;
    /**
     * fragment_old_login and fragment_update_phone are separate layouts from fragmentBind and
     * update_phone_layout.
     */
    public static int fragment_old_login = R.layout.fragment_old_login;
    public static int fragment_register = R.layout.fragment_register;
    public static int fragment_update_phone = R.layout.fragment_update_phone;
    public static int updatePhoneLayout = R.layout.update_phone_layout;
}
