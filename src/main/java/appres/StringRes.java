package appres;

import com.jalsalia.vswxk.R;

/**
 * Strings from the app R class, held in static fields that are not final.
 */
public abstract class StringRes {
    public static int agreeProtocolTip = R.string.agreeProtocolTip;
    public static int agree_protocol = R.string.agree_protocol;
    public static int agreementText = R.string.agreementText;
    public static int binder_tips = R.string.binder_tips;
    public static int getCodeText = R.string.getCodeText;
    public static int invalidPhoneTip = R.string.invalidPhoneTip;
    public static int network_exception = R.string.network_exception;
    public static int privacy_policy = R.string.privacy_policy;
    public static int service_agreement = R.string.service_agreement;
    public static int vipPrivacyPolicy = R.string.vipPrivacyPolicy;
    public static int vipServiceAgreement = R.string.vipServiceAgreement;
}
