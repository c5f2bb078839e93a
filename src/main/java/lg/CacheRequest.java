/*
 * Exposes an okio Sink to write a body into, with abort to give the write up.
 */
package lg;

import java.io.IOException;

import okio.Sink;

public interface CacheRequest {
    Sink body() throws IOException;

    void abort();
}
