/*
 * Compresses event strings, Base64-encodes them and inserts them through EventDbHelper. Before
 * that can happen, initialize must create the helper and start a DataReporter on the global IO
 * scope; until then, track does nothing.
 */
package com.jalsalia.vswxk.smartmate.report

import android.content.Context
import android.text.TextUtils
import android.util.Base64
import com.synerel.sdk.api.coroutines.ScopeProvider
import com.jalsalia.vswxk.smartmate.utils.SmartLogger
import com.jalsalia.vswxk.smartmate.utils.compressByZLib
import kotlinx.coroutines.launch

object EventReportManager {

    private lateinit var dbHelper: EventDbHelper
    private var reporter: DataReporter? = null
    @Volatile
    private var initialized = false

    fun initialize(context: Context) {
        // Double-checked lock: the volatile flag lets later calls return without locking, and the
        // second check stops two racing threads from each building a helper and reporter.
        if(initialized) return
        synchronized(this) {
            if (!initialized) {
                dbHelper = EventDbHelper(context.applicationContext!!)
                reporter = DataReporter(dbHelper)
                reporter?.start(ScopeProvider.globalIOScope)
                initialized = true
            }
        }
    }

    fun track(content: String?) {
        // Events passed in before initialize are dropped, because dbHelper would still be unset.
        if(!initialized) return
        // TextUtils.isEmpty is true for null as well as "", so both are ignored.
        if (!TextUtils.isEmpty(content)) {
            ScopeProvider.globalIOScope.launch {
                try {
                    val contentBytes = content!!.toByteArray()
                    // A null compression result drops the event without logging.
                    val compressed = contentBytes.compressByZLib()?: return@launch
                    val base64Content = Base64.encodeToString(compressed, Base64.NO_WRAP)?: return@launch
                    dbHelper.insertEvent(base64Content)
                } catch (e: Exception) {
                   SmartLogger.logE("端特征数据入库出错",e)
                }
            }
        }
    }
}
