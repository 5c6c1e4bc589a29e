/*
 * Wraps a plain Kotlin function as a lifecycle Observer, so each value passed to onChanged is
 * handed to that function.
 */
package com.ixtelix.app.ui.screens.main

import androidx.lifecycle.Observer

import kotlin.jvm.internal.FunctionAdapter

internal class FunctionObserver<T>(private val function: (T) -> Unit) : Observer<T>, FunctionAdapter {
    override fun getFunctionDelegate(): Function<*> = function

    override fun onChanged(value: T) {
        function(value)
    }

    /**
     * Equality depends on the wrapped function, not on the wrapper, so two wrappers around the
     * same function instance compare equal.
     */
    override fun equals(other: Any?): Boolean =
        if (other is Observer<*> && other is FunctionAdapter) {
            getFunctionDelegate() == other.getFunctionDelegate()
        } else {
            false
        }

    /**
     * Hashes the same delegate that equals compares, which keeps equal wrappers consistent in
     * hash-based collections.
     */
    override fun hashCode(): Int = getFunctionDelegate().hashCode()
}
