/*
 * Holds what a parser produced: a success flag, an error message, and the parsed objects as an
 * untyped array that callers must cast.
 */
package com.cylatix.mm.web.gson;

/**
 * 解析结果：是否成功、错误提示、解析出的对象。
 */
public class GsonParserInfo {
	private boolean isSuccess;
	private String errorMessage;
	private Object[] objects;

	public boolean isSuccess() {
		return isSuccess;
	}

	public void setSuccess(boolean isSuccess) {
		this.isSuccess = isSuccess;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public Object[] getObjects() {
		return objects;
	}

	public void setObjects(Object[] objects) {
		this.objects = objects;
	}
}
