/*
 * A single shared store manager that posts store, brand, goods and coupon requests through
 * AQueryCallbackUtil and keeps some responses in memory. Brand pages are merged into a per-channel
 * cache that isBrandNeedUpdate checks, and the store info from getStoreInfo is kept for
 * getStoreInfoEntity. Storehouse and shelf goods lists are refilled by requestStoreGoods and
 * edited in place by doUpdateStoreGoods. requestStoreGoods reports only through local broadcasts,
 * while doUpdateStoreGoods broadcasts and then calls back. Most calls sign with FinalApplication's
 * user secret map; the store-info and coupon calls take the signing map from the caller.
 */
package com.jalsalia.vswxk.store.manager;

import android.content.Context;
import android.content.Intent;

import com.synerel.sdk.api.AQueryCallbackUtil;
import com.synerel.sdk.api.ParametersUtils;
import com.synerel.sdk.api.VipAPICallback;
import com.synerel.sdk.api.VipAPIStatus;
import com.synerel.sdk.base.BaseApplication;
import com.synerel.sdk.base.LocalBroadcasts;
import com.synerel.sdk.session.Session;
import com.jalsalia.vswxk.base.FinalApplication;
import com.jalsalia.vswxk.main.model.reponse.CommonStringResult;
import com.jalsalia.vswxk.store.model.entity.BrandResultEntity;
import com.jalsalia.vswxk.store.model.entity.ProductEntity;
import com.jalsalia.vswxk.store.model.entity.StoreInfoEntity;
import com.jalsalia.vswxk.store.model.request.AddStoreGoodsParam;
import com.jalsalia.vswxk.store.model.request.ApplyCouponParam;
import com.jalsalia.vswxk.store.model.request.BrandParam;
import com.jalsalia.vswxk.store.model.request.BrandsGoodsParam;
import com.jalsalia.vswxk.store.model.request.ExhibitAllParam;
import com.jalsalia.vswxk.store.model.request.GetCouponParam;
import com.jalsalia.vswxk.store.model.request.GetStoreInfoParam;
import com.jalsalia.vswxk.store.model.request.ModifyStoreInfoParam;
import com.jalsalia.vswxk.store.model.request.SpreadCouponParam;
import com.jalsalia.vswxk.store.model.request.StoreGoodsParam;
import com.jalsalia.vswxk.store.model.request.UpdateStoreGoodsParam;
import com.jalsalia.vswxk.store.model.result.ApplyCouponResult;
import com.jalsalia.vswxk.store.model.result.BrandResult;
import com.jalsalia.vswxk.store.model.result.BrandsGoodsResult;
import com.jalsalia.vswxk.store.model.result.GetCouponResult;
import com.jalsalia.vswxk.store.model.result.GetStoreInfoResult;
import com.jalsalia.vswxk.store.model.result.ModifyStoreInfoResult;
import com.jalsalia.vswxk.store.model.result.SpreadCouponResult;
import com.jalsalia.vswxk.store.model.result.StoreGoodsResult;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StoreManager{
	private static StoreManager instance;
	
	private static Context mContext;
	
	/**
	 * Set only when getStoreInfo succeeds; modifyStoreInfo does not touch it.
	 */
	private StoreInfoEntity mStoreInfoEntity;
	
	/**
	 * Holds at most one brand entry per channel type, since the key ignores warehouse and
	 * province.
	 */
	private HashMap<String, BrandResultEntity> mChannelBrandDataMap = new HashMap<String, BrandResultEntity>();
	
	/**
	 * Live goods lists, replaced by requestStoreGoods and edited by doUpdateStoreGoods; the
	 * getters hand out these same instances.
	 */
	private List<Object> mStoreHouseData = new ArrayList<Object>();
	
	private List<Object> mShelvesData = new ArrayList<Object>();
	
	
	
	/**
	 * Creates the instance on the first call and captures the application context at that moment.
	 */
	public static StoreManager getInstance()
	{
		if(instance == null)
		{
			instance = new StoreManager();
			mContext = BaseApplication.getAppContext();
		}
		
		return instance;
	}
	
	
	/**
	 * Only channel_typeid goes into the key, e.g. channel 3 gives "vip_channle_brand:3:" for every
	 * warehouse and province. Callers therefore tell cached data apart by the warehouse and
	 * provinceId fields stored on the entity.
	 */
	private String getChannelBrandsDataKey(int channel_typeid,String warehouse,int provinceId)
	{
		return "vip_channle_brand:"+channel_typeid+":";
	}
     
	/**
	 * The entity is stamped with the warehouse and province it was fetched for, so warehouse must
	 * not be null. Page 1 or lower replaces the entry. A later page appends to the cached list and
	 * takes the newer timestamp, but only when the warehouse and province match. Otherwise the
	 * page alone replaces the entry: for example, pages 1 and 2 of 20 brands each give a cached
	 * list of 40.
	 */
	private void saveChannelBrandData(int pageIndex,BrandResultEntity jsonData,int channel_typeid,String warehouse,int provinceId)
	{
		String key = getChannelBrandsDataKey(channel_typeid,warehouse,provinceId);
		jsonData.provinceId = provinceId;
		jsonData.warehouse = new String(warehouse);
	   
		if(pageIndex <= 1)
		{
			mChannelBrandDataMap.put(key,jsonData);
		}
		else
		{
			BrandResultEntity cache = mChannelBrandDataMap.get(key);
			if(cache != null && cache.provinceId ==  provinceId && cache.warehouse.equals(jsonData.warehouse))
			{
			  cache.list.addAll(jsonData.list);
			  cache.updateTimeStmp = jsonData.updateTimeStmp;
			}
			else
			{
				mChannelBrandDataMap.put(key,jsonData);
			}
		}	
	}
	
	
	public BrandResultEntity getCachedChannelBrandData(int channel_typeid,String warehouse,int provinceId)
	{
		String key = getChannelBrandsDataKey(channel_typeid, warehouse,provinceId);
	   
		return mChannelBrandDataMap.get(key);
	}
	public BrandResultEntity clearCachedChannelBrandData(int channel_typeid,String warehouse,int provinceId)
	{
		String key = getChannelBrandsDataKey(channel_typeid, warehouse,provinceId);
	   
		return mChannelBrandDataMap.remove(key);
	}
	
  /**
   * The BrandParam constructor takes pageIndex before pageSize, the reverse of this method's
   * parameter order.
   */
  public void requestBrandData(int pageSize,int pageIndex,int channelType,int provinceId,String warehouse,String schemecode,VipAPICallback callBack)
  {
	  BrandParam param = new BrandParam(pageIndex,pageSize,channelType,warehouse,provinceId,schemecode);	
	  requestBrandData(param,callBack);
  }
  
  public void requestBrandData(final BrandParam param,final VipAPICallback callBack)
  {
        String url = "https://api.shop.example/vsp/personalStore/brandList";
		Session.getUserEntity();
		Map<String,String> signStrings = FinalApplication.getUserSecretMap();
        // Only failure, success and network error are forwarded to the caller.
        AQueryCallbackUtil.post(url, param,signStrings,BrandResult.class,new VipAPICallback() 
        {
          @Override
		  public void onFailed(VipAPIStatus status) {
			super.onFailed(status);
			callBack.onFailed(status);
			}
          public void onSuccess(Object data) 
			{
				super.onSuccess(data);
				// The cache is updated before the caller is notified, so getCachedChannelBrandData
				// already returns the merged pages inside the caller's onSuccess.
				saveChannelBrandData(param.page,(BrandResultEntity)data,param.type,param.warehouse, param.provinceId);
				callBack.onSuccess(data);   
			}	 
			@Override
			public void onNetWorkError(VipAPIStatus status) {
				super.onNetWorkError(status);
				callBack.onNetWorkError(status);
			}
        });    	       	 	        	
                        
  }
  
  
  /**
   * Returns true when nothing usable is cached for this warehouse and province, or when the list
   * is empty or null. It also returns true when the current time has moved past the cached
   * timestamp's clock hour. Any exception makes it return false, which keeps the cache.
   */
  public boolean  isBrandNeedUpdate(int channel_typeid,String warehouse,int provinceId)
  {
	  boolean result = false;
	  try
	  {
		  String key = getChannelBrandsDataKey(channel_typeid, warehouse,provinceId);
		  BrandResultEntity brandResultEntity = mChannelBrandDataMap.get(key);
		
		  if(brandResultEntity ==  null || (!brandResultEntity.warehouse.equals(warehouse)) || brandResultEntity.provinceId != provinceId)
		  {
			  result = true;
		  }
		  else
		  {
			  if(brandResultEntity.list == null || brandResultEntity.list.size() == 0 )
			  {
				  result = true;
				  
			  }
			  else
			  {
				long lastModified = brandResultEntity.updateTimeStmp;
			  // without a timestamp the cached data is kept
			  if(lastModified != 0 )
			    {
				  Calendar calendar_o = Calendar.getInstance();
				  calendar_o.setTimeInMillis(lastModified);
				  
				  Calendar calendar_n = Calendar.getInstance();
				  calendar_n.setTimeInMillis(ParametersUtils.getExactlyCurrentTime());
				  
				   // Each field is checked only when the larger fields are not ahead. For example,
				   // cached 10:59 and now 11:01 on the same day gives true through the hour check.
				   // Cached 31 December 23:00 and now 1 January 00:10 gives true through the year
				   // check. Cached 10:05 and now 10:50 falls through every check and stays false.
				   if(calendar_n.get(Calendar.YEAR) > calendar_o.get(Calendar.YEAR))
				   {
					   result = true;
					   
				   }
				   else if(calendar_n.get(Calendar.MONTH) > calendar_o.get(Calendar.MONTH))
				   {
					   result = true;
				   }
				   else if(calendar_n.get(Calendar.DAY_OF_MONTH) > calendar_o.get(Calendar.DAY_OF_MONTH))
				   {
					   result = true; 
				   }
				   else if(calendar_n.get(Calendar.HOUR_OF_DAY) > calendar_o.get(Calendar.HOUR_OF_DAY))
				   {
					   result = true;
				   }
			      }
			  }
		  }
	    }	  
	  catch(Exception e)
	  {
		  e.printStackTrace();
		  result = false;
		  
	  }
	  return result;
  }

  
  /**
   * Unlike the other requests, each callback event is forwarded without calling super.
   */
  public void  getStoreInfo(GetStoreInfoParam param,Map<String,String> signStrings,final VipAPICallback callback)
  {
	  String url =   "https://api.shop.example/vsp/personalStore/getStoreInfo";
	  VipAPICallback tempCallback = new VipAPICallback(){

		@Override
		public void onNetWorkError(VipAPIStatus status) {
			callback.onNetWorkError(status);
		}

		@Override
		public void onResponse(VipAPIStatus status, Object rawData) {
			callback.onResponse(status, rawData);
		}

		@Override
		public void onSuccess(Object data) {
			// Kept before forwarding, so the caller can already read getStoreInfoEntity in its own
			// onSuccess.
			mStoreInfoEntity = (StoreInfoEntity)data;
			callback.onSuccess(data);
		}

		@Override
		public void onFailed(VipAPIStatus status) {
			callback.onFailed(status);
		}

		@Override
		public void onNoResult() {
				callback.onNoResult();
		}
		  
	  };
	  AQueryCallbackUtil.post(url, param,signStrings,GetStoreInfoResult.class,tempCallback);
	  	  
  }
  
  /**
   * Does not refresh the kept store info; call getStoreInfo again to see the edit there.
   */
  public void modifyStoreInfo(ModifyStoreInfoParam param,Map<String,String> signStrings,final  VipAPICallback callBack)
  {
    String url = "https://api.shop.example/vsp/personalStore/editStoreInfo";
    AQueryCallbackUtil.post(url, param,signStrings,ModifyStoreInfoResult.class,callBack);  
  }
  
  
  public void getCouponData(GetCouponParam param,Map<String,String> signStrings,VipAPICallback callback)
  {
	  String url = "https://api.shop.example/vsp/coupon/getCoupons";
	  AQueryCallbackUtil.post(url, param,signStrings,GetCouponResult.class,callback);
	  	  
  }
  
  public void applyCoupon(ApplyCouponParam param,Map<String,String> signStrings,VipAPICallback callback)
  {
	  String url = "https://api.shop.example/vsp/coupon/applyCoupon";
	  AQueryCallbackUtil.post(url, param,signStrings,ApplyCouponResult.class,callback);
	  	  
  }
  
  public void spreadCoupon(SpreadCouponParam param,Map<String,String> signStrings,VipAPICallback callback)
  {
	  // Posts to the singular getCoupon path, not the getCoupons path used by getCouponData.
	  String url = "https://api.shop.example/vsp/coupon/getCoupon";
	  AQueryCallbackUtil.post(url, param,signStrings,SpreadCouponResult.class,callback);
	  	  
  }
  
  public StoreInfoEntity getStoreInfoEntity()
  {
	  return mStoreInfoEntity;
  }
  
  
  /**
   * Returns the live list rather than a copy, so later refreshes and moves show up through the
   * same reference.
   */
  public List<Object> getStoreHouseGoodsData()
  {
	   return mStoreHouseData; 
  }
  
  public List<Object> getShelvesGoodsData()
  {
	    return mShelvesData;
  }
  
  /**
   * goodsState 2 means shelves and 1 means storehouse. The outcome arrives only as a local
   * broadcast: KEY_ERR_TYPE is 0 on success, 1 on network error and 2 on failure. The error
   * broadcasts also carry KEY_ERR_STATUS. With any other state the intent is still sent, but with
   * no action set.
   */
  public void requestStoreGoods(final int goodsState,String warehouse)
  {
        String url = "https://api.shop.example/vsp/personalStore/getPersonalGoods";
		StoreGoodsParam param = new StoreGoodsParam(goodsState, warehouse);
		Map<String,String> signStrings = FinalApplication.getUserSecretMap();
        AQueryCallbackUtil.post(url, param,signStrings,StoreGoodsResult.class,new VipAPICallback() 
        {
          @Override
		  public void onFailed(VipAPIStatus status) {
			super.onFailed(status);
			
			Intent intent = new Intent();
			intent.putExtra("KEY_ERR_TYPE", 2);
			intent.putExtra("KEY_ERR_STATUS", status);
			if(goodsState == 2)
			{
			intent.setAction("ACTION_GOODS_SHELVES_DATA_UPDATED");
			}
			else if(goodsState == 1)
			{
			intent.setAction("ACTION_GOODS_STOREHOUSE_DATA_UPDATED");	
			}
			LocalBroadcasts.sendLocalBroadcast(intent);
			
			}
          public void onSuccess(Object data) 
			{
				super.onSuccess(data);
				
        		Intent intent = new Intent();
				intent.putExtra("KEY_ERR_TYPE",0);
				if(goodsState == 2)
				{
			    // A null response leaves the previous list in place, but a success broadcast is
			    // still sent.
			    if(data != null)
			    {
			    	mShelvesData.clear();
			        // The response is cast unchecked to a list of objects.
			        mShelvesData.addAll((List<Object>)data);	
			    }	
			    
				intent.setAction("ACTION_GOODS_SHELVES_DATA_UPDATED");
				}
				else if(goodsState == 1)
				{
				if(data != null)
				{
					mStoreHouseData.clear();
			         mStoreHouseData.addAll((List<Object>)data);
				}
				intent.setAction("ACTION_GOODS_STOREHOUSE_DATA_UPDATED");	
				}
				LocalBroadcasts.sendLocalBroadcast(intent);
				
				
			}	 
			@Override
			public void onNetWorkError(VipAPIStatus status) {
				super.onNetWorkError(status);
				Intent intent = new Intent();
				intent.putExtra("KEY_ERR_TYPE", 1);
				intent.putExtra("KEY_ERR_STATUS", status);
				if(goodsState == 2)
				{
				intent.setAction("ACTION_GOODS_SHELVES_DATA_UPDATED");
				}
				else if(goodsState == 1)
				{
				intent.setAction("ACTION_GOODS_STOREHOUSE_DATA_UPDATED");	
				}
				
				LocalBroadcasts.sendLocalBroadcast(intent);
				
				
			}
        });    	       	 	        	
                        
  
  }
  
  public void requestBrandsGoodsData(BrandsGoodsParam param,VipAPICallback callback)
  {	
        String url = "https://api.shop.example/vsp/personalStore/goodsList";
		Map<String,String> signStrings = FinalApplication.getUserSecretMap();
        AQueryCallbackUtil.post(url, param,signStrings,BrandsGoodsResult.class,callback);    	       	 	          
  }
  
  
  public void doExhibitAllGoods(ExhibitAllParam param,VipAPICallback callback)
  {
	  String url = "https://api.shop.example/vsp/personalStore/groundingAllGoods";
	  Map<String,String> signStrings = FinalApplication.getUserSecretMap();
      AQueryCallbackUtil.post(url, param,signStrings,CommonStringResult.class,callback);    	       	 	          
  }
  
  
  public void doAddGoods(AddStoreGoodsParam param,VipAPICallback callback)
  {
	  String url = "https://api.shop.example/vsp/personalStore/addPersonalGood";
	  Map<String,String> signStrings = FinalApplication.getUserSecretMap();
      AQueryCallbackUtil.post(url, param,signStrings,CommonStringResult.class,callback);
  }
  
  public void doUpdateStoreGoods(UpdateStoreGoodsParam param,VipAPICallback callback)
  {
	  // Posts to the same addPersonalGood path as doAddGoods and changes no local list.
	  String url = "https://api.shop.example/vsp/personalStore/addPersonalGood";
	  Map<String,String> signStrings = FinalApplication.getUserSecretMap();
      AQueryCallbackUtil.post(url, param,signStrings,CommonStringResult.class,callback);
  }
  
  
  /**
   * The local lists change only after the server reports success; on failure or network error the
   * lists are left untouched and the caller is told directly.
   */
  public void doUpdateStoreGoods(final ProductEntity entity,final int operateType,final VipAPICallback callBack)
  {
	  final  UpdateStoreGoodsParam param = new UpdateStoreGoodsParam(entity.goodId,operateType);
	  String url = "https://api.shop.example/vsp/personalStore/addPersonalGood";
	  Map<String,String> signStrings = FinalApplication.getUserSecretMap();
      
	  AQueryCallbackUtil.post(url,param,signStrings,CommonStringResult.class,new VipAPICallback(){
		  
		  public void onFailed(VipAPIStatus status) {
				super.onFailed(status);
				callBack.onFailed(status);
			}
	          public void onSuccess(Object data) 
				{
					super.onSuccess(data);
					// 3: remove, 1: move to shelves, 2: move back to storehouse
					if (operateType == 3) {
						// remove relies on ProductEntity equality, so an entity that is not equal
						// to a listed one leaves that list unchanged.
						mShelvesData.remove(entity);
						mStoreHouseData.remove(entity);
					} else if (operateType == 1) {
						mStoreHouseData.remove(entity);
						// A product moved to the shelves is appended at the end of the shelf list.
						mShelvesData.add(entity);
					} else if (operateType == 2) {
						mStoreHouseData.add(entity);
						mShelvesData.remove(entity);
					}
	            	
					// Both lists are announced on every success, even for an unknown operateType
					// that changed neither list. The broadcasts go out before the caller's
					// onSuccess runs.
					Intent shelveintent = new Intent("ACTION_GOODS_SHELVES_DATA_UPDATED");
					shelveintent.putExtra("KEY_ERR_TYPE",0);
					LocalBroadcasts.sendLocalBroadcast(shelveintent);
					
					Intent houseintent = new Intent("ACTION_GOODS_STOREHOUSE_DATA_UPDATED");	
					houseintent.putExtra("KEY_ERR_TYPE",0);
					LocalBroadcasts.sendLocalBroadcast(houseintent);
					callBack.onSuccess(data);
					
		     
		      }
			@Override
			public void onNetWorkError(VipAPIStatus status) {
				super.onNetWorkError(status);
				callBack.onNetWorkError(status);	
			   }	  
		   });
   }

}
