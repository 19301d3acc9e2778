/*
 * Notification channel enum whose value is its constant name; MAIL is its one constant.
 */
package com.sylanix.rdp.notification;

/**
 * 通知渠道
 * 
 */
public enum Channel implements IEnum {
	MAIL;

	public String getValue() {
		return name();
	}
}
