/*
 * Stand-in for the JPush (jiguang) SDK's NIO socket connection, which no registry serves. Push
 * servers are not rebuilt: this connection never connects; it only frames bytes handed to it.
 */
package cn.jiguang.d.channel;

import java.nio.ByteBuffer;

public class NioSocketConnection extends SocketConnection {

    /** Appends the bytes to the buffer; returns how many were taken. */
    @Override
    public int onData(byte[] data) {
        int n = Math.min(data.length, buffer.remaining());
        buffer.put(data, 0, n);
        dataLength += n;
        return n;
    }

    /** The next whole packet of the given length, or null while it has not all arrived. */
    @Override
    public Message2 readMessage(int length) {
        ByteBuffer packet = readBytes(length);
        return packet == null ? null : new Message2(0, packet);
    }
}
