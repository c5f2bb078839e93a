/*
 * Holds a rating, free-text comments and a list of feedback strings.
 */
package com.melrara.driver.repository.api.request;

import androidx.annotation.Keep;

import java.util.ArrayList;

@Keep
public class PassengerRatingModel {

    private int rating;
    private String comments;

    private ArrayList<String> feedback;

    public String getComments() {
        return comments;
    }

    public ArrayList<String> getFeedback() {
        return feedback;
    }

    /**
     * Returns the int rating widened to float, so a stored 4 reads back as 4.0f.
     */
    public float getRating() {
        return rating;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    /**
     * Keeps the caller's list reference, so later changes to that list show through getFeedback.
     */
    public void setFeedback(ArrayList<String> feedback) {
        this.feedback = feedback;
    }

    public void setRating(int rating) {
        this.rating = rating;
    }

}
