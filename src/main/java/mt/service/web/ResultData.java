package mt.service.web;

/**
 * The JSON answer of a JS API call: code 0 is success, -1 an error with its message in msg.
 */
public class ResultData {
    public int code;
    public String msg;
    public Object data;

    public ResultData() {
        this(0, "", null);
    }

    public ResultData(int code, String msg, Object data) {
        this.code = code;
        this.msg = msg;
        this.data = data;
    }
}
