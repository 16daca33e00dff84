package com.zalteno.wuliu.utils

import java.security.MessageDigest

/**
 * Passwords go to the server as the 32-character lower-case hex MD5 of their UTF-8 bytes.
 */
object MD5Util {
    @JvmStatic
    fun get32MD5String(text: String): String {
        val digest = MessageDigest.getInstance("MD5").digest(text.toByteArray(Charsets.UTF_8))
        val hex = StringBuilder()
        for (b in digest) {
            hex.append(String.format("%02x", b.toInt() and 0xff))
        }
        return hex.toString()
    }
}
