/*
 * Exposes a host's right-hand title bar panel as a ViewGroup.
 */
package com.ralvevo.jalsalia.commons.cordova;

import android.view.ViewGroup;

public interface IGetTitleBar {

    ViewGroup getRightPanel();

}
