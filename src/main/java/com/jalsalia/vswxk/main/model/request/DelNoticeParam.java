/*
 * Serializable request parameters carrying the id of one notice as a string.
 */
package com.jalsalia.vswxk.main.model.request;

import com.jalsalia.vswxk.base.request.BaseApiParam;

import java.io.Serializable;

public class DelNoticeParam extends BaseApiParam implements Serializable{

    public String noticeId;
}
