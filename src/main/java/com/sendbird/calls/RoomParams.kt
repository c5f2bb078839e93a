/*
 * Holds a room type plus optional custom string items, set through a chainable setter.
 */
package com.sendbird.calls

class RoomParams(val roomType: RoomType) {
    internal var customItems = mapOf<String, String>()

    fun setCustomItems(customItems: Map<String, String>): RoomParams {
        this.customItems = customItems
        return this
    }
}
