// Stand-in for the unserved SendBird Calls SDK (com.sendbird.calls): the members the app and the
// tree's com/sendbird/** copy call.
package com.sendbird.calls;

public final class SendBirdError {
    public static final int NETWORK_ERROR = 800120;
    public static final int CALL_NOT_CONNECTED_YET = 1800103;
    public static final int INVALID_DIRECT_CALL_STATE = 1800104;
    public static final int ON_ANOTHER_CALL_ACTIVE_NOW = 1800105;
    public static final int NOT_ESTABLISHED_YET = 1800106;
    public static final int TRIED_TO_CAPTURE_FOR_AUDIO_ONLY_CALL = 1800107;
    public static final int ON_HOLD_ALREADY = 1800108;
    public static final int NOT_ON_HOLD_YET = 1800109;
    public static final int NOT_AUTHENTICATED = 1800300;

    private SendBirdError() {
    }
}
