package com.zalteno.wuliu.Adapter

/**
 * Fields are nullable with "" or 0 defaults, so callers must still handle null. jobType uses "1",
 * "2" and "3", as the list adapter does.
 */
data class JobDetailsModel(
    //车型	string	否
    var carName: String? = "",
    //认证状态	int	否
    var certificationStatus: Int? = 0,
    //序号	integer	否
    var id: Int = 0,
    //信息类型 1招聘 2顶班 3求职	string	否
    var jobType: String? = "",
    //联系人姓名	string	否
    var name: String? = "",
    //是否收藏 true是 false否	boolean	否
    var isCollection: Boolean = false,
    //联系人手机号	string	否
    var phone: String? = "",
    //信息更新时间	string	否
    var updateTime: String? = "",
    //工作经验	string	否
    var workExperience: String? = ""
)
