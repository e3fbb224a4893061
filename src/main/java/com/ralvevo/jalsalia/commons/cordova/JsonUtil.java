/*
 * Flattens Cordova call arguments held in one JSON object into CordovaParam key/value pairs with
 * URL-decoded values, in the object's key order.
 */
package com.ralvevo.jalsalia.commons.cordova;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonUtil {
	/**
	 * @param jsonArray
	 * @throws Exception
	 */
	public static List<CordovaParam> toList(JSONArray jsonArray)throws Exception{
		List<CordovaParam> result = new ArrayList<CordovaParam>();
		// Only the first array element is read, and only when it is a JSONObject; otherwise the
		// list comes back empty.
		if (jsonArray != null && jsonArray.length() != 0 && jsonArray.get(0) instanceof JSONObject) {
			JSONObject params = (JSONObject) jsonArray.get(0);
			for(Iterator<String> iterator = params.keys();iterator.hasNext();){
				CordovaParam instance = new CordovaParam();
				instance.key =  iterator.next();
				try {
					// Each value is stringified, then URL-decoded, so "a+b%21" becomes "a b!".
					instance.value = URLDecoder.decode(params.get(instance.key).toString(),"UTF-8");
				} catch (Exception e) {
					e.printStackTrace();
					// A malformed escape such as a lone "%" keeps the raw string instead of
					// dropping the entry.
					instance.value = params.get(instance.key).toString();
				}
				result.add(instance);
			}
		}
		return result;
	}
	
	public static List<CordovaParam> toList(JSONObject params)throws Exception{
		List<CordovaParam> result = new ArrayList<CordovaParam>();
		if (params != null) {
			for(Iterator<String> iterator = params.keys();iterator.hasNext();){
				CordovaParam instance = new CordovaParam();
				instance.key =  iterator.next();
				// Unlike the array form, a decode failure here is thrown to the caller, and a null
				// object yields an empty list.
				instance.value = URLDecoder.decode(params.get(instance.key).toString(),"UTF-8");
				result.add(instance);
			}
		}
		return result;
	}
}
