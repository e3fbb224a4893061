/*
 * Routes a named JSON payload to registered listeners by comparing the payload name with each
 * listener's code. Listeners go into a list that is created on first use, and additions can be
 * chained. Only onEvent is called here; onData defaults to doing nothing.
 */
package app.cache2;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONObject;

import response.payload.JsonPayload;

public class LightEventDispatcher {
    private ArrayList listeners;

    public LightEventDispatcher addListener(LightEventListener lightEventListener){
        ArrayList lis = this.listeners;
        // The list stays null until the first add, so a dispatch before that returns at once.
        if(lis == null){
            lis = new ArrayList();
            this.listeners = lis;
        }
        lis.add(lightEventListener);
        return this;
    }

    public void onEventLightCallback(JsonPayload jsonPayload){
        if(this.listeners == null){
            return;
        }
        // A null payload or one with an empty name reaches no listener.
        if(jsonPayload != null && !TextUtils.isEmpty(jsonPayload.getName())){
            Iterator ite = this.listeners.iterator();
            while (ite.hasNext()){
                LightEventListener lis = (LightEventListener) ite.next();
                if(TextUtils.equals(jsonPayload.getName(), lis.code())){
                    lis.onEvent(jsonPayload);
                    // Dispatch stops at the first match, so if two listeners share a code, only
                    // the one added earlier receives the payload.
                    return;
                }
            }
        }
    }

    public static interface LightEventListener{
        public String code();
        public void onEvent(JsonPayload jsonPayload);
        public default void onData(EventPayload eventPayload) {}
    }

    public static class EventPayload{
        public String name;
        public String message;
        public JSONObject json;
    }
}
