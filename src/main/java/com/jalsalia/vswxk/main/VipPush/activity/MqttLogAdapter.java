/*
 * Shows each entry of the MessageDispatcher singleton's messages list as one row. The count and
 * text are read live from that list on every call, so rows reflect the list as of the last notify.
 * Tapping a row copies its text to the clipboard.
 */
package com.jalsalia.vswxk.main.VipPush.activity;

import res.R;

import push.MessageDispatcher;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.synerel.sdk.base.utils.ToastUtils;
import com.synerel.sdk.customui.listener.OnMultiClickListener;
import com.jalsalia.vswxk.base.utils.StringUtils;

public class MqttLogAdapter extends RecyclerView.Adapter<MqttLogAdapter.MyViewHolder> {
    private final Context context;

    public MqttLogAdapter(Context context) {
        this.context = context;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        // The position indexes the shared list directly, so the list may only change between
        // notifications if the adapter is then notified.
        holder.contentText.setText(MessageDispatcher.getInstance().messages.get(position));
        holder.tagView.setVisibility(View.VISIBLE);

        // A fresh listener is set on each bind. It reads the holder's text when clicked, so a
        // recycled row copies the entry it currently shows.
        holder.itemView.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                StringUtils.copyText(context, holder.contentText.getText().toString());
                ToastUtils.showLongToast("复制成功");
            }
        });

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.mqtt_log_item_layout, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return MessageDispatcher.getInstance().messages.size();
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView contentText;
        View tagView;


        public MyViewHolder(View itemView) {
            super(itemView);
            contentText = itemView.findViewById(R.id.content_tv);
            tagView = itemView.findViewById(R.id.tag_view);
        }
    }
}
