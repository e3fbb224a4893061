/*
 * Contract for starting a share from an activity, with the outcome reported through an
 * IShareListener.
 */
package com.jalsalia.purchase.shareagent.shareImpl;

import android.app.Activity;

import com.jalsalia.purchase.shareagent.listener.IShareListener;

public interface IShare {

    boolean share(IShareListener listener, Activity activity);

}
