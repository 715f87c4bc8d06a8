/*
 * Holds the three figures that IncomeInfoBean carries in its lastday field.
 */
package com.brivotra.bean

data class LastdayBean(
    var js_ygsr: Double,
    var js_num: Double,
    var cj_ygsr: Double
)
