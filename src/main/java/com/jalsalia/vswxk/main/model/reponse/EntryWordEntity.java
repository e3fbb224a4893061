package com.jalsalia.vswxk.main.model.reponse;

import com.jalsalia.vswxk.base.entity.BaseEntity;

/**
 * Four public string fields on top of BaseEntity; all start null.
 */
public class EntryWordEntity extends BaseEntity{

	public String tid;
	public String showWord;
	public String type;
	public String typeValue;
	/** 搜索入口的广告位, set by the page that opens the search */
	public String adcode;

	public EntryWordEntity(){
		super();
	}

}
