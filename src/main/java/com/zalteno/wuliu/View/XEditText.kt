package com.zalteno.wuliu.View

import android.content.Context
import android.util.AttributeSet

/**
 * The DeleteEditView of the login phone field; getNonSeparatorText gives its text without the
 * separator spaces.
 */
class XEditText : DeleteEditView {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    fun getNonSeparatorText(): String {
        return text.toString().replace(SEPARATOR, "")
    }

    companion object {
        private const val SEPARATOR = " "
    }
}
