/*
 * Parses a JSON string once and has the bridge collect template entries from it into a fresh map.
 * The result pairs that map with the parsed object.
 */
package app.cache2;

import android.util.Pair;

import com.synerel.lightart.utils.LightArtBridge;
import com.synerel.sdk.base.utils.AppLog;

import java.util.HashMap;

import org.json.JSONObject;

public abstract class TemplateParser {
    /**
     * parse template id in the json
     */
    public static Pair parseTemplate(String json){
        try{
            HashMap hashMap = new HashMap();
            JSONObject jsonObject = new JSONObject(json);
            LightArtBridge.collectTemplates(hashMap,jsonObject);
            return new Pair(hashMap,jsonObject);
        }catch (Exception e){
            AppLog.error(TemplateParser.class,"mark template id failed.");
            // Malformed JSON or any other exception is logged and yields null, so callers must
            // check for null.
            return null;
        }
    }
}
