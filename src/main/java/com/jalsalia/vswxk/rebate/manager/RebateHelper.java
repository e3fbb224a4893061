/*
 * Holds the page currently being opened or shared in one process-wide instance, together with the
 * entity it came from, and answers what kind of page it is and what its title, share text, image,
 * scheme code and links are. One of the init methods has to run first: each stores the integer
 * type that every later getter branches on (1 spread, 2 rebate, 3 super rebate, 4 task super
 * rebate, 5 free-buy super rebate, 6 discover), plus the page link. Share text falls back from the
 * caller's or the entity's text to the details stored by initRebateInfo. The class also starts the
 * push fetches through the controllers and keeps a static cache of rebate details keyed by page
 * link. It records visited pages in the local database so isFirstEnter can tell a first visit.
 */
package com.jalsalia.vswxk.rebate.manager;

import android.content.Context;
import android.util.Log;

import com.synerel.sdk.api.VipAPICallback;
import com.synerel.sdk.api.VipAPIStatus;
import com.synerel.sdk.base.utils.Utils;
import com.jalsalia.purchase.shareagent.model.ShareStartEntity;
import com.jalsalia.vswxk.base.utils.DbUtils;
import com.jalsalia.vswxk.main.model.entity.BuildCPSEntity;
import com.jalsalia.vswxk.main.model.entity.DataIDEntity;
import com.jalsalia.vswxk.promotion.controller.SpreadController;
import com.jalsalia.vswxk.promotion.model.entity.BaseSpreadEntity;
import com.jalsalia.vswxk.promotion.model.entity.BaseWebInfoEntity;
import com.jalsalia.vswxk.promotion.model.entity.CmsRuleEntity;
import com.jalsalia.vswxk.rebate.controller.RebateController;
import com.jalsalia.vswxk.rebate.model.entity.H5RecordHistory;
import com.jalsalia.vswxk.rebate.model.entity.RebateBuyEntity;
import com.jalsalia.vswxk.rebate.model.entity.RebateInfoEntity;
import com.jalsalia.vswxk.rebate.model.entity.SuperRebateEntity;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

public class RebateHelper {

    /**
     * Three positional arguments: the name in the brackets, then the description, then the rebate
     * sign string; filterShareContent is the only user.
     */
    static final String shareDesStrFormat = "【%1$s】%2$s%3$s";

    /**
     * Eager singleton, so every caller sees the same fields and each init call overwrites what the
     * previous page set.
     */
    private static RebateHelper mHelper = new RebateHelper();

    /**
     * Static, so entries outlive reset() and the page changes; nothing in this class removes an
     * entry.
     */
    private static HashMap<String, Serializable> mRebateInfoCache = new HashMap<>();

    /**
     * Page link of the current entry; it also serves as the rebate-info cache key.
     */
    private String pageUrl;
    /**
     * Share link; setCpsUrl can replace it after init.
     */
    private String cpsUrl;

    private BaseWebInfoEntity webInfoEntity;
    private RebateBuyEntity rebateEntity; //非cps的返利信息
    private SuperRebateEntity superRebateEntity;
    private BaseSpreadEntity spreadEntity;
    private RebateInfoEntity rebateInfo;
    /**
     * Discriminator read by every is...Intent check; the values are listed in the overview.
     */
    private int type;
    
    private RebateHelper(){
    }

    public static RebateHelper getInstance() {
        return mHelper;
    }

    /**
     * 通过活动数据进行赋值
     * Spread Push
     */
    public void initRebateHelper(BaseWebInfoEntity entity){
        // Spread init sets type 1 and the page link but does not touch cpsUrl or the rebate
        // entities, so those keep their earlier values unless reset() ran first.
        Log.d("initRebateHelper","1");
        type = 1;
        webInfoEntity = null;
        pageUrl = entity.linkUrl;
        webInfoEntity = entity;
    }
    
    public void initdDiscoverWebHelper(BaseWebInfoEntity entity) {
    	// Discover pages share the page link itself, so cpsUrl is set equal to pageUrl.
    	type = 6;
    	webInfoEntity = null;
    	pageUrl = entity.linkUrl;
    	cpsUrl = entity.linkUrl;
    	webInfoEntity = entity;
    }

