/*
 * Turns each report into a three-part JSON payload and hands it to the shared request queue, with
 * optional per-group sampling. setGroupProbability fills a table from group to percentage that
 * uploadSample reads. upload combines the fixed device info, the current process and thread
 * details and the event, then enqueues the result without waiting for any network outcome.
 */
package com.synerel.security.mobile.utils.light.uploader;

import com.synerel.security.mobile.utils.light.uploader.control.LightRequestQueue;
import com.synerel.security.mobile.utils.light.uploader.utils.CommonUtil;

import java.util.HashMap;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public final class VSMLightUploaderHelper implements IVSMLightUploader {

    /**
     * Maps a group name to a percentage from 1 to 100; calling setGroupProbability again for the
     * same group overwrites the value.
     */
    private final HashMap groupProbabilities = new HashMap<String, Integer>();
    private final JSONObject baseInfo;
    private final Random random = new Random();

    public VSMLightUploaderHelper(JSONObject deviceInfo) {
        this.baseInfo = deviceInfo;
    }

    private JSONObject buildProcessInfo() throws JSONException {
        JSONObject processInfo = new JSONObject();
        processInfo.put("pn", CommonUtil.getProcessName());
        processInfo.put("pid", CommonUtil.getProcessID());
        processInfo.put("tn", CommonUtil.getThreadName());
        processInfo.put("tid", CommonUtil.getThreadID());
        return processInfo;
    }

    /**
     * Entries are keyed by array index, so the payload becomes {"0": device info, "1": process
     * info, "2": event}.
     */
    private JSONObject wrapObjects(JSONObject[] objects) throws JSONException {
        JSONObject result = new JSONObject();

        for (int i = 0; i < objects.length; i++) {
            result.put(String.valueOf(i), objects[i]);
        }

        return result;
    }

    private JSONObject buildEventInfo(int showCode, String userMessage) throws JSONException {
        JSONObject eventInfo = new JSONObject();

        // ts is the wall-clock time in milliseconds when the payload is built, not when it is
        // sent, which can be seconds later because the queue is drained once per second.
        long ts = System.currentTimeMillis();

        eventInfo.put("ts", ts);
        eventInfo.put("fc", showCode);
        eventInfo.put("um", userMessage);

        return eventInfo;
    }

    public JSONObject genSendObject(int showCode, String userMessage) throws JSONException {
        // The same baseInfo object goes into every payload, while the process info is read fresh
        // from CommonUtil on each call.
        return wrapObjects(new JSONObject[]{baseInfo, buildProcessInfo(), buildEventInfo(showCode, userMessage),});
    }

    @Override
    public void setGroupProbability(String group, int probability) {
        // Zero, negative values and values above 100 are rejected with a warning and leave any
        // earlier value for the group in place.
        if (probability > 0 && probability <= 100) {
            groupProbabilities.put(group, probability);
        } else {
            CommonUtil.logW("probability must be in range (0-100),do nothing.");
        }
    }

    @Override
    public void upload(int showCode, String userMessage) {
        // Any failure while building or enqueuing is swallowed, so the event is lost without
        // reaching the caller.
        try {
            JSONObject sendObject = genSendObject(showCode, userMessage);
            LightRequestQueue.getInstance().enqueue(sendObject);
        } catch (Exception ignored) {

        }

    }

    @Override
    public void uploadSample(String group, int showCode, String userMessage) {

        if (!groupProbabilities.containsKey(group)) {
            CommonUtil.logW(group + " not in defined groups,do nothing.");
            return;
        }

        // The map is raw, so the stored Integer is cast and unboxed here.
        int intValue = (int) groupProbabilities.get(group);

        // With probability 30, remainders 0..29 upload and 30..99 do not; with 100, every call
        // uploads.
        if ((Math.abs(random.nextInt()) % 100) < intValue) {
            upload(showCode, userMessage);
        }
    }
}
