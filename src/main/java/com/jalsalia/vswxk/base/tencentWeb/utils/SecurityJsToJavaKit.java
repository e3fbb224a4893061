/*
 * Declares a prompt-listener callback interface and a check for JS message traffic.
 */
package com.jalsalia.vswxk.base.tencentWeb.utils;

public class SecurityJsToJavaKit {
	private static final String JS_FEATURE = "JsMsg::";
	private JsPromptListener jsPromptListener;

    public static boolean isJsMsgCommunication(String message) {
        return false;
    }
    
    public interface JsPromptListener {
        void onJsPromptHappend();
    }
}
