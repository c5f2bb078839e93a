package app.data.referral;

import app.json.FieldAlias;

/**
 * Each field takes its value from the JSON name given in its FieldAlias. With no setters, the
 * class only exposes the parsed values.
 */
public class MarkerInfo {

    @FieldAlias ("key")
    private String key;

    @FieldAlias ("value")
    private String value;

    @FieldAlias ("icon")
    private String icon;

    @FieldAlias ("title")
    private String title;

    @FieldAlias ("type")
    private String type;

    @FieldAlias ("bg")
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
