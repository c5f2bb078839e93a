package model;

/**
 * Holds the id, name and URL of one link listed in a DeliveryJobConfig's items.
 */
public class DeliveryLink {
    private int id;
    private String name;
    private String url;

    public DeliveryLink(int id, String name, String url) {
        this.id = id;
        this.name = name;
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public String getName() {
        return name;
    }
}
