// Stand-in for the unserved SendBird Calls SDK (com.sendbird.calls): the members the app and the
// tree's com/sendbird/** copy call.
package com.sendbird.calls;

public class SendBirdException extends Exception {
    private final int code;

    public SendBirdException(String message, int code) {
        super(message);
        this.code = code;
    }

    public int getCode() { return code; }

    public static SendBirdException getSendBirdException(int code) {
        return new SendBirdException("error " + code, code);
    }
}
