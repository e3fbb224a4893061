/*
 * Serializable value object that carries whether the network is currently judged weak.
 */
package com.jalsalia.vswxk.commons.utils.weaknetwork;

import java.io.Serializable;

public class WeakNetworkEvent implements Serializable {
    public boolean isWeakNetwork;

    public WeakNetworkEvent(boolean isWeakNetwork) {
        this.isWeakNetwork = isWeakNetwork;
    }
}
