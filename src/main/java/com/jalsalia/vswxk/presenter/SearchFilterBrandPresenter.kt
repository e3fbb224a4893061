/*
 * Groups a brand-store response into lettered sections for a brand filter, off the calling thread
 * through CoroutineExt. handleData drives the work: it may drop entries and fill pinyin, then
 * buckets the main list by the first pinyin character, sorts the buckets by key and each bucket by
 * name, and puts a sorted recommended section first. The two private switches filterFav and setPy
 * decide whether the dropping and pinyin steps run; both start false. The entity passed in is
 * changed in place, since its lists are reassigned or their items get new pinyin.
 */
package com.jalsalia.vswxk.presenter

import com.synerel.sdk.base.BaseApplication
import com.synerel.sdk.base.utils.CoroutineExt
import com.jalsalia.vswxk.base.utils.SortUtils
import com.jalsalia.vswxk.main.model.entity.SearchBrandStore
import com.jalsalia.vswxk.main.model.entity.SearchBrandStoreEntity
import com.jalsalia.vswxk.utils.MutPair

class SearchFilterBrandPresenter{
    /**
     * 是否过滤关注
     */
    private var filterFav: Boolean = false

    /**
     * 是否设置拼音
     */
    private var setPy: Boolean = false

    /**
     * 过滤关注
     * [inList]
     */
    private fun filterFav(inList: List<SearchBrandStore>?): List<SearchBrandStore>? {
        // Keeps only items whose favFlag is not "1"; a null or empty input is returned unchanged,
        // so null stays null rather than becoming an empty list.
        return if (!inList.isNullOrEmpty()) {
            val outList = ArrayList<SearchBrandStore>()
            for (item in inList) {
                if (item.favFlag != "1") {
                    outList.add(item)
                }
            }
            outList
        } else {
            inList
        }
    }

    /**
     * 分組
     * [inList]
     */
    private fun groupByPinYin(inList: List<SearchBrandStore>): MutableList<MutPair<String, List<SearchBrandStore>>> {
        if (!inList.isNullOrEmpty()) {
            val map = LinkedHashMap<String, MutableList<SearchBrandStore>>()
            inList.forEach {
                // Items with null or empty pinyin go into the "#" bucket; otherwise the first
                // character is the key, e.g. pinyin "li" gives "L".
                val char = if (!it.pinyin.isNullOrEmpty()) it.pinyin[0] else '#'
                // Only lowercase characters are uppercased, so "a" and "A" share one bucket while
                // digits and symbols keep their own character as key.
                val key = if (!char.isUpperCase() && char.isLowerCase()) {
                    char.uppercaseChar().toString()
                } else {
                    char.toString()
                }
                // The LinkedHashMap keeps buckets in first-seen order, but that order is replaced
                // by the key sort below.
                if (map.containsKey(key)) {
                    map[key]?.add(it)
                } else {
                    val list = mutableListOf<SearchBrandStore>()
                    list.add(it)
                    map[key] = list
                }
            }
            return if (map.isNotEmpty()) {
                // 转换成mutable的pair list，方便排序和后续修改
                val pairs = map.map { 
                    MutPair<String, List<SearchBrandStore>>(it.key, it.value)
                }
                // 排序
                val t = pairs.toMutableList()
                if (t.size > 1) {
                    // Keys compare as strings, so "#" and digits come before "A" to "Z", e.g. keys
                    // "L", "#", "B" end up as "#", "B", "L".
                    t.sortBy { it.first }
                }
                t.forEach {
                    if (it.second.isNotEmpty()) {
                        it.second = sortBrandStores(it.second)
                    }
                }
                t
            } else {
                ArrayList()
            }
        } else {
            return ArrayList()
        }
    }

    /**
     * 是否为大写或小写字母
     * [ch]
     */
    private fun Char.isLetter(ch: Char) = ch.isUpperCase() || ch.isLowerCase()

    /**
     * 设置拼音
     * [list]
     */
    private fun setPingYin(list: List<SearchBrandStore>?) {
        if (!list.isNullOrEmpty()) {
            list.forEach {
                // Translation runs once per item with the application context; when it returns
                // null the item keeps whatever pinyin it already had.
                val pinyin = SortUtils.translateText(BaseApplication.getAppContext(), it.name)
                if (pinyin != null) {
                    it.pinyin = pinyin
                }
            }
        }
    }

    /**
     * 按名称排序
     * [inList]
     */
    private fun sortBrandStores(inList: List<SearchBrandStore>): List<SearchBrandStore> {
        // Stable sort by name, so stores with equal names keep their input order.
        val t = inList.sortedWith(compareBy { it.name })
        return if (t !is MutableList) t.toMutableList() else t
    }

    /**
     * 处理数据
     * [entity] [callback]
     */
    fun handleData(entity: SearchBrandStoreEntity, callback: (List<MutPair<String, List<SearchBrandStore>>>, Boolean) -> Unit) {
        with(CoroutineExt) {
            async {
                // Dropping favourites needs the switch on and showFavButton not "1", and it runs
                // before pinyin so removed items are never translated.
                if (filterFav && entity.showFavButton != "1") {
                    entity.brandStores = filterFav(entity.brandStores)
                    entity.recommendBrandStores = filterFav(entity.recommendBrandStores)
                }
                if (setPy) {
                    setPingYin(entity.brandStores)
                    setPingYin(entity.recommendBrandStores)
                }
                // Pinyin must already be set here, since grouping reads it; without it every store
                // falls into "#".
                val brandStores = if (!entity.brandStores.isNullOrEmpty()) {
                    groupByPinYin(entity.brandStores)
                } else {
                    mutableListOf()
                }
                val hasRecommended = entity.recommendBrandStores.isNullOrEmpty().not()
                if (hasRecommended) {
                    val recommendBrandStores = sortBrandStores(entity.recommendBrandStores)
                    // Index 0 puts the recommended section ahead of every letter bucket, including
                    // "#", whatever its title sorts as.
                    brandStores.add(0, MutPair("精选推荐栏目", recommendBrandStores))
                }
                // The Boolean tells the caller whether slot 0 is the recommended section or the
                // first letter bucket.
                brandStores to hasRecommended
            }.await(onSuccess = {
                callback(it.first, it.second)
            })
        }
    }
}
