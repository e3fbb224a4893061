/*
 * Converts configuration entries to and from JSON for the local cache. serialize writes an object
 * keyed by position plus a confSize count, the shape DynaConfLocal.load reads back. deserialize
 * instead reads a JSON array of entry objects.
 */
package com.synerel.security.mobile.sdks.aio.basic.conf;

import com.synerel.security.mobile.utils.light.dynaconf.common.ConfInfo;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ConfInfoSerializeUtil
{
    private static JSONObject toJsonObject(ConfInfo info)
    {
        JSONObject jsonObject = new JSONObject();
        // Any failure is swallowed, so a partial or empty object may be returned.
        try
        {
            jsonObject.put("confID", info.getConfId());
            jsonObject.put("confDES", info.getConfInfo());
        }
        catch (Exception e)
        {
        }
        return jsonObject;
    }

    public static List<ConfInfo> deserialize(JSONArray array)
    {
        LinkedList list = new LinkedList();
        int length = array.length();
        int i = 0;
        while (i < length)
        {
            try
            {
                // Example: if the second element of the array is a string, the cast fails and the
                // result holds only the first entry.
                JSONObject jsonObject = (JSONObject)array.get(i);
                // optString yields an empty string for a missing key, so entries lacking a field
                // are still added.
                list.add(new ConfInfo(jsonObject.optString("confID"),jsonObject.optString("confDES")));
                i += 1;
            }
            catch (Exception e)
            {
                // stop at the first malformed entry
                break;
            }
        }
        return list;
    }

    public static JSONObject serialize(List<ConfInfo> list)
    {
        JSONObject jsonObject = new JSONObject();
        try
        {
            int i = 0;
            Iterator iterator = list.iterator();
            while (iterator.hasNext())
            {
                ConfInfo info = (ConfInfo)iterator.next();
                // Example: two entries give {"0":{...},"1":{...},"confSize":2}, and an empty list
                // gives only confSize 0.
                jsonObject.put(String.valueOf(i), toJsonObject(info));
                i+=1;
            }
            jsonObject.put("confSize", i);
        }
        catch (Exception e)
        {
        }
        // A null list fails before any put and leaves an empty object, which DynaConfLocal.store
        // treats as nothing to write.
        return jsonObject;
    }
}
