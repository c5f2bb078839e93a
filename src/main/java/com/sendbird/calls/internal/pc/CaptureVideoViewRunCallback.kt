/*
 * Wraps an optional handler as a no-argument callback that reports a capture failure, with no
 * image and error 1800603.
 */
package com.sendbird.calls.internal.pc

import com.sendbird.calls.SendBirdException
import com.sendbird.calls.handler.CaptureVideoViewHandler

private class CaptureVideoViewRunCallback(private val handler: CaptureVideoViewHandler?) : () -> Unit? {
    /**
     * The result type is nullable because a missing handler makes the call return null.
     */
    override fun invoke() = handler?.onCaptured(null, SendBirdException.getSendBirdException(1800603))
}
