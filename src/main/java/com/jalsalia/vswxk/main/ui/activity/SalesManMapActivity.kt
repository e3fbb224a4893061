/*
 * Shows a map screen that lists sites near a chosen location, both as a paged list and as map
 * markers. initData loads the Baidu map module at runtime; on success it initialises the map
 * config, then builds the map and starts the permission and location flow. A location fix or a
 * picked search suggestion goes through gotoLocation, which stores requestLocation and requestCity
 * and calls requestSiteList; the presenter callbacks end in onDateLoaded or dataLoadError, which
 * fill the list and redraw markers from the adapter's list. The map view, PoiSearch and marker
 * overlay are created only in initMapView, so earlier calls on them do nothing.
 */
package com.jalsalia.vswxk.main.ui.activity

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.AutoCompleteTextView
import android.widget.FrameLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.baidu.location.BDLocation
import com.baidu.location.LocationClient
import com.baidu.mapapi.SDKInitializer
import com.baidu.mapapi.map.BaiduMap
import com.baidu.mapapi.map.BaiduMapOptions
import com.baidu.mapapi.map.BitmapDescriptorFactory
import com.baidu.mapapi.map.MapStatus
import com.baidu.mapapi.map.MapStatusUpdateFactory
import com.baidu.mapapi.map.MapView
import com.baidu.mapapi.map.MarkerOptions
import com.baidu.mapapi.map.MyLocationConfiguration
import com.baidu.mapapi.map.MyLocationData
import com.baidu.mapapi.map.Overlay
import com.baidu.mapapi.map.OverlayOptions
import com.baidu.mapapi.model.LatLng
import com.baidu.mapapi.model.LatLngBounds
import com.baidu.mapapi.search.core.SearchResult
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener
import com.baidu.mapapi.search.poi.PoiDetailResult
import com.baidu.mapapi.search.poi.PoiDetailSearchResult
import com.baidu.mapapi.search.poi.PoiIndoorResult
import com.baidu.mapapi.search.poi.PoiNearbySearchOption
import com.baidu.mapapi.search.poi.PoiResult
import com.baidu.mapapi.search.poi.PoiSearch
import com.google.gson.JsonObject
import com.synerel.sdk.base.utils.ListUtils
import com.synerel.sdk.base.utils.ToastUtils
import com.synerel.sdk.customui.widget.LoadingDialog
import com.synerel.sdk.logger.CpPage
import com.synerel.sdk.logger.EventLogger
import com.jalsalia.vswxk.R
import com.jalsalia.vswxk.base.ui.activity.BaseCommonActivity
import com.jalsalia.vswxk.base.ui.widget.LoadingLayout4Home
import com.jalsalia.vswxk.base.ui.widget.listview.HeaderWrapAdapter
import com.jalsalia.vswxk.base.ui.widget.listview.XRecyclerView
import com.jalsalia.vswxk.base.utils.DisplayUtils
import com.jalsalia.vswxk.main.controller.MainController
import com.jalsalia.vswxk.main.model.entity.SalesMapSearchItem
import com.jalsalia.vswxk.main.model.entity.SalesMapSiteInfo
import com.jalsalia.vswxk.main.ui.adapt.SalesManSiteInfoAdapter
import com.jalsalia.vswxk.main.ui.adapt.SalesMapSearchAdapter
import com.jalsalia.vswxk.main.ui.service.LocService
import com.jalsalia.vswxk.main.ui.util.ViewUtils
import com.jalsalia.vswxk.main.ui.util.map.SalesMapPresenter
import com.jalsalia.vswxk.main.ui.util.map.SiteImageLoader
import com.jalsalia.vswxk.main.ui.util.map.SiteMarkerOverlay
import com.jalsalia.vswxk.utils.KeyboardUtils

import app.config.PermissionConfig
import callback2.ModuleCallback
import scene.SceneTracker
import app.image.ImageSuccessListener
import app.image.ImageLoadListener

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import java.util.ArrayList
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Acts as the click listener for the four filter tabs and as the XRecyclerView listener that
 * drives load-more paging.
 */
