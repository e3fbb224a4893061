/*
 * Callback that receives the result of a DBReadTask once it completes.
 */
package com.jalsalia.vswxk.promotion.service;

public interface RWTaskListener {
    void onResult(Object object);
}
