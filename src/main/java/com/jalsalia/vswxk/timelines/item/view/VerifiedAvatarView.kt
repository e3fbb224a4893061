/*
 * Shows a user avatar with three overlays: a verified badge, a captain badge and a selection
 * marker. Construction inflates the layout into this FrameLayout with clipping turned off and
 * caches the children. setImage sizes the avatar and selection marker, loads the avatar as a
 * circle or rectangle, and chooses which badge shows. The captain badge takes precedence over the
 * verified one. setAvatarSelected only toggles the marker.
 */
package com.jalsalia.vswxk.timelines.item.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.facebook.drawee.generic.RoundingParams
import com.jalsalia.vswxk.base.utils.DensityUtils
import com.jalsalia.vswxk.commons.image.compat.VipImageView
import com.jalsalia.vswxk.main.model.entity.TimelinesUserInfo
import res.LayoutRes
import res.ViewIds
import app.image.FrescoHelper

class VerifiedAvatarView : FrameLayout {

    constructor(context: Context) : this(context,null)
    constructor(context: Context, attrs: AttributeSet?) : this(context,attrs,0)
    constructor(context: Context,attrs: AttributeSet?,defStyleAttr:Int) : super(context,attrs,defStyleAttr){
        // With both flags off, children drawn past this view's bounds or padding are not cut off.
        clipChildren = false
        clipToPadding = false
        inflate(context, LayoutRes.verifiedAvatarView,this)
        ivAvatar = findViewById(ViewIds.ivAvatar)
        ivVerified = findViewById(ViewIds.ivVerified)
        ivSelected = findViewById(ViewIds.ivSelected)
        tvCaptainBadge = findViewById(ViewIds.tvCaptainBadge)
    }

    private val ivAvatar:VipImageView
    private val ivVerified:ImageView
    private val ivSelected: View
    private val tvCaptainBadge:TextView


    fun setAvatarSelected(selected:Boolean){
        ivSelected.visibility=if(selected) View.VISIBLE else View.GONE
    }

    fun setImage(userInfo: TimelinesUserInfo?,imageSize:Int,isNeedShowBigV:Boolean=true,isCircle:Boolean=true){
        // Mutated in place. imageSize is taken as pixels and also drives the badge size below.
        var layoutParms=ivAvatar.layoutParams
        layoutParms.width=imageSize
        layoutParms.height=imageSize
        val builder=FrescoHelper.urlRequest(userInfo?.avatarUrl).resizeConfig().withDefaults().displayOptions()
        if(isCircle){
            builder.asCircle()
        }else{
            builder.asRectangle()
        }
        builder.builder().loadInto(ivAvatar)
        val isCaptain=userInfo?.isTeamCaptain==true
        tvCaptainBadge.visibility = if (isCaptain) View.VISIBLE else View.GONE
        // 队长头像加描边
        if (isCaptain && isCircle) {
            // The border applies only to circular avatars, so a rectangular captain avatar gets
            // the badge without a border. The width is 1 dp converted to pixels.
            val params = RoundingParams.asCircle()
            params.setBorder(Color.parseColor("#F3005E"), DensityUtils.dp2px(1).toFloat())
            ivAvatar.hierarchy.roundingParams = params
        }

        var verifiedLayoutParams=ivVerified.layoutParams
        // The badge is 40% of the avatar, truncated to an int. For example, imageSize 100 gives 40
        // px, and 47 gives 18.8, which becomes 18 px.
        verifiedLayoutParams.width=(0.4*imageSize).toInt()
        verifiedLayoutParams.height=verifiedLayoutParams.width
        // Visible only when the user is not a captain, isBigV is exactly true and isNeedShowBigV
        // is true. A captain with isBigV true still hides it, and a null userInfo hides it.
        ivVerified.visibility=if (isCaptain || userInfo?.isBigV != true || !isNeedShowBigV) View.GONE else View.VISIBLE

        // The selection marker is given the same size as the avatar.
        val layoutParams = ivSelected.layoutParams
        layoutParams.width=imageSize
        layoutParams.height=imageSize
    }

}
