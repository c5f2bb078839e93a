package model;

import java.util.List;

/**
 * The middle level of the group tree: a named, coded section whose sections list holds
 * DeliveryJobConfig entries. The list is stored as passed, so later edits by the caller show
 * through getSections.
 */
public class DeliverySection {
    private int id;
    private String name;
    private String code;
    private List<DeliveryJobConfig> sections;

    public DeliverySection(int id, String name, String code, List<DeliveryJobConfig> sections) {
        this.id = id;
        this.name = name;
        this.code = code;
        this.sections = sections;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<DeliveryJobConfig> getSections() {
        return sections;
    }
}
