package com.synerel.security.mobile.sdks.sign;

final public class R {
	
	private R() {
	}

}
