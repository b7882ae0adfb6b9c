// Stand-in for xUtils 2's HttpException: a failed request, with the HTTP status as its code (0 when no answer came).
package com.lidroid.xutils.exception;

public class HttpException extends Exception {
	private final int exceptionCode;

	public HttpException(Throwable cause) {
		super(cause);
		exceptionCode = 0;
	}

	public HttpException(int exceptionCode, String msg) {
		super(msg);
		this.exceptionCode = exceptionCode;
	}

	public int getExceptionCode() {
		return exceptionCode;
	}
}