    /**
     * 通过普通返利数据进行赋值
     * Rebate Push
     */
    public void initRebateHelper(RebateBuyEntity entity){
        // Clears the other entities so getters written for other types return nothing left over
        // from an earlier page.
        type = 2;
        pageUrl = entity.getLinkUrl();
        cpsUrl = entity.getShareCpsUrl();
        rebateEntity =  null;
        rebateEntity = entity;
        superRebateEntity = null;
        rebateInfo = null;
        spreadEntity = null;
    }

    /**
     * 通过超级返利数据进行赋值
     * Rebate Push（超级返利）
     */
    public void initRebateHelper(SuperRebateEntity entity, int type) {
        // The type is stored as given; getters treat 3, 4 and 5 as the super-rebate kinds, and any
        // other value falls through to their default results.
        this.type = type;
        pageUrl = entity.getLinkUrl();
        cpsUrl = entity.getCpsUrl();
        superRebateEntity = null;
        superRebateEntity = entity;
        rebateEntity = null;
        rebateInfo = null;
        spreadEntity = null;
    }

    /**
     * Supplies the fallback name and description used by filterShareTitle and filterShareContent;
     * the spread and discover inits leave it as it was.
     */
    public void initRebateInfo(RebateInfoEntity entity){
        rebateInfo = null;
        rebateInfo = entity;
    }
    
    public BaseWebInfoEntity getWebInfoEntity(){
    	return webInfoEntity;
    }

    public RebateBuyEntity getRebateEntity() {
        return rebateEntity;
    }

    public SuperRebateEntity getSuperRebateEntity(){
        return superRebateEntity;
    }

    public RebateInfoEntity getRebateInfo(){
        return rebateInfo;
    }

    public BaseSpreadEntity getSpreadEntity(){
        return spreadEntity;
    }

    public ShareStartEntity.RebateData getShareRebateData() {
    	// Stays null for discover or unknown types, or when the needed entity or rule is missing,
    	// so callers must handle null.
    	ShareStartEntity.RebateData data = null;
        if (isSpreadIntent()) {
            if(webInfoEntity != null && webInfoEntity.scheme != null
            		&& webInfoEntity.scheme.ruleList != null
                    && webInfoEntity.scheme.ruleList.size() != 0) {
                // Only the first CMS rule is used; any further rules are ignored.
                CmsRuleEntity ruleEntity = webInfoEntity.scheme.ruleList.get(0);
                if (ruleEntity != null) {
                    data = new ShareStartEntity.RebateData(ruleEntity.sign,ruleEntity.newcustValue,ruleEntity.oldcustValue);
                }
            }
        } else if (isRebateIntent()) {
            if (rebateEntity != null) {
            	// The commission values are narrowed to float to fit the RebateData constructor.
            	data =  new ShareStartEntity.RebateData(rebateEntity.sign, (float) rebateEntity.newCustCommValue,(float) rebateEntity.oldCustCommValue);
            }
        } else if (isSuperRebateIntent() || isTaskSuperRebateIntent() || isFreeBuyRebateIntent()) {
            if (superRebateEntity != null) {
            	data =  new ShareStartEntity.RebateData(superRebateEntity.sign,(float) superRebateEntity.newCustCommValue,(float) superRebateEntity.oldCustCommValue);
            }
        }
        return data;
    }

    public void initSpreadEntity(BaseSpreadEntity entity){
        spreadEntity = null;
        spreadEntity = entity;
    }

    //判断是否为 Spread Push 进入
    public boolean isSpreadIntent(){
        return type == 1;
    }

    //判断是否为Rebate Push 进入
    public boolean isRebateIntent() {
        return type == 2;
    }

    public boolean isSuperRebateIntent() {
        return type == 3;
    }

    //判断是否为任务超级返利
    public boolean isTaskSuperRebateIntent() {
        return type == 4;
    }

    //判断是否为Rebate Push(超级返利个人)
    public boolean isFreeBuyRebateIntent() {
        return type == 5;
    }
    
    //虚拟好货
    public boolean isDiscoverIntent() {
    	return type == 6;
    }
    
