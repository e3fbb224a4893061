/*
 * Tab item for a share panel whose background switches between a normal and a selected drawable as
 * its selected state changes. The layout is inflated into this LinearLayout at construction, and
 * its text view is looked up once for setText.
 */
package com.jalsalia.vswxk.main.ui.view;

import res.DrawableIds;
import res.LayoutIds;
import res.ViewIds;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

public class NewShareTabView extends LinearLayout {


    private TextView textView;
    private View contentView;

    public NewShareTabView(Context context) {
        this(context,null);
    }

    public NewShareTabView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public NewShareTabView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // With attachToRoot true, inflate returns the root, so contentView is this view itself and
        // the backgrounds apply to the whole tab.
        contentView=LayoutInflater.from(context).inflate(LayoutIds.newShareTabLayout,this,true);
        contentView.setBackgroundResource(DrawableIds.shareTabNormalBackground);
        textView=contentView.findViewById(ViewIds.shareTabText);

    }

    @Override
    public void setSelected(boolean selected) {
        // super runs first so the selected state is stored before the background is swapped.
        super.setSelected(selected);
        if (selected){
            contentView.setBackgroundResource(DrawableIds.shareTabSelectedBackground);
        }else {
            contentView.setBackgroundResource(DrawableIds.shareTabNormalBackground);
        }
    }

    public void setText(CharSequence text){
        // textView is null if the inflated layout has no view with that id, and the text is then
        // ignored.
        if (textView!=null){
            textView.setText(text);
        }
    }
}
