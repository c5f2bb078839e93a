package listeners;

/**
 * Delete action on an emergency contact row. The adapter calls onDeleteContact, which passes the
 * contact on to onDeletePressed.
 */
public interface ContactActionListener {

    void onDeletePressed(String mobileNo, String name);

    default void onDeleteContact(String mobileNo, String name) {
        onDeletePressed(mobileNo, name);
    }
}