class SalesManMapActivity : BaseCommonActivity(), View.OnClickListener, XRecyclerView.ListViewListener {

    /**
     * Not private because the nested SiteMarkerIconCallback reads it through its activity
     * reference to add the highlight marker.
     */
    var mBaiduMap: BaiduMap? = null
    private var mMapView: MapView? = null
    private var mLocService: LocService? = null

    /**
     * Set only by a successful GPS or network fix in the location listener; requestSearch refuses
     * to search while it is null.
     */
    private var mCurrentLocation: LatLng? = null
    private var mStartLocationTV: TextView? = null
    private var mLocationAddressTV: TextView? = null
    private var mRecyclerView: XRecyclerView? = null
    private var mAdapter: SalesManSiteInfoAdapter? = null
    private var mAutoSearchEdit: AutoCompleteTextView? = null
    private var mKeywordSearchAdapter: SalesMapSearchAdapter? = null
    private var mSearchButton: TextView? = null
    private var mLoadingView: LoadingLayout4Home? = null
    private var mLoadingSo: LoadingLayout4Home? = null

    private var mMapContentView: FrameLayout? = null
    private var mListContentView: View? = null

    private var mSearchKeyword: String? = null

    private var mTvSort1: TextView? = null
    private var mTvSort2: TextView? = null
    private var mTvSort3: TextView? = null
    private var mTvSort4: TextView? = null
    private var poiSearch: PoiSearch? = null

    private var mLinearLayoutManager: LinearLayoutManager? = null
    private var delegateAdapter: HeaderWrapAdapter? = null

    private val mPresenter = SalesMapPresenter()
    private val loading = AtomicBoolean()
    /**
     * Holds the single highlighted marker for the selected site; addAllOverlayToMap and empty or
     * failed first pages remove it.
     */
    var mCurrentOverLay: Overlay? = null
    private var mSiteOverlay: SiteMarkerOverlay? = null
    /**
     * Defaults to 1 to match mTvSort2, which initView preselects; requestSiteList sends types 2
     * and 3 to the query-type request as "1" and "2".
     */
    private var requestType = 1//0-全部 1-团点参考 2-已开团 3-我的邀请
    /**
     * requestCity and requestLocation are written only by gotoLocation, and every list request
     * reads them, including tab switches and load-more.
     */
    private var requestCity: String? = null
    private var requestLocation: LatLng? = null

    /**
     * Map classes can be used only after the "baiduMap" module loads; success and failure are both
     * logged under one event, with status "1" or "0".
     */
    override fun initData(bundle: Bundle?) {
        sceneLog()
        mLoadingSo?.startLoadDynamicResource(
            "baiduMap",
            object : ModuleCallback {

                override fun onSuccess(module: String) {
                    val params = JsonObject()
                    params.addProperty("status", "1")
                    params.addProperty("module", module)
                    EventLogger.logEvent("baiduMap_install", params)

                    // The config callback relaunches on the main dispatcher because initMapView
                    // adds views; the map is built before location starts so the location listener
                    // can find mBaiduMap.
                    MainController.initBaiduConfig(this@SalesManMapActivity) {
                        (this@SalesManMapActivity).lifecycleScope.launch(Dispatchers.Main) {
                            initMapView()
                            startPermissionAndLocation()
                        }
                    }
                }

                // Failure is only logged, so the map, POI search and overlay stay null and later
                // map calls become no-ops.
                override fun onFail(module: String, msg: String) {
                    val params = JsonObject()
                    params.addProperty("status", "0")
                    params.addProperty("msg", msg)
                    params.addProperty("module", module)
                    EventLogger.logEvent("baiduMap_install", params)
                }
            })

    }

    private fun sceneLog() {
        val sceneTracker = SceneTracker.getInstance()
        sceneTracker.trackScene(
            "baiduMap",
            "initData",
            0,
            SalesManMapActivity::class.java.simpleName,
        )
    }

