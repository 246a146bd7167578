/*
 * Holds the outcome of one HTTP request: a success flag that starts false, the response body and
 * an error message. All three are set by the caller and read by IBaseGsonParser.parserInfo.
 */
package com.cylatix.mm.web;

/**
 * 一次http请求的结果：是否成功、返回内容、错误提示。
 */
public class IWebResponse {
	private boolean isSuccess = false;
	private String resultInfo;
	private String errorMessage;

	public boolean isSuccess() {
		return isSuccess;
	}

	public void setSuccess(boolean isSuccess) {
		this.isSuccess = isSuccess;
	}

	public String getResultInfo() {
		return resultInfo;
	}

	public void setResultInfo(String resultInfo) {
		this.resultInfo = resultInfo;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}
}
