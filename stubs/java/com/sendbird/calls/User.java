// Stand-in for the unserved SendBird Calls SDK (com.sendbird.calls): the members the app and the
// tree's com/sendbird/** copy call.
package com.sendbird.calls;

import java.io.Serializable;

public class User implements Serializable {
    private final String userId;
    private final String nickname;
    private final String profileUrl;

    public User(String userId, String nickname, String profileUrl) {
        this.userId = userId;
        this.nickname = nickname;
        this.profileUrl = profileUrl;
    }

    public String getUserId() { return userId; }
    public String getNickname() { return nickname; }
    public String getProfileUrl() { return profileUrl; }
}
