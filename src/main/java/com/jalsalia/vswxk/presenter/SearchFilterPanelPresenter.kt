/*
 * Loads search filter data (brand stores, the filter panel and property groups) through
 * SearchManager and reconciles it with the selections held in a SearchFilterModel. Each request
 * calls beforeRequest and runs the SearchManager call inside CoroutineExt.async. When the result
 * code is 1, it prunes selections missing from the response, then moves the still-selected entries
 * to the front of the returned lists. The outcome goes to the caller's callback, and the last
 * block passed to CoroutineExt.await calls afterRequest. The trim helpers change the model's
 * selected sets in place, while bringFront builds new lists and does not write to its input.
 */
package com.jalsalia.vswxk.presenter

import com.synerel.sdk.base.utils.CoroutineExt
import com.jalsalia.vswxk.main.manager.SearchManager
import com.jalsalia.vswxk.main.model.SearchFilterModel
import com.jalsalia.vswxk.main.model.entity.GetFilterPropsResult
import com.jalsalia.vswxk.main.model.entity.PropEntity
import com.jalsalia.vswxk.main.model.entity.SearchBrandStore
import com.jalsalia.vswxk.main.model.entity.SearchBrandStoreEntity
import com.jalsalia.vswxk.main.model.entity.SearchFilterPanelEntity
import com.jalsalia.vswxk.main.model.request.GetFilterPropsParam
import com.jalsalia.vswxk.main.model.request.SearchBrandStoresParam
import com.jalsalia.vswxk.main.model.request.SearchFilterPanelParam
import java.util.concurrent.atomic.AtomicBoolean

