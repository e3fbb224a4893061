/*
 * Generic callback that delivers an integer response code together with a typed response object.
 */
package com.jalsalia.purchase.shareagent.listener;

public interface IRequestCallBack<T> {

    public void onResponse(int responseCode, T response);

}
