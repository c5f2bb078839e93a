/*
 * Passes the outcome of an audio device selection, the error or null, to the optional completion
 * handler.
 */
package com.sendbird.calls

import com.sendbird.calls.handler.CompletionHandler

internal class DirectCallImplSelectAudioDevice11(
    private val handler: CompletionHandler?,
    private val e: SendBirdException?
) : Function0<Unit?> {
    override fun invoke(): Unit? {
        return handler?.onResult(e)
    }
}
