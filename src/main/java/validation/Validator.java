package validation;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;

import java.util.regex.Pattern;

/**
 * Input checks, number parsing and masking for the account, payment and list screens.
 * Mainland mobile numbers are 11 digits starting with 1.
 */
public final class Validator {

    private static final Pattern MOBILE = Pattern.compile("^1\\d{10}$");
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
    private static final Pattern BANK_CARD = Pattern.compile("^\\d{12,19}$");
    private static final Pattern NAME = Pattern.compile("^[\\u4e00-\\u9fa5A-Za-z·.\\s]{2,30}$");
    private static final Pattern VERIFY_CODE = Pattern.compile("^\\d{4,8}$");
    /** Passwords: letters, digits and printable ASCII symbols, no spaces. */
    private static final Pattern PASSWORD = Pattern.compile("^[\\x21-\\x7e]+$");

    private Validator() {
    }

    public static boolean isEmpty(String value) {
        return TextUtils.isEmpty(value);
    }

    public static boolean isBlank(String value) {
        return value == null || value.trim().isEmpty();
    }

    /** Empty or blank input. */
    public static boolean isInvalid(String value) {
        return isBlank(value);
    }

    public static boolean isCaptchaEmpty(String value) {
        return isBlank(value);
    }

    /** A verification code that is not 4 to 8 digits. */
    public static boolean isInvalidCode(String code) {
        return code == null || !VERIFY_CODE.matcher(code.trim()).matches();
    }

    public static boolean matches(String regex, String value) {
        if (regex == null || value == null) {
            return false;
        }
        try {
            return Pattern.compile(regex).matcher(value).matches();
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isMobile(String value) {
        return value != null && MOBILE.matcher(value.trim()).matches();
    }

    public static boolean isMobilePhone(String value) {
        return isMobile(value);
    }

    public static boolean isMobileNumber(String value) {
        return isMobile(value);
    }

    public static boolean isPhoneNumber(String value) {
        return isMobile(value);
    }

    public static boolean isPhone(String value) {
        return isMobile(value);
    }

    public static boolean isValidPhone(String value) {
        return isMobile(value);
    }

    /** A login account: a mobile number or an e-mail address. */
    public static boolean isValidAccount(String value) {
        return isMobile(value) || isValidEmail(value);
    }

    public static boolean isValidEmail(String value) {
        return value != null && EMAIL.matcher(value.trim()).matches();
    }

    public static boolean isValidBankCard(String value) {
        return value != null && BANK_CARD.matcher(value.replace(" ", "")).matches();
    }

    public static boolean isValidName(String value) {
        return value != null && NAME.matcher(value.trim()).matches();
    }

    public static boolean isValidFormat(String password) {
        return password != null && PASSWORD.matcher(password).matches();
    }

    /** Drops line breaks and other control characters from user-typed text. */
    public static String sanitize(String value) {
        if (value == null) {
            return "";
        }
        return value.replaceAll("\\p{Cntrl}", "");
    }

    public static int parseInt(String value) {
        if (isBlank(value)) {
            return 0;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static long parseLong(String value) {
        if (isBlank(value)) {
            return 0L;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    public static long toLong(String value) {
        return parseLong(value);
    }

    /** The market price struck through, as it is shown next to the selling price. */
    public static CharSequence formatMarketPrice(String price) {
        if (price == null) {
            return "";
        }
        SpannableString text = new SpannableString(price);
        text.setSpan(new StrikethroughSpan(), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return text;
    }

    /** Keeps the last 4 digits, e.g. "**** **** **** 1234". */
    public static String maskBankCard(String cardNumber) {
        if (cardNumber == null) {
            return "";
        }
        String digits = cardNumber.replace(" ", "");
        if (digits.length() <= 4) {
            return digits;
        }
        return "**** **** **** " + digits.substring(digits.length() - 4);
    }

    /** Keeps the first 3 and last 4 digits, e.g. "138****1234". */
    public static String maskPhone(String phone) {
        if (phone == null || phone.length() < 7) {
            return phone == null ? "" : phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
    }

    /** Keeps the first character of the name and the domain, e.g. "a***@mail.com". */
    public static String maskEmail(String email) {
        if (email == null) {
            return "";
        }
        int at = email.indexOf('@');
        if (at <= 0) {
            return email;
        }
        return email.charAt(0) + "***" + email.substring(at);
    }
}
