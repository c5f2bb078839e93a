/*
 * Feeds a RecyclerView chat screen from one of two message lists and keeps a header row at adapter
 * position 0, so the message index is always the position minus one. While the older list holds
 * anything, it alone drives counts, view types and binding; otherwise the second list does.
 * getItemViewType sorts each row into header 0, driver-sent 2 or received 1, and
 * onCreateViewHolder inflates the matching holder. The bind methods then fill text, timestamps,
 * avatars, read icons, tappable phone numbers and, for the second list, voice clips and profanity
 * alerts. The add and merge methods change the lists and refresh the whole view.
 */
package adapters;

import android.app.Activity;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.chat.holder.EmptyViewHolder;
import app.chat.holder.ReceivedMessageViewHolder;
import app.chat.holder.SentMessageViewHolder;
import app.config.CallHelper;

import com.bumptech.glide.Glide;
import com.melrara.driver.nepal.R;
import com.melrara.driver.repository.api.response.chat.ChatUserMessage;
import com.melrara.driver.repository.api.response.chat.ChatUserMessageV2;

import java.util.ArrayList;
import java.util.List;

public class ChatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Older message list; whenever it is non-empty it takes precedence over messagesV2 in every
     * count, type and bind decision.
     */
    List<ChatUserMessage> messages = new ArrayList<>();
    /**
     * Second message list, used only while messages is empty; mergeMessagesV2 and addMessageV2
     * keep its ids unique by updating status instead of appending.
     */
    List<ChatUserMessageV2> messagesV2 = new ArrayList<>();
    private Activity activity;
    private LayoutInflater inflater;
    /**
     * Written into each received-message layout once, when the holder is created, not on each
     * bind.
     */
    private String userName="";
    /**
     * Set in onAttachedToRecyclerView; the profanity click handler scrolls with it, so it is null
     * until the adapter is attached.
     */
    private RecyclerView recyclerView;

    public ChatAdapter(Activity activity, String userName) {
        super();
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
        messages = new ArrayList<>();
        messagesV2 = new ArrayList<>();
        this.userName=userName;
    }

    /**
     * Puts a recycled sent holder back into text mode; the VOICE step later in bindMessageV2
     * switches it again when the message carries audio.
     */
    private void showTextHideVoice(SentMessageViewHolder holder){
        holder.messageText.setVisibility(View.VISIBLE);
        holder.voicePlayer.setVisibility(View.GONE);
    }

    private void bindMessage(RecyclerView.ViewHolder holder, int position) {
        // Position 0 is the header, so row p shows messages[p-1].
        ChatUserMessage message = messages.get(position - 1);
        Log.i("CHATLOG type",""+
                        holder.getItemViewType());
        // Type 2 marks a message whose user type is driver and uses the sent holder; any other
        // type falls to the received branch.
        if (holder.getItemViewType() == 2) {

            SentMessageViewHolder sentMessageViewHolder = (SentMessageViewHolder) holder;
            sentMessageViewHolder.messageText.setText(message.getMessage());
            sentMessageViewHolder.userName.setText(message.getDate_timeString(activity));

            Glide.with(activity).load(message.getUserImage()).placeholder(activity.getResources().getDrawable(R.drawable.chat_dp_placeholder)).into(sentMessageViewHolder.profileImage);
            // The avatar shows only at the end of a run by one user type: on the last message, or
            // when the next message (index position, which is row position+1) has a different
            // type. For rows driver, driver, rider at positions 1 to 3, position 1 hides it,
            // position 2 shows it because rider follows, and position 3 shows it as the last row.
            if (position == messages.size()) {
                sentMessageViewHolder.profileImage.setVisibility(View.VISIBLE);
            } else {
                if (!message.getUserType().equals(messages.get(position).getUserType())) {
                    sentMessageViewHolder.profileImage.setVisibility(View.VISIBLE);
                } else {
                    sentMessageViewHolder.profileImage.setVisibility(View.GONE);
                }
            }
            // Read status 1 swaps the sent tick for the seen tick, and any other value keeps the
            // sent tick; both icons are set every time because holders are reused.
            if(message.getRead_status()==1){
                sentMessageViewHolder.seenIcon.setVisibility(View.VISIBLE);
                sentMessageViewHolder.sentIcon.setVisibility(View.GONE);
            }
            else{
                sentMessageViewHolder.seenIcon.setVisibility(View.GONE);
                sentMessageViewHolder.sentIcon.setVisibility(View.VISIBLE);

            }

        } else {
            ReceivedMessageViewHolder publisherMessageViewHolder = (ReceivedMessageViewHolder) holder;
            publisherMessageViewHolder.messageText.setText(message.getMessage());

            // Any exception here, such as a null phone field, is logged and leaves the plain text
            // set above.
            try {

                    // When the phone field equals phone, the text after the last colon becomes a
                    // dial link. For "Call me:123" the split gives ["Call me", "123"], so the span
                    // covers the last three characters and a tap dials 123.
                    if (message.getPhone().equals("phone")) {
                        String finalText = message.getMessage();
                        Log.i("CHATLOG",""+finalText);

                        String[] parts = finalText.split(":");
                        if (parts.length > 0) {
                            final String number = parts[parts.length-1];
                            SpannableString ss2=  new SpannableString(finalText);
                            ClickableSpan clickableSpan2 = new ClickableSpan() {
                                @Override
                                public void onClick(View textView) {
                                    CallHelper.dialNumber(activity, number);
                                }

                                @Override
                                public void updateDrawState(TextPaint ds) {
                                    super.updateDrawState(ds);
                                    ds.setUnderlineText(false); // set to false to remove the underline
                                }
                            };
                            // The span start is measured back from the end of the text, so it
                            // lands on the trailing segment even when an earlier segment holds the
                            // same digits.
                            ss2.setSpan(clickableSpan2, finalText.length()-number.length(),   finalText.length(), 33);
                            publisherMessageViewHolder.messageText.setText(ss2);
                            // LinkMovementMethod lets the TextView pass taps to the ClickableSpan;
                            // without it the span is drawn but cannot be clicked.
                            publisherMessageViewHolder.messageText.setMovementMethod(LinkMovementMethod.getInstance());
                        }
                    }
            } catch (Exception e) {
                Log.i("CHATLOG",""+e.toString());
            }
            publisherMessageViewHolder.userName.setText(message.getDate_timeString(activity));
            Glide.with(activity).load(message.getUserImage()).placeholder(activity.getResources().getDrawable(R.drawable.chat_dp_placeholder)).into(publisherMessageViewHolder.profileImage);
            if (position == messages.size()) {
                publisherMessageViewHolder.profileImage.setVisibility(View.VISIBLE);
            } else {
                if (!message.getUserType().equals(messages.get(position).getUserType())) {
                    publisherMessageViewHolder.profileImage.setVisibility(View.VISIBLE);
                } else {
                    publisherMessageViewHolder.profileImage.setVisibility(View.GONE);
                }
            }

        }

    }
    private void bindMessageV2(RecyclerView.ViewHolder holder, int position) {
        // Same header offset as bindMessage, now indexing messagesV2.
        ChatUserMessageV2 message = messagesV2.get(position - 1);
        Log.i("CHATLOG type",""+
                holder.getItemViewType());
        if (holder.getItemViewType() == 2) {

            SentMessageViewHolder sentMessageViewHolder = (SentMessageViewHolder) holder;
            sentMessageViewHolder.messageText.setText(message.getMessage());
            sentMessageViewHolder.userName.setText(message.getDate_timeString(activity));

            showTextHideVoice(sentMessageViewHolder);

           Glide.with(activity).load(message.getUserImage()).placeholder(activity.getResources().getDrawable(R.drawable.chat_dp_placeholder)).into(sentMessageViewHolder.profileImage);
            // Same run-end avatar rule as bindMessage, checked against the next entry of
            // messagesV2.
            if (position == messagesV2.size()) {
                sentMessageViewHolder.profileImage.setVisibility(View.VISIBLE);
            } else {
                if (!message.getUserType().equals(messagesV2.get(position).getUserType())) {
                    sentMessageViewHolder.profileImage.setVisibility(View.VISIBLE);
                } else {
                    sentMessageViewHolder.profileImage.setVisibility(View.GONE);
                }
            }
            // Only the exact status string SEEN shows the seen tick; any other status, including
            // an unknown one, shows the sent tick.
            if(message.getStatus().equals("SEEN")){
                sentMessageViewHolder.seenIcon.setVisibility(View.VISIBLE);
                sentMessageViewHolder.sentIcon.setVisibility(View.GONE);
            }
            else{
                sentMessageViewHolder.seenIcon.setVisibility(View.GONE);
                sentMessageViewHolder.sentIcon.setVisibility(View.VISIBLE);
            }

        } else {
            ReceivedMessageViewHolder publisherMessageViewHolder = (ReceivedMessageViewHolder) holder;
            publisherMessageViewHolder.messageText.setText(message.getMessage());

            try {

                if (message.getPhone().equals("phone")) {
                    String finalText = message.getMessage();
                    Log.i("CHATLOG",""+finalText);

                    String[] parts = finalText.split(":");
                    if (parts.length > 0) {
                        final String number = parts[parts.length-1];
                        SpannableString ss2=  new SpannableString(finalText);
                        ClickableSpan clickableSpan2 = new ClickableSpan() {
                            @Override
                            public void onClick(View textView) {
                                CallHelper.dialNumber(activity, number);
                            }

                            @Override
                            public void updateDrawState(TextPaint ds) {
                                super.updateDrawState(ds);
                                ds.setUnderlineText(false); // set to false to remove the underline
                            }
                        };
                        ss2.setSpan(clickableSpan2, finalText.length()-number.length(),   finalText.length(), 33);
                        publisherMessageViewHolder.messageText.setText(ss2);
                        publisherMessageViewHolder.messageText.setMovementMethod(LinkMovementMethod.getInstance());
                    }
                }
            } catch (Exception e) {

                Log.i("CHATLOG",""+e.toString());

            }
            publisherMessageViewHolder.userName.setText(message.getDate_timeString(activity));
            Glide.with(activity).load(message.getUserImage()).placeholder(activity.getResources().getDrawable(R.drawable.chat_dp_placeholder)).into(publisherMessageViewHolder.profileImage);
            // Received holders go back to text mode here, matching what showTextHideVoice does for
            // sent holders.
            publisherMessageViewHolder.messageText.setVisibility(View.VISIBLE);
            publisherMessageViewHolder.voicePlayer.setVisibility(View.GONE);
            if (position == messagesV2.size()) {
                publisherMessageViewHolder.profileImage.setVisibility(View.VISIBLE);
            } else {
                if (!message.getUserType().equals(messagesV2.get(position).getUserType())) {
                    publisherMessageViewHolder.profileImage.setVisibility(View.VISIBLE);
                } else {
                    publisherMessageViewHolder.profileImage.setVisibility(View.GONE);
                }
            }

        }

        // Runs after the text bind. A VOICE message with a non-empty message field hides the text
        // and gives that field to the voice player as its audio source; an empty field leaves the
        // text view showing.
        if(message.getMessageType().equals("VOICE")){
            if (holder.getItemViewType() == 2) {
                SentMessageViewHolder sentMessageViewHolder = (SentMessageViewHolder) holder;

                if(!message.getMessage().equals("")){
                    sentMessageViewHolder.messageText.setVisibility(View.GONE);
                    sentMessageViewHolder.voicePlayer.setVisibility(View.VISIBLE);
                    sentMessageViewHolder.voicePlayer.setAudio(message.getMessage());

                }
            }
            else{
                ReceivedMessageViewHolder publisherMessageViewHolder = (ReceivedMessageViewHolder) holder;

                if(!message.getMessage().equals("")){
                    publisherMessageViewHolder.messageText.setVisibility(View.GONE);
                    publisherMessageViewHolder.voicePlayer.setVisibility(View.VISIBLE);
                    publisherMessageViewHolder.voicePlayer.setAudio(message.getMessage());
                }

            }
        }


        // Profanity alerts appear only on sent rows. The alert icon replaces both ticks, and the
        // alert text starts open if it was opened before, because that flag is stored on the
        // message rather than on the reused holder.
        if(message.isProfanity()&&holder.getItemViewType()==2){
            SentMessageViewHolder sentHolder = (SentMessageViewHolder) holder;
            sentHolder.profanityAlertIcon.setVisibility(View.VISIBLE);
            sentHolder.seenIcon.setVisibility(View.GONE);
            sentHolder.sentIcon.setVisibility(View.GONE);
            if(message.isProfanityAlertShown()){
                sentHolder.profanityAlertText.setVisibility(View.VISIBLE);
            }else
                sentHolder.profanityAlertText.setVisibility(View.GONE);


            sentHolder.profanityAlertIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the alert once and records that on the message, so a later bind keeps
                    // it open. position is the value captured at bind time, so on what was then
                    // the last row the click also scrolls the list to this position.
                    if(!sentHolder.profanityAlertText.isShown()){
                        sentHolder.profanityAlertText.setVisibility(View.VISIBLE);
                        message.setProfanityAlertShown(true);

                        if(position==messagesV2.size()){
                            recyclerView.scrollToPosition(position);
                        }
                    }
                }
            });

        }
        else{
            // Clears alert state that a recycled sent holder may still carry; INVISIBLE keeps the
            // space the icon takes, unlike GONE.
            if (holder.getItemViewType() == 2) {
                SentMessageViewHolder sentMessageViewHolder = (SentMessageViewHolder) holder;
                sentMessageViewHolder.profanityAlertIcon.setVisibility(View.INVISIBLE);
                sentMessageViewHolder.profanityAlertText.setVisibility(View.GONE);
            }




        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The header row has nothing to bind; the holder is only cast.
        if (position == 0) {
            EmptyViewHolder emptyViewHolder = (EmptyViewHolder) holder;
        } else {
            // Same list choice as getItemCount and getItemViewType; all three must agree, or
            // positions index the wrong list.
            if(messages.size()>0){
                bindMessage(holder, position);
            }
            else{
                bindMessageV2(holder, position);
            }

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Types come from getItemViewType: 0 for the header, 2 for a message from the driver,
        // anything else received.
        if (viewType == 0) {
            View view = inflater.inflate(R.layout.chat_header_item, parent, false);
            return new EmptyViewHolder(view);
        } else if (viewType == 2) {
            View view = inflater.inflate(R.layout.view_chat_receiver_re_pro, parent, false);
            return new SentMessageViewHolder(view);
        } else {
            View view = inflater.inflate(R.layout.view_chat_sender_re, parent, false);
            // The name is set only at creation, so recycled received holders keep it without
            // rebinding.
            TextView userName1 = (TextView) view.findViewById(R.id.txt_user);

            userName1.setText(userName);

            return new ReceivedMessageViewHolder(view);
        }

    }

    /**
     * Appends without checking ids, so a batch added twice shows its messages twice.
     */
    public void addMessages(List<ChatUserMessage> messages) {
        this.messages.addAll(messages);
        this.notifyDataSetChanged();
    }

    /**
     * Searches the existing entries by id for each incoming message. A match only takes the new
     * status while its text and other fields stay as they were; a message with no match is
     * appended. Example: existing ids 1,2 and incoming 2 (SEEN),3 leave 1, 2 (now SEEN), 3.
     */
    public void mergeMessagesV2(List<ChatUserMessageV2> messages) {

        for(int i=0;i<messages.size();i++){
            boolean isMessageMatch=false;
            for(int j=0;j<this.messagesV2.size();j++){
                if(messages.get(i).getId()==this.messagesV2.get(j).getId()){
                    isMessageMatch=true;
                    this.messagesV2.get(j).setStatus(messages.get(i).getStatus());
                    break;
                }
            }
            if(!isMessageMatch)
                this.messagesV2.add(messages.get(i));

        }
        this.notifyDataSetChanged();
    }


    public void addMessage(ChatUserMessage message) {
        this.messages.add(message);
        this.notifyDataSetChanged();
    }
    /**
     * Single-message form of mergeMessagesV2: updates the status on an id match, otherwise
     * appends.
     */
    public void addMessageV2(ChatUserMessageV2 message) {
        boolean isMessageMatch=false;
        for(int j=0;j<this.messagesV2.size();j++){
            if(message.getId()==this.messagesV2.get(j).getId()){
                isMessageMatch=true;
                this.messagesV2.get(j).setStatus(message.getStatus());
                break;
            }
        }
        if(!isMessageMatch)
            this.messagesV2.add(message);

        this.notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {
        // Adds one row for the header; with both lists empty the count is 1 and only the header
        // shows.
        return (messages.size()>0?messages.size():messagesV2.size()) + 1;
    }

    @Override
    public int getItemViewType(int position) {
        super.getItemViewType(position);

        if (position == 0) {
            return 0;
        } else if(messages.size()>0){
            ChatUserMessage chatUserMessage = messages.get(position - 1);
            Log.i("CHATLOG",""+chatUserMessage.getUserType());
            // The match on driver ignores case, so DRIVER and Driver also get the sent layout.
            return chatUserMessage.getUserType().equalsIgnoreCase("driver") ? 2 : 1;
        }else{
            ChatUserMessageV2 chatUserMessage = messagesV2.get(position - 1);
            Log.i("CHATLOG",""+chatUserMessage.getUserType());
            return chatUserMessage.getUserType().equalsIgnoreCase("driver") ? 2 : 1;
        }

    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Kept for the scroll call in the profanity click handler.
        this.recyclerView = recyclerView;
    }
}
