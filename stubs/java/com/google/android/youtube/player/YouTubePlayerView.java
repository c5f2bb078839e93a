// Stand-in for the unserved YouTube Android Player API (com.google.android.youtube.player): a view
// that plays YouTube videos in an embedded web player (the YouTube IFrame player in a WebView) and
// reports its play, pause, stop and buffering states to the PlaybackEventListener.
package com.google.android.youtube.player;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;

/**
 * Plays videos in a WebView that hosts the YouTube IFrame player instead of going through the
 * YouTube app's player service as the real library does, and it accepts any non-empty key without
 * checking it. initialize always reports wasRestored as false. The IFrame player's state changes
 * come back through the PlayerBridge JavaScript interface and are posted to the main thread before
 * they reach the PlaybackEventListener, and onSeekTo is never raised.
 */
public class YouTubePlayerView extends FrameLayout implements YouTubePlayer.Provider {

    private WebView webView;

    public YouTubePlayerView(Context context) {
        super(context);
    }

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** A missing key fails with DEVELOPER_KEY_INVALID; otherwise the player is handed over. */
    @Override
    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        if (developerKey == null || developerKey.isEmpty()) {
            listener.onInitializationFailure(this, YouTubeInitializationResult.DEVELOPER_KEY_INVALID);
            return;
        }
        if (webView == null) {
            webView = new WebView(getContext());
            addView(webView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        listener.onInitializationSuccess(this, new WebPlayer(webView), false);
    }

    private static final class WebPlayer implements YouTubePlayer {

        private final WebView webView;
        private final Handler main = new Handler(Looper.getMainLooper());
        private PlayerStyle style = PlayerStyle.DEFAULT;
        private PlaybackEventListener listener;
        private boolean buffering;

        @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
        WebPlayer(WebView webView) {
            this.webView = webView;
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
            webView.setWebChromeClient(new WebChromeClient());
            webView.addJavascriptInterface(this, "PlayerBridge");
        }

        @Override
        public void loadVideo(String videoId) {
            String id = videoId == null ? "" : videoId.replaceAll("[^A-Za-z0-9_-]", "");
            int controls = style == PlayerStyle.CHROMELESS ? 0 : 1;
            int branding = style == PlayerStyle.DEFAULT ? 0 : 1;
            String html = "<html><body style=\"margin:0;background:#000\"><div id=\"p\"></div>"
                    + "<script src=\"https://www.youtube.com/iframe_api\"></script><script>"
                    + "function onYouTubeIframeAPIReady(){new YT.Player('p',{width:'100%',height:'100%',"
                    + "videoId:'" + id + "',playerVars:{autoplay:1,playsinline:1,controls:" + controls
                    + ",modestbranding:" + branding + "},events:{onStateChange:function(e){"
                    + "PlayerBridge.onState(e.data);}}});}</script></body></html>";
            webView.loadDataWithBaseURL("https://www.youtube.com", html, "text/html", "utf-8", null);
        }

        @Override
        public void setPlayerStyle(PlayerStyle style) {
            this.style = style;
        }

        @Override
        public void setPlaybackEventListener(PlaybackEventListener listener) {
            this.listener = listener;
        }

        /** IFrame player states: 0 ended, 1 playing, 2 paused, 3 buffering. */
        @JavascriptInterface
        public void onState(final int state) {
            main.post(() -> {
                if (listener == null) {
                    return;
                }
                if (state == 3) {
                    buffering = true;
                    listener.onBuffering(true);
                    return;
                }
                if (buffering) {
                    buffering = false;
                    listener.onBuffering(false);
                }
                if (state == 1) {
                    listener.onPlaying();
                } else if (state == 2) {
                    listener.onPaused();
                } else if (state == 0) {
                    listener.onStopped();
                }
            });
        }
    }
}
