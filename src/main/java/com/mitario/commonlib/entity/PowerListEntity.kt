/*
 * Mutable holder for a list response. code, msg and success describe the result, and data holds
 * DataBean records. Both msg and data may be null.
 */
package com.mitario.commonlib.entity

class PowerListEntity {
    var code:Int = 0
    var msg:String? = ""
    var success = false
    var data:List<DataBean>? = null

    inner class DataBean{
        var id:String = ""
        var productId:String = ""
        var provisionType:Int = 0
        var userId:String = ""
        var endTime:String = ""
        var startTime:String = ""
        var orderId:String = ""
        var curriculumId:String? = ""
        var createTime:String = ""
        var status = 0
    }

}
