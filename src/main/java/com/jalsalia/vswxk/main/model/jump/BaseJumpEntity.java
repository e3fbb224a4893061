package com.jalsalia.vswxk.main.model.jump;

import java.io.Serializable;

/**
 * Common type of the jump targets parsed from deep-link and push JSON.
 */
public class BaseJumpEntity implements Serializable {
}
