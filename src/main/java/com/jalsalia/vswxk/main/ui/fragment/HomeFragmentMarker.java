package com.jalsalia.vswxk.main.ui.fragment;

/**
 * Marker interface.
 */
public interface HomeFragmentMarker {
}
