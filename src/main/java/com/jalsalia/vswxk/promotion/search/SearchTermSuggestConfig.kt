package com.jalsalia.vswxk.promotion.search

/**
 * 搜索词推荐卡的轮询、插入间隔与词数配置。
 */
object SearchTermSuggestConfig {

    /** 每轮特征就绪后可发出的请求次数 */
    const val initialPollAttempts: Int = 3

    /** 请求失败或无词时，两次请求之间的间隔 */
    const val pollIntervalMs: Long = 1000L

    /** 相邻两张推荐卡之间至少相隔的位置数（与协调器的商品间隔一致） */
    const val minGap: Int = 10

    /** 插入位相对锚点的下移量；0 即插在锚点所在位置，与协调器相同 */
    const val belowOffset: Int = 0

    /** 一张卡片至少与至多展示的词数（与 Session.filterNewWordsOrEmpty 的默认值一致） */
    fun minCount(): Int = 4

    fun maxCount(): Int = 4

    /** adapter 下标（从 0 起）转为上报用的位置（从 1 起） */
    fun normalizeIndex(adapterIndex: Int): Int = adapterIndex + 1
}
