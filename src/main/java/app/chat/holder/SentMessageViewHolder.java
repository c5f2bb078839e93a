/*
 * View holder for an outgoing chat row. The constructor looks up the text, sender name, avatar,
 * sent and seen status icons, voice player, and the profanity alert icon and text once, so binding
 * code can reuse them.
 */
package app.chat.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melrara.driver.nepal.R;
import com.melrara.driver.utility.customViews.chat.v2.VoicePlayerView;

public class SentMessageViewHolder extends RecyclerView.ViewHolder {

    public TextView messageText, userName;
    /**
     * The sent and seen icons are separate views, so each can be shown or hidden on its own.
     */
    public ImageView sentIcon, seenIcon,profileImage,profanityAlertIcon;
    public VoicePlayerView voicePlayer;
    public TextView profanityAlertText;


    public SentMessageViewHolder(View itemView) {
        super(itemView);

        messageText = (TextView) itemView.findViewById(R.id.txtMessage);
        userName = (TextView) itemView.findViewById(R.id.txt_user);
        profileImage = (ImageView) itemView.findViewById(R.id.pic_iv);
        seenIcon = (ImageView) itemView.findViewById(R.id.seen_iv);
        sentIcon = (ImageView) itemView.findViewById(R.id.sent_iv);
        voicePlayer = (VoicePlayerView) itemView.findViewById(R.id.voicePlayerView);
        // findViewById returns null when the row layout has no view with these ids.
        profanityAlertIcon = (ImageView) itemView.findViewById(R.id.profanity_alert_iv);
        profanityAlertText = (TextView) itemView.findViewById(R.id.profanity_alert_msg_tv);
    }
}
