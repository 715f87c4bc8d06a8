/*
 * Holds income totals as Doubles, plus nested TodayBean and LastdayBean figures.
 */
package com.brivotra.bean

data class IncomeInfoBean(
    var all_ygsr: Double,
    var all_jssr: Double,
    var all_wjs: Double,
    var month_jssr: Double,
    var lastmonth_jssr: Double,
    var month_ygsr: Double,
    var lastmonth_ygsr: Double,
    var today: TodayBean,
    var lastday: LastdayBean
)
