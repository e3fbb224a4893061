/*
 * Renders user centre menu modules as stacked child views of one LinearLayout. Entries with
 * displayType "2" get an advert view, entries with an empty or "1" type get a standard
 * UserMenuView, and any other type is skipped. The holder is passed to both view kinds as their
 * jump control, and onMenuClick sends two settings destinations to fixed router routes and every
 * other entry through MainJumpController via toJumpEntity.
 */
package com.jalsalia.vswxk.main.ui.holder;

import app.res2.ResourceIds2;
import app.res2.ResourceIds3;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager;
import com.synerel.sdk.base.utils.AndroidUtils;
import com.synerel.sdk.base.utils.CollectionUtils;
import com.jalsalia.vswxk.base.ui.adapter.holder.BaseViewHolder;
import com.jalsalia.vswxk.base.ui.widget.UserCenterAdvertMenuView;
import com.jalsalia.vswxk.base.ui.widget.UserMenuView;
import com.jalsalia.vswxk.main.controller.MainJumpController;
import com.jalsalia.vswxk.main.model.entity.MenuEntity;
import com.jalsalia.vswxk.main.model.entity.ModuleMenuEntity;
import com.jalsalia.vswxk.main.model.jump.MainJumpEntity;
import com.jalsalia.vswxk.productitem.model.WrapItemData;

import java.util.List;

/**
 * 用户中心-菜单holder
 */
public class UserCenterMenusHolder extends BaseViewHolder implements UserMenuView.JumpControl {
    private Context context;
    private LinearLayout menuContainer;
    public UserCenterMenusHolder(Context context, ViewGroup parent) {
        super(LayoutInflater.from(context).inflate(ResourceIds3.item_user_center_menus, parent, false));
        this.context = context;
        this.menuContainer = itemView.findViewById(ResourceIds2.user_center_menu_container);
    }

    /**
     * Creates fresh params for each child: full width, 15 dp side margins and 9 dp above each
     * menu.
     */
    private ViewGroup.LayoutParams createMenuLayoutParams(){
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = layoutParams.rightMargin = AndroidUtils.dipToPxApplication(15f);
        layoutParams.topMargin = AndroidUtils.dipToPxApplication(9f);
        return layoutParams;
    }

    /**
     * Copies only the fields the jump needs and stamps a fixed origin id of "45" on every jump
     * from this screen.
     */
    private MainJumpEntity toJumpEntity(MenuEntity menuEntity){
        MainJumpEntity mainJumpEntity = new MainJumpEntity();
        mainJumpEntity.adCode = menuEntity.adCode;
        mainJumpEntity.destUrlType = menuEntity.destUrlType;
        mainJumpEntity.destUrl = menuEntity.destUrl;
        mainJumpEntity.isSupportShare = menuEntity.isSupportShare;
        mainJumpEntity.originid = "45";
        return mainJumpEntity;
    }

    /**
     * The shared builder may return null. The size it reports replaces the default full width and
     * wrap-content height, and a null view is returned as is for the caller to skip.
     */
    private View createAdvertMenuView(ModuleMenuEntity moduleMenuEntity){
        UserCenterAdvertMenuView advertMenuBuilder = UserCenterAdvertMenuView.INSTANCE;
        View userMenuView = advertMenuBuilder.create(moduleMenuEntity, menuContainer, this);
        ViewGroup.LayoutParams layoutParams = createMenuLayoutParams();
        layoutParams.width = advertMenuBuilder.getW();
        layoutParams.height = advertMenuBuilder.getH();
        if(userMenuView != null) {
            userMenuView.setLayoutParams(layoutParams);
        }
        return userMenuView;
    }

    private View createUserMenuView(ModuleMenuEntity moduleMenuEntity){
        UserMenuView userMenuView = new UserMenuView(context);
        userMenuView.setIJumpControl(this);
        userMenuView.refreshView(moduleMenuEntity);
        userMenuView.setLayoutParams(createMenuLayoutParams());
        return userMenuView;
    }

    /**
     * Both special cases need destUrlType 2 and an exact, case-sensitive destUrl match; anything
     * else, including other type 2 entries, goes through the general jump.
     */
    @Override
    public void onMenuClick(MenuEntity menuEntity) {
        //针对个性化配置页面和联系我们页面响应跳转
        if (menuEntity.destUrlType == 2
        && "moresettings".equals(menuEntity.destUrl)) {
            UrlRouterManager.getInstance().startRoute(context, "wxkrouter://user/setting");
        } else if (menuEntity.destUrlType == 2
        && "contactus".equals(menuEntity.destUrl)) {
            UrlRouterManager.getInstance().startRoute(context, "wxkrouter://user/contactus");
        } else {
            MainJumpEntity mainJumpEntity = toJumpEntity(menuEntity);
            MainJumpController.pageJump(context, mainJumpEntity);
        }
    }

    @Override
    public void onBindViewHolder(int position, WrapItemData data) {
        // Hidden first so invalid or empty data leaves nothing on screen; the old children stay
        // attached until the next valid bind removes them.
        menuContainer.setVisibility(View.GONE);
        if (data == null || !(data.data instanceof List)) {
            return;
        }
        // A raw list: each element is cast to ModuleMenuEntity in the loop, so an element of
        // another type throws ClassCastException.
        List moduleMenuEntities = (List)data.data;
        if(CollectionUtils.isEmpty(moduleMenuEntities)){
            return;
        }
        menuContainer.setVisibility(View.VISIBLE);
        // Removes the menus from an earlier bind, since the holder is reused.
        menuContainer.removeAllViews();
        for(Object moduleMenuEntity : moduleMenuEntities){
            ModuleMenuEntity moduleMenuEntity1 = (ModuleMenuEntity) moduleMenuEntity;
            View menuView = null;
            if("2".equals(moduleMenuEntity1.displayType)){
                menuView = createAdvertMenuView(moduleMenuEntity1);
            } else if(TextUtils.isEmpty(moduleMenuEntity1.displayType) || "1".equals(moduleMenuEntity1.displayType)){
                menuView = createUserMenuView(moduleMenuEntity1);
            }
            // Null views, from an unknown type or a failed advert build, are left out.
            if(menuView == null) continue;
            menuContainer.addView(menuView);
        }
    }
}
