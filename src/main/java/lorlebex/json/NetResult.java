package lorlebex.json;

/**
 * 服务器返回的统一结果 {success, code, msg, total, data}，data 由 CusAjaxCallBack 另行读取
 */
public class NetResult {

	/** 请求是否成功 */
	private boolean success;
	/** 错误码，如 603 未登录、388/389 服务器繁忙、2000 账号未注册、2001 密码错误 */
	private String code;
	/** 服务器提示信息 */
	private String msg;
	/** 分页列表的总条数 */
	private int total;

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

}
