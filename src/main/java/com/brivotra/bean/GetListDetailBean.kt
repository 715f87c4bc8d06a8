/*
 * Holds one list-detail entry: an item id, image, title, balances and creation time.
 */
package com.brivotra.bean

data class GetListDetailBean(
    var String: Int,
    var item_id: String,
    var img: String,
    var title: String,
    var balance: String,
    var return_balance: String,
    var created: String
)
