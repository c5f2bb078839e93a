/*
 * Function object that gives the custom-items handler null items, null keys and an exception built
 * from code 1800208; it yields null without a handler.
 */
package com.sendbird.calls

import com.sendbird.calls.handler.CustomItemsHandler

private class DirectCallImplUpdateCustomItems2_2(private val handler: CustomItemsHandler?) : () -> Unit? {
    override fun invoke() = handler?.onResult(
        null, null, SendBirdException.getSendBirdException(1800208)
    )?.let { Unit }
}
