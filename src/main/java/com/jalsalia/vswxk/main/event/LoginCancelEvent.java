package com.jalsalia.vswxk.main.event;

/**
 * 取消登录
 */
public class LoginCancelEvent {
}
