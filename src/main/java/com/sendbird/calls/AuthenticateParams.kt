/*
 * Carries a required user id plus an optional access token, which stays null unless a chained
 * setter sets it.
 */
package com.sendbird.calls

class AuthenticateParams(internal val userId: String) {
    internal var accessToken: String? = null

    /**
     *  Sets the accessToken
     */
    fun setAccessToken(accessToken: String?): AuthenticateParams {
        this.accessToken = accessToken
        return this
    }
}
