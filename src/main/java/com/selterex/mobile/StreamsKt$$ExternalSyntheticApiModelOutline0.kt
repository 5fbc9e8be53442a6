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
        fun m(o: ClassValue<*>, c: Class<*>): Any? = o[c]
        /**
         * Arguments are file, other file and reason, in that order; any may be null.
         */
        @JvmStatic
        fun m(s: String?, s1: String?, s2: String?) = FileSystemException(s, s1, s2)
        /**
         * Same argument order as the FileSystemException builder above.
         */
        @JvmStatic
        fun m_3(s: String?, s1: String?, s2: String?) = NoSuchFileException(s, s1, s2)
        /**
         * Returns a future that is not yet completed; callers must complete it.
         */
        @JvmStatic
        fun m_4() = CompletableFuture<Any>()
        // Intentionally does nothing.
        @JvmStatic
        fun m_5() {}
    }
}
