/*
 * Maps ringing-source wire strings to constants; from matches case-insensitively, returning null
 * for null or unmatched input.
 */
package com.sendbird.calls

enum class RingingSource(val value: String) {
    PUSH("push"),
    RETRIEVAL("cmd_retrieving"),
    WEBSOCKET("ws");

    companion object {
        internal fun from(value: String?): RingingSource? {
            return values().find { it.value.equals(value, ignoreCase = true) }
        }
    }
}
