/*
 * Empty subclass of the AndroidX FileProvider that inherits all of its behavior unchanged.
 */
package com.zalteno.wuliu.Utils.Provider

import androidx.core.content.FileProvider

class PhotoFileProvider : FileProvider() {
}
