/*
 * Result holder whose inner data needs an outer instance and holds an order code.
 */
package com.mitario.pbook.entity

class PurchasePackageEntity{

    var isSuccess = false
    var code = 0
    var msg = ""
    var data: DataBean? = null

    inner class DataBean{

        var orderCode = ""

    }

}
