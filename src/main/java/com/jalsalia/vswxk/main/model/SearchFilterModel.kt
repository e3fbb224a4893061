/*
 * Holds a search filter's state (keyword, head label, brand-store and category sets, prop
 * selections grouped by pid, price bounds and self-support flag) and flattens it into comma- and
 * semicolon-joined strings. Prop selections live in propsIds keyed by pid, with propsGroupNames
 * alongside. The companion builds (pid, PropEntity) pairs from SearchPropValueItem. deepCopy and
 * deepEquals let callers snapshot a filter and later tell whether it changed, while reset clears
 * every condition except keyword and headLabel.
 */
package com.jalsalia.vswxk.main.model

import com.jalsalia.vswxk.main.model.entity.CategoryInfo
import com.jalsalia.vswxk.main.model.entity.PriceSectionEntity
import com.jalsalia.vswxk.main.model.entity.PropEntity
import com.jalsalia.vswxk.main.model.entity.SearchBrandStore
import com.jalsalia.vswxk.main.model.entity.SearchPropItem
import com.jalsalia.vswxk.main.model.entity.SearchPropValueItem
import com.jalsalia.vswxk.utils.isSetEqual
import com.jalsalia.vswxk.utils.setDeepCopy

import java.io.Serializable
import java.util.LinkedHashMap
import java.util.LinkedHashSet

/**
 * Sets and maps default to Linked implementations, so iteration, and with it the joined strings,
 * follows insertion order.
 */
