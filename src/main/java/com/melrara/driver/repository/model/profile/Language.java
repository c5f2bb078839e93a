/*
 * Describes one language a driver knows: a code, a display name and a fluency level of 0, 1 or 2,
 * which getFluency turns into a list of labels.
 */
package com.melrara.driver.repository.model.profile;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.ArrayList;

@Keep
public class Language implements Serializable {

    private String code;
    private int fluency;
    private String displayName;
    /**
     * These values match the cases getFluency switches on.
     */
    private final int UNDERSTAND = 0;
    private final int SPEAK = 1;
    private final int UNDERSTAND_AND_SPEAK = 2;

    public Language(String code, int fluency, String displayName) {
        this.code = code;
        this.fluency = fluency;
        this.displayName = displayName;
    }

    public String getCode() {
        return code;
    }

    public String getDisplayName() {
        return displayName;
    }

    /**
     * Builds a new list on each call. Level 2 gives both "Understand" and "Speak", and any level
     * outside 0 to 2 gives an empty list.
     */
    public ArrayList<String> getFluency() {
        ArrayList<String> fluencyArray = new ArrayList<>();
        switch (fluency) {
            case 0:
                fluencyArray.add("Understand");
                break;
            case 1:
                fluencyArray.add("Speak");
                break;
            case 2:
                fluencyArray.add("Understand");
                fluencyArray.add("Speak");
                break;
        }
        return fluencyArray;
    }


    public void setCode(String code) {
        this.code = code;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setFluency(int fluency) {
        this.fluency = fluency;
    }


}
