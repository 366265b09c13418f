/*
 * Holds a message code with either a text content or a byte buffer payload; whichever constructor
 * is used, the other payload stays null, and only the code can be changed afterwards.
 */
package cn.jiguang.d.channel;

import java.nio.ByteBuffer;

public final class Message2 {

    private int code;
    private String content;

    private ByteBuffer buffer;

    public Message2(int code, String content) {
        this.code = code;
        this.content = content;
    }

    public Message2(int code, ByteBuffer buffer) {
        this.code = code;
        this.buffer = buffer;
    }

    public final int getCode() {
        return code;
    }

    public final void setCode(int code) {
        this.code = code;
    }

    public final String getContent() {
        return content;
    }

    public final ByteBuffer getBuffer() {
        return buffer;
    }
}
