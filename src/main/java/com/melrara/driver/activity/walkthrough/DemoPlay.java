/*
 * Full-screen player for one demo item, driven by the url, type and youtubeID extras. For types 2
 * and 3, the YouTube view is initialized with a key read from the application's manifest metadata.
 * onInitializationSuccess then loads youtubeId and registers this activity as the playback
 * listener. A user-recoverable initialization error shows the library's error dialog with request
 * code 1, and onActivityResult retries initialization when that code comes back.
 */
package com.melrara.driver.activity.walkthrough;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;
import android.widget.VideoView;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.melrara.driver.nepal.R;

import media.ImageDisplay;

/**
 * Full-screen viewer for one demo item. Type 1 shows an image from a URL, and types 2 and 3 show
 * the YouTube player for the youtubeID extra. onPlaying() hides the close button and onPaused() and
 * onStopped() show it again.
 */
public class DemoPlay  extends YouTubeBaseActivity implements YouTubePlayer.OnInitializedListener,ImageDisplay,YouTubePlayer.PlaybackEventListener {

    /**
     * Assigned in onCreate only when extras exist; its visibility is then set by the type branch
     * and the playback callbacks.
     */
    private ImageButton close;
    /**
     * An empty value means onInitializationSuccess loads no video.
     */
    private String youtubeId="";


    private YouTubePlayer.Provider getPlayerView() {
        return (com.google.android.youtube.player.YouTubePlayerView) findViewById(R.id.youtube_view);
    }

    @Override
    public void onInitializationSuccess (YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored)
    {
        Log.i("youtubeID dev key", "success.");
        // Skips loading when the player was restored or no id was given. In those cases no
        // playback listener is registered, so playback does not toggle the close button.
        if (!wasRestored && !youtubeId.equals("")) {
            player.loadVideo(youtubeId);
            player.setPlayerStyle(YouTubePlayer.PlayerStyle.MINIMAL);
            player.setPlaybackEventListener(this);
        }
    }

    @Override
    public void onInitializationFailure (YouTubePlayer.Provider provider, YouTubeInitializationResult errorReason)
    {
        Log.i("youtubeID dev key", "Fail.");
        if (!errorReason.isUserRecoverableError())
        {
            Toast.makeText(this, "Error Youttube", Toast.LENGTH_LONG).show();
        }
        else
        {
            // Request code 1 is the value onActivityResult checks before retrying initialization.
            errorReason.getErrorDialog(this, 1).show();
        }
    }

    @Override
    protected void onActivityResult (int requestCode, int resultCode, Intent intent)
    {
        // Any result code is accepted. The key lookup repeats the one in onCreate, and the key
        // stays empty if the package lookup throws.
        if (requestCode == 1)
        {
            String key = "";
            try {
                ApplicationInfo ai = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
                Bundle bundle = ai.metaData;
                key = bundle.getString("com.google.android.maps.v2.API_KEY");

            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            getPlayerView().initialize(key,DemoPlay.this );

        }
    }

    @Override
    public void onBuffering(boolean z) {

    }

    @Override
    public void onPaused() {
        close.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPlaying() {
        close.setVisibility(View.GONE);
    }

    @Override
    public void onStopped() {
        close.setVisibility(View.VISIBLE);
    }


    @Override
    public void onSeekTo(int i) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_demo_play);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.MATCH_PARENT);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            String url = extras.getString("url");
            // getInt returns 0 when type is absent. That matches no branch below, so every view is
            // left as the layout declares it.
            int type = extras.getInt("type");
            youtubeId = extras.getString("youtubeID", "");

            Log.i("IMAGE URL", String.valueOf(url));
            Log.i("youtubeID", youtubeId);
            final VideoView vidView = (VideoView) findViewById(R.id.tv_video);
            ImageView view = (ImageView) findViewById(R.id.tv_image);
            close = (ImageButton) findViewById(R.id.close);
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            // Hidden until content is ready: type 1 shows it right away, while the video types
            // show it only when onPaused or onStopped fires.
            close.setVisibility(View.GONE);
            YouTubePlayerView youTubePlayerView = (YouTubePlayerView) findViewById(R.id.youtube_view);
            String key = "";
            try {
                ApplicationInfo ai = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
                Bundle bundle = ai.metaData;
                // The player key comes from the meta-data entry named
                // com.google.android.maps.v2.API_KEY; if getApplicationInfo throws, the key stays
                // empty.
                key = bundle.getString("com.google.android.maps.v2.API_KEY");

            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            // only record whether a key is configured, never the key itself
            Log.i("youtubeID dev key", key != null && key.length() > 0 ? "present" : "missing");
            if(type==1) {//image
                vidView.setVisibility(View.GONE);
                view.setVisibility(View.VISIBLE);
                youTubePlayerView.setVisibility(View.GONE);
                close.setVisibility(View.VISIBLE);

                // The loader is skipped for a null or empty url, which leaves the image view shown
                // blank.
                if(url!=null && url.length()>0) {
                    ImageDisplay.IMAGE_LOADER.displayImage(url, view);
                }
            }else if(type==2) {//vedio
                vidView.setVisibility(View.GONE);
                view.setVisibility(View.GONE);
                youTubePlayerView.setVisibility(View.VISIBLE);
                youTubePlayerView.initialize(key, DemoPlay.this);
            }else if(type==3) {//yotube
                vidView.setVisibility(View.GONE);
                view.setVisibility(View.GONE);
                youTubePlayerView.setVisibility(View.VISIBLE);
                youTubePlayerView.initialize(key, DemoPlay.this);
            }

        }
    }
}
