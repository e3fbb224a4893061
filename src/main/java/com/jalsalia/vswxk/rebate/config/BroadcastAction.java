/*
 * Action strings for local broadcasts that show or hide rebate-related dialogs, split into
 * variants named man and boss.
 */
package com.jalsalia.vswxk.rebate.config;

public class BroadcastAction {
    public static final String INTENT_ACTION_SHOW_DIALOG_REBATE_MAN = "intent.action.show.dialog.rebate";
    public static final String INTENT_ACTION_SHOW_DIALOG_TIPS_MAN="intent.action.show.dialog.tips";
    public static final String INTENT_ACTION_HIDE_DIALOG_MAN="intent.action.hide.dialog.man";
    public static final String INTENT_ACTION_SHOW_DIALOG_LOAD_MAN="intent.action.show.dialog.load";
    /**
     * RebateController sends this action from both rebate info requests, once the response is
     * cached.
     */
    public static final String INTENT_ACTION_SHOW_DIALOG_LOAD_BOSS="intent.action.show.dialog.load.boss";
    public static final String INTENT_ACTION_HIDE_DIALOG_BOSS="intent.action.hide.dialog.boss";
}
