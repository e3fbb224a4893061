package com.synerel.security.mobile.sdks.wrapper;

final public class R {
	
	private R() {
	}

}
