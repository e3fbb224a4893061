/*
 * Shows a vertical list of menu modules, each row with a title, a divider line and a grid of menu
 * entries. The RecyclerView asks getItemCount for the row count, onCreateViewHolder inflates a row
 * and MenuViewHolder looks up its three views once, and onBindViewHolder fills them from the
 * ModuleMenuEntity at that position. Each row's grid gets its own UserGridMenuAdapter, which
 * shares the adapter's context and jump control.
 */
package com.jalsalia.vswxk.main.ui.adapt;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalsalia.vswxk.R;
import com.jalsalia.vswxk.base.ui.widget.NoScrollGridView;
import com.jalsalia.vswxk.base.ui.widget.UserMenuView;
import com.jalsalia.vswxk.main.model.entity.ModuleMenuEntity;

import java.util.List;

public class UserMenuAdapter extends RecyclerView.Adapter<UserMenuAdapter.MenuViewHolder>{
    private List<ModuleMenuEntity> menuList;
    private Context context;
    private UserMenuView.JumpControl jumpControl;

    @Override
    public void onBindViewHolder(MenuViewHolder holder, int position) {
        ModuleMenuEntity moduleData = menuList.get(position);
        // showName hides or shows the title and divider together; GONE also frees their layout
        // space.
        if(moduleData.showName){
            MenuViewHolder.getTitle(holder).setVisibility(View.VISIBLE);
            MenuViewHolder.getLine(holder).setVisibility(View.VISIBLE);
        }else{
            MenuViewHolder.getTitle(holder).setVisibility(View.GONE);
            MenuViewHolder.getLine(holder).setVisibility(View.GONE);
        }

        // The text is set even when the title is hidden, so showing it later needs no rebind.
        MenuViewHolder.getTitle(holder).setText(moduleData.name);
        MenuViewHolder.getGridView(holder).setNumColumns(moduleData.columnNumOfRow);
        // A fresh grid adapter is built on every bind, so a recycled row never keeps the previous
        // module's entries; the jump control is set before the grid receives it.
        UserGridMenuAdapter gridMenuAdapter = new UserGridMenuAdapter(context, MenuViewHolder.getGridView(holder),moduleData.menuList);
        gridMenuAdapter.setIJumpControl(jumpControl);
        MenuViewHolder.getGridView(holder).setAdapter(gridMenuAdapter);
    }

    @Override
    public MenuViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with false applies the parent's layout params, leaving attachment to
        // the RecyclerView.
        View v = LayoutInflater.from(context).inflate(R.layout.user_menu_item, parent, false);

        return new MenuViewHolder(v);
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows rather than a NullPointerException.
        return menuList == null ? 0:menuList.size();
    }

    public static class MenuViewHolder extends RecyclerView.ViewHolder{
        private TextView title;
        private View line;
        private NoScrollGridView gridView;

        public MenuViewHolder(View itemView) {
            super(itemView);

            title = itemView.findViewById(R.id.module_menu_title);
            line = itemView.findViewById(R.id.module_menu_line);
            gridView = itemView.findViewById(R.id.module_menu_gridView);
        }

        static NoScrollGridView getGridView(MenuViewHolder holder) {
            return holder.gridView;
        }

        static TextView getTitle(MenuViewHolder holder) {
            return holder.title;
        }

        static View getLine(MenuViewHolder holder) {
            return holder.line;
        }
    }

}
