/*
 * Demonstrates Branch link sharing from a floating action button and opens a Branch session when
 * the activity starts. Each tap shows a snackbar, builds one content object and one set of link
 * properties, requests a short link that is only logged, and opens Branch's share sheet for the
 * same object and properties. onStart starts the session with the intent's data URI and logs only
 * errors, ignoring any referring params.
 */
package com.melrara.driver.activity.deeplink;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.melrara.driver.nepal.R;

import io.branch.indexing.BranchUniversalObject;
import io.branch.referral.Branch;
import io.branch.referral.BranchError;
import io.branch.referral.SharingHelper;
import io.branch.referral.util.LinkProperties;
import io.branch.referral.util.ShareSheetStyle;

import org.json.JSONObject;

public class DeeplinkHomeActivity extends AppCompatActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deeplink_home);

        // The snackbar, the short-link request and the share sheet start one after another on each
        // tap and do not depend on each other.
        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Snackbar.make(view, "Replace with your own action", Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
                // Sets the canonical id, title, description and image, marks the content for
                // public indexing and adds a "picurl" metadata entry, the same key that
                // DeepLinkRedirectActivity reads for its image; no "type" key is added here.
                BranchUniversalObject buo = new BranchUniversalObject()
                        .setCanonicalIdentifier("item/12345")
                        .setTitle("Suits")
                        .setContentDescription("Great suits here")
                        .setContentImageUrl("http://steezo.com/wp-content/uploads/2012/12/man-in-suit.jpg")
                        .setContentIndexingMode(BranchUniversalObject.CONTENT_INDEX_MODE.PUBLIC)
                        .addContentMetadata("picurl", "http://steezo.com/wp-content/uploads/2012/12/man-in-suit.jpg");


                // Sets the channel and feature labels plus the two control parameters that give
                // fallback URLs for desktop and iOS.
                LinkProperties lp2 = new LinkProperties().setChannel("facebook").setFeature("sharing")
                        .addControlParameter("$desktop_url", "http://www.yahoo.com")
                        .addControlParameter("$ios_url", "http://www.microsoft.com");
                // The generated short URL is only written to the log; the share sheet below is
                // given the object and properties, not this URL.
                buo.generateShortUrl(DeeplinkHomeActivity.this, lp2,
                        new Branch.BranchLinkCreateListener() {
                            public void onLinkCreate(String url, BranchError error) {
                                if (error == null) {
                                    Log.i("BRANCH", "got my Branch link to share: " + url);
                                } else {
                                    Log.e("BRANCH", error.toString());

                                }
                            }
                        });


                // Sets the sheet's title and message, a "Show more" entry with the system search
                // icon, and two preferred sharing targets shown first.
                ShareSheetStyle bn = new ShareSheetStyle(DeeplinkHomeActivity.this, "Check this out!", "This stuff is awesome: ")
                        .setMoreOptionStyle(getResources().getDrawable(android.R.drawable.ic_menu_search), "Show more")
                        .addPreferredSharingOption(SharingHelper.SHARE_WITH.FACEBOOK)
                        .addPreferredSharingOption(SharingHelper.SHARE_WITH.EMAIL);


                buo.showShareSheet(DeeplinkHomeActivity.this, lp2, bn,

                        new Branch.BranchLinkShareListener() {

                            @Override
                            public void onLinkShareResponse(String sharedTo, String sharedLink, BranchError error) {
                                Log.e("LinkShared", "success");
                            }

                            // Dismissal, launch and channel selection are ignored.
                            @Override
                            public void onShareLinkDialogDismissed() {

                            }

                            @Override
                            public void onShareLinkDialogLaunched() {
                            }

                            @Override
                            public void onChannelSelected(String s) {
                            }

                        }


                );
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Unlike DeepLinkRedirectActivity, a successful session start does nothing here, and only
        // an error message is logged at info level.
        Branch.getInstance(this, "BRANCH_KEY_PLACEHOLDER")
                .initSession(new Branch.BranchReferralInitListener() {

                    @Override
                    public void onInitFinished(JSONObject referringParams, BranchError error) {
                        if (error != null) {
                            Log.i("BRANCH", error.getMessage());
                        }
                    }
                }, this.getIntent().getData(), this);
    }
}
