/*
 * Caches rooms by room ID and fills the cache from create and fetch requests sent through the
 * CommandSender, and from room push commands passed to the lambda from getEventListener. Every
 * room it builds is a RoomImpl wired to one shared internal listener, which relays received
 * invitations to all registered SendBirdCallListeners. Fetch replies and push events reuse a
 * cached room when one exists. The same cache answers invitation lookups and tells the WebSocket
 * client, as its alive delegate, whether any room is entered.
 */
package com.sendbird.calls.internal.room

import android.content.Context
import com.sendbird.calls.Room
import com.sendbird.calls.RoomInvitation
import com.sendbird.calls.RoomParams
import com.sendbird.calls.SendBirdCall
import com.sendbird.calls.SendBirdException
import com.sendbird.calls.handler.RoomHandler
import com.sendbird.calls.handler.SendBirdCallListener
import com.sendbird.calls.internal.client.CommandSender
import com.sendbird.calls.internal.client.WebSocketClient
import com.sendbird.calls.internal.command.Command
import com.sendbird.calls.internal.command.RoomPushCommand
import com.sendbird.calls.internal.command.room.CreateRoomRequest
import com.sendbird.calls.internal.command.room.CreateRoomResponse
import com.sendbird.calls.internal.command.room.GetRoomRequest
import com.sendbird.calls.internal.command.room.GetRoomResponse
import com.sendbird.calls.internal.command.room.event.RoomInvitationSentPushCommand
import com.sendbird.calls.internal.directcall.RoomInternalListener
import com.sendbird.calls.internal.model.room.RoomObject
import com.sendbird.calls.internal.util.Logger
import java.util.concurrent.ConcurrentHashMap

internal class RoomManager(
    private val context: Context,
    private val commandSender: CommandSender
): WebSocketClient.AliveDelegate, RoomFetchListener {
    /**
     * Concurrent map, as request callbacks and event handling write it alongside the public
     * lookups.
     */
    private val roomMap: MutableMap<String, RoomInternal> = ConcurrentHashMap()
    /**
     * Keyed by a caller-chosen identifier; adding under an existing identifier replaces that
     * listener.
     */
    internal val sendBirdCallListeners: MutableMap<String, SendBirdCallListener> = ConcurrentHashMap()
    private val roomInternalListener = object : RoomInternalListener {
        override fun onInvitationReceived(invitation: RoomInvitation) {
            // Fans each invitation out to every registered listener, with one runOnThreadOption
            // task per listener.
            sendBirdCallListeners.values.forEach { listener ->
                SendBirdCall.runOnThreadOption {
                    Logger.v("[RoomManager] onInvitationReceived(invitation: $invitation)")
                    listener.onInvitationReceived(invitation)
                }
            }
        }
    }

    private fun createInternalRoom(command: Command): RoomInternal? {
        // Only an invitation push can create a room the cache lacks; any other command type yields
        // null, so getEventListener drops that event.
        return if (command is RoomInvitationSentPushCommand) {
            RoomImpl(context, commandSender, command.room).apply {
                setInternalListener(roomInternalListener)
                roomMap[roomId] = this
            }
        } else null
    }

    internal fun addSendBirdCallListener(identifier: String, listener: SendBirdCallListener) {
        Logger.v("[RoomManager] addListener(identifier: $identifier)")
        sendBirdCallListeners[identifier] = listener
    }

    internal fun createRoom(params: RoomParams, handler: RoomHandler?) {
        val request = CreateRoomRequest(params)
        // Any reply other than CreateRoomResponse is reported as a failure with the callback's
        // error; on success the new room is cached, replacing any entry with the same ID.
        commandSender.send(request) { command, e ->
            if (command is CreateRoomResponse) {
                val room = RoomImpl(context, commandSender, command.room).apply {
                    setInternalListener(roomInternalListener)
                    roomMap[roomId] = this
                }
                SendBirdCall.runOnUIThread {
                    handler?.onResult(room, null)
                }
            } else {
                SendBirdCall.runOnUIThread {
                    handler?.onResult(null, e)
                }
            }
        }
    }

    internal fun fetchRoomById(roomId: String, handler: RoomHandler?) {
        val request = GetRoomRequest(roomId)
        commandSender.send(request) { command, e ->
            if (command is GetRoomResponse) {
                // Goes through onRoomFetched so an already cached instance is updated and returned
                // rather than a second object for the same room.
                val room = onRoomFetched(command.room)
                SendBirdCall.runOnUIThread {
                    handler?.onResult(room, null)
                }
            } else {
                SendBirdCall.runOnUIThread {
                    handler?.onResult(null, e)
                }
            }
        }
    }

    internal fun getCachedRoomById(roomId: String): RoomInternal? {
        return roomMap[roomId]
    }

    /**
     * Non-room commands are ignored; a room command for an uncached room reaches a room only if
     * createInternalRoom builds one.
     */
    internal fun getEventListener(): ((Command) -> Unit) = { command ->
        Logger.v("[RoomManager] onEvent(command: ${command.javaClass.simpleName})")
        if (command is RoomPushCommand) {
            val roomId = command.roomId
            var roomInternal = roomMap[roomId]
            if (roomInternal == null) {
                roomInternal = createInternalRoom(command)
            }
            roomInternal?.onEvent(command)
        }
    }

    internal fun getRoomInvitation(roomInvitationId: String): RoomInvitation? {
        // Scans the invitations of every cached room and returns the first whose ID matches, or
        // null when none do.
        return roomMap.flatMap {
            it.value.roomInvitationMap.values
        }.find {
            it.roomInvitationId == roomInvitationId
        }
    }

    /**
     * True as soon as any cached room reports isEntered; an empty cache gives false.
     */
    override fun isAlive(): Boolean {
        var isAlive = false
        if (roomMap.isNotEmpty()) {
            for ((_, room) in roomMap) {
                if (room.isEntered) {
                    isAlive = true
                    break
                }
            }
        }
        return isAlive
    }

    override fun onRoomFetched(roomObject: RoomObject): Room {
        val roomId = roomObject.roomId
        var room = roomMap[roomId]
        if (room != null) {
            room.update(roomObject)
        } else {
            room = RoomImpl(context, commandSender, roomObject).also {
                roomMap[roomId] = it
                it.setInternalListener(roomInternalListener)
            }
        }
        return room
    }

    internal fun removeAllSendBirdCallListeners() {
        Logger.v("[RoomManager] removeAllListeners()")
        // Removing keys while iterating is allowed here, because ConcurrentHashMap iterators never
        // throw ConcurrentModificationException.
        sendBirdCallListeners.keys.forEach { identifier ->
            removeSendBirdCallListener(identifier)
        }
    }

    internal fun removeSendBirdCallListener(identifier: String): SendBirdCallListener? {
        Logger.v("[RoomManager] removeListener(identifier: $identifier)")
        return sendBirdCallListeners.remove(identifier)
    }
}
