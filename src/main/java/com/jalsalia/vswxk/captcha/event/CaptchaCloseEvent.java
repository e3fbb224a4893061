package com.jalsalia.vswxk.captcha.event;

import java.io.Serializable;

/**
 * 关闭验证码窗口事件
 */
public class CaptchaCloseEvent implements Serializable {
}
