package com.sendbird.calls

enum class RoomType(val asString: String) {
    LARGE_ROOM_FOR_AUDIO_ONLY("large_room_for_audio_only"),
    SMALL_ROOM_FOR_VIDEO("small_room_for_video");

    companion object {
        /**
         * Exact, case-sensitive match on asString; any other string, including empty, yields
         * SMALL_ROOM_FOR_VIDEO.
         */
        @JvmStatic
        fun from(value: String) = when (value) {
            LARGE_ROOM_FOR_AUDIO_ONLY.asString -> LARGE_ROOM_FOR_AUDIO_ONLY
            SMALL_ROOM_FOR_VIDEO.asString -> SMALL_ROOM_FOR_VIDEO
            else -> SMALL_ROOM_FOR_VIDEO
        }
    }
}
