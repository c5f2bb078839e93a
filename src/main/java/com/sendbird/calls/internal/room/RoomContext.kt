/*
 * Bundles the Android context, command sender, room ID, local participant and participant
 * collection into one read-only set for room code.
 */
package com.sendbird.calls.internal.room

import android.content.Context
import com.sendbird.calls.LocalParticipant
import com.sendbird.calls.internal.client.CommandSender

internal class RoomContext(
    val context: Context,
    val commandSender: CommandSender,
    val roomId: String,
    val localParticipant: LocalParticipant,
    val participantCollection: ParticipantCollection
)
