/*
 * Serializable named price range whose from and to bounds are strings.
 */
package com.jalsalia.vswxk.main.model.reponse;

import java.io.Serializable;

public class PriceSection implements Serializable {
    public String name;
    public String from;
    public String to;
}
