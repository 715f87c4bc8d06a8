/*
 * Holds the three figures that IncomeInfoBean carries in its today field.
 */
package com.brivotra.bean

data class TodayBean(
    var js_ygsr: Double,
    var js_num: Int,
    var cj_ygsr: Double
)
