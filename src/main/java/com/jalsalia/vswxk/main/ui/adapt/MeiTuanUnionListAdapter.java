/*
 * Feeds a ListView with WrapItemData rows. A row whose itemType is ITEM_TYPE_ACT and whose payload
 * is an AdpMeituanActVo is drawn as an activity card; every other row becomes the recycled view or
 * a blank View. displayAct inflates or reuses a card through an ActViewHolder kept in the view
 * tag, fills its image, title and time, and wires its share button. A tap on that button first
 * checks storage permission on the hosting BaseCommonActivity, and only calls shareCoupon when no
 * permission is needed. The data methods change the adapter's own list but leave notifying the
 * list view to the caller.
 */
package com.jalsalia.vswxk.main.ui.adapt;

import app.res2.ResourceIds2;
import app.res2.ResourceIds3;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.config.PermissionConfig;
import app.image.FrescoHelper;
import share.ShareInfoV2Api;

import com.synerel.sdk.api.BaseApiCallback;
import com.synerel.sdk.api.VipAPIStatus;
import com.synerel.sdk.base.utils.ToastUtils;
import com.synerel.sdk.customui.widget.ProgressDialogHelper;
import com.jalsalia.purchase.shareagent.utils.Constants;
import com.jalsalia.vswxk.base.ui.activity.BaseCommonActivity;
import com.jalsalia.vswxk.base.utils.DateUtils2;
import com.jalsalia.vswxk.commons.image.compat.VipImageView;
import com.jalsalia.vswxk.commons.utils.VSLog;
import com.jalsalia.vswxk.main.controller.ShareController;
import com.jalsalia.vswxk.main.model.entity.CommonShareVo;
import com.jalsalia.vswxk.main.model.entity.MeituanActListResponse;
import com.jalsalia.vswxk.productitem.model.WrapItemData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MeiTuanUnionListAdapter extends BaseAdapter {
    /**
     * The list recycles views per type, so every itemType a row carries must lie in 0 to 9. The -1
     * returned for a null row is the value Android treats as a view type that is never recycled.
     */
    public static final int ITEM_TYPE_COUNT = 10;
    public static final int ITEM_TYPE_ACT = 1;
    /**
     * Created here and never replaced, so it is never null; updateAllData and addData copy
     * elements into it instead of keeping the caller's list.
     */
    private List<WrapItemData> itemDatas = new ArrayList<WrapItemData>();
    private Context mContext;
    private LayoutInflater mInflater;


    /**
     * The list is copied before the context and inflater are set; a null list leaves the adapter
     * empty.
     */
    public MeiTuanUnionListAdapter(Context context,List<WrapItemData> list) {
        updateAllData(list);
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getViewTypeCount() {
        return ITEM_TYPE_COUNT;
    }

    public int getCount() {
        return null != itemDatas ? itemDatas.size() : 0;
    }

    /**
     * Positions at or past the end give null rather than throwing.
     */
    public Object getItem(int position) {
        if (itemDatas != null && position < itemDatas.size()) {
            return itemDatas.get(position);
        }
        return null;
    }

    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Unlike getItem, there is no bounds check here, so position must be a valid index.
        WrapItemData wrapItemData = itemDatas.get(position);
        return wrapItemData != null ? wrapItemData.itemType : -1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        View view = convertView;
        WrapItemData data = itemDatas.get(position);

        // A null row, or a row with a null payload, skips the switch, so the convertView is handed
        // back as it is or, when there is none, a blank View.
        if (data != null && data.data != null) {

            switch (type) {
                case ITEM_TYPE_ACT:
                    if (data.data instanceof MeituanActListResponse.AdpMeituanActVo) {
                        MeituanActListResponse.AdpMeituanActVo rspModel = (MeituanActListResponse.AdpMeituanActVo) data.data;
                        view = displayAct(view, position, rspModel);
                    } else {
                        view = displayDefaultView(view);
                    }
                    break;

                default:
                    view = displayDefaultView(view);
                    break;
            }
        }
        // displayDefaultView is applied once more so that getView never returns null, whichever
        // branch ran.
        return displayDefaultView(view);
    }


    /**
     * Returns the given view unchanged, or a new empty View when it is null; used as the fallback
     * for rows that are not activity cards.
     */
    private View displayDefaultView(View view) {
        return view == null ? new View(mContext) : view;
    }

    /**
     * Caches the card's child views in the row's tag so a recycled row is refilled without new
     * lookups. divider holds the view with id actShareButton, which carries the share click.
     */
    static class ActViewHolder {
        public VipImageView coverImage;
        public View divider;
        public TextView titleText;
        public TextView timeText;
    }

    /**
     * Inflates the card layout without a parent when no view is given; otherwise it expects the
     * view's tag to be an ActViewHolder set by an earlier call.
     */
    private View displayAct(View view,int position, MeituanActListResponse.AdpMeituanActVo rspModel) {
        ActViewHolder viewHolder = null;
        if (view == null) {
            view = mInflater.inflate( ResourceIds3.itemMeituanAct, null);
            viewHolder = new ActViewHolder();
            viewHolder.coverImage = (VipImageView) view.findViewById(ResourceIds2.actImage);
            viewHolder.divider = view.findViewById(ResourceIds2.actShareButton);
            viewHolder.titleText = (TextView) view.findViewById(ResourceIds2.actTitle);
            viewHolder.timeText = (TextView) view.findViewById(ResourceIds2.actTime);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ActViewHolder) view.getTag();
        }
        if (rspModel != null) {
            // The cover is reloaded on every bind, so a recycled card replaces the previous row's
            // image.
            FrescoHelper.urlRequest(rspModel.actPic).into(viewHolder.coverImage);

            if (!TextUtils.isEmpty(rspModel.actTitle)) {
                viewHolder.titleText.setText(rspModel.actTitle);
                viewHolder.titleText.setVisibility(View.VISIBLE);
            } else {
                viewHolder.titleText.setVisibility(View.GONE);
            }

            // The time line appears only when both ends are present. Each end is formatted with
            // the pattern yyyy/MM/dd HH:mm:ss and the two are joined by " - ", giving a line of
            // the form start - end.
            if (!TextUtils.isEmpty(rspModel.startTime) && !TextUtils.isEmpty(rspModel.endTime)) {
                String time = DateUtils2.formatTimestamp(rspModel.startTime,"yyyy/MM/dd HH:mm:ss") + " - " +
                        DateUtils2.formatTimestamp(rspModel.endTime,"yyyy/MM/dd HH:mm:ss");
                viewHolder.timeText.setText(time);
                viewHolder.timeText.setVisibility(View.VISIBLE);
            } else {
                viewHolder.timeText.setVisibility(View.GONE);
            }

            // The listener is replaced on each bind so a recycled card shares the row it shows
            // now. mContext must be a BaseCommonActivity here. When storage permission is still
            // needed, the tap only starts the permission request and no share follows from it, so
            // the user has to tap again.
            viewHolder.divider.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(((BaseCommonActivity) mContext).needCheckPermission(PermissionConfig.storagePermissions)){
                        ((BaseCommonActivity) mContext).setRequestPermissionArray(PermissionConfig.storagePermissions);
                        ((BaseCommonActivity) mContext).startValidatePermission();
                    } else {
                        shareCoupon(rspModel);
                    }
                }
            });
        }
        return view;
    }

    /**
     * Does nothing without a model or a context. Otherwise it shows a progress dialog and asks
     * ShareInfoV2Api for share info by adCode, actUrl, id and the entry at index 9 of
     * PermissionConfig.channelTypes. Each of the three callbacks dismisses the dialog first.
     */
    private void shareCoupon(MeituanActListResponse.AdpMeituanActVo rspModel) {
        if(rspModel == null || mContext == null){
            return;
        }
        ProgressDialogHelper.showDialog(mContext);
        ShareInfoV2Api.getInstance().requestShareInfoWithId(rspModel.adCode,
                rspModel.actUrl, rspModel.id, PermissionConfig.channelTypes[9],
                new BaseApiCallback() {
                    @Override
                    public void onNetWorkError(VipAPIStatus exception) {
                        super.onNetWorkError(exception);
                        ProgressDialogHelper.dismissDialog();
                        // A network error shows the exception's message as a long toast.
                        ToastUtils.showLongToast(exception.getMessage());
                    }

                    @Override
                    public void onSuccess(Object returnVal, int jalsaliaCode, String requestID) {
                        super.onSuccess(returnVal, jalsaliaCode, requestID);
                        ProgressDialogHelper.dismissDialog();
                        // Only jalsaliaCode 1 proceeds. A success whose value is not a
                        // CommonShareVo just ends with the dialog dismissed.
                        if (jalsaliaCode == 1) {
                            if (returnVal instanceof CommonShareVo) {
                                CommonShareVo commonShareVo = (CommonShareVo) returnVal;

                                // The four values sent in the request are repeated here as type,
                                // target_id, ad_code and url, nested as one object under the
                                // JINGXUAN_SHARE key and passed to the share as a JSON string.
                                Map map = new HashMap();
                                map.put("type", PermissionConfig.channelTypes[9]);
                                map.put("target_id", rspModel.id);
                                map.put("ad_code", rspModel.adCode);
                                map.put("url", rspModel.actUrl);

                                JSONObject object = new JSONObject();
                                try {
                                    object.put(Constants.SHARE_OWNER_ENUM.JINGXUAN_SHARE.toString(),
                                            new JSONObject(map));
                                } catch (JSONException e) {
                                    // If nesting fails, the error is only logged and the share
                                    // still starts with an empty JSON object.
                                    VSLog.d(e.getMessage());
                                }
                                // mContext is cast to Activity, so the host must be one.
                                ShareController.getInstance()
                                        .startCommonNormalShare((Activity) mContext, commonShareVo,"52",object.toString());
                            }
                        } else {
                            // Any code other than 1 shows requestID in a long toast.
                            ToastUtils.showLongToast(requestID);
                        }
                    }

                    @Override
                    public void onFailed(Object returnVal, int jalsaliaCode, String requestID) {
                        super.onFailed(returnVal, jalsaliaCode, requestID);
                        ProgressDialogHelper.dismissDialog();
                        ToastUtils.showLongToast(requestID);
                    }
                });
    }

    /**
     * Appends without notifying the list; the caller must call notifyDataSetChanged for the new
     * rows to appear. A null list is ignored.
     */
    public void addData(List<WrapItemData> list) {
        if (list != null) {
            this.itemDatas.addAll(list);
        }
    }

    /**
     * Empties the rows without notifying the list view.
     */
    public void clearData() {
        itemDatas.clear();
    }

    /**
     * The contents are replaced only when list is non-null; a null list keeps the current rows
     * rather than clearing them. Like addData, this does not notify.
     */
    public void updateAllData(List<WrapItemData> list) {
        if (list != null) {
            itemDatas.clear();
            itemDatas.addAll(list);
        }
    }

    /**
     * Returns the live list, so changes made through it show in the adapter after the next notify.
     */
    public List<WrapItemData> getDataList() {
        return itemDatas;
    }
}
