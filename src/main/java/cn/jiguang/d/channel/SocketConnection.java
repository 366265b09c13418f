/*
 * Base for a socket connection that gathers received bytes into one 48 KB buffer and takes whole
 * packets off its front: getPacketLength peeks at the length header and readBytes removes that
 * many bytes once they have arrived, while open and close reset the buffer and the byte count
 * dataLength.
 */
package cn.jiguang.d.channel;

import java.nio.ByteBuffer;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;

public abstract class SocketConnection {

    protected final static int SOCKET_BUFFER_SIZE = 48 * 1024;

    protected SocketChannel socketChannel;

    protected ByteBuffer buffer = ByteBuffer.allocate(SOCKET_BUFFER_SIZE);

    protected Selector selector;

    protected boolean active = false;

    protected int dataLength;

    public int open(String ip, int port) {
        if (buffer == null) {
            buffer = ByteBuffer.allocate(SOCKET_BUFFER_SIZE);
        }
        buffer.clear();
        dataLength = 0;
        active = true;
        return 0;
    }

    public abstract int onData(byte[] buffer);

    public void close() {

        if (isConnected()) {

        }

        active = false;

        if (buffer != null) {
            buffer.clear();
        }
        dataLength = 0;
    }

    public final boolean isConnected() {
        return active && socketChannel != null && socketChannel.isConnected();
    }

    protected final int getPacketLength() {

        // Below 20 buffered bytes this gives 0; otherwise the top bit of the first two bytes is
        // cleared, so bytes 0x80 0x1A give 26, and the write position is put back afterwards.
        if (dataLength < 20) {
            return 0;
        }

        int position = buffer.position();

        buffer.position(0);

        int length = buffer.getShort() & 0x7fff;

        buffer.position(position);

        return length;
    }

    public abstract Message2 readMessage(int length);

    protected final ByteBuffer readBytes(int length) {

        if (dataLength < length) {
            return null;
        }

        dataLength -= length;

        byte[] dst = new byte[length];

        // flip makes the buffered bytes readable from the start, and compact moves what is left to
        // the front and reopens writing; with 30 bytes held and length 20, the 10 remaining bytes
        // end up at the front.
        buffer.flip();
        buffer.get(dst, 0, length);

        ByteBuffer info = ByteBuffer.wrap(dst);
        
        buffer.compact();

        return info;
    }
}