    public void requestRebateInfo(Context context) {
        // Spread and discover pages request nothing; the reply is handled inside RebateController,
        // not returned here.
        if (isSuperRebateIntent() || isTaskSuperRebateIntent() || isFreeBuyRebateIntent()) {
            RebateController.getInstance().getSuperRebateInfo(context,superRebateEntity);
        } else if(isRebateIntent()) {
            RebateController.getInstance().getRebateInfo(context,rebateEntity);
        }
    }

    public String getSchemeCode() {
    	// These branches dereference the entity directly, so the matching init must have supplied
    	// a non-null entity; spread pages get "".
    	if (isSuperRebateIntent() || isTaskSuperRebateIntent() || isFreeBuyRebateIntent()) {
            return superRebateEntity.schemeCode;
        } else if(isRebateIntent()) {
        	return rebateEntity.schemeCode;
        } else if (isDiscoverIntent()) {
        	return webInfoEntity.schemeCode;
        }
    	return "";
    }

    public String getTitleName(){
        // Never returns null: each branch maps a missing entity or a null title to "".
        if(isSpreadIntent()){
            if(webInfoEntity == null){
                return "";
            }
            return webInfoEntity.title == null ? "":webInfoEntity.title;
        } else if(isRebateIntent()){
            if(rebateEntity == null) {
                return "";
            }
            return rebateEntity.name == null ? "" : rebateEntity.name;
        } else if (isSuperRebateIntent() || isTaskSuperRebateIntent() || isFreeBuyRebateIntent()) {
            if(superRebateEntity == null){
                return "";
            }
            return superRebateEntity.name == null ? "" : superRebateEntity.name;
        } else if (isDiscoverIntent()) {
        	if(webInfoEntity == null){
                return "";
            }
            return webInfoEntity.title == null ? "":webInfoEntity.title;
        }
        return "";
    }
    
    public String getPageUrl() {
    	return pageUrl;
    }
	public void setCpsUrl(BuildCPSEntity entity) {
		// A null entity or an empty cpsUrl keeps the link set at init time.
		if(entity!=null&&!Utils.isNull(entity.cpsUrl))
		cpsUrl =entity.cpsUrl; 
	}
	
    public String getShareCpsUrl(){
        return cpsUrl;
    }
	
    public String getShareTitle(String shareTitle){
    	// Super rebate prefers the entity's shareTitle, then the caller's title, then
    	// rebateInfo.name; rebate uses the caller's title, then rebateInfo.name; discover uses the
    	// caller's title, else the page title; spread returns "". Example: super rebate with an
    	// empty shareTitle and caller title "Sale" gives "Sale".
    	String title = "";
    	
        if (isSuperRebateIntent() || isTaskSuperRebateIntent() || isFreeBuyRebateIntent()) {
            if (superRebateEntity == null) {
                title = "";
            } else {
                title = superRebateEntity.shareTitle;
            }
            if (Utils.isNull(title)){
                title = filterShareTitle(shareTitle);
            }
        } else if(isRebateIntent()) {
            title = filterShareTitle(shareTitle);
        } else if (isDiscoverIntent()) {
        	if (Utils.isNull(shareTitle)) {
        		title = filterShareTitle(webInfoEntity.title);
        	} else {
        		title = filterShareTitle(shareTitle);
        	}
        }
        
        return title;
    }
    
    public String getShareTitleH5First(String shareTitle){
        // The reverse priority of getShareTitle: a non-empty caller title is returned unfiltered.
        // Otherwise the entity's shareTitle is run through filterShareTitle. For type 2
        // superRebateEntity is null after init, so the result falls back to rebateInfo.name or "".
        String h5ShareTitle = "";
        if (isSuperRebateIntent() || isTaskSuperRebateIntent() || isFreeBuyRebateIntent()||isRebateIntent()) {
        	String es = "";
            if (superRebateEntity == null) {
                es = "";
            } else {
            	es = superRebateEntity.shareTitle;
            }
            if (Utils.isNull(shareTitle)){
            	h5ShareTitle = filterShareTitle(es);
            }else{
            	h5ShareTitle = shareTitle;
            }
            
        } 
        else if (isDiscoverIntent()) {
        	if (Utils.isNull(shareTitle)) {
        		h5ShareTitle = filterShareTitle(webInfoEntity.title);
        	} else {
        		h5ShareTitle = filterShareTitle(shareTitle);
        	}
        }
       
        return h5ShareTitle;
    }
    
