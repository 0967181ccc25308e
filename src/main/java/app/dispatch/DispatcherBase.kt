/*
 * Sealed base type for main-thread coroutine dispatchers that can also schedule delays.
 */
package app.dispatch

import kotlinx.coroutines.Delay
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.MainCoroutineDispatcher

@OptIn(InternalCoroutinesApi::class)
internal sealed class DispatcherBase : MainCoroutineDispatcher(), Delay
