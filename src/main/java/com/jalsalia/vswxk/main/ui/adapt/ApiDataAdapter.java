/*
 * ListView adapter that shows recorded API calls. Each row shows the URL, plus parameter,
 * response-body and status sections that expand or collapse when their toggle views are tapped.
 * getView reuses convert views through a holder stored as the view tag: the holder finds its
 * subviews once, and bind refills them for each entity. Response bytes are decoded with the
 * entity's encoding and pretty-printed when they parse as JSON.
 */
package com.jalsalia.vswxk.main.ui.adapt;

import appres.ViewIds;
import appres.LayoutIds;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.synerel.sdk.base.utils.AndroidUtils;
import com.jalsalia.vswxk.main.model.entity.ApiDataEntity;

import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Map;

public class ApiDataAdapter extends BaseAdapter {
    private Activity mContext;
    private LayoutInflater mLayoutInflater;
    /**
     * Held by reference; a null list makes getCount report zero.
     */
    private List<ApiDataEntity> mDataList;

    public ApiDataAdapter(Activity context, List<ApiDataEntity> dataList) {
        this.mContext = context;
        this.mDataList = dataList;
        this.mLayoutInflater = LayoutInflater.from(context);
    }

    /**
     * Inner class, so each holder and its click listener are tied to the adapter instance that
     * created them.
     */
    public class ApiDataViewHolder {
        /**
         * Stays -1 until the first bind, then tracks the list position last bound.
         */
        public int position = -1;
        public View itemView;
        public TextView urlView;
        public TextView paramsView;
        public TextView dataView;
        public TextView statusView;

        public TextView paramsToggle;
        public TextView dataToggle;
        public TextView statusToggle;

        public ApiDataViewHolder(View itemView) {
            if (itemView == null) {
                return;
            }
            this.itemView = itemView;
            urlView = itemView.findViewById(ViewIds.api_url);
            paramsView = itemView.findViewById(ViewIds.api_params);
            dataView = itemView.findViewById(ViewIds.api_data);
            statusView = itemView.findViewById(ViewIds.api_status);
            paramsToggle = itemView.findViewById(ViewIds.api_params_toggle);
            // All three toggles share one listener, which tells them apart by view id.
            paramsToggle.setOnClickListener(clickListener);
            dataToggle = itemView.findViewById(ViewIds.api_data_toggle);
            dataToggle.setOnClickListener(clickListener);
            statusToggle = itemView.findViewById(ViewIds.api_status_toggle);
            statusToggle.setOnClickListener(clickListener);
        }

        public void bind(ApiDataEntity entity, View convertView, int position, ViewGroup root) {
            this.position = position;

            // A null URL is cleared to empty text so a recycled row does not keep the previous
            // call's URL.
            if (entity.url != null) {
                urlView.setText(entity.url);
            } else {
                urlView.setText("");
            }

            // Every bind collapses all three sections, so a section left expanded on a recycled
            // row does not carry over to the next entity.
            statusView.setVisibility(View.GONE);
            dataView.setVisibility(View.GONE);
            paramsView.setVisibility(View.GONE);

            // Builds text such as {a:1;b:2}: entries a=1 and b=2 give "{a:1;b:2;", the last
            // semicolon is deleted, then the closing brace is added. Entry order follows the map's
            // iteration order.
            if (entity.params != null && entity.params.size() > 0) {
                StringBuilder sb = new StringBuilder();
                sb.append("{");
                for (Map.Entry<String, Object> entry : entity.params.entrySet()) {
                    sb.append(entry.getKey()).append(":").append(entry.getValue()).append(";");
                }
                sb.deleteCharAt(sb.lastIndexOf(";"));
                sb.append("}");
                paramsView.setText(sb.toString());
            } else {
                paramsView.setText("");
            }

            if (entity.data != null) {
                try {
                    // An encoding name the platform does not know throws
                    // UnsupportedEncodingException, which is caught below and leaves the body
                    // blank.
                    String dataText = new String(entity.data, entity.encoding);
                    try {
                        // Parses the decoded text and re-serialises it with indentation; text that
                        // fails to parse throws JsonParseException and keeps its decoded form.
                        dataText = new com.google.gson.GsonBuilder().setPrettyPrinting().create().toJson(JsonParser.parseString(dataText));
                    } catch (JsonParseException e) {
                        // Not JSON: the decoded text is shown as it is.
                    }
                    dataView.setText(dataText);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    dataView.setText("");
                }
            } else {
                dataView.setText("");
            }

            if (entity.status != null) {
                int statusCode = entity.status.getCode();
                String errorCode = entity.status.getError();
                String statusMessage = entity.status.getMessage();
                // The pattern string passed in contains double-quote characters around the date
                // and time fields.
                String formattedDate = AndroidUtils.formatDate(entity.status.getTime(), "\"yyyy-MM-dd HH:mm:ss\"");
                // Gives text such as {code:200;error:null;Message:OK;time:...;}; unlike the params
                // text, the trailing semicolon is kept, and a null error or message is appended as
                // the word null.
                StringBuilder sb = new StringBuilder("{");
                sb.append("code:").append(statusCode).append(";").append("error:").append(errorCode).append(";")
                        .append("Message:").append(statusMessage).append(";")
                        .append("time:").append(formattedDate).append(";}");
                statusView.setText(sb.toString());
            } else {
                statusView.setText("");
            }
        }

        private View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each branch flips the matching section between VISIBLE and GONE; a tap on any
                // other view does nothing.
                int id = view.getId();
                if (id == ViewIds.api_data_toggle) {
                    View textView = dataView;
                    if (textView.getVisibility() == View.VISIBLE) {
                        textView.setVisibility(View.GONE);
                    } else {
                        textView.setVisibility(View.VISIBLE);
                    }
                } else if (id == ViewIds.api_params_toggle) {
                    View textView = paramsView;
                    if (textView.getVisibility() == View.VISIBLE) {
                        textView.setVisibility(View.GONE);
                    } else {
                        textView.setVisibility(View.VISIBLE);
                    }
                } else if (id == ViewIds.api_status_toggle) {
                    View textView = statusView;
                    if (textView.getVisibility() == View.VISIBLE) {
                        textView.setVisibility(View.GONE);
                    } else {
                        textView.setVisibility(View.VISIBLE);
                    }
                }
            }
        };
    }

    @Override
    public int getCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null when there is no list; otherwise the index is passed straight to List.get.
        return mDataList == null ? null : mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {

        // The id is just the position, so ids follow the position rather than the entity when the
        // list changes.
        return position;
    }

    private View getApiDataItemView(int position, View convertView, ViewGroup parent) {
        // Only a freshly inflated row gets a new holder; a recycled view already carries one as
        // its tag, which is read back below.
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(LayoutIds.item_api_data, parent, false);
            ApiDataViewHolder holder = new ApiDataViewHolder(convertView);
            convertView.setTag(holder);
        }
        ApiDataViewHolder holder = (ApiDataViewHolder) convertView.getTag();
        ApiDataEntity detailItem = (ApiDataEntity) getItem(position);
        holder.bind(detailItem, convertView, position, parent);
        return convertView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getApiDataItemView(position, convertView, parent);
    }

}
