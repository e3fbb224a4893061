/*
 * Empty serializable event; only its type carries meaning.
 */
package com.jalsalia.vswxk.main.event;

import java.io.Serializable;

public class GotoDetailImageEvent implements Serializable {

}
