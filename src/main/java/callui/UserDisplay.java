/*
 * Derives the name and avatar shown for a call participant.
 */
package callui;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.melrara.driver.nepal.R;
import com.sendbird.calls.User;

public class UserDisplay {
    public static String getDisplayName(User user) {
        // A null user yields "", while a user with a null or empty nickname falls back to
        // "Passenger".
        String userName = "";
        if (user != null) {
            userName = user.getNickname();
            if (TextUtils.isEmpty(userName)) {
                userName = "Passenger";
            }
        }

        return userName;
    }
    public static void loadAvatar(Context context, User user, ImageView imageView) {
        if (user == null || imageView == null) {
            return;
        }
        // Without a profile URL, the placeholder is set as the background, leaving any foreground
        // image in place.
        if (TextUtils.isEmpty(user.getProfileUrl())) {
            imageView.setBackgroundResource(R.drawable.bg_user);
        } else {
            ImageLoader.loadProfileImage(context, user.getProfileUrl(), imageView);
        }
    }
}
