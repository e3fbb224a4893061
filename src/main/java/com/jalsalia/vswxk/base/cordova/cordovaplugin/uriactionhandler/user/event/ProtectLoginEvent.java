/*
 * Serializable holder for the four values of the verification step, set through the four-argument
 * constructor or directly on the public fields.
 */
package com.jalsalia.vswxk.base.cordova.cordovaplugin.uriactionhandler.user.event;

import java.io.Serializable;

public class ProtectLoginEvent implements Serializable {

	/**
	 * Leaves the strings null and bpsUserId zero.
	 */
	public ProtectLoginEvent() {

	}

	public ProtectLoginEvent(String bpsPid, long bpsUserId, String challengeId, String challengeToken) {
		this.bpsPid = bpsPid;
		this.bpsUserId = bpsUserId;
		this.challengeId = challengeId;
		this.challengeToken = challengeToken;
	}

	//二维验证
	public String bpsPid;
	public long bpsUserId;
	public String challengeId;
	public String challengeToken;
}
