/*
 * Shows a bottom sheet that offers two map apps for turn-by-turn routing to a destination passed
 * in the fragment arguments. onStart sizes and expands the sheet, and onViewCreated reads start
 * and destination coordinates plus a destination name. It then wires each map row to build that
 * app's deep link URI and start it. gotoGaoDeMapNative first runs the coordinates through bd2gd,
 * while the Baidu link uses them unchanged. Every tap on a map row sends a tracking event and
 * dismisses the sheet, whether or not the app was installed.
 */
package com.jalsalia.vswxk.main.ui.fragment

import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.gson.JsonObject
import com.synerel.sdk.base.utils.LogUtils
import com.synerel.sdk.base.utils.ToastUtils
import com.synerel.sdk.logger.TrackUtils
import com.jalsalia.vswxk.R
import com.jalsalia.vswxk.base.utils.DensityUtils
import app.gson.ImageUtils
import constants.PageNames
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

class SelectMapNavFragment: BaseBottomSheetDialogFragment() {

        private var mCloseView:View? = null
        private var mBaiduMapTv:TextView? = null
        private var mGaodeMapTv:TextView? = null
        private var mClickItemClickListener: ((position: Int) -> Unit)? = null
        /**
         * Set in onStart to the behavior of the dialog's bottom-sheet container once it has been
         * configured.
         */
        private var behavior: BottomSheetBehavior<FrameLayout>? = null


        /**
         * Room for two 52dp rows plus one 44dp row, capped at half the screen height; at density 3
         * that is 156*2+132 = 444px, well under the 960px cap of a 1920px screen.
         */
        private fun getPeekHeight(): Int {
            val desireHeight = (DensityUtils.dp2px(52f) * 2 + DensityUtils.dp2px(44f))
            val maxHeight: Int = DensityUtils.getScreenHeight() / 2
            return if (desireHeight > maxHeight) maxHeight else desireHeight
        }

