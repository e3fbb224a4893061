/*
 * Uploads database log rows to the batch URL through a LogHttpClient. send builds a
 * newline-separated payload of encoded rows, tagged "g:" or "p:" by the type in their option JSON.
 * Type-2 rows are removed from the caller's list, deleted from the queue and posted alone to a URL
 * held in their data. The payload, a timestamp in seconds and an api_key go into a key-sorted map.
 * The response's "code" or "result" field becomes the return value, and 0 means failure or no
 * uploader set.
 */
package com.synerel.sdk.logger.batch;

import android.content.Context;
import android.text.TextUtils;

import com.synerel.sdk.api.SignedParams;
import com.synerel.sdk.base.utils.AppConstants;
import com.synerel.sdk.base.utils.AppLog;
import com.synerel.sdk.logger.LogHttpClient;
import com.synerel.sdk.logger.LogStatistics;
import com.synerel.sdk.logger.LogUrls;
import com.synerel.sdk.logger.TeLogger;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class VipLogSender implements LogSender {
    /**
     * gzip压缩header声明
     **/
    public static Map headers;

    Context context;
    private LogHttpClient uploader = null;

    public VipLogSender(Context context) {
        // headers is static and rebuilt by every constructor, so all instances share the latest
        // map.
        headers = new HashMap();
        headers.put("Content-Encoding", "gzip");

        this.context = context;
    }

    private String buildPayload(List batch) throws UnsupportedEncodingException {
        String payload = "";
        if (batch != null) {
            StringBuilder builder = new StringBuilder(200);
            List entries = new ArrayList(3);
            int type = 0;
            Iterator iterator = batch.iterator();
            while (iterator.hasNext()) {
                BatchLogEntry entry = (BatchLogEntry) iterator.next();
                type =LogStatistics.getInstance().parseOptionType(entry.extra);
                switch (type) {
                    // Types other than 0, 1 and 2 are left out of the payload but stay in the
                    // batch, so they share the batch's success or failure marking.
                    case 0:
                        builder.append("g:").append(this.encodeEntry(entry)).append('\n');
                        break;
                    case 1:
                        builder.append("p:").append(this.encodeEntry(entry)).append('\n');
                        break;
                    case 2:
                        // sent on their own through the push url
                        entries.add(entry);
                        break;
                }
            }
            iterator = entries.iterator();
            while(iterator.hasNext()){
                BatchLogEntry entry = (BatchLogEntry)iterator.next();
                sendPushUrl(entry);
            }
            // Removing push rows from the caller's list keeps BatchLogScheduler from marking them
            // again; the payload is empty if every row was type 2.
            batch.removeAll(entries);
            payload = builder.toString();
            TeLogger.logBatch(batch);
        }
        return payload;
    }

    private CharSequence encodeEntry(BatchLogEntry entry) throws UnsupportedEncodingException {
        StringBuilder builder = new StringBuilder();
        builder.append(entry.data).append('&');

        // A row that failed before, or was left flagged as sending, is reported as a repeat. The
        // whole text is encoded again: data "a=x%20y" with times 0 and sending 0 becomes
        // "a%3Dx%2520y%26repeat%3D0".
        boolean repeat = entry.times >= 1 || entry.sending == 1;

        String data = builder.append("repeat").append('=').append(repeat ? '1' : '0').toString();
        return URLEncoder.encode(data, "utf-8").replace("+", "%20");
    }

    private int parseResultCode(String response) throws JSONException {
        JSONObject object = new JSONObject(response);
        int code = 0;
        // Prefers "code", then "result", else 0; text that is not JSON throws JSONException, which
        // send turns into 0.
        if (object.has("code")) {
            code = object.optInt("code");
        } else if (object.has("result")) {
            code = object.optInt("result");
        }

        return code;
    }


    private void sendPushUrl(BatchLogEntry entry) {
        try {
            List<BatchLogEntry> batch = new ArrayList<BatchLogEntry>();
            batch.add(entry);
            // The row is deleted from the queue before the post, so it is not retried if the post
            // fails or no uploader is set.
            BatchLogManager.getInstance().dbQueue.markBatch(batch, 3);

            String[] datas = entry.data.split("=");
            // datas[1] is the text between the first and second '=' and is URL-decoded before
            // posting; data whose first piece is not push_url is dropped without a post.
            if (datas.length >= 2 && "push_url".equals(datas[0])) {
                if (uploader != null) {
                    uploader.postRaw(context, URLDecoder.decode(datas[1], "utf-8"), null);
                }
            }
        } catch (Exception e) {
            AppLog.errorWithCause(this.getClass(), "send push url error.", e);
        }
    }

    @Override
    public int send(List entries, boolean test, boolean isSync) {
        int result = 0;
        try {
            long timestamp = SignedParams.getElapsedTime() / 1000;
            // The TreeMap keeps the params sorted by key.
            TreeMap params = new TreeMap();
            params.put("logs", buildPayload(entries));
            params.put("timestamp", String.valueOf(timestamp));
            params.put("api_key", AppConstants.wxAppSecret);

            String response = "";
            if (uploader != null) {
                response = uploader.postWithParams(context, LogUrls.batchUrl, params, params, headers);
            }
            AppLog.info(VipLogSender.class, " testBatch sendLogs done result " + response);
            if (!TextUtils.isEmpty(response)) {
                result = parseResultCode(response);
            }
        } catch (Exception e) {
            AppLog.errorWithCause(VipLogSender.class, "fail to send batch logs", e);
        }
        return result;
    }


    public void setUploader(LogHttpClient uploader) {
        this.uploader = uploader;
    }
}
