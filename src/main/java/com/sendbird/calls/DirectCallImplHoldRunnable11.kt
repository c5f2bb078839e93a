/*
 * Handles the reply to a hold request. On a HoldResponse with no error, it records whether the
 * hold was relayed, works out who holds the call and raises a local hold event. In every case it
 * then hands the error, or null, to the handler through SendBirdCall.runOnThreadOption.
 */
package com.sendbird.calls

import com.sendbird.calls.handler.CompletionHandler
import com.sendbird.calls.internal.command.Command
import com.sendbird.calls.internal.command.directcall.HoldResponse
import com.sendbird.calls.internal.util.addIfNotNull

internal class DirectCallImplHoldRunnable11(
    private val directCall: DirectCallImpl,
    private val handler: CompletionHandler?
) : Function2<Command?, SendBirdException?, Unit> {
    override fun invoke(command: Command?, e: SendBirdException?) {
        if (e == null && command is HoldResponse) {
            directCall.wasHoldCommandRelayed = command.isRelayed

            // A relayed hold uses the call's own holdedBy collection after addIfNotNull with the
            // local user's id. Otherwise the response's list is used as sent.
            val holdedBy = if (command.isRelayed) {
                directCall.holdedBy.apply {
                    addIfNotNull(directCall.localUser?.userId)
                }
            } else {
                command.holdedBy
            }
            // toSet() removes any duplicate user ids before the event is raised.
            directCall.onHoldEvent(true, true, holdedBy.toSet())
        }

        SendBirdCall.runOnThreadOption(DirectCallImplHoldRunnable111(handler, e))
    }
}
