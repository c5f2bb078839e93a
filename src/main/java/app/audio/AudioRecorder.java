/*
 * Records microphone audio to an MPEG-4 file with AMR narrowband encoding through one
 * MediaRecorder. start creates and configures the recorder only when the field is null, then sets
 * the path, prepares and starts it. stop releases the recorder and nulls the field, so the next
 * start builds a new recorder.
 */
package app.audio;

import android.media.MediaRecorder;
import android.util.Log;

import java.io.IOException;

public  class AudioRecorder {
    private MediaRecorder recorder;

    private void releaseRecorder() {
        recorder.release();
        recorder = null;
    }

    /**
     * Source, format and encoder are set in this order because MediaRecorder expects them in that
     * order.
     */
    private void initRecorder() {
        Log.d("RecordView", "initMediaRecorder");
        recorder = new MediaRecorder();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
    }


    public  void start(String path) throws IOException {
        Log.d("RecordView", "start");
        if (recorder == null)
            initRecorder();

        recorder.setOutputFile(path);
        recorder.prepare();
        recorder.start();

        Log.d("RecordView", "start DONE");

    }

    public  void stop() {
        Log.d("RecordView", "stop DONE");
        try {

            recorder.stop();

            releaseRecorder();
        } catch (Exception e) {
            Log.d("RecordView", "stop Exception " +e.toString());
            e.printStackTrace();
            // Calling stop before any start makes recorder.stop throw NullPointerException; this
            // check then skips the release.
            if (recorder != null)
                releaseRecorder();

        }
    }
}
