// Stand-in for the face-liveness SDK's liveness type (not served)
package com.evvemex.lv5.sdk.manager.bean;

public enum FaceLivenessTypeE {
    Active, Initiative_Flash
}
