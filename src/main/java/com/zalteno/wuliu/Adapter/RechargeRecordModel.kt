/*
 * One recharge record: time as text, id, Double amount and a type string.
 */
package com.zalteno.wuliu.Adapter

data class RechargeRecordModel(
    var consumptionTime: String? =
        "",
    var id: Int? = 0,
    var money: Double = 0.0,
    var type: String? =
        "")
