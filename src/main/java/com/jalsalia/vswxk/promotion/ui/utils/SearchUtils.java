/*
 * Keeps a short recent-search history as a JSON list in app preferences under one key.
 * saveSearchKey reads the current list through getSearchKeyList and skips a keyword that is
 * already present. Otherwise it puts the new keyword first and writes the whole list back.
 * clearHistorySearchList overwrites the stored value under the same key.
 */
package com.jalsalia.vswxk.promotion.ui.utils;

import android.text.TextUtils;

import com.synerel.sdk.api.ParametersUtils;
import com.synerel.sdk.base.utils.JsonUtils;
import com.jalsalia.vswxk.base.FinalApplication;
import com.jalsalia.vswxk.base.utils.PreferencesUtils;
import com.jalsalia.vswxk.promotion.model.entity.BatchShareListModel;

import java.util.ArrayList;

public class SearchUtils {

    public static  BatchShareListModel mBatchShareModel;

	public static void saveSearchKey(String _keyWorld){
		
		boolean isRepeat = false;
		
		ArrayList<SearchKeyWorldEntity> searchList  = getSearchKeyList();
		for(SearchKeyWorldEntity listEntity:searchList){
			
			// TextUtils.equals treats two nulls as equal, so a null keyword is stored at most
			// once. A repeated keyword is not moved to the front.
			if(listEntity != null && TextUtils.equals(listEntity.keyWorld,_keyWorld)){
				isRepeat = true;
				break;
			}
			
		}
		if(!isRepeat){//不重复才保存
			// Trims only when more than five entries are stored. A list of five grows to six. A
			// list of six drops its last entry before the new one goes first, so it stays at six.
			if(searchList.size()>5){
				searchList.remove(searchList.size()-1);
			}
			SearchKeyWorldEntity entity = new SearchKeyWorldEntity();
			entity.keyWorld = _keyWorld;
			searchList.add(0,entity);
			String list = JsonUtils.parseObj2Json(searchList);
			PreferencesUtils.addConfigInfo(FinalApplication.getAppContext(), "key_search_world_list",list);
			
		}
		
		
	}
	
	public static  ArrayList<SearchKeyWorldEntity> getSearchKeyList(){
		
		ArrayList<SearchKeyWorldEntity> list = new ArrayList<SearchKeyWorldEntity>();
		
		// A null parse result or any exception leaves an empty list, so callers can iterate
		// without checking for null.
		try {
			String searchKey = PreferencesUtils.getStringByKey(FinalApplication.getAppContext(), "key_search_world_list");
			 list = JsonUtils.parseJson2List(searchKey,
					 SearchKeyWorldEntity.class);
			if(list == null){
				list  =new ArrayList<SearchKeyWorldEntity>();
			}
		} catch (Exception e) {
			if(list == null){
				list  =new ArrayList<SearchKeyWorldEntity>();	
				}
			
		}finally{
			if(list == null){
			  list  =new ArrayList<SearchKeyWorldEntity>();
			}
		}
		
		return list;
	}
	
	public static void  clearHistorySearchList(){
         PreferencesUtils.addConfigInfo(FinalApplication.getAppContext(), "key_search_world_list"," ");
		
	}
	
	
	public static class SearchKeyWorldEntity{
		public long timestamp;
		
		public String keyWorld;
		
		
		public SearchKeyWorldEntity(){
			timestamp = ParametersUtils.getExactlyCurrentTime();
		}
	}

}
