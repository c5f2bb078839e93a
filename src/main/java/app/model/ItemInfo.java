/*
 * Plain mutable data holder for an item with a title, subtitle, description, arrays of tags and
 * links, and an integer priority, read and written through getters and setters.
 */
package app.model;

public class ItemInfo {
    private String title;
    private String subtitle;
    private String description;
    private String [] tags;
    private String []links;
    /**
     * Stays 0 until setPriority is called, and no range is enforced.
     */
    private int priority;

    /**
     * Returns the stored array itself, so a caller's changes to it show in this object; setLinks
     * and setTags keep the array they are given in the same way.
     */
    public String[] getLinks() {
        return links;
    }

    public void setLinks(String[] links) {
        this.links = links;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String[] getTags() {
        return tags;
    }

    public void setTags(String [] tags) {
        this.tags = tags;
    }
}
