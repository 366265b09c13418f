/*
 * Hands out one process-wide ConnectionManager, created lazily on the first getInstance call,
 * which in turn keeps one SocketConnection: getConnection builds an NioSocketConnection on first
 * use and returns that same object afterwards.
 */
package cn.jiguang.d.channel;

public final class ConnectionManager {

    private static ConnectionManager instance;

    private static final Object lock = new Object();

    private SocketConnection connection;

    private ConnectionManager() {
    }

    public static ConnectionManager getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new ConnectionManager();
                }
            }
        }
        return instance;
    }

    public final synchronized SocketConnection getConnection() {
        if (connection == null) {
            connection = new NioSocketConnection();
        }
        return connection;
    }
}
