/*
 * Builder that collects request key-value pairs in a TreeMap, so entries stay sorted by key and a
 * repeated key keeps only its last value. Callers start with toCreator(), chain put or putAll,
 * then read the result with getRequestParams(), which returns the live map rather than a copy, so
 * later puts still show up in it.
 */
package com.jalsalia.vswxk.main.model.request;

import android.text.TextUtils;

import java.util.TreeMap;

public class CashDeskParams {


    private TreeMap<String,String> requestParams = new TreeMap<>();

    public static CashDeskParams toCreator(){

        return new CashDeskParams();
    }

    public TreeMap<String, String> getRequestParams() {
        return requestParams;
    }


    /**
     * 加入请求参数列表，空的键或值不加入
     */
    public CashDeskParams put(String key, String value){


        if(requestParams==null){

            requestParams =new TreeMap<>();
        }

        if(TextUtils.isEmpty(key)||TextUtils.isEmpty(value)){

            return this;
        }

        requestParams.put(key,value);

        return this;
    }


    public CashDeskParams putAll(TreeMap<String,String> params){


        if(requestParams==null){

            requestParams =new TreeMap<>();
        }

        // Unlike put, this copies entries without the empty-key or empty-value check, and a null
        // params argument makes TreeMap.putAll throw.
        requestParams.putAll(params);

        return this;
    }




}
