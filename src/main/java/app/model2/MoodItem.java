/*
 * Holds a titled mood entry with its description and turns the mood string into an icon resource.
 */
package app.model2;

import com.melrara.driver.nepal.R;

public class MoodItem {

    private String title;
    private String mood;
    private String description;

    public MoodItem(String title, String mood, String description) {
        this.title = title;
        this.mood = mood;
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public int getMoodIcon() {
        // Matching is case-sensitive, so only the exact string "happy" gets the smiling icon. Any
        // other value gets the dissatisfied one, and a null mood throws here.
        if (mood.equals("happy")) {
            return R.drawable.ic_round_mood_24_px;
        } else {
            return R.drawable.ic_round_sentiment_dissatisfied_24_px;
        }
    }

    public String getTitle() {
        return title;
    }
}
