package com.zalteno.wuliu.Adapter

/**
 * Every field is nullable with a non-null default, so missing values start empty or zero but null
 * can still be assigned later.
 */
data class JobListModel (
    var carType: String? ="",          //车型名称
    var certificationStatus: Int? = 0, //认证状态
    var distance: String? = "",       //距离
    var id: Int? = 0, //  招聘ID
    var jobType: String? = "",    //  工作类型
    var phone: String? = "",      //电话
    var updateTime: String? = "",      //修改时间
    var workExperience: String? = "",   // 工作经验
    var name: String? = "",           // 姓名
)
