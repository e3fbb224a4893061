/*
 * Entity with one public field, phone, read and written directly.
 */
package com.synerel.sdk.session.model.entity;

public class CheckPhoneEntity {

    public String phone;
}
