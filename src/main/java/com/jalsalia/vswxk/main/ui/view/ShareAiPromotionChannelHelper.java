/*
 * Final class with no members, so it adds no behavior.
 */
package com.jalsalia.vswxk.main.ui.view;

public final class ShareAiPromotionChannelHelper {
}