        override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
        ): View {
            return inflater.inflate(R.layout.fragment_map_nav, container, false)
        }
        override fun onStart() {
            super.onStart()
            // Returns quietly when there is no dialog or no design_bottom_sheet container, leaving
            // the default sheet size.
            val dialog: Dialog = dialog ?: return
            val bottomSheet: FrameLayout =
                dialog.window?.findViewById(R.id.design_bottom_sheet) ?: return
            bottomSheet.background = ColorDrawable(Color.TRANSPARENT) //背景透明
            // Fixing the container height to the peek height makes expanded and peeked states the
            // same size.
            bottomSheet.layoutParams.height = getPeekHeight()
            val behavior: BottomSheetBehavior<FrameLayout> = BottomSheetBehavior.from(bottomSheet)
            behavior.peekHeight = getPeekHeight()
            // Opens fully at once and cannot be swiped away, so the sheet closes only through
            // dismiss().
            behavior.state = BottomSheetBehavior.STATE_EXPANDED
            behavior.isHideable = false
            this.behavior = behavior
        }


        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            super.onViewCreated(view, savedInstanceState)
            mCloseView = view.findViewById(R.id.close)
            mBaiduMapTv = view.findViewById(R.id.tv_baidu)
            mGaodeMapTv = view.findViewById(R.id.tv_gaode)
            // Missing arguments fall back to 0.0 and an empty name, which the link builders treat
            // as "leave this part out".
            val s_lon = arguments?.getDouble("s_lng",0.0)?:0.0
            val s_lat = arguments?.getDouble("s_lat",0.0)?:0.0
            val lon = arguments?.getDouble("lng",0.0)?:0.0
            val lat = arguments?.getDouble("lat",0.0)?:0.0
            val des = arguments?.getString("destination","")?:""
            // The destination coordinates, turned into strings, fill the slat and slon parameters;
            // the start coordinates are not passed on.
            mBaiduMapTv?.setOnClickListener {
                //使用百度地图打开
                if (ImageUtils.isPackageInstalled(requireContext(),"com.baidu.BaiduMap")){
                    gotoBaiDuMapNative(lat.toString(),lon.toString(),des)
                }else{
                    ToastUtils.showToast("请安装百度地图App")
                }
                // Logs the chosen destination's name and coordinates, even when the app was
                // missing and only a toast was shown.
                val params = JsonObject()
                params.addProperty("name",des)
                params.addProperty("lon",lon)
                params.addProperty("lat",lat)
                TrackUtils.sendEvent(PageNames.EVENT_PREFIX + "leader_navigation_select",params)
                dismiss()
            }
            mGaodeMapTv?.setOnClickListener {
                if (ImageUtils.isPackageInstalled(requireContext(),"com.autonavi.minimap")){
                    // Gets both start and destination as doubles, so the route can carry an
                    // explicit start point.
                    gotoGaoDeMapNative(s_lat,s_lon,lat,lon,des)
                }else{
                    ToastUtils.showToast("请安装高德地图App")
                }
                val params = JsonObject()
                params.addProperty("name", des)
                params.addProperty("lon", lon)
                params.addProperty("lat", lat)
                TrackUtils.sendEvent(PageNames.EVENT_PREFIX + "leader_navigation_select", params)
                dismiss()
            }
            mCloseView?.setOnClickListener {
                dismiss()
            }
        }
        private fun gotoBaiDuMapNative(slat: String = "",slon: String = "",
                                       name: String = ""
        ) {
            // Builds a direction link whose destination value is chosen from the name and
            // coordinates available.
            val sb = StringBuffer("baidumap://map/direction")
            sb.append("?src=${requireContext().packageName}")
            sb.append("&destination=")
            // With both coordinates set and a name, e.g. 39.9, 116.4 and "A", this yields
            // destination=name:A|latlng:39.9,116.4; with only a name, the encoded name; with only
            // coordinates, "lat,lon"; otherwise the value stays empty.
            if (!TextUtils.equals(slon, "0.0") && !TextUtils.equals(slat, "0.0")
                && !TextUtils.isEmpty(name)
            ) {
                val latlng = "$slat,$slon"
                val sb0 = StringBuffer()
                sb0.append("name:${Uri.encode(name)}|")
                sb0.append("latlng:$latlng")
                sb.append(sb0)
            } else if (!TextUtils.isEmpty(name)) {
                sb.append(Uri.encode(name))
            } else if (!TextUtils.equals("0.0", slon) && !TextUtils.equals("0.0", slat)) {
                sb.append("$slat,$slon")
            }

            // The Intent carries only the URI as data, with no action or target package set.
            val intent = Intent()
            intent.data = Uri.parse(sb.toString())
            LogUtils.debug(SelectMapNavFragment::class.java,"url: $sb")
            startActivity(intent)
        }
        private fun gotoGaoDeMapNative(
            slat:Double = 0.0,
            slon:Double = 0.0,
            lat: Double = 0.0,
            lon: Double = 0.0,
            name: String = ""
        ) {
            // dev=0 is appended as a fixed value on every link.
            val sb = StringBuffer("amapuri://route/plan")
            sb.append("?sourceApplication=${this.getString(R.string.app_name)}")
            sb.append("&dev=0")
            // A coordinate counts as missing when its text is exactly "0.0"; the start point is
            // added only when both parts are present.
            if (!TextUtils.equals(slon.toString(), "0.0") && !TextUtils.equals(slat.toString(), "0.0"))
            {
                val locArr = bd2gd(slat,slon)
                sb.append("&slat=${locArr[0]}" )
                sb.append("&slon=${locArr[1]}" )
            }
            if (!TextUtils.equals(lon.toString(), "0.0") && !TextUtils.equals(lat.toString(), "0.0")
            ) {
                // The destination goes through the same conversion, and its dlat and dlon are
                // added only when both parts are nonzero.
                val locArr = bd2gd(lat,lon)
                sb.append("&dlat=")
                sb.append(locArr[0])
                sb.append("&dlon=")
                sb.append(locArr[1])
            }
            if (!TextUtils.isEmpty(name)){
                sb.append("&dname=")
                sb.append(Uri.encode(name))
            }


            val intent = Intent()
            intent.data = Uri.parse(sb.toString())
            LogUtils.debug(SelectMapNavFragment::class.java,"url: $sb")
            startActivity(intent)
        }
    /**
     * 百度坐标系 (BD-09) 与 火星坐标系 (GCJ-02)的转换
     * 即 百度 转 谷歌、高德
     */
        private fun bd2gd(bd_lat: Double, bd_lon: Double): DoubleArray {
            // Removes the fixed offsets of 0.0065 and 0.006, then adjusts the polar radius by a
            // sine term and the angle by a cosine term, both scaled by x_pi.
            val x_pi = 3.14159265358979324 * 3000.0 / 180.0
            val x = bd_lon - 0.0065
            val y = bd_lat - 0.006
            val z = sqrt(x * x + y * y) - 0.00002 * sin(y * x_pi)
            val theta = atan2(y, x) - 0.000003 * cos(x * x_pi)
            val lng = z * cos(theta)
            val lat = z * sin(theta)
            // Latitude comes first, so callers read index 0 as lat and index 1 as lon.
            return doubleArrayOf(lat, lng)
        }

}
