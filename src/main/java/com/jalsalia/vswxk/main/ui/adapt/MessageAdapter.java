package com.jalsalia.vswxk.main.ui.adapt;

import app.res2.ColorRes;
import app.res2.ResourceIds;
import app.res2.ResourceIds2;
import app.res2.ResourceIds3;
import app.res2.StringRes;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalsalia.vswxk.main.model.entity.MessageEntity;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * The list is kept by reference. getCount and getItem assume it is non-null and the position is in
 * range.
 */
public class MessageAdapter extends BaseAdapter {
    public class ViewHolder {
        public TextView titleText;
        public TextView statusText;
        public TextView dateText;
        public TextView topUpText;
        public ImageView iconImage;
    }

    private Context mContext;
    private LayoutInflater inflater;
    private List<MessageEntity> mMessageData;
    /**
     * One formatter instance is reused for every row's date.
     */
    private SimpleDateFormat mDateFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    private Resources mRes;

    public MessageAdapter(Context context, List<MessageEntity> data) {
        this.mContext = context;
        this.mMessageData = data;
        this.inflater = LayoutInflater.from(context);
        this.mRes = context.getResources();
    }

    @Override
    public int getCount() {
        return mMessageData.size();
    }

    @Override
    public Object getItem(int position) {
        return mMessageData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = inflater.inflate(ResourceIds3.itemMessage, null);
            viewHolder = new ViewHolder();
            viewHolder.statusText = (TextView) convertView.findViewById(ResourceIds2.messageTypeLabel);
            viewHolder.titleText = (TextView) convertView.findViewById(ResourceIds2.messageTitle);
            viewHolder.dateText = (TextView) convertView.findViewById(ResourceIds2.messageDate);
            viewHolder.topUpText = (TextView) convertView.findViewById(ResourceIds2.messageTopUp);
            viewHolder.iconImage = (ImageView) convertView.findViewById(ResourceIds2.messageIcon);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        MessageEntity message = mMessageData.get(position);

        // Types other than 1, 2 and 3 leave statusText as the recycled row last had it.
        switch (message.messageType) {
            case 3:
                viewHolder.statusText.setText(StringRes.messageType3);
                viewHolder.statusText.setTextColor(mRes.getColor(ColorRes.messageType3));
                viewHolder.statusText.setBackgroundResource(ResourceIds.messageType3Bg);
                break;
            case 2:
                viewHolder.statusText.setText(StringRes.messageType2);
                viewHolder.statusText.setTextColor(mRes.getColor(ColorRes.messageType2));
                viewHolder.statusText.setBackgroundResource(ResourceIds.messageType2Bg);
                break;
            case 1:
                viewHolder.statusText.setText(StringRes.messageType1);
                viewHolder.statusText.setTextColor(mRes.getColor(ColorRes.messageType1));
                viewHolder.statusText.setBackgroundResource(ResourceIds.messageType1Bg);
                break;
        }
        if (message.isTopUp == 1) {
            viewHolder.topUpText.setVisibility(View.VISIBLE);
        } else {
            viewHolder.topUpText.setVisibility(View.GONE);
        }
        viewHolder.titleText.setText(message.title);
        if (message.isRead) {
            viewHolder.titleText.setTextColor(mRes.getColor(ColorRes.messageTitleRead));
            // Clears the unread dot a recycled unread row may have left.
            viewHolder.titleText.setCompoundDrawables(null, null, null, null);
        } else {
            viewHolder.titleText.setTextColor(mRes.getColor(ColorRes.messageTitleUnread));
            Drawable drawable = mRes.getDrawable(ResourceIds.unreadDot);
            // setCompoundDrawables draws nothing unless bounds are set. The drawable's minimum
            // size is used here.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            viewHolder.titleText.setCompoundDrawables(null, null, drawable, null);
            // 5dp converted to pixels, e.g. 10px at density 2.0.
            viewHolder.titleText.setCompoundDrawablePadding((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, mRes.getDisplayMetrics()));
        }
        // createOn is in seconds. The long multiply keeps milliseconds from overflowing int:
        // 2,000,000,000 × 1000 is far above the int range.
        viewHolder.dateText.setText(mDateFormatter.format(message.createOn * 1000L));
        return convertView;
    }
}
