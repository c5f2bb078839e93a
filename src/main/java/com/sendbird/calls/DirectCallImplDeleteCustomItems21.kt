/*
 * Reports a successful custom item deletion. The optional handler receives the result map and the
 * affected keys, with a null error.
 */
package com.sendbird.calls

import com.sendbird.calls.handler.CustomItemsHandler

internal class DirectCallImplDeleteCustomItems21(
    private val handler: CustomItemsHandler?,
    private val result: Map<String, String>,
    private val affectedKeys: List<String>
) : Function0<Unit?> {
    override fun invoke(): Unit? {
        return handler?.onResult(result, affectedKeys, null)
    }
}
