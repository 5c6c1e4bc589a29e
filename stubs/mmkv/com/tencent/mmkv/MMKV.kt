// Stand-in for Tencent's MMKV, whose native library can't load here. Only the member that the app calls:
// initialize makes MMKV's root folder in the app's files and answers its path, as the real one does.
package com.tencent.mmkv

import android.content.Context
import java.io.File

class MMKV private constructor() {
    companion object {
        /**
         * Unlike MMKV's own initialize, this loads no native library, so no other MMKV member can
         * work.
         */
        @JvmStatic
        fun initialize(context: Context): String =
            File(context.filesDir, "mmkv").apply { mkdirs() }.absolutePath
    }
}
