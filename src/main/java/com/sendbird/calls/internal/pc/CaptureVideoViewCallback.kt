/*
 * Wraps an optional handler as a no-argument callback that reports a capture failure, with no
 * image and error 1800601.
 */
package com.sendbird.calls.internal.pc

import com.sendbird.calls.SendBirdException
import com.sendbird.calls.handler.CaptureVideoViewHandler

private class CaptureVideoViewCallback(private val handler: CaptureVideoViewHandler?) : () -> Unit? {
    /**
     * With a null handler this does nothing and returns null.
     */
    override fun invoke() = handler?.onCaptured(null, SendBirdException.getSendBirdException(1800601))
}
