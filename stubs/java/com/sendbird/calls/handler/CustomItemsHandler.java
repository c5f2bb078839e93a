// Stand-in for the unserved SendBird Calls SDK (com.sendbird.calls): the members the app and the
// tree's com/sendbird/** copy call.
package com.sendbird.calls.handler;

import com.sendbird.calls.SendBirdException;

import java.util.List;
import java.util.Map;

public interface CustomItemsHandler {
    void onResult(Map<String, String> customItems, List<String> affectedKeys, SendBirdException e);
}
