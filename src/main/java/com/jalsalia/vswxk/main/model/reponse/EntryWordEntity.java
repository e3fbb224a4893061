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

	public EntryWordEntity(){
		super();
	}

}
