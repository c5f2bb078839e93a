/*
 * View holder for an incoming chat row. The constructor looks up the message text, sender name,
 * profile image and voice player views once, so binding code can reuse them without searching the
 * row again.
 */
package app.chat.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melrara.driver.nepal.R;
import com.melrara.driver.utility.customViews.chat.v2.VoicePlayerView;

public class ReceivedMessageViewHolder extends RecyclerView.ViewHolder {

    public TextView messageText, userName;
    public ImageView profileImage;
    public VoicePlayerView voicePlayer;

    public ReceivedMessageViewHolder(View itemView) {
        super(itemView);

        // Each lookup returns null if the inflated row lacks that id.
        messageText = (TextView) itemView.findViewById(R.id.txtMessage);
        userName = (TextView) itemView.findViewById(R.id.txt_user);
        profileImage = (ImageView) itemView.findViewById(R.id.pic_iv);
        voicePlayer = (VoicePlayerView) itemView.findViewById(R.id.voicePlayerView);
    }
}
