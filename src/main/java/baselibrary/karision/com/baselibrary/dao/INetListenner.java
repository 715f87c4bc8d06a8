package baselibrary.karision.com.baselibrary.dao;

import baselibrary.karision.com.baselibrary.model.IBaseModel;

/**
 * HttpUtils 的结果回调, 在主线程调用
 */
public interface INetListenner<T extends IBaseModel> {
    /**
     * HttpUtils 总是传入 HttpResultNew, 失败时也调用.
     */
    void onResult(T model);
}
