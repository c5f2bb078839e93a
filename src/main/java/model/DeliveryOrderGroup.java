package model;

import java.util.List;

/**
 * The top of a three-level tree: a group holds DeliverySection items, and each section holds
 * DeliveryJobConfig entries. Every field is set once in the constructor, and the items list is
 * kept by reference, so the caller's changes show through.
 */
public class DeliveryOrderGroup {
    private int id;
    private String title;
    private String subtitle;
    private String type;
    private List<DeliverySection> items;

    public DeliveryOrderGroup(int id, String title, String subtitle, String type, List<DeliverySection> items) {
        this.id = id;
        this.title = title;
        this.subtitle = subtitle;
        this.type = type;
        this.items = items;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public int getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public List<DeliverySection> getItems() {
        return items;
    }
}
