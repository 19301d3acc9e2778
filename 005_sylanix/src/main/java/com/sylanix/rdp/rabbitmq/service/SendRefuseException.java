/*
 * Checked exception that wraps the underlying cause when sending an event fails.
 */
package com.sylanix.rdp.rabbitmq.service;

/**
 * 事件发送失败
 */
public class SendRefuseException extends Exception {

	private static final long serialVersionUID = 1L;

	public SendRefuseException(Throwable cause) {
		super(cause);
	}
}
