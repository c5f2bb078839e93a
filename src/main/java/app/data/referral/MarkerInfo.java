package app.data.referral;

import com.google.gson.annotations.SerializedName;

/**
 * Each field takes its value from the JSON name given in its SerializedName. With no setters, the
 * class only exposes the parsed values.
 */
public class MarkerInfo {

    @SerializedName ("key")
    private String key;

    @SerializedName ("value")
    private String value;

    @SerializedName ("icon")
    private String icon;

    @SerializedName ("title")
    private String title;

    @SerializedName ("type")
    private String type;

    @SerializedName ("bg")
    private String bg;

    /**
     * Returns the value read under the name bg.
     */
    public String getBackground() {
        return bg;
    }

    public String getIcon() {
        return icon;
    }

    public String getKey() {
        return key;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getValue() {
        return value;
    }
}
