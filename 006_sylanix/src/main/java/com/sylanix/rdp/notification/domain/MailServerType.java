/*
 * Mail server kind, internal or external, whose value is its constant name.
 */
package com.sylanix.rdp.notification.domain;

import com.sylanix.rdp.notification.IEnum;

/**
 * 邮件类型：内部邮件、外部邮件
 * 
 */
public enum MailServerType implements IEnum {
	INT, EXT;

	public String getValue() {
		return name();
	}
}
