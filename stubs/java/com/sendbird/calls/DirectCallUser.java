// Stand-in for the unserved SendBird Calls SDK (com.sendbird.calls): the members the app and the
// tree's com/sendbird/** copy call.
package com.sendbird.calls;

public class DirectCallUser extends User {
    private final DirectCallUserRole role;

    public DirectCallUser(String userId, String nickname, String profileUrl, DirectCallUserRole role) {
        super(userId, nickname, profileUrl);
        this.role = role;
    }

    public DirectCallUserRole getRole() { return role; }
}
