/*
 * Function object that gives the custom-items handler null items, null keys and an exception built
 * from the string "callId"; it yields null without a handler.
 */
package com.sendbird.calls

import com.sendbird.calls.handler.CustomItemsHandler

private class DirectCallImplUpdateCustomItems1(private val handler: CustomItemsHandler?) : () -> Unit? {
    override fun invoke() = handler?.onResult(
        null, null, SendBirdException.getSendBirdException("callId")
    )?.let { Unit }
}
