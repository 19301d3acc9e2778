/*
 * JavaMail authenticator that answers each credential request with the username and password given
 * at construction.
 */
package com.sylanix.rdp.notification.service.utils;

import javax.mail.Authenticator;
import javax.mail.PasswordAuthentication;

/**
 * SMTP认证
 * 
 */
public class MailAuthenticator extends Authenticator {
	private String username;
	private String password;

	public MailAuthenticator(String username, String password) {
		this.username = username;
		this.password = password;
	}

	@Override
	protected PasswordAuthentication getPasswordAuthentication() {
		return new PasswordAuthentication(username, password);
	}

	/**
	 * Only the username is exposed, while the password is used only by getPasswordAuthentication.
	 */
	public String getUsername() {
		return username;
	}
}
