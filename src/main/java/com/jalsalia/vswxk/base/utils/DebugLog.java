package com.jalsalia.vswxk.base.utils;

import com.jalsalia.vswxk.commons.utils.VSLog;

import app.config.AppConfig;

/**
 * Log helper. Info messages depend on the app config switch, the others on the debug flag.
 */
public abstract class DebugLog {
	/** Debug flag, used to toggle the debug mode. */
	private static boolean debugEnabled = false;

	/**
	 * Inform a value message in the output console.
	 *
	 * @param source
	 *            the source of such message.
	 * @param desc
	 *            the message instance.
	 */
	public final static void logInfo(Class source, String desc) {
		// Info output depends only on the app config switch; every other method depends on
		// debugEnabled, which starts false. The source argument is not used in any output.
		if (AppConfig.getInstance().isSwitchOn()) {
			VSLog.debug(desc);
		}
	}

	/**
	 * Inform a debug message in the output console.
	 *
	 * @param source the source of such message.
	 * @param desc   the message instance.
	 */
	public final static void logDebug(Class source, String desc) {
		if (debugEnabled) {
			// Debug messages go out at VSLog's error level.
			VSLog.error(desc);
		}
	}

	/**
	 * Inform an error message in the output console.
	 *
	 * @param source the source of such message.
	 * @param desc   the message instance.
	 * @param e      exception
	 */
	public final static void logError(Class source, String desc, Throwable e) {
		if (debugEnabled) {
			VSLog.error(desc, e);
		}
	}

	/**
	 * Inform a warn message in the output console.
	 *
	 * @param source
	 *            the source of such message.
	 * @param desc
	 *            the message instance.
	 */
	public final static void logWarning(Class source, String desc) {
		if (debugEnabled) {
			// Warnings go out at VSLog's info level.
			VSLog.info(desc);
		}
	}

	/**
	 * Inform a warn message in the output console.
	 *
	 * @param desc
	 *            the message instance.
	 */
	public final static void logTagged(String tag, String desc) {
		if (debugEnabled) {
			// Tag and message are joined with no separator.
			VSLog.info(tag + desc);
		}
	}

	/**
	 * <p>unified common exception log handler</p>
	 *
	 * @param throwable the throwable
	 */
	public static void logException(Throwable throwable) {
		// Logged with an empty message, and only when debugEnabled is true.
		DebugLog.logError(DebugLog.class, "", throwable);
	}

	/**
	 * Change the debug mode of the application.
	 */
	public static void setDebugEnabled(boolean debug) {
		debugEnabled = debug;
	}
}
