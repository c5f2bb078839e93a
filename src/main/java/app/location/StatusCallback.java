/*
 * Callback interface with one method that receives a String response.
 */
package app.location;

public interface StatusCallback {
    void deliver(String response);
}
