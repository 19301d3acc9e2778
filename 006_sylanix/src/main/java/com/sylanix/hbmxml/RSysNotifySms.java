/*
 * Holds one SMS service record: provider account credentials, a verification code, enabled and
 * logical-delete flags, and who added or last updated it and when. Every field is written by a
 * constructor or a setter and returned unchanged by its getter, and nothing is validated. The
 * timestamps are plain strings, so their format is whatever the caller supplies.
 */
package com.sylanix.hbmxml;

import java.io.Serializable;

/**
 * RSysNotifySms
 * 短信服务
 * 
 *sms_id                   短信服务id
 *sms_type               短信类型
 *sms_provider        短信平台
 *sms_account       短信平台用户名
 *sms_key                短信平台用户密码
 *sms_verycode        短信平台验证码
 *is_used                  是否启用运营平台
 *is_delete                逻辑删除
 *add_time               添加时间
 *add_user                添加人
 *update_time          更新时间
 *update_user          更新人
 */
public class RSysNotifySms implements Serializable {
	private String Sms_id;
	private String Sms_type;
	private String Sms_provider;
	private String Sms_account;
	/**
	 * The key and verification code are held and returned as plain strings, exactly as passed in.
	 */
	private String Sms_key;
	private String Sms_verycode;
	private char Is_used;
	private char Is_delete;
	/**
	 * Times are strings, so ordering or comparing them depends on every caller using one
	 * consistent format.
	 */
	private String Add_time;
	private String Add_user;
	private String Update_time;
	private String Update_user;
	/**
	 * Creates an empty instance that the setters then fill field by field.
	 */
	public RSysNotifySms() {
	}
	
	/**
	 * Takes every field except the verification code, which stays null; call setSms_verycode or
	 * use the twelve-argument constructor when a code is needed.
	 */
	public RSysNotifySms(String sms_id, String sms_type, String sms_provider,
			String sms_account, String sms_key, char is_used, char is_delete,
			String add_time, String add_user, String update_time,
			String update_user) {
		super();
		Sms_id = sms_id;
		Sms_type = sms_type;
		Sms_provider = sms_provider;
		Sms_account = sms_account;
		Sms_key = sms_key;
		Is_used = is_used;
		Is_delete = is_delete;
		Add_time = add_time;
		Add_user = add_user;
		Update_time = update_time;
		Update_user = update_user;
	}

	/**
	 * Same as the eleven-argument constructor, but also sets the verification code, which is
	 * passed right after the key.
	 */
	public RSysNotifySms(String sms_id, String sms_type, String sms_provider,
			String sms_account, String sms_key, String sms_verycode,
			char is_used, char is_delete, String add_time, String add_user,
			String update_time, String update_user) {
		super();
		Sms_id = sms_id;
		Sms_type = sms_type;
		Sms_provider = sms_provider;
		Sms_account = sms_account;
		Sms_key = sms_key;
		Sms_verycode = sms_verycode;
		Is_used = is_used;
		Is_delete = is_delete;
		Add_time = add_time;
		Add_user = add_user;
		Update_time = update_time;
		Update_user = update_user;
	}
	
	public String getSms_id() {
		return Sms_id;
	}
	public void setSms_id(String sms_id) {
		Sms_id = sms_id;
	}
	public String getSms_type() {
		return Sms_type;
	}
	public void setSms_type(String sms_type) {
		Sms_type = sms_type;
	}
	public String getSms_provider() {
		return Sms_provider;
	}
	public void setSms_provider(String sms_provider) {
		Sms_provider = sms_provider;
	}
	public String getSms_account() {
		return Sms_account;
	}
	public void setSms_account(String sms_account) {
		Sms_account = sms_account;
	}
	public String getSms_key() {
		return Sms_key;
	}
	public void setSms_key(String sms_key) {
		Sms_key = sms_key;
	}
	public String getSms_verycode() {
		return Sms_verycode;
	}
	public void setSms_verycode(String sms_verycode) {
		Sms_verycode = sms_verycode;
	}
	public char getIs_used() {
		return Is_used;
	}
	public void setIs_used(char is_used) {
		Is_used = is_used;
	}
	public char getIs_delete() {
		return Is_delete;
	}
	public void setIs_delete(char is_delete) {
		Is_delete = is_delete;
	}
	public String getAdd_time() {
		return Add_time;
	}
	public void setAdd_time(String add_time) {
		Add_time = add_time;
	}
	public String getAdd_user() {
		return Add_user;
	}
	public void setAdd_user(String add_user) {
		Add_user = add_user;
	}
	public String getUpdate_time() {
		return Update_time;
	}
	public void setUpdate_time(String update_time) {
		Update_time = update_time;
	}
	public String getUpdate_user() {
		return Update_user;
	}
	public void setUpdate_user(String update_user) {
		Update_user = update_user;
	}
}
