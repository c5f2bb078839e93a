/*
 * Shows one help-center complaint as a chat and lets the driver reply with text and picked images
 * or rate the issue once it is resolved. The issue is fetched by the id from the launching intent.
 * Row 0 of the RecyclerView shows the issue itself, and later rows show its replies. Sending runs
 * prepareImages, which encodes images on a worker thread, then messageHandler on the main thread,
 * then sendMessages. sendMessages uploads one image per request and chains the next upload from
 * its success callback until pendingImages is empty, then reloads the issue. The fields issue,
 * replies, pendingImages, selectedImages and progressDialog are shared between these steps, and
 * when a repository callback reports the session ended it clears the session and returns to the
 * launch screen.
 */
package com.melrara.driver.activity.helpcenter;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import app.api.ComplaintRepository;
import app.callback.Callback;
import app.prefs.SessionCache;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.melrara.driver.activity.BaseActivity;
import com.melrara.driver.activity.LaunchActivity;
import com.melrara.driver.config.mqtt.MqttManager;
import com.melrara.driver.nepal.R;
import com.melrara.driver.repository.model.complaint.Issue;
import com.melrara.driver.repository.model.complaint.Reply;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class IssueChatActivity extends BaseActivity {
    private Context context;

    private ImageView sendImageView, goBackImageView, refreshImageView;
    private RelativeLayout attachLayout;
    private EditText messageEditText;
    private RecyclerView chatRecyclerView;

    /**
     * Uris returned by the gallery chooser. Tapping attach clears the list before the next pick,
     * and a successful final upload clears it too. prepareImages hands it to the encoder as a raw
     * ArrayList.
     */
    private List<Parcelable> selectedImages = new ArrayList<>();
    /**
     * Dialog opened by prepareImages. The sendMessages callbacks show and dismiss this same
     * instance, while rateIssue, loadIssue and initChat each use a local dialog of their own.
     */
    private ProgressDialog progressDialog;

    private LinearLayout rateLayout, replyLayout;
    private TextView thankYouTextView;
    private ImageView goodImageView, badImageView;
    private TextView issueIdTextView;

    private int issueId;
    private String issueName;

    private TextView imageCountTextView;

    /**
     * Built with the no-argument Handler, so it is bound to the looper of the thread that creates
     * the activity. That lets the encoding thread hand control back to the UI thread. It starts
     * the upload chain with only the first encoded image, or with the empty list when the message
     * is text only.
     */
    private final Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (pendingImages.size() > 0) {
                sendMessages(pendingImages.subList(0, 1));
            } else {
                sendMessages(pendingImages);
            }
        }
    };

    /**
     * Base64 images still to upload. The head is removed after each successful request, so its
     * size is the number of uploads left. prepareImages replaces the whole list on each send.
     */
    private List<String> pendingImages = new ArrayList<>();

    private Issue issue;
    private ChatAdapter chatAdapter;
    /**
     * Rows the chat adapter reads directly: adapter position p (p >= 1) shows replies.get(p - 1).
     */
    private List<Reply> replies;

    /**
     * Set after a successful rating so that a later loadIssue keeps the rating row hidden.
     * Otherwise a resolved issue would show the rating row again after every refresh.
     */
    private boolean feedbackSubmitted = false;
    private float maxUploadSize;

    /**
     * Converts dp to whole pixels using the display density, truncating any fraction. For example,
     * 92 dp at density 2.0 gives 184 px.
     */
    public static int dpToPx(float dp, Context context) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * Reformats a timestamp shaped like yyyy-MM-ddTHH:mm... into dd/MM/yy, HH:mm. It returns the
     * empty string for any input that does not fit, including null, a missing 'T', or a time
     * shorter than five characters.
     */
    private String formatDate(String inputDate) {
        String formattedDate = "";
        try {
            // With no 'T' the split yields one element, so dateAndTime[1] throws and the catch
            // leaves the result empty.
            String[] dateAndTime = inputDate.split("T", 2);
            String[] YMD = dateAndTime[0].split("-", 3);
            String time = dateAndTime[1];
            String year = YMD[0].substring(2);
            String month = YMD[1];
            String date = YMD[2];
            // substring(2) keeps the last two digits of the year, and substring(0, 5) keeps hours
            // and minutes and drops the seconds and anything after them.
            formattedDate = date + "/" + month + "/" + year + ", " + (time.substring(0, 5));
        } catch (Exception e) {
            // Do nothing
        }
        return formattedDate;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // FLAG_SECURE stops the system from capturing this window's content in screenshots and
        // screen recordings.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

        setContentView(R.layout.activity_help_center_issue_chat);

        context = this;

        sendImageView = findViewById(R.id.send_iv);
        goBackImageView = findViewById(R.id.go_back);
        refreshImageView = findViewById(R.id.refresh_iv);
        attachLayout = findViewById(R.id.attach_iv);
        chatRecyclerView = findViewById(R.id.issue_chat_rv);
        messageEditText = findViewById(R.id.enter_msg_et);
        rateLayout = findViewById(R.id.rate_lay);
        replyLayout = findViewById(R.id.reply_lay);
        goodImageView = findViewById(R.id.good_iv);
        badImageView = findViewById(R.id.bad_iv);
        thankYouTextView = findViewById(R.id.thank_u_feedback_tv);
        issueIdTextView = findViewById(R.id.issue_id_tv);
        imageCountTextView = findViewById(R.id.img_count_tv);

        // Until text is typed or images are picked, the send button shows the driver's profile
        // picture instead of the send icon.
        showDefaultImage(sendImageView);

        Intent intent = getIntent();
        // A missing extra gives -1, which is still shown in the title and passed to every
        // repository call.
        issueId = intent.getIntExtra("ISSUE_ID", -1);
        issueIdTextView.setText(getResources().getString(R.string.issue_id) + " #" + issueId);
        issueName = intent.getStringExtra("ISSUE_NAME");
        // Starts as an empty object so that a parse failure leaves length() at zero and the attach
        // button is never wired up.
        JSONObject chatSettings = new JSONObject();
        try {
            chatSettings = new JSONObject(intent.getStringExtra("CHAT_SETTING"));
        } catch (JSONException e) {
            Log.i("IssueChat", e.toString());
        }

        // The load is asynchronous, so chatAdapter and issue stay null until initChat's success
        // callback runs.
        initChat();
        maxUploadSize = getSharedPreferences("KEY", MODE_PRIVATE).getFloat("max_upload_size", 5.0f);

        sendImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                prepareImages();
            }
        });

        goodImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rateIssue(true);
            }
        });

        badImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rateIssue(false);
            }
        });

        messageEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            // Any edit switches to the send icon, and clearing the field to zero length switches
            // back to the profile picture.
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                sendImageView.setImageResource(R.drawable.ic_send_button);
                if (charSequence.length() == 0) {
                    showDefaultImage(sendImageView);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Attachments are enabled only when the settings parsed and share_images is true.
        // getBoolean throws JSONException for a missing or non-boolean key, which is logged, and
        // the click listener is then never set.
        if (chatSettings.length() != 0) {
            try {
                if (chatSettings.getBoolean("share_images")) {
                    attachLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            String permission;
                            // From API 33 (TIRAMISU) image access uses READ_MEDIA_IMAGES, and
                            // older versions use READ_EXTERNAL_STORAGE.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                                permission = Manifest.permission.READ_MEDIA_IMAGES;
                            } else {
                                permission = Manifest.permission.READ_EXTERNAL_STORAGE;
                            }

                            // Clearing before every pick makes a new selection replace the
                            // previous one instead of adding to it.
                            selectedImages.clear();
                            // The picker opens only when the permission is already granted at the
                            // time of the tap. Otherwise a non-cancelable explanation dialog is
                            // shown, and its OK button requests the permission with request code
                            // 1.
                            if (ContextCompat.checkSelfPermission(IssueChatActivity.this, permission) == PackageManager.PERMISSION_GRANTED) {
                                openImagePicker();
                                Log.i("PERMISSION", "onClick: Permission granted");
                            } else {
                                androidx.appcompat.app.AlertDialog.Builder dlgAlert = new androidx.appcompat.app.AlertDialog.Builder(IssueChatActivity.this);
                                dlgAlert.setTitle("Storage Permission Access");
                                dlgAlert.setCancelable(false);
                                dlgAlert.setMessage("This app needs access to your storage");
                                dlgAlert.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        ActivityCompat.requestPermissions(IssueChatActivity.this, new String[]{permission}, 1);
                                    }
                                });
                                dlgAlert.create().show();
                            }
                        }
                    });

                    attachLayout.setVisibility(View.VISIBLE);
                }
            } catch (JSONException e) {
                Log.i("IssueChat", e.toString());
            }
        }

        // Starts the help-center home screen without finishing this activity, so this activity
        // stays on the back stack.
        goBackImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, HelpCenterHomeActivity.class);
                startActivity(intent);
            }
        });

        refreshImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadIssue();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 1111 is the request code passed by openImagePicker. Other request codes are left to the
        // superclass.
        if (requestCode == 1111) {
            if (resultCode == RESULT_OK) {
                // A multi-select result arrives as ClipData and a single pick arrives as getData.
                // Either way the Uris are appended to selectedImages.
                if (data.getClipData() != null) {
                    int count = data.getClipData().getItemCount();
                    for (int i = 0; i < count; i++) {
                        Uri imageUri = data.getClipData().getItemAt(i).getUri();
                        selectedImages.add(imageUri);
                    }
                } else if (data.getData() != null) {
                    Uri imagePath = data.getData();
                    selectedImages.add(imagePath);
                }

                // The badge shows how many images are queued, so picking three shows "3".
                if (selectedImages.size() != 0) {
                    Glide.with(context).load(R.drawable.ic_send_button).into(sendImageView);
                    imageCountTextView.setText("" + selectedImages.size());
                    imageCountTextView.setVisibility(View.VISIBLE);
                } else {
                    showDefaultImage(sendImageView);
                }
            } else {
                showDefaultImage(sendImageView);
            }
        }
    }

    /**
     * Asks any app that handles image content for images, allowing multiple selection, through a
     * system chooser. The result comes back to onActivityResult under code 1111.
     */
    private void openImagePicker() {
        Intent i = new Intent();
        i.setType("image/*");
        i.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        i.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(i, "Select images"), 1111);
    }

    /**
     * Sends the driver's thumbs-up (true) or thumbs-down (false) for the issue. On success it
     * swaps the rating row for the thank-you text and records that feedback was given.
     */
    private void rateIssue(boolean isGood) {
        ProgressDialog progressDialog = ProgressDialog.show(context, "", "Loading...", true);
        ComplaintRepository complaintRepository = new ComplaintRepository(context);

        Callback<String> completeComplaintCallback = new Callback<String>() {
            @Override
            public void onSessionEnded() {
                // Each repository callback in this class handles session end the same way: it
                // drops the MQTT connection, wipes the session cache, opens the launch screen and
                // finishes this activity.
                progressDialog.dismiss();
                MqttManager.disconnect(context);
                SessionCache.clearAll(context);
                Intent intent = LaunchActivity.createIntent(context);
                startActivity(intent);
                finish();
            }

            @Override
            public void onComplete() {
                progressDialog.show();
            }

            @Override
            public void onSuccess(String result) {
                progressDialog.dismiss();
                rateLayout.setVisibility(View.GONE);
                thankYouTextView.setVisibility(View.VISIBLE);
                feedbackSubmitted = true;
            }

            @Override
            public void onFinish() {
                progressDialog.dismiss();
            }

            @Override
            public void onError(String errorMessage) {
                progressDialog.dismiss();
                Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
            }
        };
        complaintRepository.setComplaintFlag(completeComplaintCallback, issueId, isGood);
    }

    /**
     * Re-fetches the issue for the refresh button and after a send completes. It rebuilds the
     * header and reply rows the same way initChat does.
     */
    private void loadIssue() {
        ProgressDialog progressDialog = ProgressDialog.show(context, "", "Loading...", true);
        ComplaintRepository complaintRepository = new ComplaintRepository(context);

        Callback<Issue> loadComplaintCallback = new Callback<Issue>() {
            @Override
            public void onSessionEnded() {
                progressDialog.dismiss();
                MqttManager.disconnect(context);
                SessionCache.clearAll(context);
                Intent intent = LaunchActivity.createIntent(context);
                startActivity(intent);
                finish();
            }

            @Override
            public void onComplete() {
                progressDialog.show();
            }

            @Override
            public void onSuccess(Issue issue) {
                progressDialog.dismiss();
                IssueChatActivity.this.issue = issue;

                // The status match is exact and case-sensitive: only "Resolved" shows the rating
                // row and hides the reply box.
                if (IssueChatActivity.this.issue.getStatus().equals("Resolved")) {
                    rateLayout.setVisibility(View.VISIBLE);
                    replyLayout.setVisibility(View.GONE);
                } else {
                    rateLayout.setVisibility(View.GONE);
                    replyLayout.setVisibility(View.VISIBLE);
                }

                replies = IssueChatActivity.this.issue.getReplies();

                // The same image split as in initChat, so reloaded rows match the first load.
                if (!(IssueChatActivity.this.issue.getImageUrls().size() < 4) || !(IssueChatActivity.this.issue.getImageUrls().size() > 1)) {
                    // pass
                } else {
                    // Runs only when the issue has 2 or 3 image URLs. Each URL after the first is
                    // inserted at the front of replies as its own row with the issue's creation
                    // time, keeping the original order. For example, [a, b, c] puts rows for b and
                    // c at indexes 0 and 1, ahead of the real replies.
                    for (int j = 1; j < IssueChatActivity.this.issue.getImageUrls().size(); j++)
                        replies.add(j - 1, new Reply(0, "", IssueChatActivity.this.issue.getCreatedAt(), 0, "", "", "", 0, 0, true, new ArrayList<>((Arrays.asList(IssueChatActivity.this.issue.getImageUrls().get(j)))), ""));

                    // The header row then keeps only the first URL, so it shows a single image
                    // card. With 0, 1 or 4 or more URLs nothing is moved, and the header shows
                    // them all.
                    IssueChatActivity.this.issue.setImageUrls(new ArrayList<>((Arrays.asList(IssueChatActivity.this.issue.getImageUrls().get(0)))));
                }

                // The adapter reads the activity's replies and issue fields directly, so
                // reassigning them and notifying is enough. If initChat did not create
                // chatAdapter, it is created here.
                if (chatAdapter == null) {
                    chatAdapter = new ChatAdapter(context);
                    chatRecyclerView.setAdapter(chatAdapter);
                } else {
                    chatAdapter.notifyDataSetChanged();
                }
                // Row 0 is the issue header, so index getReplies().size() is the last reply row.
                chatRecyclerView.smoothScrollToPosition(IssueChatActivity.this.issue.getReplies().size());

                // Re-applied after the status check above, which would otherwise make the rating
                // row visible again for a resolved issue.
                if (feedbackSubmitted) {
                    rateLayout.setVisibility(View.GONE);
                    thankYouTextView.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onFinish() {
                progressDialog.dismiss();
            }

            @Override
            public void onError(String errorMessage) {
                progressDialog.dismiss();
                Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
            }
        };
        complaintRepository.fetchComplaint(loadComplaintCallback, issueId);
    }

    /**
     * Posts the current text with the given images, which is at most one encoded image per call.
     * On success the next pending image is posted, which continues the chain.
     */
    private void sendMessages(List<String> base64Images) {
        long start = System.nanoTime();

        ComplaintRepository complaintRepository = new ComplaintRepository(context);

        Callback<String> updateComplaintCallback = new Callback<String>() {
            @Override
            public void onSessionEnded() {
                progressDialog.dismiss();
                MqttManager.disconnect(context);
                SessionCache.clearAll(context);
                Intent intent = LaunchActivity.createIntent(context);
                startActivity(intent);
                finish();
            }

            @Override
            public void onComplete() {
                progressDialog.show();
            }

            @Override
            public void onSuccess(String result) {
                // Drops the image that was just uploaded. For a text-only send the list is already
                // empty.
                if (pendingImages.size() > 0) {
                    pendingImages.remove(0);
                }

                // Clearing the field here means only the first request of a chain carries the
                // typed text, and later image-only requests send an empty message.
                messageEditText.setText("");

                // With nothing left, the send state is reset and the chat reloads. That reload
                // also closes the shared progress dialog's session.
                if (pendingImages.size() == 0) {
                    progressDialog.dismiss();
                    showDefaultImage(sendImageView);
                    selectedImages.clear();
                    imageCountTextView.setText("0");
                    imageCountTextView.setVisibility(View.GONE);
                    loadIssue();
                } else {
                    sendMessages(pendingImages.subList(0, 1));
                }
            }

            @Override
            public void onFinish() {
                progressDialog.dismiss();
            }

            @Override
            public void onError(String errorMessage) {
                progressDialog.dismiss();

                long finish = System.nanoTime();

                // Integer division reports whole seconds only, so 2,700,000,000 ns is logged as 2.
                long timeElapsed = finish - start;

                Log.i("complaint", "Execution time in seconds : " + timeElapsed / 1000000000);

                // An empty error message is treated as a blank message and gets a toast. Any other
                // error offers a retry dialog wired to retryListener.
                if (errorMessage.equals(""))
                    Toast.makeText(context, getResources().getString(R.string.cms_pls_type_a_msg), Toast.LENGTH_SHORT).show();
                else
                    showAlertDialog(getResources().getString(R.string.cms_complaint_unsuccessful), getResources().getString(R.string.cms_failed), getResources().getString(R.string.retry_upper), getResources().getString(R.string.cancel_upper), retryListener);
            }
        };
        // The text is read at call time, so a retry resends whatever is currently in the field.
        complaintRepository.saveComplaintDetails(updateComplaintCallback, issueId, "" + messageEditText.getText().toString(), base64Images);
    }

    /**
     * First load of the issue, started from onCreate. It creates the chat adapter on success.
     */
    private void initChat() {
        ProgressDialog progressDialog = ProgressDialog.show(context, "", "Loading...", true);
        ComplaintRepository complaintRepository = new ComplaintRepository(context);

        Callback<Issue> loadComplaintCallback = new Callback<Issue>() {
            @Override
            public void onSessionEnded() {
                progressDialog.dismiss();
                MqttManager.disconnect(context);
                SessionCache.clearAll(context);
                Intent intent = LaunchActivity.createIntent(context);
                startActivity(intent);
                finish();
            }

            @Override
            public void onComplete() {
                progressDialog.show();
            }

            @Override
            public void onSuccess(Issue issue) {
                progressDialog.dismiss();
                IssueChatActivity.this.issue = issue;

                if (IssueChatActivity.this.issue.getStatus().equals("Resolved")) {
                    rateLayout.setVisibility(View.VISIBLE);
                    replyLayout.setVisibility(View.GONE);
                } else {
                    rateLayout.setVisibility(View.GONE);
                    replyLayout.setVisibility(View.VISIBLE);
                }

                replies = IssueChatActivity.this.issue.getReplies();

                // Same 2-to-3-image split as in loadIssue, so the first load and refreshes produce
                // the same rows.
                if (!(IssueChatActivity.this.issue.getImageUrls().size() < 4) || !(IssueChatActivity.this.issue.getImageUrls().size() > 1)) {
                    // pass
                } else {
                    for (int j = 1; j < IssueChatActivity.this.issue.getImageUrls().size(); j++)
                        replies.add(j - 1, new Reply(0, "", IssueChatActivity.this.issue.getCreatedAt(), 0, "", "", "", 0, 0, true, new ArrayList<>((Arrays.asList(IssueChatActivity.this.issue.getImageUrls().get(j)))), ""));

                    IssueChatActivity.this.issue.setImageUrls(new ArrayList<>((Arrays.asList(IssueChatActivity.this.issue.getImageUrls().get(0)))));
                }

                // The adapter is created here on the first successful load, or by loadIssue if
                // this load failed. Later refreshes reuse it.
                chatAdapter = new ChatAdapter(context);
                // Attaching the adapter only after issue and replies are set matters because the
                // adapter reads both fields from the activity during binding.
                chatRecyclerView.setAdapter(chatAdapter);
                chatRecyclerView.smoothScrollToPosition(IssueChatActivity.this.issue.getReplies().size());
            }

            @Override
            public void onFinish() {
                progressDialog.dismiss();
            }

            @Override
            public void onError(String errorMessage) {
                progressDialog.dismiss();
                Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
            }
        };
        complaintRepository.fetchComplaint(loadComplaintCallback, issueId);
    }

    /**
     * Proceeds only if images are selected or the text is non-empty. matches("") is true only for
     * the empty string, so text made of spaces still sends.
     */
    private void prepareImages() {
        if (!selectedImages.isEmpty() || !messageEditText.getText().toString().matches("")) {
            progressDialog = ProgressDialog.show(context, "", "Loading...", true);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Base64 encoding runs off the UI thread. The worker thread then signals
                    // messageHandler, which starts the upload on the main thread after
                    // pendingImages has been replaced.
                    pendingImages = HelpCenterStepThreeActivity.encodeImagesToBase64((ArrayList) selectedImages, context);
                    messageHandler.sendEmptyMessage(0);
                }
            }).start();
        }
    }

    /**
     * Loads the driver's profile picture, built from two cached strings joined together, scaled
     * with fitCenter. The placeholder shows while the image loads or if it fails.
     */
    public void showDefaultImage(ImageView driverImageView) {
        RequestOptions options = new RequestOptions();
        options.fitCenter();
        Glide.with(context).load(SessionCache.getString("noimage_base", context) + SessionCache.getString("driver_profile_image", context)).apply(options).placeholder(R.drawable.ic_no_dp).into(driverImageView);
    }

    /**
     * Adapter over the header row plus replies. It reads the activity's issue, issueName and
     * replies fields on every bind instead of holding copies.
     */
    private class ChatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private Context context;

        ChatAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getItemViewType(int position) {
            // Position 0 is always the issue header and uses the admin layout (type 0).
            if (position == 0) return 0;

            // Replies where isDriver() is true use the type-0 layout and all others use type 1.
            return replies.get(position - 1).isDriver() ? 0 : 1;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

            if (viewType == 0) {
                View view = LayoutInflater.from(context).inflate(R.layout.help_center_issue_chat_listitem_admin, parent, false);
                return new AdminViewHolder(view);
            } else if (viewType == 1) {
                View view = LayoutInflater.from(context).inflate(R.layout.help_center_issue_chat_listitem_user, parent, false);
                return new UserViewHolder(view);
            }
            return null;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // Header row: issue name and description, creation date, trip id, a warning icon, and
            // the issue's images.
            if (position == 0) {
                ((AdminViewHolder) holder).messageTextView.setText(getResources().getString(R.string.issue) + " :\n" + issueName + "\n \n" + getResources().getString(R.string.issue_details) + " : \n" + issue.getDescription());
                ((AdminViewHolder) holder).messageTextView.setVisibility(View.VISIBLE);
                ((AdminViewHolder) holder).dateTextView.setText(formatDate(issue.getCreatedAt()));
                ((AdminViewHolder) holder).titleTextView.setText(getResources().getString(R.string.trip_id) + " #" + issue.getTripId());
                ((AdminViewHolder) holder).titleTextView.setVisibility(View.VISIBLE);
                ((AdminViewHolder) holder).iconImageView.setImageResource(R.drawable.ic_exclaimation);
                ((AdminViewHolder) holder).iconImageView.setVisibility(View.VISIBLE);

                showDefaultImage(((AdminViewHolder) holder).profileImageView);

                try {
                    // Any failure here, such as a null or non-ArrayList image list, is caught and
                    // both image views are hidden.
                    List<String> images = (ArrayList<String>) issue.getImageUrls();

                    // Holders are recycled, so every branch sets both the single-image card and
                    // the grid visibility explicitly. This clears state left over from an earlier
                    // bind.
                    if (images.size() == 0) {
                        ((AdminViewHolder) holder).oneImageCardView.setVisibility(View.GONE);
                        ((AdminViewHolder) holder).gridView.setVisibility(View.GONE);
                    } else if (images.size() == 1) {
                        Glide.with(context).load(images.get(0)).into(((AdminViewHolder) holder).oneImageView);
                        ((AdminViewHolder) holder).oneImageCardView.setVisibility(View.VISIBLE);
                        ((AdminViewHolder) holder).gridView.setVisibility(View.GONE);

                        ((AdminViewHolder) holder).oneImageCardView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                showImageDialog(images);
                            }
                        });
                    } else {
                        // Two or more images go in the grid. Tapping any cell opens the viewer
                        // with the whole list.
                        setGridHeight(((AdminViewHolder) holder).gridView, images.size(), context);
                        ((AdminViewHolder) holder).gridView.setAdapter(new ImageGridAdapter((ArrayList<String>) images, context));
                        ((AdminViewHolder) holder).gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                                showImageDialog(images);
                            }
                        });
                        ((AdminViewHolder) holder).gridView.setVisibility(View.VISIBLE);
                        ((AdminViewHolder) holder).oneImageCardView.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    ((AdminViewHolder) holder).gridView.setVisibility(View.GONE);
                    ((AdminViewHolder) holder).oneImageCardView.setVisibility(View.GONE);
                    Log.i("CMS", "" + e.toString());
                }

            } else {
                // position - 1 skips the header row.
                Reply reply = replies.get(position - 1);

                if (holder instanceof AdminViewHolder) {
                    ((AdminViewHolder) holder).messageTextView.setText(reply.getMessage());

                    // An empty message hides the text view, so an image-only row shows no empty
                    // text bubble.
                    if (reply.getMessage().isEmpty()) {
                        ((AdminViewHolder) holder).messageTextView.setVisibility(View.GONE);
                    } else {
                        ((AdminViewHolder) holder).messageTextView.setVisibility(View.VISIBLE);
                    }
                    ((AdminViewHolder) holder).dateTextView.setText(formatDate(reply.getCreatedAt()));

                    showDefaultImage(((AdminViewHolder) holder).profileImageView);

                    ((AdminViewHolder) holder).titleTextView.setVisibility(View.GONE);
                    ((AdminViewHolder) holder).iconImageView.setVisibility(View.GONE);

                    try {
                        List<String> images = (ArrayList<String>) reply.getImageUrls();

                        if (images.size() == 0) {
                            ((AdminViewHolder) holder).oneImageCardView.setVisibility(View.GONE);
                            ((AdminViewHolder) holder).gridView.setVisibility(View.GONE);
                        } else if (images.size() == 1) {
                            Glide.with(context).load(images.get(0)).into(((AdminViewHolder) holder).oneImageView);
                            ((AdminViewHolder) holder).oneImageCardView.setVisibility(View.VISIBLE);
                            ((AdminViewHolder) holder).gridView.setVisibility(View.GONE);

                            ((AdminViewHolder) holder).oneImageCardView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    showImageDialog(images);
                                }
                            });
                        } else {
                            setGridHeight(((AdminViewHolder) holder).gridView, images.size(), context);
                            ((AdminViewHolder) holder).gridView.setAdapter(new ImageGridAdapter((ArrayList<String>) images, context));
                            ((AdminViewHolder) holder).gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                                    showImageDialog(images);
                                }
                            });
                            ((AdminViewHolder) holder).gridView.setVisibility(View.VISIBLE);
                            ((AdminViewHolder) holder).oneImageCardView.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        ((AdminViewHolder) holder).gridView.setVisibility(View.GONE);
                        ((AdminViewHolder) holder).oneImageCardView.setVisibility(View.GONE);
                        Log.i("CMS", "" + e.toString());
                    }

                } else {
                    ((UserViewHolder) holder).messageTextView.setText(reply.getMessage());
                    ((UserViewHolder) holder).dateTextView.setText(formatDate(reply.getCreatedAt()));

                    Log.i("Complaint", "" + reply.getRepliedByImageUrl());

                    try {
                        List<String> images = (ArrayList<String>) reply.getImageUrls();

                        // The user layout has no single-image card, so even one image is shown in
                        // the grid.
                        if (images.size() != 0) {
                            setGridHeight(((UserViewHolder) holder).gridView, images.size(), context);
                            ((UserViewHolder) holder).gridView.setAdapter(new ImageGridAdapter((ArrayList<String>) images, context));
                            ((UserViewHolder) holder).gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                                    showImageDialog(images);
                                }
                            });
                            ((UserViewHolder) holder).gridView.setVisibility(View.VISIBLE);
                        } else {
                            ((UserViewHolder) holder).gridView.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        ((UserViewHolder) holder).gridView.setVisibility(View.GONE);
                        Log.i("CMS", "" + e.toString());
                    }

                    // The first reply row is titled with the issue id and an envelope icon, and
                    // every later row is titled "in review".
                    if (position == 1) {
                        ((UserViewHolder) holder).titleTextView.setText(getResources().getString(R.string.issue_id) + " #" + issueId);
                        ((UserViewHolder) holder).iconImageView.setImageResource(R.drawable.ic_envelope);
                    } else {
                        ((UserViewHolder) holder).titleTextView.setText(getResources().getString(R.string.issue) + " " + getResources().getString(R.string.in_review));
                        ((UserViewHolder) holder).iconImageView.setImageResource(R.drawable.ic_in_review);
                    }

                    // position == replies.size() is the last row. When the issue is resolved, that
                    // row's title and icon change to the resolved state, overriding the assignment
                    // above.
                    if (position == replies.size() && issue.getStatus().equals("Resolved")) {
                        ((UserViewHolder) holder).titleTextView.setText(getResources().getString(R.string.issue) + " " + getResources().getString(R.string.resolved));
                        ((UserViewHolder) holder).iconImageView.setImageResource(R.drawable.ic_resolved);
                    }
                }
            }
        }

        @Override
        public int getItemCount() {
            // One extra row for the issue header, so an issue with no replies still shows one row.
            return replies.size() + 1;
        }

        /**
         * Holds the views of the type-0 layout. The two typefaces are loaded from assets each time
         * a holder is created.
         */
        public class AdminViewHolder extends RecyclerView.ViewHolder {
            View itemView;
            private TextView messageTextView;
            private TextView dateTextView, titleTextView;
            private ImageView profileImageView, iconImageView;
            private GridView gridView;
            private ImageView oneImageView;
            private CardView oneImageCardView;

            public AdminViewHolder(@NonNull View itemView) {
                super(itemView);

                this.itemView = itemView;

                Typeface boldFont = Typeface.createFromAsset(context.getAssets(), "fonts/NotoSansMedium.ttf");
                Typeface regularFont = Typeface.createFromAsset(context.getAssets(), "fonts/notosansregular.ttf");

                messageTextView = this.itemView.findViewById(R.id.message_tv);
                messageTextView.setTypeface(regularFont);

                dateTextView = this.itemView.findViewById(R.id.date_tv);
                dateTextView.setTypeface(regularFont);

                titleTextView = this.itemView.findViewById(R.id.title_tv);
                titleTextView.setTypeface(boldFont);

                profileImageView = this.itemView.findViewById(R.id.dp_iv);
                iconImageView = this.itemView.findViewById(R.id.icon_iv);
                gridView = this.itemView.findViewById(R.id.grid_gv);

                oneImageView = this.itemView.findViewById(R.id.one_img_iv);
                // CENTER_CROP fills the single-image card and crops any overflow instead of
                // letterboxing.
                oneImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                oneImageCardView = this.itemView.findViewById(R.id.one_img_cv);

            }
        }

        public class UserViewHolder extends RecyclerView.ViewHolder {
            View itemView;
            private TextView messageTextView;
            private TextView dateTextView, titleTextView;
            private ImageView profileImageView, iconImageView;
            private GridView gridView;


            public UserViewHolder(@NonNull View itemView) {
                super(itemView);

                this.itemView = itemView;

                Typeface boldFont = Typeface.createFromAsset(context.getAssets(), "fonts/NotoSansMedium.ttf");
                Typeface regularFont = Typeface.createFromAsset(context.getAssets(), "fonts/notosansregular.ttf");

                messageTextView = this.itemView.findViewById(R.id.message_tv);
                messageTextView.setTypeface(regularFont);

                dateTextView = this.itemView.findViewById(R.id.date_tv);
                dateTextView.setTypeface(regularFont);

                titleTextView = this.itemView.findViewById(R.id.title_tv);
                titleTextView.setTypeface(boldFont);

                profileImageView = this.itemView.findViewById(R.id.dp_iv);
                iconImageView = this.itemView.findViewById(R.id.icon_iv);
                gridView = this.itemView.findViewById(R.id.grid_gv);
            }
        }
    }

    /**
     * Grid of image thumbnails for one chat row. getItem and getItemId are unused because click
     * handlers work with the whole list, not the tapped item.
     */
    class ImageGridAdapter extends BaseAdapter {

        private Context context;
        private List<String> images;
        private LayoutInflater inflater;

        public ImageGridAdapter(ArrayList<String> images, Context context) {
            this.images = images;
            this.context = context;
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // A cell is inflated only when no view is reused. The image is loaded for the
            // current position every time.
            if (view == null) {
                view = inflater.inflate(R.layout.help_center_issue_chat_grid_item, parent, false);

                ImageView img_iv = view.findViewById(R.id.img_iv);
                img_iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }

            // A recycled cell keeps the image from its old position until this load replaces it.
            Glide.with(context).load(images.get(position)).into((ImageView) view.findViewById(R.id.img_iv));

            return view;
        }
    }

    /**
     * Full-screen pager over the given image URLs with previous and next arrows. No start page is
     * set, so it opens on the first image whichever cell was tapped.
     */
    public void showImageDialog(List<String> images) {
        Dialog dialog = new Dialog(context);
        // requestFeature must run before the dialog's content view is set, or the framework
        // throws.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        View dialogView = getLayoutInflater().inflate(R.layout.help_center_issue_chat_image_dialog, null);

        ImageView leftArrow = dialogView.findViewById(R.id.left_iv);
        ImageView rightArrow = dialogView.findViewById(R.id.right_iv);

        ViewPager2 viewPager2 = dialogView.findViewById(R.id.view_pager);
        viewPager2.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);

                // An arrow at 0.12 alpha marks that there is no page in that direction. For three
                // images, page 0 dims the left arrow, page 2 dims the right arrow, and page 1
                // shows both fully.
                if (position == 0) {
                    leftArrow.setAlpha(0.12f);
                    rightArrow.setAlpha(1.0f);
                } else if (position == images.size() - 1) {
                    leftArrow.setAlpha(1.0f);
                    rightArrow.setAlpha(0.12f);
                } else {
                    leftArrow.setAlpha(1.0f);
                    rightArrow.setAlpha(1.0f);
                }

                // With a single image, position 0 is also the last page, so both arrows are
                // dimmed, overriding the branch above.
                if (images.size() == 1) {
                    leftArrow.setAlpha(0.12f);
                    rightArrow.setAlpha(0.12f);
                }

            }
        });

        leftArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int prev = viewPager2.getCurrentItem() - 1;
                // The arrow taps are bounds-checked, so tapping a dimmed arrow does nothing.
                if (prev >= 0) {
                    viewPager2.setCurrentItem(prev);
                }
            }
        });

        rightArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int next = viewPager2.getCurrentItem() + 1;
                if (next < images.size()) {
                    viewPager2.setCurrentItem(next);
                }
            }
        });

        ImagePagerAdapter adapter = new ImagePagerAdapter(images);
        viewPager2.setAdapter(adapter);

        dialog.setContentView(dialogView);
        dialog.show();
    }

    /**
     * Page adapter for the image viewer. It loads through Glide with the activity's context field,
     * because this class declares no context of its own.
     */
    public class ImagePagerAdapter extends RecyclerView.Adapter<ImagePagerAdapter.ImageViewHolder> {
        private List<String> images;

        ImagePagerAdapter(List<String> images) {
            this.images = images;
        }

        @NonNull
        @Override
        public ImagePagerAdapter.ImageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.help_center_issue_chat_image_adapter_item, parent, false);
            return new ImagePagerAdapter.ImageViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ImagePagerAdapter.ImageViewHolder holder, int position) {
            Glide.with(context).load(images.get(position)).into(holder.imageView);
        }

        @Override
        public int getItemCount() {
            return images.size();
        }

        private class ImageViewHolder extends RecyclerView.ViewHolder {
            private ImageView imageView;

            public ImageViewHolder(@NonNull View itemView) {
                super(itemView);
                imageView = itemView.findViewById(R.id.main_iv);
            }
        }
    }

    /**
     * Shows a two-button dialog that sends both buttons to the same listener, which tells them
     * apart by the which argument. The buttons are restyled after show(), once they exist.
     */
    public void showAlertDialog(String message, String title, String positive, String negative, DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context,
                R.style.AlertDialog);
        builder.setTitle(title)
                .setMessage(message)
                .setPositiveButton(positive, listener)
                .setNegativeButton(negative, listener);
        AlertDialog dialog = builder.create();
        dialog.show();
        Button okButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        okButton.setTextColor(getResources().getColor(R.color.dark_blue));
        okButton.setBackgroundColor(getResources().getColor(R.color.white));
        Button cancelButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        cancelButton.setTextColor(getResources().getColor(R.color.dark_blue));
        cancelButton.setBackgroundColor(getResources().getColor(R.color.white));
    }

    /**
     * Retry resends the head of pendingImages, together with any text still in the field, or just
     * the text when no image is pending. Cancel leaves pendingImages unchanged, and the next tap
     * on send re-encodes the selection and replaces it.
     */
    DialogInterface.OnClickListener retryListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    if (pendingImages.size() > 0) {
                        sendMessages(pendingImages.subList(0, 1));
                    } else {
                        sendMessages(pendingImages);
                    }
                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                    // Cancel
                    break;
            }
        }
    };

    /**
     * Sizes a grid to one 92 dp row for 1 or 2 images, and to two rows (184 dp) for 3 or more
     * images, or for 0. For example, 5 images give 184 dp.
     */
    public void setGridHeight(GridView gridView, int totalImages, Context context) {

        int newHeight = 2;
        if (totalImages > 0 && totalImages < 3) {
            newHeight = 1;
        }

        ViewGroup.LayoutParams params = gridView.getLayoutParams();
        params.height = dpToPx(92 * newHeight, context);
        gridView.setLayoutParams(params);
    }
}
