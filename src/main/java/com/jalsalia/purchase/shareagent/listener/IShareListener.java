/*
 * Callback that the share implementations call with a status code, the channel id and a name
 * string.
 */
package com.jalsalia.purchase.shareagent.listener;

public interface IShareListener {
    void onShareCB(int rspStatus, int channelID, String sharedInfoName);
}
