/*
 * Quantity exposes one Int value. Its companion Default is itself a Quantity, and on each access
 * its value reads an instance fetched once from Platform.current.
 */
package model

import platform.Platform
import java.io.Serializable

abstract class Quantity {
    abstract val value: Int

    companion object Default : Quantity(), Serializable {
        @JvmStatic
        private val INSTANCE: Quantity =
            Platform.current.defaultQuantity()

        @JvmStatic
        @JvmName("getInstance")
        fun instance() = INSTANCE

        override val value get() = instance().value
    }
}
