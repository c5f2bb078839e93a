/*
 * Holds one delivery job's settings with two JSON strings, form configuration and share settings,
 * each replaced by a built-in default when passed empty. The lists are stored as passed, without
 * copying.
 */
package model;

import java.util.List;

public class DeliveryJobConfig {
    private int id;
    private String title;
    private String description;
    private String formConfig;
    private String shareSettings;
    private List<String> tags;
    private List<String> options;
    private List<DeliveryLink> items;

    public DeliveryJobConfig(int id, String title, String description, List<String> tags,
                             List<String> options, List<DeliveryLink> items, String formConfig, String shareSettings) {
        this.id = id;
        this.title = title;
        this.description = description;
        this.tags = tags;
        this.options = options;
        this.items = items;
        // A null formConfig or shareSettings throws NullPointerException here. The default enables
        // attachment, description and trip, with description and trip mandatory and attachment
        // optional.
        if (formConfig.isEmpty()) {
            this.formConfig = "{" +
                    "\"attachment\":{\"enabled\":true,\"mandatory\":false}," +
                    "\"description\":{\"enabled\":true,\"mandatory\":true}," +
                    "\"trip\":{\"enabled\":true,\"mandatory\":true}" +
                    "}";

        } else {
            this.formConfig = formConfig;
        }
        if (shareSettings.isEmpty()) {
            // By default, images are not shared.
            this.shareSettings = "{\"share_images\":false}";
        } else {
            this.shareSettings = shareSettings;
        }

    }

    public String getShareSettings() {
        return shareSettings;
    }

    public List<String> getTags() {
        return tags;
    }


    public List<DeliveryLink> getItems() {
        return items;
    }


    public String getFormConfig() {
        return formConfig;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
