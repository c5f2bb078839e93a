/*
 * Pairs an id with a user type code as two mutable ints; both read 0 until they are set.
 */
package com.melrara.driver.repository.api.request;

import androidx.annotation.Keep;

@Keep
public class ChatInitReq {

    private int id;

    private int user_type;

    public int getId() {
        return id;
    }

    public int getUser_type() {
        return user_type;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setUser_type(int user_type) {
        this.user_type = user_type;
    }

}
