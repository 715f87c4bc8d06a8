package baselibrary.karision.com.baselibrary.model;

/**
 * 请求结果的标记接口
 */
public interface IBaseModel {
}
