/*
 * Derives a three-way privacy consent state from two cross-process flags, and whether the user
 * agreed from that state.
 */
package com.jalsalia.vswxk.main.ui.util;

import com.jalsalia.vswxk.commons.utils.KvStore;

public abstract class PrivacyPolicyUtils {
    /**
     * 获取隐私协议状态
     * @return 0: 同意 1: 不同意 2: 未操作
     */
    public static int getPrivacyPolicyState() {
        boolean isShowPrivacyPolicy = KvStore.getCrossProcess().getBool(
                "KEY_PRIVACY_POLICY_TIPS", true);
        // A false tips flag means agreed (0); otherwise the disagree flag gives 1 or 2. With
        // neither key stored, the defaults give 2.
        if (isShowPrivacyPolicy) {
            boolean isDisAgreePrivacyPolicy = KvStore.getCrossProcess().getBool(
                    "KEY_PRIVACY_POLICY_dis_agree", false);
            if (isDisAgreePrivacyPolicy) {
                return 1;
            } else {
                return 2;
            }
        } else {
            return 0;
        }
    }

    /**
     * 是否同意隐私协议
     * @return true: 同意 false: 未操作、不同意
     */
    public static boolean isPrivacyPolicyAgreed() {
        return getPrivacyPolicyState() == 0;
    }
}
