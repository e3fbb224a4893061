package com.ralvevo.acsdk

import android.provider.Settings

/** Accessibility state of the device. */
internal object AccessibilityInfo {
    /**
     * The enabled accessibility services as the system lists them (component names joined by
     * ':'); "" with no app context or none enabled.
     */
    fun buildDeviceInfo(): String {
        val context = AcSdkReporter.getAppContext() ?: return ""
        return Settings.Secure.getString(context.contentResolver, Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES).orEmpty()
    }
}
