/*
 * Holds a RouteSummary and a list of Incentive segments, set once in the constructor and read
 * through getters.
 */
package app.route;

import java.util.List;

public class RouteDetails {
    private RouteSummary summary;
    private List<Incentive> segments;

    public RouteDetails(RouteSummary summary, List<Incentive> segments) {
        this.summary = summary;
        this.segments = segments;
    }

    public List<Incentive> getSegments() {
        return segments;
    }

    public RouteSummary getSummary() {
        return summary;
    }
}
