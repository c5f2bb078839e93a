/*
 * Function object that forwards the captured items map, the affected keys and the exception to the
 * custom-items handler in that order; the map and key list may be null, and invoking it yields
 * null when no handler is set.
 */
package com.sendbird.calls

import com.sendbird.calls.handler.CustomItemsHandler

private class DirectCallImplUpdateCustomItems2_1(private val handler: CustomItemsHandler?, private val result: Map<String, String>?, private val affectedKeys: List<String>?, private val e: SendBirdException) : () -> Unit? {
    override fun invoke() = handler?.onResult(result, affectedKeys, e)?.let { Unit }
}