    override fun initListener() {
        mStartLocationTV?.setOnClickListener {
            startPermissionAndLocation()
        }
        // After the base class's permission dialog reports a pass, the location flow is retried
        // from the start.
        setIPermissionDialogHandle(object : BaseCommonActivity.PermissionHandle {
            override fun onPermissionPass() {
                startPermissionAndLocation()
            }

            override fun onPermissionLeftClick(v: View) {}

            override fun onPermissionRightClick(v: View) {}
        })
        mTvSort1?.setOnClickListener(this)
        mTvSort2?.setOnClickListener(this)
        mTvSort3?.setOnClickListener(this)
        mTvSort4?.setOnClickListener(this)
        // A picked suggestion fills the box with its name, puts the cursor at the end, empties the
        // dropdown and reloads sites around the suggestion's location and city.
        mKeywordSearchAdapter?.dataChangedListener = (object :
            SalesMapSearchAdapter.DataChangedListener {
            override fun onDataChanged(item: SalesMapSearchItem?) {
                mSearchKeyword = item?.name
                mAutoSearchEdit?.setText(mSearchKeyword)
                mAutoSearchEdit?.setSelection(mSearchKeyword?.length ?: 0)
                mKeywordSearchAdapter?.clear()
                gotoLocation(item?.location, item?.city)

            }
        })
        mSearchButton?.setOnClickListener {
            startSearch()
        }
        // A row tap highlights the row and its marker, then logs nikeName, or name when nikeName
        // is empty.
        mAdapter?.onItemClickListener = (object : SalesManSiteInfoAdapter.OnItemClickListener {
            override fun onItemClick(poi: SalesMapSiteInfo, i: Int) {
                mAdapter?.setSelected(i)
                goToSelectedSiteInfo(poi)
                val params = JsonObject()
                params.addProperty("name", if (TextUtils.isEmpty(poi.nikeName)) poi.name else poi.nikeName)
                EventLogger.logEvent("active_weixiangke_leader_list_click", params)
            }
        })

        // Returning false lets the editor go on with its default handling of the action.
        mAutoSearchEdit?.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                startSearch()
            }
            false
        }
    }

    /**
     * Blank input is ignored; otherwise the keyboard is hidden before the nearby search starts.
     */
    private fun startSearch() {
        if (!TextUtils.isEmpty(mAutoSearchEdit?.text)) {
            KeyboardUtils.hideSoftInput(mAutoSearchEdit)
            requestSearch()
        }
    }

    /**
     * The map moves first; the request fields are stored before requestSiteList reads them. The
     * dialog shown here is dismissed by onDateLoaded or dataLoadError.
     */
    private fun gotoLocation(latLng: LatLng?, city: String?) {
        updateMapLocation(latLng)
        requestLocation = latLng
        requestCity = city
        LoadingDialog.show(this)
        requestSiteList(false)
    }

    /**
     * With no location fix yet, this starts locating and drops the search, so the user has to
     * search again after the fix arrives.
     */
    private fun requestSearch() {
        if (null == mCurrentLocation) {
            startPermissionAndLocation()
            return
        }
        // Searches by keyword within radius 100000 around the current fix; results arrive later in
        // PoiSearchResultListener.
        val option = PoiNearbySearchOption()
            .keyword((mAutoSearchEdit?.text ?: "").toString())
            .location(mCurrentLocation)
            .radius(100000)
            .scope(1)
        poiSearch?.searchNearby(option)
    }

    /**
     * Turns nearby-search POIs into SalesMapSearchItem rows for the suggestion dropdown.
     */
    private inner class PoiSearchResultListener : OnGetPoiSearchResultListener {
        override fun onGetPoiResult(poiResult: PoiResult?) {
            LoadingDialog.dismiss()
            // A null or not-found result switches the site list's loading view to its empty state;
            // error codes other than NO_ERROR fall through and change nothing.
            if (poiResult == null || poiResult.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
                mLoadingView?.showEmpty()
                return
            }
            if (poiResult.error == SearchResult.ERRORNO.NO_ERROR) {
                val allPois = poiResult.allPoi
                // The adapter gets the current box text along with the converted items.
                mKeywordSearchAdapter?.keyword = mAutoSearchEdit?.text.toString()
                val array: MutableList<SalesMapSearchItem> = ArrayList<SalesMapSearchItem>()
                for (item in allPois) {
                    val searchItem = SalesMapSearchItem()
                    searchItem.name = item.name
                    searchItem.city = item.city
                    searchItem.address = item.address
                    searchItem.location = item.getLocation()
                    array.add(searchItem)
                }
                mKeywordSearchAdapter?.setData(array)
            }
        }

        /**
         * Left empty; only nearby search is issued, so only onGetPoiResult carries data.
         */
        override fun onGetPoiDetailResult(poiDetailResult: PoiDetailSearchResult?) {
        }

        @Deprecated("Deprecated in Java")
        override fun onGetPoiDetailResult(poiDetailResult: PoiDetailResult?) {
        }

        override fun onGetPoiIndoorResult(poiIndoorResult: PoiIndoorResult?) {

        }
    }

    /**
     * Redrawing all markers first removes the previous highlight. The camera moves at once, but
     * the new highlight appears only when the picture loads.
     */
    private fun goToSelectedSiteInfo(info: SalesMapSiteInfo) {
        addAllOverlayToMap()
        SiteImageLoader.loadImage(info.picture, SiteMarkerIconCallback(info, this))
        updateMapLocation(info.location)
    }

    /**
     * The bounds hold a single point. The 444dp bottom padding centres that point in the map area
     * above the bottom margin.
     */
    private fun updateMapLocation(latLng: LatLng?) {
        if (latLng == null) {
            return
        }
        val bounds = LatLngBounds.Builder().include(latLng).build()
        mBaiduMap?.animateMapStatus(
            MapStatusUpdateFactory.newLatLngBounds(
                bounds, 0, 0, 0,
                DisplayUtils.dp2px(444f)
            )
        )
    }

    /**
     * A nested, not inner, class; it reaches the map and highlight marker through the activity
     * passed in.
     */
    class SiteMarkerIconCallback(
        private val info: SalesMapSiteInfo,
        private val activity: SalesManMapActivity,
    ) : ImageSuccessListener() {
        override fun onFailure() {
        }

        override fun onSuccess(resouce: ImageLoadListener.ImageResult?) {
            // The loaded bitmap is copied into a mutable ARGB_8888 one; with no bitmap it returns
            // and no highlight is drawn, as in onFailure.
            val iconBitmap = resouce?.bitmap?.copy(Bitmap.Config.ARGB_8888, true) ?: return
            //在地图上添加Marker，并显示
            val ooA: OverlayOptions = MarkerOptions()
                .position(info.location)
                .icon(BitmapDescriptorFactory.fromBitmap(iconBitmap))
            // The previous highlight is removed before the new one is added, so this path keeps
            // one highlight on the map.
            activity.mCurrentOverLay?.remove()
            activity.mCurrentOverLay = activity.mBaiduMap?.addOverlay(ooA)
        }

    }

    /**
     * Binds the views; the retry button on the loading view reloads the first page for the stored
     * location and city.
     */
    override fun initView(bundle: Bundle?) {
        mLocationAddressTV = findViewById(R.id.location_address)
        mStartLocationTV = findViewById(R.id.location_button)
        mRecyclerView = findViewById<XRecyclerView>(R.id.location_address_rv)
        mLoadingView = findViewById(R.id.loading_view)
        mLoadingView?.setEmptyTip("暂无团点数据")
        mLoadingView?.setOnRetryClickListener { requestSiteList(false) }
        mLoadingView?.setNeedRecommendData(false)
        mLoadingSo = findViewById(R.id.loading_so)
        mAutoSearchEdit = findViewById(R.id.search_address_et)
        mTvSort1 = findViewById(R.id.tv_sort_filed1)
        mTvSort2 = findViewById(R.id.tv_sort_filed2)
        mTvSort2?.isSelected = true
        mTvSort3 = findViewById(R.id.tv_sort_filed3)
        mTvSort4 = findViewById(R.id.tv_sort_filed4)
        mSearchButton = findViewById(R.id.address_search)
        mMapContentView = findViewById(R.id.map_content_layout)
        mListContentView = findViewById(R.id.location_address_list_layout)

        mAdapter = SalesManSiteInfoAdapter(this@SalesManMapActivity)
        mRecyclerView?.let { xRecyclerView ->
            mLinearLayoutManager = LinearLayoutManager(this@SalesManMapActivity, RecyclerView.VERTICAL, false)
            xRecyclerView.layoutManager = mLinearLayoutManager!!
            // Pull-to-refresh and load-more start disabled; onDateLoaded turns load-more on once a
            // page returns data without an error flag.
            delegateAdapter = HeaderWrapAdapter(mAdapter)
            xRecyclerView.adapter = delegateAdapter!!
            xRecyclerView.setPullRefreshEnable(false)
            xRecyclerView.setPullLoadEnable(false)
            xRecyclerView.setXListViewListener(this)
            xRecyclerView.setFooterHintTextAndShow("已经到底了")
        }

        // The suggestion dropdown spans the full screen width and sits 10dp below the box.
        mKeywordSearchAdapter = SalesMapSearchAdapter(this@SalesManMapActivity)
        val adapter = mKeywordSearchAdapter!!
        mAutoSearchEdit?.setAdapter(adapter)
        mAutoSearchEdit?.dropDownWidth = DisplayUtils.getScreenWidth()
        mAutoSearchEdit?.dropDownVerticalOffset = DisplayUtils.dp2px(10f)

        checkPermissionContent()
    }

    /**
     * Shows a styled "enable location, go to settings" prompt in place of the list while
     * permission is missing. Spans 0..8 and 0..3 cover the whole of each string.
     */
    private fun checkPermissionContent() {
        val noPermissionView = findViewById<View>(R.id.location_no_permission)
        val permissionShow = needCheckPermission(PermissionConfig.locationPermissions)
        if (permissionShow) {
            val stringBuilder = SpannableStringBuilder()
            val prefixPermission = SpannableString("请先开启位置权限")
            prefixPermission.setSpan(
                AbsoluteSizeSpan(12, true),
                0,
                8,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            prefixPermission.setSpan(
                ForegroundColorSpan(
                    ContextCompat.getColor(
                        this,
                        R.color.color_979797
                    )
                ),
                0, 8,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            stringBuilder.append(prefixPermission)
            stringBuilder.append(ViewUtils.createSpecifyDistance(5))
            val goSetting = SpannableString("去设置")
            goSetting.setSpan(
                AbsoluteSizeSpan(12, true),
                0,
                3,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            goSetting.setSpan(
                ForegroundColorSpan(
                    ContextCompat.getColor(
                        this,
                        R.color.c_ff3B58
                    )
                ),
                0,
                3,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            stringBuilder.append(goSetting)
            mLocationAddressTV?.setText(stringBuilder)
            noPermissionView.visibility = View.VISIBLE
            mListContentView?.visibility = View.GONE
        } else {
            noPermissionView.visibility = View.GONE
            mListContentView?.visibility = View.VISIBLE
            mLocationAddressTV?.text = "正在定位..."
        }
        // permissionShow is captured when this runs, so taps keep the result of the last check
        // until initView or initLocService calls this again.
        mLocationAddressTV?.setOnClickListener {
            if (permissionShow) {
                startAppSettings()
            }
        }
    }

    private fun startAppSettings() {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        intent.data = Uri.parse("package:$packageName")
        startActivity(intent)
    }


    /**
     * With permission missing, the base class's validation runs, and onPermissionPass comes back
     * here; otherwise the location service is set up and started.
     */
    private fun startPermissionAndLocation() {
        if (needCheckPermission(
                PermissionConfig.locationPermissions
            )
        ) {
            startValidatePermission()
        } else {
            initLocService()
            startLocation()
        }
    }

    /**
     * Forwards destroy to the map view, releases the POI search and stops location updates.
     */
    override fun onDestroy() {
        super<BaseCommonActivity>.onDestroy()

        mMapView?.onDestroy()
        poiSearch?.destroy()
        mLocService?.unregisterListener()
        mLocService?.stop()
    }

    override fun onResume() {
        super<BaseCommonActivity>.onResume()
        mMapView?.onResume()
    }

    override fun onPause() {
        super<BaseCommonActivity>.onPause()
        mMapView?.onPause()
    }

    override fun onStart() {
        super.onStart()
        CpPage.enter(CpPage("page_weixiangke_leader_map"))
    }

    /**
     * Empty because pull-to-refresh is disabled in initView.
     */
    override fun onRefresh() {

    }

    /**
     * Asks for the next page; onDateLoaded appends it instead of replacing the list.
     */
    override fun onLoadMore() {
        requestSiteList(true)
    }

    /**
     * Type 0 and type 1 use separate presenter calls and the others use the query-type call; for
     * example, the fourth tab (type 3) sends "2".
     */
    private fun requestSiteList(loadMore: Boolean) {
        lifecycleScope.launch {
            when (requestType) {
                0 -> mPresenter.getAllDataList(
                    requestLocation,
                    requestCity,
                    AllDataCallback(this@SalesManMapActivity, loadMore)
                )

                1 -> mPresenter.getBaiduSiteList(
                    requestLocation,
                    requestCity,
                    BaiduSiteListCallback(this@SalesManMapActivity, loadMore)
                )

                else -> mPresenter.getSiteListByQueryType(
                    requestLocation,
                    requestCity,
                    if (requestType == 2) "1" else "2",
                    QueryTypeCallback(this@SalesManMapActivity, loadMore)
                )
            }
        }
    }

    /**
     * These three callbacks all forward to the activity, carrying the loadMore flag of the request
     * that created them.
     */
    class AllDataCallback(private val activity: SalesManMapActivity, private val isLoadMore: Boolean) : SalesMapPresenter.SiteListListener {
        override fun onListLoaded(dataList: List<SalesMapSiteInfo>, showError: Boolean) {
            activity.onDateLoaded(dataList, showError, isLoadMore)
        }

        /**
         * The presenter's showError flag becomes dataLoadError's isFirstPage argument.
         */
        override fun onLoadFailed(errorCode: Int, showError: Boolean) {
            activity.dataLoadError(errorCode, showError)
        }
    }

    class BaiduSiteListCallback(private val activity: SalesManMapActivity, private val isLoadMore: Boolean) :  SalesMapPresenter.SiteListListener {
        override fun onListLoaded(dataList: List<SalesMapSiteInfo>, showError: Boolean) {
            activity.onDateLoaded(dataList, showError, isLoadMore)
        }

        override fun onLoadFailed(errorCode: Int, showError: Boolean) {
            activity.dataLoadError(errorCode, showError)
        }
    }

    class QueryTypeCallback(private val activity: SalesManMapActivity, private val isLoadMore: Boolean) : SalesMapPresenter.SiteListListener {
        override fun onListLoaded(dataList: List<SalesMapSiteInfo>, showError: Boolean) {
            activity.onDateLoaded(dataList, showError, isLoadMore)
        }

        override fun onLoadFailed(errorCode: Int, showError: Boolean) {
            activity.dataLoadError(errorCode, showError)
        }
    }

    /**
     * A first page replaces the list and markers, or clears them when empty; a later page is
     * appended only when non-empty. Load-more stays on only when showError is false and the page
     * had items; for example, an empty third page shows the end footer.
     */
    fun onDateLoaded(
        dataList: List<SalesMapSiteInfo>?,
        showError: Boolean,
        isLoadMore: Boolean,
    ) {
        mRecyclerView?.visibility = View.VISIBLE
        mRecyclerView?.stopLoadMore()
        if (!isLoadMore) {
            if (dataList == null || dataList.isEmpty()) {
                mLoadingView?.showEmpty()
                mSiteOverlay?.clear()
                mCurrentOverLay?.remove()
            } else {
                // The adapter receives the latest fix along with the rows.
                mAdapter?.currentLocation = mCurrentLocation
                mAdapter?.setData(dataList)
                addAllOverlayToMap()
                mLoadingView?.showContent()
            }
        } else if (!dataList.isNullOrEmpty()) {
            mAdapter?.appendData(dataList)
            addAllOverlayToMap()
        }
        if (showError || ListUtils.isEmpty(dataList)) {
            mRecyclerView?.setPullLoadEnable(false)
            mRecyclerView?.setFooterHintTextAndShow("已经到底了")
        } else {
            mRecyclerView?.setPullLoadEnable(true)
        }
        LoadingDialog.dismiss()
        loading.getAndSet(false)
    }

    override fun provideLayoutResId(): Int {
        return R.layout.activity_salesman_map_layout
    }

    /**
     * Same location permission set that checkPermissionContent and startPermissionAndLocation
     * check.
     */
    public override fun provideRequestPermission(): Array<String> {
        return PermissionConfig.locationPermissions
    }

    /**
     * Without an initialised SDK it shows a toast and returns, which skips the permission banner
     * refresh. The service and its listener are created once and reused on later calls.
     */
    private fun initLocService() {
        if (!SDKInitializer.isInitialized()) {
            ToastUtils.showToast("未初始化百度地图SDK，请重新启动APP")
            return
        }
        if (mLocService == null) {
            LocationClient.setAgreePrivacy(true)
            mLocService = LocService(this@SalesManMapActivity.application)
            // A GPS or network fix updates the address text, the location dot and the site list.
            // The service is then stopped, so each start yields one fix. A null location returns
            // before the stop call.
            mLocService?.registerListener {
                if (null != it) {
                    if (it.locType == BDLocation.TypeGpsLocation || it.locType == BDLocation.TypeNetWorkLocation) {
                        val sb = it.city + it.district + it.town + it.street + it.streetNumber
                        mLocationAddressTV?.text = sb
                        mCurrentLocation = LatLng(it.latitude, it.longitude)
                        val locData = MyLocationData.Builder()
                            .accuracy(it.radius)
                            .direction(it.direction).latitude(it.latitude)
                            .longitude(it.longitude).build()
                        mBaiduMap?.setMyLocationData(locData)
                        gotoLocation(mCurrentLocation, it.city)
                    } else {
                        mLocationAddressTV?.text = "定位失败"
                    }
                } else {
                    mLocationAddressTV?.text = "定位失败"
                    return@registerListener
                }
                mLocService?.stop()
            }
            mLocService?.setOption(mLocService?.getDefaultOption())
        }
        // Re-checks permission so the banner and list match the current grant.
        checkPermissionContent()
    }

    /**
     * The MapView is created in code and placed in the container; on the initData path
     * mCurrentLocation is still null when the initial status is built.
     */
    fun initMapView() {
        val baiduMapOptions = BaiduMapOptions()
        mMapView = MapView(this@SalesManMapActivity, baiduMapOptions)
        mMapContentView?.addView(mMapView)
        mBaiduMap = mMapView?.map
        mBaiduMap?.isMyLocationEnabled = true
        mBaiduMap?.setIndoorEnable(true)
        mBaiduMap?.showMapIndoorPoi(true)
        //执行地图状态更新
        val builder = MapStatus.Builder()
        builder.target(mCurrentLocation)
            .zoom(15.0f)
            .overlook(-21.0f)
            .rotate(0f)
        //执行地图状态更新
        val mapStatus = builder.build()
        mBaiduMap?.setMapStatus(MapStatusUpdateFactory.newMapStatus(mapStatus))
        // 设置定位图层配置信息
        // 定位图标设置
        val mode = MyLocationConfiguration.LocationMode.NORMAL
        val icon = BitmapDescriptorFactory
            .fromResource(R.drawable.ic_sales_man_marker0)
        mBaiduMap?.setMyLocationConfiguration(
            MyLocationConfiguration(
                mode, true, icon, -0x55000078, -0x55ff0100
            )
        )
        icon.recycle()
        // Search and overlay are created here, after the module loads, and are null before this
        // point.
        poiSearch = PoiSearch.newInstance()
        poiSearch?.setOnGetPoiSearchResultListener(PoiSearchResultListener())
        mSiteOverlay = SiteMarkerOverlay(mBaiduMap)
        // Marker taps select the matching row and scroll to it after layout via post. They
        // highlight the site and log its name, with the same nikeName fallback as list taps.
        mSiteOverlay?.setOnSiteClickListener { position, info ->
            mAdapter?.setSelected(position)
            mRecyclerView?.post {
                mLinearLayoutManager?.scrollToPositionWithOffset(position, 0)
            }
            goToSelectedSiteInfo(info)

            val params = JsonObject()
            params.addProperty("name", if (TextUtils.isEmpty(info.nikeName)) info.name else info.nikeName)
            EventLogger.logEvent("active_weixiangke_leader_map_click", params)
        }
        // The overlay object also serves as the map's marker click handler.
        mBaiduMap?.setOnMarkerClickListener(mSiteOverlay)
    }

    /**
     * Tapping the tab that is already selected returns without reloading. requestType is set
     * before resetSortField because both the request and the log read it.
     */
    public override fun onClick(view: View?) {
        view?.let {
            when (it.id) {
                R.id.tv_sort_filed1 -> {
                    if (mTvSort1?.isSelected == true) {
                        return
                    }
                    requestType = 0
                    resetSortField(mTvSort1)
                }
                R.id.tv_sort_filed2 -> {
                    if (mTvSort2?.isSelected == true) {
                        return
                    }
                    requestType = 1
                    resetSortField(mTvSort2)
                }
                R.id.tv_sort_filed3 -> {
                    if (mTvSort3?.isSelected == true) {
                        return
                    }
                    requestType = 2
                    resetSortField(mTvSort3)
                }
                R.id.tv_sort_filed4 -> {
                    if (mTvSort4?.isSelected == true) {
                        return
                    }
                    requestType = 3
                    resetSortField(mTvSort4)
                }
            }
        }
    }

    /**
     * Only the tapped tab stays selected. Presenter parameters are reset before a first-page
     * reload for the stored location and city. The tab name is logged from requestType, and values
     * outside 0–3 fall back to the last label.
     */
    private fun resetSortField(tv: TextView?) {
        mTvSort1?.isSelected = false
        mTvSort2?.isSelected = false
        mTvSort3?.isSelected = false
        mTvSort4?.isSelected = false
        tv?.isSelected = true
        mPresenter.resetParam()
        LoadingDialog.show(this)
        requestSiteList(false)

        val params = JsonObject()
        params.addProperty("tab_name", when (requestType) {
            0 -> "全部"
            1 -> "团点参考"
            2 -> "已开团"
            3 -> "我的邀请"
            else -> "我的邀请"
        })
        EventLogger.logEvent("active_weixiangke_leader_filter", params)
    }

    /**
     * A running service is asked for a fresh fix, otherwise it is started; if initLocService
     * returned early, the service is null and only the text changes.
     */
    private fun startLocation() {
        mLocationAddressTV?.text = "正在定位..."
        if (mLocService != null && mLocService?.isStarted == true) {
            mLocService?.requestLocation()
        } else {
            mLocService?.start()
        }
    }

    /**
     * A first-page failure shows the error view, which has retry, and clears all markers; a
     * later-page failure only ends paging.
     */
    fun dataLoadError(errorCode: Int, isFirstPage: Boolean) {
        if (isFirstPage) {
            mLoadingView?.showError(errorCode)
            mSiteOverlay?.clear()
            mCurrentOverLay?.remove()
        } else {
            mRecyclerView?.setPullLoadEnable(false)
            mRecyclerView?.setFooterHintTextAndShow("已经到底了")
        }
        LoadingDialog.dismiss()
        loading.getAndSet(false)
    }

    /**
     * Markers are always rebuilt from the adapter's list, so a marker's position matches its row
     * index, which the site click handler uses to select rows.
     */
    private fun addAllOverlayToMap() {
        mCurrentOverLay?.remove()
        mSiteOverlay?.setSites(mAdapter?.list)
        mSiteOverlay?.refresh()
    }
}
