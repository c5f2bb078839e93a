/*
 * Wraps one room invitation between an inviter and an invitee, and lets the caller accept, cancel
 * or decline it. Each action sends a room-scoped request through the command sender and delivers
 * the outcome to the completion handler via SendBirdCall.runOnThreadOption. All three methods
 * follow one shape. A reply of the wrong type, including no reply, becomes a fixed error. A
 * matching reply forwards whatever error came with it.
 */
package com.sendbird.calls

import com.sendbird.calls.handler.CompletionHandler
import com.sendbird.calls.internal.client.CommandSender
import com.sendbird.calls.internal.command.room.RoomAcceptedInvitationRequest
import com.sendbird.calls.internal.command.room.RoomAcceptedInvitationResponse
import com.sendbird.calls.internal.command.room.RoomCanceledInvitationRequest
import com.sendbird.calls.internal.command.room.RoomCanceledInvitationResponse
import com.sendbird.calls.internal.command.room.RoomDeclinedInvitationRequest
import com.sendbird.calls.internal.command.room.RoomDeclinedInvitationResponse
import com.sendbird.calls.internal.util.Logger

class RoomInvitation internal constructor(
    val roomInvitationId: String,
    val inviter: User,
    val invitee: User,
    val room: Room,
    private val commandSender: CommandSender
) {
    private fun tag() = RoomInvitation::class.simpleName + ", $this"

    fun accept(handler: CompletionHandler?) {
        Logger.i("${tag()}accept(inviter: $inviter, handler: $handler)")

        // Accept identifies the invitation by room ID and inviter user ID; cancel below uses the
        // invitee's user ID instead.
        commandSender.send(RoomAcceptedInvitationRequest(room.roomId, inviter.userId)) { command, e ->
            if (command !is RoomAcceptedInvitationResponse) {
                SendBirdCall.runOnThreadOption {
                    handler?.onResult(SendBirdException.getSendBirdException(1800208))
                }
                return@send
            }

            // For a matching response, e is passed through unchanged, so a null e reaches the
            // handler as success.
            SendBirdCall.runOnThreadOption {
                handler?.onResult(e)
            }
        }
    }

    fun cancel(handler: CompletionHandler?) {
        Logger.i("${tag()}cancel(invitee: $invitee, handler: $handler)")

        commandSender.send(RoomCanceledInvitationRequest(room.roomId, invitee.userId)) { command, e ->
            if (command !is RoomCanceledInvitationResponse) {
                SendBirdCall.runOnThreadOption {
                    handler?.onResult(SendBirdException.getSendBirdException(1800208))
                }
                return@send
            }

            SendBirdCall.runOnThreadOption {
                handler?.onResult(e)
            }
        }
    }

    fun decline(handler: CompletionHandler?) {
        Logger.i("${tag()}decline(inviter: $inviter, handler: $handler)")

        commandSender.send(RoomDeclinedInvitationRequest(room.roomId, inviter.userId)) { command, e ->
            if (command !is RoomDeclinedInvitationResponse) {
                SendBirdCall.runOnThreadOption {
                    handler?.onResult(SendBirdException.getSendBirdException(1800208))
                }
                return@send
            }

            SendBirdCall.runOnThreadOption {
                handler?.onResult(e)
            }
        }
    }
}
