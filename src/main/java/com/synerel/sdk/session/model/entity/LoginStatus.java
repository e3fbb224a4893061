/*
 * Login status enum with a single constant, SUCCESS.
 */
package com.synerel.sdk.session.model.entity;

/**
 * 登录状态
 */
public enum LoginStatus {
    SUCCESS
}
