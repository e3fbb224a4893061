/*
 * Backs a list of promoted item-list rows, each showing an image, a time, a description and a
 * name. Data comes through setData or appendData, and rows are recycled through a holder kept in
 * the view tag. Unlike the other promote adapters, a tap goes to goToQDDetail instead of a generic
 * jump. goToQDDetail opens the detail screen through QDController and logs a tracking event when
 * the status is 1. Any other status shows a toast instead.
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

import com.google.gson.JsonObject;
import com.synerel.sdk.base.utils.ToastUtils;
import com.synerel.sdk.customui.listener.OnMultiClickListener;
import com.jalsalia.vswxk.commons.image.compat.VipImageView;
import com.jalsalia.vswxk.main.controller.QDController;
import com.jalsalia.vswxk.main.cp.CpTracker;
import com.jalsalia.vswxk.main.model.entity.PromoteModel;
import com.jalsalia.vswxk.main.model.jump.MainJumpEntity;

import app.image.FrescoHelper;

import java.util.List;

public class PromoteQDListAdapter extends BaseAdapter{

    /**
     * Null until loaded. getCount then returns 0, so getView is not asked for rows.
     */
    private List<PromoteModel> dataList;
    private Context mContext;
    private PromoteModel currnetPromoteModel;
    /**
     * Forwarded to the detail screen and to jump entities, and read only when used, so changes
     * apply to rows already shown.
     */
    private String entranceInfo;

    public PromoteQDListAdapter(Context mContext) {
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
        // Out-of-range positions and a missing list both give null.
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
        // No bounds check here, because positions come from the list view within getCount.
        PromoteModel model = dataList.get(position);
        QDViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(ResourceIds3.promote_qd_item, null);
            viewHolder = new QDViewHolder(convertView,mContext);
            convertView.setTag(viewHolder);
        } else {
            // A reused row already carries its holder, so the child lookups are not repeated.
            viewHolder = (QDViewHolder) convertView.getTag();
        }
        refreshMessageItemView(viewHolder, model);
        return convertView;
    }

    private void refreshMessageItemView(QDViewHolder viewHolder,final PromoteModel promoteModel) {
        if (viewHolder == null || promoteModel == null) {
            return;
        }
        FrescoHelper.urlRequest(promoteModel.smallImage).into(viewHolder.imageView);
        // Each text field is cleared when empty so that recycled rows do not keep earlier text.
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
            viewHolder.nameText.setText(promoteModel.name);
        } else {
            viewHolder.nameText.setText("");
        }
        // Listeners are set anew on every bind so each tap uses the model bound to that row now.
        viewHolder.actionLayout.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                goToQDDetail(promoteModel);
            }
        });

        viewHolder.rootView.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                goToQDDetail(promoteModel);
            }
        });

    }

    /**
     * A null model does nothing.
     */
    private void goToQDDetail(PromoteModel promoteModel) {
        if (promoteModel != null) {
            // Status 1 opens the detail screen. targetId must parse as a long, and a null or
            // non-numeric id throws NumberFormatException before any event is logged.
            if (promoteModel.status == 1) {
                QDController.getInstance().startQDDetailActivity(mContext, Long.parseLong(promoteModel.targetId),false,false,entranceInfo);
                // The event is logged only after the detail screen was started without throwing.
                // It carries the model's target type under "Type" and its target id under
                // "targetId".
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("Type",promoteModel.targetType);
                jsonObject.addProperty("targetId",promoteModel.targetId);
                CpTracker.logEventWithParams("active_weixiangke_history_share",jsonObject);
            } else {
                // Any status other than 1 shows a long toast with a fixed message and opens
                // nothing.
                ToastUtils.showLongToast("该清单已被删除");
            }

        }
    }

    /**
     * Same fields as the other promote adapters, except that this one also copies the adapter's
     * entranceInfo onto the entity. promoteModel must not be null.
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
        mainJumpEntity.entranceInfo = entranceInfo;
        return mainJumpEntity;
    }

    public void setData(List<PromoteModel> dataList) {
        this.dataList = dataList;
        this.notifyDataSetChanged();
    }

    /**
     * Adds into the held list in place when one exists. A null argument throws at that point.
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

    static class QDViewHolder {
        public View rootView;
        public TextView timeText;
        public TextView descText;
        public VipImageView imageView;
        public TextView nameText;
        public LinearLayout actionLayout;
        private Context context;
        /**
         * The name view is looked up by the qd_name id, which must exist in the item-list row
         * layout.
         */
        public QDViewHolder(View rootView , Context context) {
            this.context = context;
            this.rootView = rootView;
            this.timeText = (TextView) rootView.findViewById(ResourceIds2.promote_time);
            this.descText = (TextView) rootView.findViewById(ResourceIds2.effect_desc);
            this.imageView = (VipImageView) rootView.findViewById(ResourceIds2.promote_image);
            this.nameText = (TextView) rootView.findViewById(ResourceIds2.qd_name);
            this.actionLayout = (LinearLayout) rootView.findViewById(ResourceIds2.action_layout);
        }
    }
}