data class SearchFilterModel(
    var keyword: String? = null,
    var headLabel: String? = null,
    var brandStores: MutableSet<SearchBrandStore> = LinkedHashSet(),
    var categories: MutableSet<CategoryInfo> = LinkedHashSet(),
    var propsIds: MutableMap<String, MutableSet<PropEntity>> = LinkedHashMap(),
    var propsGroupNames: MutableMap<String, String> = LinkedHashMap(),
    var priceStart: String? = null,
    var priceEnd: String? = null,
    var priceSections: String? = null,
    var selfSupport: String? = null
) : Serializable {
    companion object {
        /**
         * With no group, resolveGroupKey is never reached and the key stays null, so this overload
         * returns null for any item.
         */
        @JvmStatic
        fun parsePropValueItem(item: SearchPropValueItem?): Pair<String, PropEntity>? =
            parsePropValueItem(item, null)

        @JvmStatic
        fun parsePropValueItem(item: SearchPropValueItem?, group: SearchPropItem?): Pair<String, PropEntity>? {
            // Items without a value are rejected first; the value becomes the PropEntity id and
            // the item name becomes its name.
            if (item == null || item.value.isNullOrEmpty()) return null
            val groupKey = group?.resolveGroupKey()
            // A pair is produced only when the group yields a non-empty key, which serves as the
            // pid under which the prop is stored.
            if (groupKey.isNullOrEmpty()) return null
            val p = PropEntity()
            p.id = item.value
            p.name = item.name
            return groupKey to p
        }
    }

    /**
     * True when any condition other than keyword is set; no pid is ignored.
     */
    val hasChoseCondition: Boolean
        get() = hasChoseConditionIgnoringPids(null)

    fun hasPropsForPid(pid: String?): Boolean {
        if (pid.isNullOrEmpty()) return false
        // A pid mapped to an empty set counts as having no props.
        return !propsIds[pid].isNullOrEmpty()
    }

    /** Puts a copy of [values] under [pid], or removes the pid when [values] is empty. */
    fun replacePropsForPid(pid: String?, values: Collection<PropEntity>?) {
        if (pid.isNullOrEmpty()) return
        if (!values.isNullOrEmpty()) {
            // toMutableSet builds a new set, so later changes to the caller's collection do not
            // reach the model.
            propsIds[pid] = values.toMutableSet()
            return
        }
        propsIds.remove(pid)
    }

    fun hasChoseConditionIgnoringPids(ignorePids: Collection<String>?): Boolean {
        if (!selfSupport.isNullOrEmpty()
            || !headLabel.isNullOrEmpty()
            || brandStores.isNotEmpty()
            || categories.isNotEmpty()
            || !priceStart.isNullOrEmpty()
            || !priceEnd.isNullOrEmpty()
            || !priceSections.isNullOrEmpty()
        ) {
            return true
        }
        // Blank pids in ignorePids are dropped. For example, ignoring ["color"] with propsIds
        // {color:[a], size:[]} gives false, because color is ignored and size is empty.
        val ignore = ignorePids?.filter { !it.isNullOrEmpty() }?.toHashSet() ?: emptySet()
        return propsIds.any { (pid, list) -> list.isNotEmpty() && pid !in ignore }
    }

    /**
     * Ids are joined by commas in set order, giving an empty string when no store is chosen.
     */
    val brandStoresString: String
        get() = brandStores.joinToString(",") { it.id }

    val categoriesString: String
        get() = categories.joinToString(",") { it.categoryId }

    /** Copies this filter into [toModel], or into a new model when it is null. */
    fun deepCopy(toModel: SearchFilterModel?): SearchFilterModel {
        val dst = toModel ?: SearchFilterModel()

        dst.keyword = keyword
        dst.headLabel = headLabel

        setDeepCopy(brandStores, dst.brandStores)
        setDeepCopy(categories, dst.categories)

        // The destination's existing map is cleared in place before a fresh map replaces it, so a
        // source with no props leaves dst with an empty map.
        if (dst.propsIds.isNotEmpty()) {
            dst.propsIds.clear()
        }
        if (propsIds.isNotEmpty()) {
            dst.propsIds = LinkedHashMap()
            propsIds.forEach { (pid, set) ->
                val dstSet = dst.propsIds[pid] ?: LinkedHashSet<PropEntity>().also { dst.propsIds[pid] = it }
                if (set.isEmpty()) {
                    dst.propsIds.remove(pid)
                } else {
                    setDeepCopy(set, dstSet)
                }
            }
        }

        if (dst.propsGroupNames.isNotEmpty()) {
            dst.propsGroupNames.clear()
        }
        if (propsGroupNames.isNotEmpty()) {
            // Group names are copied into a new map rather than shared with the source.
            dst.propsGroupNames = propsGroupNames.toMutableMap()
        }

        dst.priceStart = priceStart
        dst.priceEnd = priceEnd
        dst.priceSections = priceSections
        dst.selfSupport = selfSupport

        return dst
    }

    fun deepEquals(model: SearchFilterModel?): Boolean {
        if (model == null) return false
        if (model === this) return true
        // propsGroupNames is not compared, so two models that differ only in group names count as
        // equal here.
        if (model.keyword == keyword
            && model.headLabel == headLabel
            && model.priceStart == priceStart
            && model.priceEnd == priceEnd
            && model.priceSections == priceSections
            && model.selfSupport == selfSupport
            && isSetEqual(model.brandStores, brandStores)
            && isSetEqual(model.categories, categories)
        ) {
            // The size check plus the per-pid lookup means the key sets must match. {color:[]}
            // against {} fails on size even though neither selects a prop.
            if (propsIds.size != model.propsIds.size) {
                return false
            }

            val map = model.propsIds
            for ((pid, set) in propsIds) {
                val mapSet = map[pid] ?: return false
                if (!isSetEqual(set, mapSet)) return false
            }
            return true
        }
        return false
    }

    fun getPropsString(): String {
        if (propsIds.isEmpty()) {
            return ""
        }
        val propsSb = StringBuffer()
        var first = true

        for (entry in propsIds) {
            val key = entry.key
            val value = entry.value

            // Empty sets add nothing, not even a separator, because first only flips once a prop
            // is written.
            if (value.isEmpty()) {
                continue
            }

            // For example, {color:[1,2], @raw:x:[9]} yields "color:1;color:2;9".
            for (prop in value) {
                if (first) {
                    first = false
                } else {
                    propsSb.append(';')
                }
                // "@raw:" keys contribute only the prop id, without the "key:" prefix
                if (key.startsWith("@raw:")) {
                    propsSb.append(prop.id)
                } else {
                    propsSb.append("$key:${prop.id}")
                }
            }
        }

        return propsSb.toString()
    }

    fun getPanelPriceSection(): PriceSectionEntity? {
        // A section is returned when at least one bound is set, and the other bound may then be
        // null or empty.
        if (priceStart.isNullOrEmpty() && priceEnd.isNullOrEmpty()) {
            return null
        }
        val retP = PriceSectionEntity()
        retP.from = priceStart
        retP.to = priceEnd
        return retP
    }

    /**
     * keyword and headLabel are left untouched, so hasChoseCondition can still be true afterwards
     * if headLabel is set.
     */
    fun reset() {
        if (brandStores.isNotEmpty()) {
            brandStores.clear()
        }
        if (categories.isNotEmpty()) {
            categories.clear()
        }
        if (propsIds.isNotEmpty()) {
            propsIds.clear()
        }
        if (propsGroupNames.isNotEmpty()) {
            propsGroupNames.clear()
        }
        priceEnd = null
        priceStart = null
        priceSections = null
        selfSupport = null
    }
}
