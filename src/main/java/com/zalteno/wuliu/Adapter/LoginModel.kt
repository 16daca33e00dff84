/*
 * Pairs a personnel ID with a token, defaulting to zero and empty.
 */
package com.zalteno.wuliu.Adapter

data class LoginModel(
    /**
     * 用户ID
     */
    var personnelId: Int = 0,
    /**
     * 会话编号
     */
    var token: String = ""
)
