/*
 * A single shared click listener that ignores every click.
 */
package com.zalteno.wuliu.pd_activity.mime

import android.view.View

internal object NoOpClickListener : View.OnClickListener {

    /**
     * Does nothing.
     */
    override fun onClick(it: View) {

    }
}
