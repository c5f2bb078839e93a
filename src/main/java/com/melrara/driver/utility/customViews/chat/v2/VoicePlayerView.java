/*
 * Builds its button and seek bar in code and drives one MediaPlayer through toggle: the first tap
 * creates the player and prepares it asynchronously, and later taps pause or resume it. release
 * frees the player and resets the prepared flag and the icon. setAudio and detaching from the
 * window both call release, so a new source or a reattached view starts from a fresh player.
 */
package com.melrara.driver.utility.customViews.chat.v2;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

/**
 * A chat voice message: a play / pause button and the playback position. setAudio gives the
 * message's audio address (the CDN URL the chat sends); the first play prepares it.
 */
public class VoicePlayerView extends LinearLayout {
    private final ImageView playButton;
    private final SeekBar seekBar;
    private String audio;
    private MediaPlayer player;
    /**
     * True only between onPrepared and the next release; while it is false and a player exists,
     * taps are ignored.
     */
    private boolean prepared;

    public VoicePlayerView(Context context) {
        this(context, null);
    }

    public VoicePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        playButton = new ImageView(context);
        playButton.setImageResource(android.R.drawable.ic_media_play);
        playButton.setOnClickListener(v -> toggle());
        addView(playButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        seekBar = new SeekBar(context);
        addView(seekBar, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    public void setAudio(String audio) {
        release();
        this.audio = audio;
        seekBar.setProgress(0);
    }

    public String getAudio() {
        return audio;
    }

    private void toggle() {
        // With no audio set, the tap does nothing.
        if (audio == null || audio.isEmpty()) return;
        if (player == null) {
            try {
                player = new MediaPlayer();
                player.setAudioAttributes(new AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_SPEECH).build());
                player.setDataSource(audio);
                player.setOnPreparedListener(mp -> {
                    prepared = true;
                    // The bar's maximum is the clip length in milliseconds; progress is set only
                    // at completion and on setAudio.
                    seekBar.setMax(mp.getDuration());
                    mp.start();
                });
                player.setOnCompletionListener(mp -> {
                    playButton.setImageResource(android.R.drawable.ic_media_play);
                    seekBar.setProgress(seekBar.getMax());
                });
                player.setOnErrorListener((mp, what, extra) -> {
                    release();
                    // Returning true marks the error as handled, so the completion listener does
                    // not fire for it.
                    return true;
                });
                player.prepareAsync();
                // The pause icon also shows while the player is still preparing.
                playButton.setImageResource(android.R.drawable.ic_media_pause);
            } catch (Exception e) {
                // A failed setup, such as a bad address, drops the half-built player, so the next
                // tap tries again.
                release();
            }
        } else if (!prepared) {
            // Still preparing: it starts by itself once prepared.
        } else if (player.isPlaying()) {
            player.pause();
            playButton.setImageResource(android.R.drawable.ic_media_play);
        } else {
            // After completion, start replays the clip from the beginning.
            player.start();
            playButton.setImageResource(android.R.drawable.ic_media_pause);
        }
    }

    private void release() {
        if (player != null) player.release();
        player = null;
        prepared = false;
        playButton.setImageResource(android.R.drawable.ic_media_play);
    }

    @Override
    protected void onDetachedFromWindow() {
        release();
        super.onDetachedFromWindow();
    }
}