class SearchFilterPanelPresenter(
    private val beforeRequest: () -> Unit,
    private val afterRequest: () -> Unit
) {

    /**
     * Set while a brand-store request is running; a second reqBrandStore call in that window
     * returns at once, without calling beforeRequest or its callback.
     */
    private val brandStore = AtomicBoolean()

    /**
     * These only switch the reordering step of reqFilterProps and reqFilterPanel; stale selections
     * are trimmed whether or not they are set.
     */
    var needPropsBringFront: Boolean = true
    var needCateBringFront: Boolean = true

    /**
     * Returns a new list with the selected items first, in the set's iteration order, followed by
     * the remaining list items in their original order; with an empty selection it is a plain copy
     * of list.
     */
    private fun <T> bringFront0(list: List<T>, selected: Set<T>, maxSelect: Int = 0): List<T> {
        if (selected.isEmpty()) {
            return if (list.isNotEmpty()) ArrayList(list) else arrayListOf()
        }

        var i = 0
        val copy = mutableListOf<T>()
        selected.forEach {
            ++i
            copy.add(it)
            if (maxSelect > 0 && i >= maxSelect) {
                return copy
            }
        }

        // The LinkedHashSet drops list entries already placed from the selection and keeps
        // first-insertion order, e.g. list [a, b, c, d] with selected {c, a} gives [c, a, b, d].
        // Selected items absent from list would still appear, which is why callers trim first.
        val set = LinkedHashSet<T>(copy)
        set.addAll(list)

        return set.toMutableList()
    }

    /**
     * 已选项优先展示
     */
    fun <T> bringFront(list: List<T>, selected: Set<T>, max: Int = 0): List<T> {
        // Every branch ends in bringFront0, which never writes to the list it receives.
        return if (list is MutableList) bringFront0(list, selected, max) else
            if (list is ArrayList) bringFront0(list, selected, max) else
                bringFront0(list.toMutableList(), selected, max)
    }

    /**
     * 处理品牌店铺结果
     */
    fun handleBrandStoreResult(
        entity: SearchBrandStoreEntity,
        filterModel: SearchFilterModel?
    ): List<SearchBrandStore>? {

        // A null or empty brand list is returned as is, so recommended stores are not added in
        // that case.
        if (entity.brandStores.isNullOrEmpty()) {
            return entity.brandStores
        }

        val showFav = entity.showFavButton == "1"
        val selectedBrandStores: MutableSet<SearchBrandStore>? = filterModel?.brandStores
        val brandStores = entity.brandStores

        val list = ArrayList<SearchBrandStore>()
        if (entity.brandStores.isNotEmpty()) list.addAll(entity.brandStores)
        if (!entity.recommendBrandStores.isNullOrEmpty()) list.addAll(entity.recommendBrandStores)

        // Without a selection, only the plain brand stores are returned. With one, brands and
        // recommendations are joined, the model's selected stores are trimmed to that joined list,
        // and the survivors are moved to its front.
        return if (selectedBrandStores.isNullOrEmpty()) brandStores else trimAndBringFront(
            list,
            selectedBrandStores
        )
    }

    fun reqBrandStore(
        p: SearchBrandStoresParam,
        filterModel: SearchFilterModel?,
        callback: (SearchBrandStoreEntity?, List<SearchBrandStore>?, Throwable?, Boolean) -> Unit
    ) {
        // compareAndSet flips the flag only when it is false, so one caller proceeds until the
        // last block resets it.
        if (!brandStore.compareAndSet(false, true)) {
            return
        }

        beforeRequest()

        CoroutineExt.await(CoroutineExt.async {
            val result = SearchManager.searchBrandStores(p)

            var entity: SearchBrandStoreEntity? = null
            var list: List<SearchBrandStore>? = null

            // A non-null result with a code other than 1 is not treated as an error: entity and
            // list stay null and the success block still reports true.
            if (result != null && result.code == 1) {
                entity = result.data() as SearchBrandStoreEntity?
                if (entity != null) {
                    list = handleBrandStoreResult(entity, filterModel)
                }
            }

            Pair(entity, list)

        }, {
            callback.invoke(it.first, it.second, null, true)

        }, {
            callback.invoke(null, null, it, false)

        }, {
            brandStore.set(false)
            afterRequest()
        })
    }

    fun reqFilterPanel(
        p: SearchFilterPanelParam,
        filterModel: SearchFilterModel?,
        callback: (SearchFilterPanelEntity?, Throwable?, Boolean) -> Unit,
    ) {

        // Unlike reqBrandStore there is no in-flight guard, so overlapping calls each run and each
        // call beforeRequest and afterRequest.
        beforeRequest()

        CoroutineExt.await(CoroutineExt.async {

            var entity: SearchFilterPanelEntity? = null

            val result = SearchManager.searchFilterPanel(p)

            if (result != null && result.code == 1) {
                entity = result.data() as SearchFilterPanelEntity

                if (filterModel != null) {
                    val cates = entity.thirdCategory
                    if (!cates.isNullOrEmpty()) {

                        // Stale selections are trimmed against the response list first, so the
                        // reordering below only brings categories that are still present.
                        trimSelects(cates, filterModel.categories)

                        if (needCateBringFront) {
                            entity.thirdCategory = bringFront(cates, filterModel.categories)
                        }
                    }
                }
            }

            entity

        }, {
            callback(it, null, true)

        }, {
            callback(null, it, false)

        }, {

            afterRequest()
        })
    }

    fun reqFilterProps(
        p: GetFilterPropsParam,
        filterModel: SearchFilterModel?,
        block: (GetFilterPropsResult?, Throwable?, Boolean) -> Unit,
    ) {

        beforeRequest()

        CoroutineExt.await(CoroutineExt.async {

            var entity: GetFilterPropsResult? = null

            val result = SearchManager.getFilterProps(p)

            if (result != null && result.code == 1) {
                entity = result.data() as GetFilterPropsResult

                if (filterModel != null) {
                    val props = entity.props
                    if (!props.isNullOrEmpty()) {
                        trimFrontProps(props, filterModel)
                        if (needPropsBringFront) {
                            entity.props = bringFrontProps(props, filterModel)
                        }
                    }
                }
            }

            entity

        }, {
            // The flag is true only when an entity was produced, so a code other than 1 reaches
            // the callback as (null, null, false); reqFilterPanel passes true in the same case.
            block(it, null, it != null)
        }, {
            block(null, it, false)
        }, {
            afterRequest()
        })
    }

    /**
     * For each property group in props, removes selected option values the group no longer offers,
     * changing filterModel.propsIds and propsGroupNames; props itself is returned unchanged.
     */
    internal fun trimFrontProps(props: List<PropEntity>?, filterModel: SearchFilterModel?): List<PropEntity>? {
        if (filterModel == null || props.isNullOrEmpty()) return props

        filterModel.propsIds.apply {
            if (!this.isNullOrEmpty()) {
                props.forEach {
                    val selected = get(it.id)
                    if (!selected.isNullOrEmpty()) {
                        // A group that came back with no options loses its whole selection, and
                        // its id is dropped from both maps so no empty entry is left.
                        if (it.list.isNullOrEmpty()) {
                            selected.clear()
                            remove(it.id)
                            filterModel.propsGroupNames.remove(it.id)
                        } else {
                            trimSelects(it.list!!, selected)
                            // When trimming left nothing, the id and group name are removed too,
                            // so a stored selection is never empty.
                            if (selected.isEmpty()) {
                                remove(it.id)
                                filterModel.propsGroupNames.remove(it.id)
                            }
                        }
                    }
                }
            }
        }

        return props
    }

    /**
     * 属性优先展示
     */
    internal fun bringFrontProps(props: List<PropEntity>?, filterModel: SearchFilterModel?): List<PropEntity>? {
        // Replaces each selected group's option list with a reordered copy; groups without a
        // selection keep their list.
        if (filterModel == null || props.isNullOrEmpty() || filterModel.propsIds.isNullOrEmpty()) return props

        filterModel.propsIds.apply {
            if (!this.isNullOrEmpty()) {
                props.forEach {
                    val selected = get(it.id)
                    if (!selected.isNullOrEmpty()) {
                        it.list = bringFront(it.list, selected)
                    }
                }
            }
        }

        return props
    }

    fun <T> trimAndBringFront(list: List<T>?, selected: MutableSet<T>?): List<T>? {
        if (list.isNullOrEmpty() || selected.isNullOrEmpty()) return list

        // The set is locked while trimSelects clears and refills it, so other code synchronizing
        // on the same set does not see it half-emptied.
        synchronized(selected) {
            trimSelects(list, selected)
        }

        return if (list.isNotEmpty()) bringFront(list, selected) else list
    }

    /**
     * 已选项只保留列表中仍存在的
     */
    fun <T> trimSelects(list: List<T>, selected: MutableSet<T>) {
        if (selected.isEmpty()) return
        if (list.isEmpty()) {
            selected.clear()
            return
        }

        // Collects the selected items in list order, e.g. list [a, b, c] with selected {c, x, a}
        // collects [a, c]; x is dropped because the list no longer has it.
        val copy = mutableListOf<T>().apply {
            for (it in list) {
                if (selected.contains(it)) {
                    add(it)
                }
            }
        }
        // Clearing and re-adding leaves the set holding only surviving items, inserted in list
        // order; duplicates in list collapse back into the set.
        selected.clear()

        if (copy.isNotEmpty()) {
            selected.addAll(copy)
        }
    }

}
