/*
 * Holds a route's name, title and list of Stop objects, all replaceable through setters; only the
 * title and stops have getters.
 */
package app.route;

import java.util.List;

public class RouteSummary {
    private String name;
    private String title;
    private List<Stop> stops;

    public RouteSummary(String name, String title, List<Stop> stops) {
        this.name = name;
        this.title = title;
        // The stops list is stored by reference, not copied.
        this.stops = stops;
    }

    public String getTitle() {
        return title;
    }

    public List<Stop> getStops() {
        return stops;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setStops(List<Stop> stops) {
        this.stops = stops;
    }
}
