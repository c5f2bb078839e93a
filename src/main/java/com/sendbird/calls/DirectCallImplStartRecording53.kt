/*
 * Reports a failed recording start to the optional handler, passing no recording id and the given
 * error, which may be null.
 */
package com.sendbird.calls

import com.sendbird.calls.handler.RecordingStartedHandler

internal class DirectCallImplStartRecording53(
    private val handler: RecordingStartedHandler?,
    private val e: SendBirdException?
) : Function0<Unit?> {
    override fun invoke(): Unit? {
        return handler?.onRecordingStarted(null, e)
    }
}
