/*
 * Sets an image URI on a Fresco view, first using a nonzero resource id as both placeholder and
 * failure image.
 */
package com.zalteno.wuliu.extension

import com.facebook.drawee.drawable.ScalingUtils
import com.facebook.drawee.view.SimpleDraweeView

fun SimpleDraweeView.setImageUriAndDefImage(uriString: String, resourceId:Int = 0) = with(this) {
    if(resourceId != 0){
        hierarchy.setPlaceholderImage(resourceId, ScalingUtils.ScaleType.FOCUS_CROP)
        hierarchy.setFailureImage(resourceId)
    }

    setImageURI(uriString)
}
