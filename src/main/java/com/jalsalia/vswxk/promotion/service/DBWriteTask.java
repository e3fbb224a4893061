/*
 * Writes lists of entities to the database through DbHolder, either one save per entity or by
 * emptying a table and saving the whole list. Each execute argument is handed to saveTransaction
 * in turn. Both save methods log the row count and the elapsed milliseconds.
 */
package com.jalsalia.vswxk.promotion.service;

import android.os.AsyncTask;

import com.synerel.sdk.api.SignedParams;
import com.jalsalia.vswxk.base.utils.DbHolder;
import com.jalsalia.vswxk.commons.utils.VSLog;

import java.util.List;

public class DBWriteTask extends AsyncTask<Object, Integer, Void> {

    public static final String TAG = "com.jalsalia.vswxk.promotion.service.DBWriteTask";

    @Override
    protected Void doInBackground(Object... params) {
        if (params != null && params.length > 0) {

            for (Object o : params) {
                // Every argument is cast to List, so a non-list argument throws ClassCastException
                // here.
                saveTransaction((List) o);
            }
        }
        return null;

    }


    /**
     * Saves entities with one call each; a null or empty list returns before timing starts.
     */
    public void saveSql(List<Object> list) {
        if (list == null || list.size() == 0) {
            return;
        }
        long startTime = SignedParams.getElapsedMillis();
        for (Object entity : list) {
            DbHolder.openDatabase().save(entity); //把数据添加到数据库中
        }
        long endTime = SignedParams.getElapsedMillis();
        VSLog.debug(String.format("FinalDB saveSql, %d条数据, 耗时%sms", list.size(), String.valueOf(endTime - startTime)));
    }

    public void saveTransaction(List<Object> list) {
        if (list == null || list.size() == 0) {
            return;
        }
        long startTime = SignedParams.getElapsedMillis();
        // The first element's runtime class picks the table to empty, so the list should hold a
        // single entity type.
        Object object = list.get(0);
        DbHolder.openDatabase().clearTable(object.getClass());
        DbHolder.openDatabase().saveAll(list); //把集合数据添加到数据库中
        long endTime = SignedParams.getElapsedMillis();
        VSLog.debug(String.format("FinalDB saveTransaction, %d条数据, 耗时%sms", list.size(), String.valueOf(endTime - startTime)));
    }
}
