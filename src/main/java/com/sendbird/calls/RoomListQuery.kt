/*
 * Pages through rooms that match a fixed Params filter, one next call per page. Each call sends a
 * RoomListRequest carrying the params and the token from the previous page. The reply's token
 * decides whether another page exists, and the fetch listener turns each returned room object into
 * a Room. An atomic loading flag rejects overlapping calls, and every result reaches the handler
 * through SendBirdCall.runOnThreadOption. Params is a builder whose setters return the same
 * instance.
 */
package com.sendbird.calls

import com.sendbird.calls.handler.RoomListQueryResultHandler
import com.sendbird.calls.internal.client.CommandSender
import com.sendbird.calls.internal.command.room.RoomListRequest
import com.sendbird.calls.internal.command.room.RoomListResponse
import com.sendbird.calls.internal.room.RoomFetchListener
import java.util.concurrent.atomic.AtomicBoolean

class RoomListQuery private constructor(
    private val params: Params,
    private val commandSender: CommandSender,
    private val roomFetchListener: RoomFetchListener
) {
    /**
     * Set while a request is in flight and cleared first in the response callback, so a failed
     * request still allows a retry.
     */
    private val _isLoading = AtomicBoolean(false)
    /**
     * Starts true so the first next call always sends a request, with a null token.
     */
    private val _hasNext = AtomicBoolean(true)
    private var nextToken: String? = null

    val isLoading: Boolean
        get() = _isLoading.get()

    fun hasNext(): Boolean = _hasNext.get()

    /**
     * Keeps hasNext and the token in step: a null token from the server marks the last page, after
     * which next returns empty lists.
     */
    private fun setNextToken(nextToken: String?) {
        _hasNext.set(nextToken != null)
        this.nextToken = nextToken
    }

    fun next(handler: RoomListQueryResultHandler?) {
        if (!hasNext()) {
            SendBirdCall.runOnThreadOption {
                handler?.onResult(emptyList(), null)
            }
            return
        }

        // compareAndSet lets only one caller start a request; a concurrent second call gets an
        // empty list and error code 1800206.
        if (!_isLoading.compareAndSet(false, true)) {
            SendBirdCall.runOnThreadOption {
                handler?.onResult(emptyList(), SendBirdException.getSendBirdException(1800206))
            }
            return
        }

        commandSender.send(RoomListRequest(this.params, this.nextToken)) { command, e ->
            _isLoading.set(false)
            if (e != null) {
                SendBirdCall.runOnThreadOption {
                    handler?.onResult(emptyList(), e)
                }
                return@send
            }

            if (command is RoomListResponse) {
                setNextToken(command.nextToken)

                // Sorts rooms newest first by createdAt before conversion; createdAt values 300,
                // 100, 200 come back as 300, 200, 100.
                val rooms = command.roomObjects
                    .sortedByDescending { it.createdAt }
                    .map { roomFetchListener.onRoomFetched(it) }

                SendBirdCall.runOnThreadOption {
                    handler?.onResult(rooms, null)
                }
            } else {
                // A response of any other type that arrives without an error becomes error code
                // 1800205.
                SendBirdCall.runOnThreadOption {
                    handler?.onResult(emptyList(), SendBirdException.getSendBirdException(1800205))
                }
            }
        }
    }

    class Params {
        var createdAtRange: Range? = null
            private set
        var createdUserIds: List<String> = emptyList()
            private set
        var currentParticipantCountRange: Range? = null
            private set
        var limit: Int = 10
            private set
        var roomIds: List<String> = emptyList()
            private set
        var state: RoomState? = null
            private set
        var type: RoomType? = null
            private set

        fun setLimit(limit: Int): Params {
            // Clamps to 1..100: setLimit(0) stores 1 and setLimit(250) stores 100.
            this.limit = limit.coerceAtLeast(1).coerceAtMost(100)
            return this
        }

        fun setState(state: RoomState): Params {
            this.state = state
            return this
        }

        fun setType(type: RoomType): Params {
            this.type = type
            return this
        }

        fun setCreatedByUserIds(userIds: List<String>): Params {
            this.createdUserIds = userIds
            return this
        }

        fun setRangeForCreatedAt(range: Range): Params {
            this.createdAtRange = range
            return this
        }

        fun setRangeForCurrentParticipantCount(range: Range): Params {
            this.currentParticipantCountRange = range
            return this
        }

        fun setRoomIds(roomIds: List<String>): Params {
            this.roomIds = roomIds
            return this
        }
    }

    companion object {
        internal fun createRoomListQuery(
            params: Params,
            commandSender: CommandSender,
            roomFetchListener: RoomFetchListener
        ): RoomListQuery {
            return RoomListQuery(params, commandSender, roomFetchListener)
        }
    }
}
