/*
 * Declares nullable accessors for a blockbuster item, its ad code and its entrance info.
 */
package blockbuster

import com.jalsalia.vswxk.main.model.entity.MixStreamRealTimeBlockbusterItem

interface BlockbusterInfoProvider {
    fun getDataNullable(): MixStreamRealTimeBlockbusterItem?
    fun getAdCodeNullable(): String?
    fun getEntranceInfoNullable(): String?
}
