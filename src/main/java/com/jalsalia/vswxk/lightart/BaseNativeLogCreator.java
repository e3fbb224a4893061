/*
 * Turns click and exposure callbacks into tracking events. Each callback parses its event data and
 * extras into JSON and asks a subclass hook whether and how to log. It then adds the last recorded
 * page and, where missing, the view id as obj_location, and sends through EventTracker with the
 * extras taken from the context. A hook that returns SKIP_MARKER suppresses the event, and any
 * exception is printed and swallowed.
 */
package com.jalsalia.vswxk.lightart;

import app.cache2.LightArtBootstrap;
import app.dispatch.ChannelAdapter;

import android.content.Context;
import android.text.TextUtils;

import com.synerel.sdk.base.utils.AppLog;
import com.synerel.sdk.logger.CpPage;
import com.synerel.sdk.logger.EventTracker;
import com.synerel.sdk.logger.ExtrasProvider;
import com.synerel.sdk.logger.LogExtras;
import com.synerel.sdk.logger.LogOption;

import org.json.JSONObject;

public abstract class BaseNativeLogCreator extends ChannelAdapter {

	/**
	 * Compared by identity, so only this exact instance, returned from a hook, skips the event.
	 */
	public static final Object SKIP_MARKER = new Object();
	
	/**
	 * Null unless the constructing context is an ExtrasProvider.
	 */
	protected LogExtras tracker;
	
	public BaseNativeLogCreator (Context context) {
		if (context instanceof ExtrasProvider)
			this.tracker = ((ExtrasProvider)context).getExtras();
	}
	
    @Override
    public void onPrimary(Object eventId, String viewId, Object extras) {
        try {
            JSONObject logJson = parseJson(eventId);
            JSONObject extrasJson = parseJson(extras);
            if (logJson != null) {
            	Object builder = interceptClick(LightArtBootstrap.appContext, logJson, extrasJson, viewId);
            	if (builder != SKIP_MARKER) {
					String action = logJson.optString("activity");
	            	
	            	// putPage adds the page to logJson only, so the page reaches the event only on
	            	// the null-result path below.
	            	putPage(logJson);
	            	
	        		// A non-null hook result becomes the event's parameters, named by the activity
	        		// field or lightart_click if that field is empty. A null result sends logJson
	        		// itself as lightart_click.
	        		if (builder != null)
	        			EventTracker.newBuilder(TextUtils.isEmpty(action) ? "lightart_click" : action).setParam(builder).setExtras(tracker).send();
	        		else {
	        			if (!logJson.has("obj_location"))
	        				logJson.put("obj_location", viewId);
	            		EventTracker.newBuilder("lightart_click").setParam(logJson).setExtras(tracker).send();
	        		}
            	}
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSecondary(Object eventId, String viewId, Object extras) {
        try {
            JSONObject logJson = parseJson(eventId);
            JSONObject extrasJson = parseJson(extras);
            if (logJson != null) {
            	if (interceptExpose(LightArtBootstrap.appContext, logJson, extrasJson, viewId) != SKIP_MARKER) {
            		if (!logJson.has("obj_location"))
            			logJson.put("obj_location", viewId);
            		putPage(logJson);
            		EventTracker.newBuilder("lightart_expose").setExtras(tracker).setParam(logJson).setOption(new LogOption(1, false, true)).send();
            	}
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected abstract Object interceptExpose(Context context, JSONObject data, JSONObject extras, String viewId);
    
    protected abstract Object interceptClick(Context context, JSONObject data, JSONObject extras, String viewId);
    
    /**
     * A JSON string is parsed and a JSONObject is returned as is. Any other type, null, or an
     * unparsable string gives null, so the callbacks send nothing.
     */
    public JSONObject parseJson(Object value) {
        JSONObject json = null;
        try {
            if (value instanceof String)
                json = new JSONObject((String)value);
            else if (value instanceof JSONObject)
                json = (JSONObject)value;
        } catch (Exception e) {
            AppLog.errorWithThrowable(this.getClass(), e);
        }
        return json;
    }

    /**
     * 在原JSONObject对象中加入上一个页面
     * @param object 需要填充的jsonObject
     */
    protected final void putPage(JSONObject object) {
        // An existing page key is kept, so a page supplied by the event wins over the last
        // recorded one.
        if(CpPage.lastRecord != null && object != null && !object.has("page")){
            try {
                object.put("page", CpPage.lastRecord.getPage());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