    public String getDescription(String Des){
    	// Same priority as getShareTitle, but the last fallback is filterShareContent, which can
    	// compose name, description and sign.
    	String description = "";
        if (isSuperRebateIntent() || isTaskSuperRebateIntent() || isFreeBuyRebateIntent()) {
            if (superRebateEntity == null) {
                description = "";
            } else {
                description = superRebateEntity.description;
            }
            if (Utils.isNull(description)){
                description =   filterShareContent(Des);
            }
        } else if(isRebateIntent()){
             description = filterShareContent(Des);
        } else if (isDiscoverIntent()) {
        	if (Utils.isNull(Des)) {
        		description = filterShareContent(webInfoEntity.title);
        	} else {
        		description = filterShareContent(Des);
        	}
        }
        return description;
    }
    
    public String getDescriptionH5First(String shareContent){
       // As in getShareTitleH5First, a non-empty caller text wins untouched and only the fallbacks
       // are filtered.
       String h5Des = "";
        if (isSuperRebateIntent() || isTaskSuperRebateIntent() || isFreeBuyRebateIntent()||isRebateIntent()) {
        	String des = "";
        	if (superRebateEntity == null) {
        		des = "";
            } else {
            	des = superRebateEntity.description;
            }
        	
            if (Utils.isNull(shareContent)){
            	h5Des = filterShareContent(des);
            }else{
            	h5Des = shareContent;
            }
        } 
        
        else if (isDiscoverIntent()) {
        	if (Utils.isNull(shareContent)) {
        		h5Des = filterShareContent(webInfoEntity.title);
        	} else {
        		h5Des =  shareContent;
        	}
        }
        return h5Des;
    }
    
    public String getShareImageUrl(){
        // Rebate, spread and unknown types yield null, so callers must accept both null and "".
        if (isSuperRebateIntent() || isTaskSuperRebateIntent() || isFreeBuyRebateIntent()) {
            if (superRebateEntity == null) {
                return "";
            }
            return superRebateEntity.shareImgUrl;
        } else if(isRebateIntent()) {
            return null;
        } else if(isDiscoverIntent()) {
        	if (webInfoEntity == null) {
        		return "'";
        	}
        	return webInfoEntity.shareImgUrl;
        }
        return null;
    }

    private String filterShareTitle(String shareTitle) {
        // Only fills in an empty title; a non-empty one is returned unchanged.
        if (Utils.isNull(shareTitle)) {
            if (!Utils.isNull(rebateInfo) && !Utils.isNull(rebateInfo.name)) {
                shareTitle = rebateInfo.name;
            } else {
                shareTitle = "";
            }
        }
        return shareTitle;
    }

    private String filterShareContent(String shareDes) {
        if (Utils.isNull(shareDes)) {
            // Falls back only when rebateInfo and its name are present; otherwise the result is
            // "".
            if (!Utils.isNull(rebateInfo) && !Utils.isNull(rebateInfo.name)) {
                if(Utils.isNull(rebateInfo.description)){
                    shareDes = rebateInfo.name;
                } else {
                    // Example: name "Shoes" and description "Sale" produce "【Shoes】Sale" followed
                    // by whatever getRebateSignStr() returns.
                    shareDes = String.format(shareDesStrFormat,rebateInfo.name,rebateInfo.description,rebateInfo.getRebateSignStr());
                }
            } else {
                shareDes = "";
            }
        }
        return shareDes;
    }

    public String getRebateInfoCachedKey(){
        // The page link doubles as the cache key, so two entries with the same link share one
        // cached value.
        return pageUrl;
    }

    public void cacheRebateInfo(String key, RebateInfoEntity entity){
        if(!Utils.isNull(key) && !Utils.isNull(entity)){
            // The first write wins; later entities for the same key are ignored until the process
            // restarts.
            if(!mRebateInfoCache.containsKey(key)){
                mRebateInfoCache.put(key,entity);
            }
        }
    }

