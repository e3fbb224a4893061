/*
 * RecyclerView adapter that shows a grid of user menu entries, each with an icon, a name, an
 * optional sub-name, an optional tip image, a red point and a message-count badge. Binding reads
 * the entry at the position from the menus list. The entry whose destUrlType is 2 and destUrl is
 * "moresettings" has its red point registered with PrivacyPolicyNoticeManager. A click goes to the
 * optional JumpControl listener and then logs an analytics event with the menu's adCode and the
 * page name. setItemWidth affects only holders created after it is called.
 */
package com.jalsalia.vswxk.main.ui.adapt;

import res.LayoutIds;
import res.ViewIds;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.synerel.sdk.base.utils.AndroidUtils;
import com.synerel.sdk.logger.EventTracker;
import com.jalsalia.vswxk.base.ui.widget.UserMenuView;
import com.jalsalia.vswxk.commons.image.compat.VipImageView;
import com.jalsalia.vswxk.main.model.entity.MenuEntity;
import com.jalsalia.vswxk.main.ui.manager.PrivacyPolicyNoticeManager;

import app.image.FrescoHelper;
import app.image.ImageLoadListener;
import app.image.ImageSuccessListener;

import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class UserGridMenuAdapterV1 extends RecyclerView.Adapter<UserGridMenuAdapterV1.MenuViewHolder> {
    private final static Log LOG = LogFactory.getLog(UserGridMenuAdapterV1.class);
    private final Context context;
    /**
     * Raw list; onBindViewHolder casts each element to MenuEntity, so any other element type
     * throws ClassCastException at bind.
     */
    private final List menus;
    private final String pageName;
    private UserMenuView.JumpControl menuClickListener;
    /**
     * 0 (the default) leaves item views with the layout parameters the RecyclerView assigns.
     */
    private int itemWidth;
    /**
     * Set during bind to the red-point view of the last bound settings entry; it stays null until
     * such an entry is bound.
     */
    public View moreSettingsView;

    public UserGridMenuAdapterV1(Context context, List menus, String pageName) {
        this.context = context;
        this.menus = menus;
        this.pageName = pageName;
    }

    private void handleItemClick(MenuEntity model, View view) {
        reportMenuClick(model);
    }

    /**
     * The listener runs first, if one is set; the analytics event is logged in every case, even
     * when no listener is set.
     */
    public void reportMenuClick(MenuEntity model) {
        if (menuClickListener != null) {
            menuClickListener.onMenuClick(model);
        }
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("adCode", model.adCode);
        jsonObject.addProperty("name",pageName);
        EventTracker.logActivityWithParam("active_weixiangke_my_menu", jsonObject.toString());
    }

    @Override
    public UserGridMenuAdapterV1.MenuViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so the item has no layout params of its own unless the width
        // below is applied.
        View view = View.inflate(context, LayoutIds.userGridMenuItem, null);
        // A fixed width is used only when it is positive; the height always wraps content.
        if (itemWidth > 0) {
            RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(itemWidth, RecyclerView.LayoutParams.WRAP_CONTENT);
            view.setLayoutParams(lp);
        }
        return new MenuViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MenuViewHolder holder, int position) {
        MenuEntity data = (MenuEntity) menus.get(position);
        FrescoHelper.urlRequest(data.imgUrl).into(holder.iconView);
        holder.nameView.setText(data.name);
        // Both branches set visibility because holders are recycled and may still show an earlier
        // entry's state.
        if (TextUtils.isEmpty(data.subName)) {
            holder.subNameView.setVisibility(View.GONE);
        } else {
            holder.subNameView.setVisibility(View.VISIBLE);
            holder.subNameView.setText(data.subName);
        }
        if(!TextUtils.isEmpty(data.iconTipsImage)){
            holder.tipsIconView.setVisibility(View.VISIBLE);
            FrescoHelper.urlRequest(data.iconTipsImage).options().listener(new ImageSuccessListener() {
                @Override
                public void onSuccess(ImageLoadListener.ImageResult imageResult) {
                    Bitmap bitmap = imageResult.getBitmap();
                    // The size checks skip the resize for a missing or empty bitmap and rule out
                    // division by zero. Example: a 60x30 bitmap at a density where 13dp is 39px
                    // gives 60*39/30 = 78px wide. The multiply comes before the divide, and the
                    // integer result is truncated.
                    if(bitmap!=null&&bitmap.getWidth()>0&&bitmap.getHeight()>0){
                        // keep the tip icon's aspect ratio at a height of 13dp
                        int endImageWidth=bitmap.getWidth()*AndroidUtils.dipToPxApplication(13f)/bitmap.getHeight();
                        ViewGroup.LayoutParams lp=holder.tipsIconView.getLayoutParams();
                        lp.width=endImageWidth;
                        holder.tipsIconView.setLayoutParams(lp);
                    }
                }

                @Override
                public void onFailure() {

                }
            }).build().into(holder.tipsIconView);
        }else {
            holder.tipsIconView.setVisibility(View.GONE);
        }
        // Only this entry's red point is tied to the privacy-notice state; every other entry hides
        // it.
        if (data.destUrlType == 2 && "moresettings".equals(data.destUrl)) {
            moreSettingsView = holder.moreView;
            holder.moreView.setVisibility(PrivacyPolicyNoticeManager.INSTANCE.isNoticeVisible() ? View.VISIBLE : View.GONE);
            // Hands the view to the manager so it can change the red point's visibility later
            // without a rebind.
            PrivacyPolicyNoticeManager.INSTANCE.setRedPointView(holder.moreView);
        } else {
            holder.moreView.setVisibility(View.GONE);
        }
        // newMsgCount is nullable; a positive count shows the badge and hides the red point, even
        // on the settings entry. Counts above 99 collapse, so 150 shows "99+" and 7 shows "7".
        if (data.newMsgCount != null && data.newMsgCount > 0) {
            holder.badgeView.setVisibility(View.VISIBLE);
            holder.badgeView.setText(data.newMsgCount > 99 ? "99+" : String.valueOf(data.newMsgCount));
            holder.moreView.setVisibility(View.GONE);
        } else {
            holder.badgeView.setVisibility(View.GONE);
        }
        // The lambda captures the entry bound to this holder, so a recycled holder reports its
        // newest entry.
        holder.itemView.setOnClickListener(v -> handleItemClick(data, v));
    }

    @Override
    public int getItemCount() {
        return menus.size();
    }

    @Override
    public long getItemId(int position) {
        // The id equals the position, so an entry's id changes when the list order changes.
        return position;
    }

    public void setItemWidth(int itemWidth) {
        this.itemWidth = itemWidth;
    }

    public void setMenuClickListener(UserMenuView.JumpControl menuClickListener) {
        this.menuClickListener = menuClickListener;
    }

    /**
     * Looks up each child view once per holder so that binds do not repeat findViewById.
     */
    public static class MenuViewHolder extends RecyclerView.ViewHolder {

        private final VipImageView iconView;
        private final TextView nameView;
        private final TextView subNameView;
        private final View moreView;
        private final TextView badgeView;
        private final VipImageView tipsIconView;

        public MenuViewHolder(View view) {
            super(view);
            iconView = (VipImageView) view.findViewById(ViewIds.menuIcon);
            nameView = (TextView) view.findViewById(ViewIds.menuName);
            subNameView = (TextView) view.findViewById(ViewIds.menuSubName);
            tipsIconView=(VipImageView)view.findViewById(ViewIds.menuTipsIcon);
            moreView = view.findViewById(ViewIds.moreRedPoint);
            badgeView = (TextView) view.findViewById(ViewIds.msgCountBadge);

        }
    }
}
