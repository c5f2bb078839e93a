/*
 * Holds a blocked-state payload that Gson reads from JSON: a banner color, a block message and a
 * list of reasons. Each reason has a redirect type, a sub-reason message and a URL. There are no
 * setters, so only Gson's reflection fills the fields, and other code can only read them.
 */
package com.melrara.driver.repository.api.response;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class BlockReasonResponse {
    @SerializedName("banner_color")
    private String bannerColor;

    @SerializedName("block_message")
    private String blockMessage;

    /**
     * Left null, not empty, when the JSON has no reason_array key, so callers iterating
     * getReasonArray must check for null.
     */
    @SerializedName("reason_array")
    private ArrayList<BlockReason> reasonArray;

    public String getBannerColor() {
        return bannerColor;
    }

    public String getBlockMessage() {
        return blockMessage;
    }

    public ArrayList<BlockReason> getReasonArray() {
        return reasonArray;
    }

    public class BlockReason {
        @SerializedName("redirect_type")
        private String redirectType;

        @SerializedName("sub_reason_message")
        private String subReasonMessage;

        @SerializedName("url")
        private String url;

        public String getRedirectType() {
            return redirectType;
        }

        public String getSubReasonMessage() {
            return subReasonMessage;
        }

        public String getUrl() {
            return url;
        }
    }
}
