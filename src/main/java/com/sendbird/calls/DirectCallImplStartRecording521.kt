/*
 * Reports a started recording to the optional handler, with no error and the recorder's
 * recordingId, which is read when the function is invoked.
 */
package com.sendbird.calls

import com.sendbird.calls.handler.RecordingStartedHandler
import com.sendbird.calls.internal.pc.Recorder

internal class DirectCallImplStartRecording521(
    private val handler: RecordingStartedHandler?,
    private val recorder: Recorder
) : Function0<Unit?> {
    override fun invoke(): Unit? {
        return handler?.onRecordingStarted(recorder.recordingId, null)
    }
}
