/*
 * Backs a list of promoted-link rows. Each row shows an image, a time, an effect description and
 * the name after a fixed label. Callers load rows with setData or appendData, and both refresh the
 * list. getView inflates or reuses a row view and keeps its child views in a holder stored as the
 * view tag. refreshMessageItemView then fills that holder from the model. Tapping the row or its
 * action area copies the adapter's current entranceInfo onto the model and passes the model to
 * PromoteJumpUtil.
 */
package com.jalsalia.vswxk.main.ui.adapt;

import app.res2.ResourceIds2;
import app.res2.ResourceIds3;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synerel.sdk.customui.listener.OnMultiClickListener;
import com.jalsalia.vswxk.commons.image.compat.VipImageView;
import com.jalsalia.vswxk.main.model.entity.PromoteModel;
import com.jalsalia.vswxk.main.model.jump.MainJumpEntity;
import com.jalsalia.vswxk.main.ui.util.PromoteJumpUtil;

import app.image.FrescoHelper;

import java.util.List;

public class PromoteLinkListAdapter extends BaseAdapter{

    /**
     * Null until setData or appendData is called. getCount reports 0 in that state, so the list
     * never asks getView for a row.
     */
    private List<PromoteModel> dataList;
    private Context mContext;
    private PromoteModel currnetPromoteModel;
    /**
     * Read when a row is tapped, not when it is bound, so a later setEntranceInfo call also
     * affects rows already on screen.
     */
    private String entranceInfo;

    public PromoteLinkListAdapter(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public int getCount() {
        if (dataList != null) {
            return dataList.size();
        }
        return 0;
    }

    public List<PromoteModel> getDataList() {
        return dataList;
    }

    @Override
    public Object getItem(int position) {
        // Returns null when no list is set or the position is at or past the end, instead of
        // throwing.
        if (dataList != null && position < dataList.size()) {
            return dataList.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        // Indexes dataList directly and depends on the list view asking only for positions below
        // getCount.
        PromoteModel model = dataList.get(position);
        LinkViewHolder viewHolder = null;
        if (convertView == null) {
            // The row is inflated without a parent view, which is what the lint suppression above
            // covers.
            convertView = LayoutInflater.from(mContext).inflate(ResourceIds3.promote_link_item, null);
            viewHolder = new LinkViewHolder(convertView,mContext);
            // Storing the holder as the tag lets a recycled row skip the findViewById lookups.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (LinkViewHolder) convertView.getTag();
        }
        refreshMessageItemView(viewHolder, model);
        return convertView;
    }

    private void refreshMessageItemView(LinkViewHolder viewHolder,final PromoteModel promoteModel) {
        if (viewHolder == null || promoteModel == null) {
            return;
        }
        FrescoHelper.urlRequest(promoteModel.smallImage).into(viewHolder.imageView);
        // Empty fields are set to "" on purpose, because a recycled row would otherwise keep the
        // text of the model it showed before.
        if (!TextUtils.isEmpty(promoteModel.promoteTime)) {
            viewHolder.timeText.setText(promoteModel.promoteTime);
        } else {
            viewHolder.timeText.setText("");
        }
        if (!TextUtils.isEmpty(promoteModel.effectDesc)) {
            viewHolder.descText.setText(promoteModel.effectDesc);
        } else {
            viewHolder.descText.setText("");
        }

        if (!TextUtils.isEmpty(promoteModel.name)) {
            viewHolder.nameText.setText("链接：" + promoteModel.name);
        } else {
            viewHolder.nameText.setText("");
        }
        // Both listeners are replaced on every bind so that a recycled row acts on its current
        // model. Each listener captures the final promoteModel parameter.
        viewHolder.actionLayout.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // Mutates the model held in dataList, so the entrance info stays on that list
                // element after the tap.
                promoteModel.entranceInfo = entranceInfo;
                PromoteJumpUtil.jumpToPromote(promoteModel,mContext);
            }
        });

        viewHolder.rootView.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                promoteModel.entranceInfo = entranceInfo;
                PromoteJumpUtil.jumpToPromote(promoteModel,mContext);
            }
        });

    }

    /**
     * Copies the ad code, app detail URL and target id from the model and sets fixed origin, URL
     * type, share and page-origin values. promoteModel must not be null.
     */
    public MainJumpEntity getMainJumpEntity(PromoteModel promoteModel) {
        MainJumpEntity mainJumpEntity = new MainJumpEntity();
        mainJumpEntity.adCode = promoteModel.adCode;
        mainJumpEntity.originid = "43";
        mainJumpEntity.destUrlType = 1;
        mainJumpEntity.destUrl = promoteModel.detailUrlApp;
        mainJumpEntity.productId = promoteModel.targetId;
        mainJumpEntity.isSupportShare = "1";
        mainJumpEntity.pageOrigin = "history";
        return mainJumpEntity;
    }

    public void setData(List<PromoteModel> dataList) {
        this.dataList = dataList;
        this.notifyDataSetChanged();
    }

    /**
     * Adds into whatever list the adapter holds, which may be the caller's list from setData. A
     * null argument throws once a list exists.
     */
    public void appendData(List<PromoteModel> dataList) {
        if (this.dataList == null) {
            this.dataList = dataList;
        } else {
            this.dataList.addAll(dataList);
        }
        this.notifyDataSetChanged();
    }

    public void setEntranceInfo(String entranceInfo) {
        this.entranceInfo = entranceInfo;
    }

    static class LinkViewHolder {
        public View rootView;
        public TextView timeText;
        public TextView descText;
        public VipImageView imageView;
        public TextView nameText;
        public LinearLayout actionLayout;
        private Context context;
        /**
         * Looks up each child view once per inflated row. The ids must exist in the inflated
         * layout, or the fields stay null.
         */
        public LinkViewHolder(View rootView , Context context) {
            this.context = context;
            this.rootView = rootView;
            this.timeText = (TextView) rootView.findViewById(ResourceIds2.promote_time);
            this.descText = (TextView) rootView.findViewById(ResourceIds2.effect_desc);
            this.imageView = (VipImageView) rootView.findViewById(ResourceIds2.promote_image);
            this.nameText = (TextView) rootView.findViewById(ResourceIds2.link_name);
            this.actionLayout = (LinearLayout) rootView.findViewById(ResourceIds2.action_layout);
        }
    }
}
