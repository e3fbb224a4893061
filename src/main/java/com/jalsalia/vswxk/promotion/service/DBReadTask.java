/*
 * Loads every stored row of one entity class off the main thread and hands the result to a
 * listener. Callers execute it with the entity Class first and an RWTaskListener second. Both are
 * read in doInBackground, and the listener is called in onPostExecute on the main thread.
 */
package com.jalsalia.vswxk.promotion.service;

import android.os.AsyncTask;

import com.jalsalia.vswxk.base.utils.DbHolder;

public class DBReadTask extends AsyncTask<Object, Void, Object> {

    private Object data;

    @Override
    protected Object doInBackground(Object... params) {
        // Index 1 is read whenever params is non-empty, so execute needs both arguments.
        if (params != null && params.length > 0) {
            Object classArg = params[0];
            Class clazz = null;
            if (classArg != null && classArg instanceof Class) {
                clazz = (Class) classArg;
                data = findDBAll(clazz);
            }
            Object listenerArg = params[1];
            if (listenerArg != null && listenerArg instanceof RWTaskListener) {
                mRWTaskListener = (RWTaskListener) listenerArg;
            }
        }

        return data;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(Object o) {
        super.onPostExecute(o);
        // The listener gets the data field, which holds the value doInBackground returned; with no
        // listener the result is dropped.
        if (mRWTaskListener != null) {
            mRWTaskListener.onResult(data);
        }
    }

    private RWTaskListener mRWTaskListener;

    /**
     * 查询数据库 某类型的数据全部查询出来
     */
    private Object findDBAll(Class clazz) {
        if (clazz == null) {
            return null;
        }
        Object object = DbHolder.openDatabase().findAll(clazz);
        return object;
    }
}
