/*
 * Lists a rebate scheme's child tasks in a ListView-style adapter. Each row's description, button
 * label and status image are chosen from the task's type and status. Tapping a row's button calls
 * shareInfo, which asks the hosting BaseCommonActivity for login. It then fills a BaseSpreadEntity
 * from the task's share-link fields and the parent's scheme code, records a page log carrying the
 * scheme code and name, and starts the share through MainController. The adapter keeps the
 * entity's own taskList reference, so the rows follow that list.
 */
package com.jalsalia.vswxk.rebate.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.synerel.sdk.logger.PageLog;
import com.jalsalia.vswxk.R;
import com.jalsalia.vswxk.base.ui.activity.BaseCommonActivity;
import com.jalsalia.vswxk.main.controller.MainController;
import com.jalsalia.vswxk.promotion.model.entity.BaseSpreadEntity;
import com.jalsalia.vswxk.rebate.model.entity.ChildTaskSuperRebateEntity;
import com.jalsalia.vswxk.rebate.model.entity.SuperRebateEntity;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

import constants.PageNames;

public class ChildTaskAdapter extends BaseAdapter {

    public Activity mContext;
    public LayoutInflater inflater;
    private Resources mRs;

    private SuperRebateEntity mSuperRebateEntity;
    public List<ChildTaskSuperRebateEntity> mChildTaskList;

    /**
     * taskList is read from the entity at once, so superRebateEntity must not be null, and its
     * taskList must be set before getCount runs.
     */
    public ChildTaskAdapter(Activity context, SuperRebateEntity superRebateEntity) {
        mContext = context;
        mChildTaskList = superRebateEntity.taskList;
        mSuperRebateEntity = superRebateEntity;
        inflater = LayoutInflater.from(mContext);
        mRs = mContext.getResources();
    }

    @Override
    public int getCount() {
        return mChildTaskList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the task, so callers that want the task index
        // mChildTaskList.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is not used, so state set on one row
        // never carries into another.
        View itemView = inflater.inflate(R.layout.item_task_child, null);
        TextView taskDescTv = (TextView) itemView.findViewById(R.id.task_desc_tv);
        ImageView childTaskStatusImg = (ImageView) itemView.findViewById(R.id.child_task_status_img);
        Button taskBtn = (Button) itemView.findViewById(R.id.task_btn);

        final ChildTaskSuperRebateEntity entity = mChildTaskList.get(position);
        String taskDec = entity.taskDesc;

        // Types 2 and 3 use fixed strings, type 1 puts the task's own text into the share format
        // string, and any other type shows taskDesc unchanged.
        if (entity.taskType == 2) {
            taskDec = mRs.getString(R.string.task_invite_desc);
        } else if (entity.taskType == 1) {
            // A null or empty desc becomes "", so for type 1 the format placeholder renders blank
            // rather than as the text "null".
            if (TextUtils.isEmpty(entity.taskDesc)) {
                taskDec = "";
            } else {
                taskDec = entity.taskDesc;
            }
            taskDec = String.format(mRs.getString(R.string.task_share_desc), taskDec);
        } else if (entity.taskType == 3) {
            taskDec = mRs.getString(R.string.task_order_desc);
        }
        taskDescTv.setText(taskDec);

        // Status 0 counts as not done, with the image unselected and the text disabled; every
        // other status value counts as done.
        if (entity.taskStatus == 0) {
            childTaskStatusImg.setSelected(false);
            taskDescTv.setEnabled(false);
        } else {
            childTaskStatusImg.setSelected(true);
            taskDescTv.setEnabled(true);
        }

        // entity is final so the listener captures the task of this row's position.
        taskBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                shareInfo(entity);
            }
        });


        // Type 3 hides the button, and types outside 1 to 3 keep the layout's default label.
        if (entity.taskType == 1) {
            taskBtn.setText(mRs.getString(R.string.task_share));
        } else if (entity.taskType == 2) {
            taskBtn.setText(mRs.getString(R.string.task_invite));
        } else if (entity.taskType == 3) {
            taskBtn.setVisibility(View.GONE);
        }

        return itemView;
    }

    /**
     * Returns silently if either entity is null; otherwise mContext must be a BaseCommonActivity
     * or the cast throws ClassCastException.
     */
    public void shareInfo(final ChildTaskSuperRebateEntity taskEntity) {
        if (mSuperRebateEntity == null || taskEntity == null) {
            return;
        }
        ((BaseCommonActivity) mContext).requestLoginForCallback(new MainController.ILoginCallback() {

            @Override
            public void onLoginSucceed(Context context) {
                final BaseSpreadEntity spreadEntity = new BaseSpreadEntity();
                PageLog logger = null;
                // share type 5 unless this is an invite task (6)
                int shareType = 5;
                // Only types 1 and 2 create a logger; for any other type logger stays null and
                // shareType stays 5.
                switch (taskEntity.taskType) {
                    case 1:
                        logger = new PageLog(PageNames.PAGE_PREFIX + "mission_share");
                        break;
                    case 2:
                        logger = new PageLog(PageNames.PAGE_PREFIX + "mission_invite");
                        shareType = 6;
                        break;
                }
                spreadEntity.shareType = shareType;

                // The scheme code comes from the parent entity, while title, description and image
                // come from the task.
                spreadEntity.schemeCode = mSuperRebateEntity.schemeCode;
                spreadEntity.shareTitle = taskEntity.shareLinkTitle;
                spreadEntity.description = taskEntity.shareLinkDesc;
                spreadEntity.shareImgUrl = taskEntity.shareLinkPicUrl;

                // A JSONException is only printed, and the property string then holds whichever
                // keys were put before it.
                JSONObject value = new JSONObject();
                try {
                    value.put("scheme_code", mSuperRebateEntity.schemeCode);
                    value.put("scheme_name", mSuperRebateEntity.name);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                PageLog.setProperty(logger, value.toString());

                PageLog.record(logger);
                final PageLog finalLogger = logger;
                ((BaseCommonActivity) mContext).requestLoginForCallback(new MainController.ILoginCallback() {

                    @Override
                    public void onLoginSucceed(Context context) {
                        // Runs inside a second login request nested in the first success callback,
                        // so the share opens with the task's shareLink only after that request
                        // also succeeds.
                        MainController.startShare((Activity) mContext, spreadEntity, taskEntity.shareLink, 255);
                    }
                });

            }
        });
    }

}
