/*
 * String helpers that validate user input by length or regex, decode HTML entities, parse dates,
 * build message ids, open named preference files, color matched text and show toasts.
 * matcherAddColorText passes its search text through quoteReplacement so that it matches
 * literally.
 */
package com.zalteno.wuliu.extension

import android.content.Context
import android.content.SharedPreferences
import android.text.Spanned
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.widget.Toast
import com.zalteno.wuliu.Application.ProjectApplication
import com.zalteno.wuliu.Utils.Toast.ToastManager
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import kotlin.jvm.Throws

/**
 * String 扩展函数
 */
val EMAIL_REGEX = "^\\w+((-\\w+)|(\\.\\w+))*\\@[A-Za-z0-9]+((\\.|-)[A-Za-z0-9]+)*\\.[A-Za-z0-9]+\$"


fun String.checkAboutme(): Boolean {

    val len=this.length
    // Length counts the untrimmed text, while words are split on single spaces, so "a  b" yields
    // three pieces.
    val words:List<String> = this.trim().split(" ")

    if(len<10||words.size<2){
        return false;
    }else{
        return true;

    }
}
fun String.checkEmail(): Boolean {

    // The whole string must match; a partial match returns false.
    return EMAIL_REGEX.toRegex().matches(this)

}

fun String.checkFirstName(): Boolean {

    val len=this.length

    // Accepts lengths from 3 to 12 inclusive, spaces included.
    if(3<=len&&12>=len){
        return true;
    }else{
        return false;

    }
}

fun String.checkPassword(start: Int, end: Int): Boolean {

    val len=this.length

    // Both bounds are inclusive.
    if(start<=len&&end>=len){
        return true;
    }else{
        return false;

    }
}

fun String.checkTelPhone(): Boolean {

    // An 11-digit mobile number starting with 1, the length the phone fields check.
    return "^1\\d{10}\$".toRegex().matches(this)
}


fun String.decode(): String {

    var string=this

    // "&amp;" is replaced last, so "&amp;lt;" becomes the literal text "&lt;".
    if (string.contains("&quot;")) {
        string =  string.replace("&quot;", "\"")
    }

    if (string.contains("&gt;")) {
        string = string.replace("&gt;", ">")
    }

    if (string.contains("&lt;")) {
        string = string.replace("&lt;", "<")
    }

    if (string.contains("&amp;")) {
        string = string.replace("&amp;", "&")
    }


    return string

}

@Throws(ParseException::class)
public fun String.getDate(dateformat: String): Date{
    val formatter = SimpleDateFormat(dateformat)
    // Throws ParseException when the start of the text does not fit the pattern.
    return formatter.parse(this)
}

fun String.getMeesageId(): String {
    /**-------消息id-------*/
    val longt: Long = (System.currentTimeMillis() / 1000)
    // Joins epoch seconds, the receiver and a random number from 100000 to 999999.
    return longt.toString() + this + ((Math.random() * 9 + 1) * 100000).toInt()
}

/**
 * 获取存储文件
 */

public fun String.getSharedPreference(): SharedPreferences{
    // The receiver names a private preference file; a null application instance throws here.
    return ProjectApplication.instance!!.applicationContext.getSharedPreferences(this, Context.MODE_PRIVATE)
}


fun String.matcherAddColorText(matcherText:String,color:Int): CharSequence {
    // An empty receiver or empty search text returns the receiver unchanged.
    return if (!matcherText.isEmpty() && !this.isEmpty()) {
        val quotedText = matcherText.quoteReplacement();
        val style = SpannableString(this)
        for (result in quotedText.toRegex().findAll(this, 0)) {
            var start = result.range.start
            // The span end uses matcherText.length, which equals the match length because escaping
            // makes the pattern match literally.
            style.setSpan(
                    ForegroundColorSpan(color),
                    start,
                    start + matcherText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE

            )
        }

        style;
    } else this


}

public fun String.quoteReplacement(): String {
    val sb = StringBuilder(length)
    for (c in this) {
        // Each regex metacharacter gets a backslash, so a.b becomes a\.b.
        if (c == '\\' || c == '$' || c == '(' || c == ')' || c == '.' || c == '*' || c == '+' || c == '.' || c == '[' || c == ']' || c == '?' || c == '^' || c == '{' || c == '}' || c == '|') {
            sb.append('\\')
        }
        sb.append(c)
    }

    return sb.toString()
}


/**
 * 字符串Toast拓展
 */
public fun String.toast(context: Context = ProjectApplication.instance!!.applicationContext, duration: Int = Toast.LENGTH_SHORT) {
    // Empty strings show nothing; the toast uses the given context and duration.
    if (this.isNotEmpty())
        Toast.makeText(context, this, duration).show();
}
