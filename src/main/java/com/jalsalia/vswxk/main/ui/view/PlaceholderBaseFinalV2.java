package com.jalsalia.vswxk.main.ui.view;

/**
 * Posted on the event bus when the bottom navigation bar is to show again: a tab other than
 * timelines was selected, or another page was opened over the main page.
 */
public final class PlaceholderBaseFinalV2 {
}
