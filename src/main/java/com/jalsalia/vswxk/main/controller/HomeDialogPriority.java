/*
 * Integer priorities for home-screen dialogs: version update 0, marketing 1, advert 2, transfer
 * link 3, default 100.
 */
package com.jalsalia.vswxk.main.controller;

public class HomeDialogPriority {
    public static final int HOME_VERSION_UPDATE = 0;
    public static final int HOME_MARKETING = 1;
    public static final int HOME_ADVERT = 2;
    public static final int HOME_TRANSFER_LINK = 3;
    public static final int DEFAULT = 100;
}
