package baselibrary.karision.com.baselibrary.model;

/**
 * HttpUtils 的请求结果: {errcode (200 成功), msg, data}, what 为请求时传入的标记.
 *
 * @param <B> 请求时传入的 bean 类型
 * @param <D> data 的类型: B, 或 data 为 JSON 数组时 B 的 List
 */
public class HttpResultNew<B, D> implements IBaseModel {
    /**
     * what 可改写, 其余字段构造后不变.
     */
    public int what;
    private final int errcode;
    private final String msg;
    /**
     * data 缺失, 为 null, 或解析失败但 errcode 非 200 时为 null.
     */
    private final D data;

    public HttpResultNew(int what, int errcode, String msg, D data) {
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
    public D getData() {
        return data;
    }
}
