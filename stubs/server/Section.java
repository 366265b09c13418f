package server;

import java.io.IOException;

/**
 * One part of the replacement of the app's own servers: the endpoints of one host (or of one kind of
 * file). The replacement hands each call to its sections in turn until one answers it.
 */
public interface Section {

    /** Answers the call when it is this section's (host and path); false leaves it to the others. */
    boolean serve(Call call) throws IOException;
}
