/*
 * Carries a mail server's settings, host, port, SMTP login, timeout and a string enabled flag,
 * with getters, setters and a toString that lists every field. As a Spring @Component it can be
 * picked up as a bean. By default that bean is a single shared instance, so values set on it are
 * seen by everything holding that bean.
 */
package com.sylanix.rdp.notification.domain;

import java.io.Serializable;

import org.springframework.stereotype.Component;

/**
 * 
 * 邮件服务器
 */
@Component
public class MailServer implements Serializable {

	private static final long serialVersionUID = 1L;
	private String mail_id;
	private String mail_brand;
	private String mail_host;
	/**
	 * Port and timeout are int, so they read 0 until set, and passing a null Integer to their
	 * setters throws NullPointerException on unboxing.
	 */
	private int mail_port;
	private String mail_authuser;
	private String mail_authpassword;
	private int mail_timeout;
	/**
	 * Unlike the char flag in the hbmxml beans, the enabled flag here is a String, so it is null
	 * until set.
	 */
	private String isUsed;

	public String getMail_id() {
		return mail_id;
	}

	public void setMail_id(String mail_id) {
		this.mail_id = mail_id;
	}

	public String getMail_brand() {
		return mail_brand;
	}

	public void setMail_brand(String mail_brand) {
		this.mail_brand = mail_brand;
	}

	public String getMail_host() {
		return mail_host;
	}

	public void setMail_host(String mail_host) {
		this.mail_host = mail_host;
	}

	public int getMail_port() {
		return mail_port;
	}

	public void setMail_port(int mail_port) {
		this.mail_port = mail_port;
	}

	public String getMail_authuser() {
		return mail_authuser;
	}

	public void setMail_authuser(String mail_authuser) {
		this.mail_authuser = mail_authuser;
	}

	public String getMail_authpassword() {
		return mail_authpassword;
	}

	public void setMail_authpassword(String mail_authpassword) {
		this.mail_authpassword = mail_authpassword;
	}

	public int getMail_timeout() {
		return mail_timeout;
	}

	public void setMail_timeout(int mail_timeout) {
		this.mail_timeout = mail_timeout;
	}

	public String getIsUsed() {
		return isUsed;
	}

	public void setIsUsed(String isUsed) {
		this.isUsed = isUsed;
	}

	@Override
	public String toString() {
		return "MailServer [mail_id=" + mail_id + ", mail_brand=" + mail_brand
				+ ", mail_host=" + mail_host + ", mail_port=" + mail_port
				+ ", mail_authuser=" + mail_authuser + ", mail_authpassword="
				+ mail_authpassword + ", mail_timeout=" + mail_timeout
				+ ", isUsed=" + isUsed + "]";
	}
}
