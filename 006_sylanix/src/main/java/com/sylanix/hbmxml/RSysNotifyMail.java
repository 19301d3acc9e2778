/*
 * Holds one mail server's settings as a serializable bean: host, port, SMTP login, timeout and a
 * one-character enabled flag. Values go in through the all-fields constructor, or through the
 * no-argument constructor followed by setters. Each getter returns its field exactly as stored,
 * with no checks or conversion.
 */
package com.sylanix.hbmxml;

import java.io.Serializable;

/**
 * RSysNotifyMail
 * 邮箱服务
 */
public class RSysNotifyMail implements Serializable {
	private String MAIL_Id;		            //MAIL_ID
	private String MAIL_Brand;	            //邮箱类型
	private String MAIL_Host;	            //主机名
	/**
	 * Port and timeout are Integer rather than int, so they stay null until set, and a caller that
	 * unboxes them must handle that case.
	 */
	private Integer MAIL_Port;	            //端口
	private String MAIL_Authuser;           //smtp认证用户
	private String MAIL_Authpassword;	    //smtp认证密码
	private Integer MAIL_Timeout;	            //连接超时时间
	private char Isused;	                //是否启用
	public RSysNotifyMail() {
	}

	public RSysNotifyMail(String MAIL_Id, String MAIL_Brand, String MAIL_Host,
			Integer MAIL_Port, String MAIL_Authuser, String MAIL_Authpassword,
			Integer MAIL_Timeout, char Isused) {
		super();
		this.MAIL_Id = MAIL_Id;
		this.MAIL_Brand = MAIL_Brand;
		this.MAIL_Host = MAIL_Host;
		this.MAIL_Port = MAIL_Port;
		this.MAIL_Authuser = MAIL_Authuser;
		this.MAIL_Authpassword = MAIL_Authpassword;
		this.MAIL_Timeout = MAIL_Timeout;
		this.Isused = Isused;
	}
	public String getMAIL_Id() {
		return MAIL_Id;
	}
	public void setMAIL_Id(String mAILID) {
		MAIL_Id = mAILID;
	}
	public String getMAIL_Brand() {
		return MAIL_Brand;
	}
	public void setMAIL_Brand(String mAILBRAND) {
		MAIL_Brand = mAILBRAND;
	}
	public String getMAIL_Host() {
		return MAIL_Host;
	}
	public void setMAIL_Host(String mAILHOST) {
		MAIL_Host = mAILHOST;
	}
	public Integer getMAIL_Port() {
		return MAIL_Port;
	}
	public void setMAIL_Port(Integer mAILPORT) {
		MAIL_Port = mAILPORT;
	}
	public String getMAIL_Authuser() {
		return MAIL_Authuser;
	}
	public void setMAIL_Authuser(String mAILAUTHUSER) {
		MAIL_Authuser = mAILAUTHUSER;
	}
	public String getMAIL_Authpassword() {
		return MAIL_Authpassword;
	}
	public void setMAIL_Authpassword(String mAILAuthPassword) {
		MAIL_Authpassword = mAILAuthPassword;
	}
	public Integer getMAIL_Timeout() {
		return MAIL_Timeout;
	}
	public void setMAIL_Timeout(Integer mAILTimeout) {
		MAIL_Timeout = mAILTimeout;
	}
	public char getIsused() {
		return Isused;
	}
	public void setIsused(char isused) {
		Isused = isused;
	}
	
	
}
