/*
 * Static helpers that each build one platform or JDK object, or read one ClassValue entry, in a
 * single call; they keep no shared state and need no call order.
 */
package com.selterex.mobile

import android.util.CloseGuard
import java.nio.file.FileSystemException
import java.nio.file.NoSuchFileException
import java.util.concurrent.CompletableFuture

class `StreamsKt$$ExternalSyntheticApiModelOutline0` {
    companion object {
        @JvmStatic
        fun m() = CloseGuard()
        @JvmStatic
        fun m(classValue: ClassValue<*>, type: Class<*>): Any? = classValue[type]
        @JvmStatic
        fun m(file: String?, other: String?, reason: String?) = FileSystemException(file, other, reason)
        @JvmStatic
        fun m_3(file: String?, other: String?, reason: String?) = NoSuchFileException(file, other, reason)
        @JvmStatic
        fun m_4() = CompletableFuture<Any>()
        // Intentionally does nothing.
        @JvmStatic
        fun m_5() {}
    }
}
