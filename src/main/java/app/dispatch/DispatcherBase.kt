package app.dispatch

import rf.r0_2
import rf.x1_2

/**
 * Sealed, so every direct subclass must be in this package and module.
 */
internal sealed class DispatcherBase : x1_2(), r0_2
