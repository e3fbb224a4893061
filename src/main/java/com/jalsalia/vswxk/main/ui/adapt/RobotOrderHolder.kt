/*
 * Holds a group row's icon, title and check views. The adapter shows the checked state through
 * checkView's selected flag and hides the icon on every entry except the "-1" one.
 */
package com.jalsalia.vswxk.main.ui.adapt

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.jalsalia.vswxk.commons.image.compat.VipImageView
import app.res2.ResourceIds2

class RobotOrderHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    val image:VipImageView = itemView.findViewById(ResourceIds2.group_image)
    val title:TextView = itemView.findViewById(ResourceIds2.group_title)
    val checkView:View = itemView.findViewById(ResourceIds2.group_check)

}
