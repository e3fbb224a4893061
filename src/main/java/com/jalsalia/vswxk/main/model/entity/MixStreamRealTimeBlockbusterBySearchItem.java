/*
 * Wraps a GoodsGroupEntity so a search-driven real-time ranking card can sit in a mixed stream
 * list.
 */
package com.jalsalia.vswxk.main.model.entity;

import com.jalsalia.vswxk.main.model.requestandresponse.GoodsGroupEntity;

public class MixStreamRealTimeBlockbusterBySearchItem extends AbsMixStreamItem {

    public GoodsGroupEntity rankGoodsListItems;

}
