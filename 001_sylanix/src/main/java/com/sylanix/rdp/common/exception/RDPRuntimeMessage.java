package com.sylanix.rdp.common.exception;

@SuppressWarnings("serial")
public class RDPRuntimeMessage extends RDPRuntimeException {

	// 构造函数
	public RDPRuntimeMessage() {
		super();

	}

	// 构造函数
	// 参数：String message - 异常消息
	public RDPRuntimeMessage(String message) {
		super(message);

	}

	// 构造函数
	// 参数：String message - 异常消息
	// Throwable cause - 异常的起因
	public RDPRuntimeMessage(String message, Throwable cause) {
		super(message, cause);

	}

	// 构造函数
	// 参数：Throwable cause - 异常的起因
	public RDPRuntimeMessage(Throwable cause) {
		super(cause);

	}
}
