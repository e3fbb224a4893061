/*
 * Holds scene data for a session, which is only a phone string here.
 */
package com.jalsalia.vswxk.captcha.model;

import java.io.Serializable;

public class SceneInfo implements Serializable {
	public String phone;
}
