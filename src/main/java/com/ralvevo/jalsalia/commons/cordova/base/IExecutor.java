/*
 * Serializable callback pair: execJump acts on a Context and Uri and returns a boolean, and
 * afterJump receives the same kind of arguments plus a success flag.
 */
package com.ralvevo.jalsalia.commons.cordova.base;

import android.content.Context;
import android.net.Uri;

import java.io.Serializable;

public interface IExecutor extends Serializable{
    public boolean execJump(Context context, Uri uri);

    public void afterJump(Context context, Uri uri, boolean isSuccess);

}
