/*
 * Builds a coroutine dispatcher for the main looper, using an asynchronous Handler where the
 * platform allows. createHandler picks the Handler factory by SDK level. mainDispatcher is
 * computed once when the object initialises.
 */
package app.dispatch

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Choreographer
import kotlinx.coroutines.android.HandlerDispatcher
import kotlinx.coroutines.android.asCoroutineDispatcher

internal object MainDispatcherLoader {
    @Volatile
    private var choreographer: Choreographer? = null

    @JvmField
    val mainDispatcher: HandlerDispatcher? = runCatching {
        createHandler(Looper.getMainLooper(), true).asCoroutineDispatcher()
    }.getOrNull()

    @JvmStatic
    fun createHandler(looper: Looper, async: Boolean): Handler {
        if (async && Build.VERSION.SDK_INT >= 16) {
            return if (Build.VERSION.SDK_INT >= 28) {
                // From API 28 the static createAsync factory is looked up by reflection; this
                // branch has no fallback if the lookup throws.
                val method = Handler::class.java.getDeclaredMethod("createAsync", Looper::class.java)
                method.invoke(null, looper) as Handler
            } else {
                try {
                    // Below API 28 the three-argument constructor is tried with async set to true;
                    // if it is absent, a plain Handler is returned.
                    Handler::class.java.getDeclaredConstructor(
                        Looper::class.java,
                        Handler.Callback::class.java,
                        Boolean::class.javaPrimitiveType
                    ).newInstance(looper, null, true)
                } catch (e: NoSuchMethodException) {
                    Handler(looper)
                }
            }
        }
        return Handler(looper)
    }
}
