/*
 * Supplies menu entries to a grid: each cell loads the entry's imgUrl, shows its name, and shows
 * subName only when it is not empty. Cells are recycled, with a MenuViewHolder kept in the view
 * tag. A tap passes the cell's entry to the JumpControl set through setIJumpControl, and does
 * nothing when none is set. getView also stores the position on the subtitle tag and the cell on
 * the title tag; MenuViewHolderLayoutListener reads these to match heights. That listener also
 * reads gridView, which only the three-argument constructor sets.
 */
package com.jalsalia.vswxk.main.ui.adapt;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalsalia.vswxk.R;
import com.jalsalia.vswxk.base.ui.widget.NoScrollGridView;
import com.jalsalia.vswxk.base.ui.widget.UserMenuView;
import com.jalsalia.vswxk.commons.image.compat.VipImageView;
import com.jalsalia.vswxk.main.model.entity.MenuEntity;

import java.util.List;

import image.ImageLoader;

public class UserGridMenuAdapter extends BaseAdapter {
    private List<MenuEntity> data;
    private Context context;
    private NoScrollGridView gridView;

    public UserGridMenuAdapter(Context context, NoScrollGridView gridView, List<MenuEntity> listData) {
        this.context = context;
        this.gridView = gridView;
        data = listData;
    }

    /**
     * Leaves gridView null.
     */
    public UserGridMenuAdapter(Context context, List<MenuEntity> listData) {
        this.context = context;
        data = listData;
    }
    private UserMenuView.JumpControl iJumpControl;

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void doJump(MenuEntity menuEntity){
        if(iJumpControl != null){
            iJumpControl.onMenuClick(menuEntity);
        }
    }

    @Override
    public MenuEntity getItem(int position) {
        return data.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MenuViewHolder holder = null;
        // A recycled cell already holds its MenuViewHolder in the tag, so its child views are not
        // looked up again.
        if(convertView == null){
            // Inflating against the parent with attach set to false keeps the cell's XML layout
            // params for the grid.
            convertView= LayoutInflater.from(context).inflate(R.layout.user_menu_grid_item, parent, false);
            holder = new MenuViewHolder(convertView);
            convertView.setTag(holder);
        }else{
           holder = (MenuViewHolder) convertView.getTag();
        }
        final MenuEntity menuEntity = getItem(position);
        ImageLoader.load(menuEntity.imgUrl).into(holder.menuImage);
        holder.titleView.setText(menuEntity.name);
        // The subtitle is hidden for a null or empty subName and shown again when a recycled cell
        // gets one.
        if(TextUtils.isEmpty(menuEntity.subName)){
            holder.subTitleView.setVisibility(View.GONE);
        }else{
            holder.subTitleView.setVisibility(View.VISIBLE);
            holder.subTitleView.setText(menuEntity.subName);
        }
        // The position and the cell are kept in tags for MenuViewHolderLayoutListener, which reads
        // them when layout finishes.
        holder.subTitleView.setTag(position);
        final View currentView = convertView;
        holder.titleView.setTag(currentView);
        // A new listener per bind captures this position's entry, so a recycled cell never jumps
        // to the entry it showed before.
        convertView.setOnClickListener(v -> {
            doJump(menuEntity);
        });
        return convertView;
    }

    public void setIJumpControl(UserMenuView.JumpControl iJumpControl) {
        this.iJumpControl = iJumpControl;
    }

    public class MenuViewHolder{
        private VipImageView menuImage;
        private TextView titleView;
        private TextView subTitleView;

        public MenuViewHolder(View convertView) {
            menuImage = (VipImageView) convertView.findViewById(R.id.menu_image);
            titleView = (TextView) convertView.findViewById(R.id.menu_title);
            subTitleView = (TextView) convertView.findViewById(R.id.menu_sub_title);
        }

        // Evens out the heights of an item in the given row and its left neighbour.
        class MenuViewHolderLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
            /**
             * The column count and the row the cell must fall in for the height check to run.
             */
            final int column;
            final int row;


            MenuViewHolderLayoutListener(int colum, final int row) {
                this.column = colum;
                this.row = row;
            }

            @Override
            public void onGlobalLayout() {
                // Removed first, so the listener runs only once per registration.
                titleView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                int index = (Integer) subTitleView.getTag();
                // Only cells after the first that sit in the given row are compared with the
                // previous child; for example, column 3, row 1 and index 4 give 4 / 3 = 1, so the
                // cell is compared with child 3.
                if (index > 0 && index / column == row) {
                    View current = (View) titleView.getTag();
                    int currHeight = current.getHeight();
                    View maxView = gridView.getChildAt(index - 1);
                    int maxHeight = maxView.getHeight();
                    // The shorter of the two cells is set to the taller height in pixels; for
                    // example, 120 against 100 sets the neighbour to 120, and equal heights change
                    // nothing.
                    if (currHeight > maxHeight) {
                        maxView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, currHeight));
                    } else if (currHeight < maxHeight) {
                        current.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, maxHeight));
                    }
                }
            }
        }
    }
}
