package tripdata;

/** A city of the onboarding country list (shown by name in the city spinner). */
public class CityItem {
    private final String id;
    private final String name;

    public CityItem(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
