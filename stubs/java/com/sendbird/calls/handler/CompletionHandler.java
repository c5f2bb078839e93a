// Stand-in for the unserved SendBird Calls SDK (com.sendbird.calls): the members the app and the
// tree's com/sendbird/** copy call.
package com.sendbird.calls.handler;

import com.sendbird.calls.SendBirdException;

public interface CompletionHandler {
    void onResult(SendBirdException e);
}
