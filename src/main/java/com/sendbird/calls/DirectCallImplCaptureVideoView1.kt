/*
 * Reports a failed video view capture to the optional handler, with no captured result and the
 * SendBirdException built from code 1800600.
 */
package com.sendbird.calls

import com.sendbird.calls.handler.CaptureVideoViewHandler

internal class DirectCallImplCaptureVideoView1(
    private val handler: CaptureVideoViewHandler?
) : Function0<Unit?> {
    override fun invoke(): Unit? {
        return handler?.onCaptured(null, SendBirdException.getSendBirdException(1800600))
    }
}
