@file:JvmName("b")
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package kotlinx.coroutines.c2

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.probeCoroutineCreated
import kotlinx.coroutines.COMPLETING_WAITING_CHILDREN
import kotlinx.coroutines.CompletedExceptionally
import kotlinx.coroutines.internal.ScopeCoroutine
import kotlinx.coroutines.internal.recoverStackTrace
import kotlinx.coroutines.internal.restoreThreadContext
import kotlinx.coroutines.internal.updateThreadContext
import kotlinx.coroutines.unboxState

// Runs the block in the caller's thread and resumes the completion directly unless it suspended.
internal fun <R, T> (suspend (R) -> T).a(
    receiver: R,
    completion: Continuation<T>
) {
    probeCoroutineCreated(completion)
    val result = try {
        val context = completion.context
        // Thread-context elements are installed only while the block starts and are restored in
        // finally, even when it throws.
        val oldValue = updateThreadContext(context, null)
        try {
            startCoroutineUninterceptedOrReturn(receiver, completion)
        } finally {
            restoreThreadContext(context, oldValue)
        }
    } catch (e: Throwable) {
        // A synchronous throw goes to the completion as a failure instead of reaching the caller.
        completion.resumeWith(Result.failure(e))
        return
    }
    // Suspended: the block resumes the completion itself later, so resuming here would complete it
    // twice.
    if (result === COROUTINE_SUSPENDED) {
        return
    }
    @Suppress("UNCHECKED_CAST")
    completion.resumeWith(Result.success(result as T))
}

// Runs the block in the caller's thread and returns its final state, or COROUTINE_SUSPENDED.
internal fun <T, R> ScopeCoroutine<T>.b(
    receiver: R,
    block: suspend R.() -> T
): Any? {
    // Attaches to the parent job before the block runs, so parent cancellation can reach it.
    initParentJob()
    val result = try {
        block.startCoroutineUninterceptedOrReturn(receiver, this)
    } catch (e: Throwable) {
        // Wrapping the throw lets it take the same completion path as a normal result.
        CompletedExceptionally(e)
    }

    if (result === COROUTINE_SUSPENDED) {
        return COROUTINE_SUSPENDED
    }

    val state = makeCompletingOnce(result)

    return when (state) {
        is CompletedExceptionally -> throw recoverStackTrace(state.cause, uCont)
        // Children are still running, so the caller suspends and the result is delivered when they
        // finish.
        COMPLETING_WAITING_CHILDREN -> COROUTINE_SUSPENDED
        else -> state.unboxState()
    }
}
