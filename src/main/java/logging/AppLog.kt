package logging

import timber.log.Timber

/**
 * The one name the app logs under (also imported as app.log.AppLog and log.AppLog). Every call
 * hands on to Timber: format strings take Timber's arguments, a throwable comes first.
 */
class AppLog {
    class DebugTree : Timber.DebugTree()

    companion object {
        /** The same calls reached as AppLog.logger.x or AppLog.logTree.x. */
        @JvmStatic val logger get() = this
        @JvmStatic val logTree get() = this

        @JvmStatic fun plant(tree: Timber.Tree) = Timber.plant(tree)

        @JvmStatic fun d(msg: String, vararg args: Any?) = Timber.d(msg, *args)
        @JvmStatic fun d(t: Throwable, msg: String, vararg args: Any?) = Timber.d(t, msg, *args)
        @JvmStatic fun debug(msg: String, vararg args: Any?) = Timber.d(msg, *args)
        @JvmStatic fun debugFormat(msg: String, vararg args: Any?) = Timber.d(msg, *args)
        @JvmStatic fun log(msg: String, vararg args: Any?) = Timber.d(msg, *args)
        @JvmStatic fun print(msg: String, vararg args: Any?) = Timber.d(msg, *args)
        @JvmStatic fun info(msg: String, vararg args: Any?) = Timber.i(msg, *args)
        @JvmStatic fun warn(msg: String, vararg args: Any?) = Timber.w(msg, *args)
        @JvmStatic fun e(msg: String, vararg args: Any?) = Timber.e(msg, *args)
        @JvmStatic fun e(t: Throwable, msg: String, vararg args: Any?) = Timber.e(t, msg, *args)
        @JvmStatic fun error(msg: String, vararg args: Any?) = Timber.e(msg, *args)
        @JvmStatic fun error(t: Throwable?, msg: String, vararg args: Any?) = Timber.e(t, msg, *args)
        @JvmStatic fun errorFormat(msg: String, vararg args: Any?) = Timber.e(msg, *args)
        @JvmStatic fun exception(t: Throwable?, msg: String, vararg args: Any?) = Timber.e(t, msg, *args)
        @JvmStatic fun logError(t: Throwable?, msg: String, vararg args: Any?) = Timber.e(t, msg, *args)
    }
}
