package tripdata;

/** A language of the onboarding lists: its code, its name and its position in the server's list. */
public class LanguageFluency {
    private final String code;
    private final String name;
    private final int index;

    public LanguageFluency(String code, String name, int index) {
        this.code = code;
        this.name = name;
        this.index = index;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getDisplayName() {
        return name;
    }

    public int getIndex() {
        return index;
    }
}
