package tv.athena.http.api;

import java.net.InetAddress;
import java.util.List;

/** The app's own host lookup, used in place of the system's. */
public interface IDns {
    List<InetAddress> lookup(String hostname) throws java.net.UnknownHostException;
}
