/*
 * Declares a frame source that callers pull from one frame at a time: each nextFrame call decodes
 * a frame and reports it through the matching Handler2 callback. Frame parts arrive as OkHttp
 * framed types and Okio sources and byte strings, and the reader must be closed when done.
 */
package net.lorralin;

import java.io.Closeable;
import java.io.IOException;
import java.util.List;

import com.squareup.okhttp.internal.framed.ErrorCode;
import com.squareup.okhttp.internal.framed.Header;
import com.squareup.okhttp.internal.framed.HeadersMode;
import com.squareup.okhttp.internal.framed.Settings;

import okio.BufferedSource;
import okio.ByteString;

public interface FrameReader extends Closeable {
  /** Reads the next frame and passes it to the given handler. */
  boolean nextFrame(Handler2 handler) throws IOException;

  /** Callbacks for the frames read by {@link #nextFrame(Handler2)}. */
  interface Handler2 {

    void settings(boolean clearPrevious, Settings settings);

    /**
     * Reports that the peer acknowledged settings sent earlier, apart from settings(), which
     * delivers the peer's own values.
     */
    void ackSettings();


    void headers(boolean inFinished, boolean clearPrevious, int streamId, int associatedStreamId,
        List<Header> headerBlock, HeadersMode headersMode);

    void data(boolean inFinished, int streamId, BufferedSource source, int length)
        throws IOException;

    void rstStream(int streamId, ErrorCode errorCode);

    void ping(boolean ack, int payload1, int payload2);


    /**
     * Carries the last stream the peer processed and optional debug bytes together with the error
     * code when the connection is ended.
     */
    void goAway(int lastGoodStreamId, ErrorCode errorCode, ByteString debugData);

    void windowUpdate(int streamId, long windowSizeIncrement);

    void pushPromise(int streamId, int promisedStreamId, List<Header> requestHeaders)
        throws IOException;

    void priority(int streamId, int streamDependency, int weight, boolean exclusive);
  }
}
