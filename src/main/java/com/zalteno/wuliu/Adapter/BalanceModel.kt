/*
 * Carries one balance value as text, defaulting to an empty string.
 */
package com.zalteno.wuliu.Adapter

data class BalanceModel(var balance: String = "")
