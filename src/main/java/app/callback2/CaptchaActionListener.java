package app.callback2;

/**
 * Listens to a captcha view: a refetch request and the user's answer.
 */
public interface CaptchaActionListener extends OnEventListener {
}
