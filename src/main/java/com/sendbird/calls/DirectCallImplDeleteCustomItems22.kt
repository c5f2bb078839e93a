/*
 * Fails a custom item deletion by passing null items, null keys and the SendBirdException built
 * from code 1800208 to the optional handler.
 */
package com.sendbird.calls

import com.sendbird.calls.handler.CustomItemsHandler

internal class DirectCallImplDeleteCustomItems22(
    private val handler: CustomItemsHandler?
) : Function0<Unit?> {
    override fun invoke(): Unit? {
        return handler?.onResult(null, null, SendBirdException.getSendBirdException(1800208))
    }
}
