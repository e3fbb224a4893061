/*
 * Wraps a list whose element type is unchecked, so readers must cast.
 */
package promo

class DataList(val dataList: List<*>)
