/*
 * Fails a recording start by passing no recording id and the SendBirdException built from code
 * 1800612 to the optional handler.
 */
package com.sendbird.calls

import com.sendbird.calls.handler.RecordingStartedHandler

internal class DirectCallImplStartRecording3(
    private val handler: RecordingStartedHandler?
) : Function0<Unit?> {
    override fun invoke(): Unit? {
        return handler?.onRecordingStarted(null, SendBirdException.getSendBirdException(1800612))
    }
}
