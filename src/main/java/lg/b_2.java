package lg;

import java.io.IOException;

import qj.x_2;

/**
 * body() may throw IOException; abort() throws no checked exceptions.
 */
public interface b_2 {
    x_2 body() throws IOException;

    void abort();
}
