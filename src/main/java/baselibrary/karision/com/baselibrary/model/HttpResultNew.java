package baselibrary.karision.com.baselibrary.model;

/**
 * HttpUtils 的请求结果: {errcode (200 成功), msg, data}, what 为请求时传入的标记.
 */
public class HttpResultNew implements IBaseModel {
    public int what;
    private final int errcode;
    private final String msg;
    private final Object data;

    public HttpResultNew(int what, int errcode, String msg, Object data) {
        this.what = what;
        this.errcode = errcode;
        this.msg = msg;
        this.data = data;
    }

    public int getErrcode() {
        return errcode;
    }

    public String getMsg() {
        return msg;
    }

    /** bean, 或 data 为 JSON 数组时 bean 的 List */
    public Object getData() {
        return data;
    }
}
