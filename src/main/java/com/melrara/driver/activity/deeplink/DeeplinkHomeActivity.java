package com.melrara.driver.activity.deeplink;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import app.banner.BannerBuilder;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.melrara.driver.nepal.R;

import io.branch.indexing.BranchUniversalObject;
import io.branch.referral.Branch;
import io.branch.referral.util.LinkProperties;

import links.BannerAction;
import links.LinkError;

import org.json.JSONObject;

public class DeeplinkHomeActivity extends AppCompatActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deeplink_home);

        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Snackbar.make(view, "Replace with your own action", Snackbar.LENGTH_LONG)
                        .setAction("Action", null).N();
                BranchUniversalObject buo = new BranchUniversalObject()
                        .e("item/12345")
                        .i("Suits")
                        .f("Great suits here")
                        .g("http://steezo.com/wp-content/uploads/2012/12/man-in-suit.jpg")
                        .h(BranchUniversalObject.CONTENT_INDEX_MODE.PUBLIC)
                        .a("picurl", "http://steezo.com/wp-content/uploads/2012/12/man-in-suit.jpg");


                LinkProperties lp2 = new LinkProperties().i("facebook").j("sharing")
                        .a("$desktop_url", "http://www.yahoo.com")
                        .a("$ios_url", "http://www.microsoft.com");
                buo.generateShortUrl(DeeplinkHomeActivity.this, lp2,
                        new Branch.BranchLinkCreateListener() {
                            public void onLinkCreate(String url, LinkError error) {
                                if (error == null) {
                                    Log.i("BRANCH", "got my Branch link to share: " + url);
                                } else {
                                    Log.e("BRANCH", error.toString());

                                }
                            }
                        });


                BannerBuilder bn = new BannerBuilder(DeeplinkHomeActivity.this, "Check this out!", "This stuff is awesome: ")
                        .setIcon(getResources().getDrawable(android.R.drawable.ic_menu_search), "Show more")
                        .addAction(BannerAction.FACEBOOK)
                        .addAction(BannerAction.EMAIL);


                buo.showShareSheet(DeeplinkHomeActivity.this, lp2, bn,

                        new Branch.BranchLinkShareListener() {

                            @Override
                            public void onLinkShareResponse(String sharedTo, String sharedLink, LinkError error) {
                                Log.e("LinkShared", "success");
                            }

                            @Override
                            public void b() {

                            }

                            @Override
                            public void c() {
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
        Branch.S(this, "BRANCH_KEY_PLACEHOLDER")
                .initSession(new Branch.BranchReferralInitListener() {

                    @Override
                    public void onInitFinished(JSONObject referringParams, LinkError error) {
                        if (error != null) {
                            Log.i("BRANCH", error.getMessage());
                        }
                    }
                }, this.getIntent().getData(), this);
    }
}