    public RebateInfoEntity getCachedRebateInfo(String key){
        if(!Utils.isNull(key) && mRebateInfoCache.containsKey(key)) {
            // The cast holds because cacheRebateInfo is the only writer and stores only
            // RebateInfoEntity values.
            return (RebateInfoEntity)mRebateInfoCache.get(key);
        }
        return null;
    }

    public void fetchSpreadPushData(DataIDEntity pushData, VipAPICallback call){
        // A null push payload is reported as a failure with code -1 through the callback and no
        // request is sent; the other fetch methods follow the same rule.
        if(pushData == null){
            VipAPIStatus error = new VipAPIStatus(-1, "Push 参数错误");
            call.onFailed(error);
            return;
        }
        SpreadController.getSchemecodeSpreadData(String.valueOf(pushData.id),call);
    }

    public void fetchRebatePushData(DataIDEntity pushData, VipAPICallback call){
        if(pushData == null){
            VipAPIStatus error = new VipAPIStatus(-1, "Push 参数错误");
            call.onFailed(error);
            return;
        }
        RebateController.getInstance().getMobileSiteByCode(String.valueOf(pushData.id),call);
    }

    /**
     * 超级返利
     */
    public void fetchSuperRebatePushData(DataIDEntity pushData, VipAPICallback call){
        if(pushData == null){
            VipAPIStatus error = new VipAPIStatus(-1, "Push 参数错误");
            call.onFailed(error);
            return;
        }
        // Same lookup as the task variant; only the numeric second argument differs (7 here, 9
        // there).
        RebateController.getInstance().getSuperRebateByCode(String.valueOf(pushData.id),7,call);
    }
    /**
     * 任务超级返利
     */
    public void fetchTaskSuperRebatePushData(DataIDEntity pushData, VipAPICallback call){
        if(pushData == null){
            VipAPIStatus error = new VipAPIStatus(-1, "Push 参数错误");
            call.onFailed(error);
            return;
        }
        RebateController.getInstance().getSuperRebateByCode(String.valueOf(pushData.id),9,call);
    }
    
    public boolean isFirstEnter() {
    	boolean flag = false;
   
    	// Spread pages are never treated as a first visit and never touch the database.
    	if (type == 1) {
    		return false;
    	}
    	// escape single quotes so the scheme code stays inside the SQL literal
    	String schemeCode = String.valueOf(getSchemeCode()).replace("'", "''");
    	String connection = " pageType = " + type + " and  schemeCode = '" + schemeCode + "'"; 
    	// Matches the rows written by recordHistory: same pageType and the same scheme code as
    	// getSchemeCode returns now.
    	List<H5RecordHistory> listHistory = DbUtils.getFinalDb().findAllByWhere(H5RecordHistory.class, connection);
    	if (listHistory == null || listHistory.size() == 0) {
    		flag = true;
    	}
    	return flag;
    }
    
    /**
     * Rebate and super rebate types save nothing when their entity is missing. The discover type
     * saves its page's scheme code; every other type saves a row with an empty scheme code.
     */
    public void recordHistory() {
    	// Writes the row that makes later isFirstEnter calls return false for this type and scheme
    	// code.
    	String schemeCode = "";
    	switch (type) {
		case 2:
			if (rebateEntity != null) {
				schemeCode = rebateEntity.schemeCode;
			}
			else 
				return;
			break;
		case 6:
			if (webInfoEntity != null) {
				schemeCode = webInfoEntity.schemeCode;
			}
			break;
		case 3:
		case 4:
		case 5:
			if (superRebateEntity != null) {
				schemeCode = superRebateEntity.schemeCode;
			}
			else 
				return;
		// The super-rebate cases have no break, so they also arrive here after setting the scheme
		// code; this branch only leaves the switch.
		default:
			break;
		}
    	// Types 1 and unknown values reach this point with an empty scheme code.
    	H5RecordHistory history = new H5RecordHistory(type,schemeCode);
    	DbUtils.getFinalDb().save(history);
    }
   
    
    public void reset() {
        // Returns to the spread type with empty links and no entities; the static rebate-info
        // cache is left intact.
        type = 1;
        pageUrl = "";
        cpsUrl = "";
        webInfoEntity = null;
        rebateEntity =  null;
        superRebateEntity = null;
        rebateInfo = null;
        spreadEntity = null;
    }
}
