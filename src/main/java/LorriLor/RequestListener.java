package LorriLor;

/**
 * 网络请求结果回调
 */
public interface RequestListener {

	/** 请求成功，返回后台数据 */
	void responseResult(String jsonObject);

	/** 请求失败，返回错误提示 */
	void responseException(String errorMessage);
}
