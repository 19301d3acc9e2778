/*
 * Holds one notification template: its number, channel and type codes, an optional SMS provider,
 * subject and body text, enabled and delete flags, a sort position, and audit fields for who added
 * or updated it and when. Instances are filled by one of two constructors, or by the no-argument
 * constructor plus setters. Each getter returns the stored value unchanged. Nothing here fills
 * placeholders in the content or checks any code; the class only carries values between the code
 * that writes them and the code that reads them.
 */
package com.sylanix.hbmxml;

import java.io.Serializable;

/**
 * RSysNotifyTemplates
 * 通知与消息相关模版
 * 
 *Template_id	        模板id
 *template_no	        模板编号
 *sms_provider	        短信平台
 *template_chanel	模板渠道
 *template_type	        模板类型
 *template_subject	模板主题
 *template_content	模板内容
 *is_used	                是否启用
 *is_delete	        是否删除
 *sort_order	        排序
 *Add_time	                添加时间
 *Add_user	                添加人
 *update_time	        更新时间
 *update_user	        更新人
 */
public class RSysNotifyTemplates implements Serializable {
	private String Template_id;
	private String template_no;
	private String sms_provider;
	private char template_chanel;
	private char template_type;
	private String template_subject;
	private String template_content;
	private char Is_used;
	private char Is_delete;
	/**
	 * An int, so an unset sort order reads 0, the same as an explicit 0; code that sorts by it
	 * cannot tell the two apart.
	 */
	private int Sort_order;
	private String Add_time;
	private String Add_user;
	private String Update_time;
	private String Update_user;
	
	public RSysNotifyTemplates() {
	}
	
	
	/**
	 * Leaves sms_provider and template_subject null; set them afterwards, or use the
	 * fourteen-argument constructor when they are needed.
	 */
	public RSysNotifyTemplates(String template_id, String template_no,
			char template_chanel, char template_type, String template_content,
			char is_used, char is_delete, int sort_order, String add_time,
			String add_user, String update_time, String update_user) {
		super();
		Template_id = template_id;
		this.template_no = template_no;
		this.template_chanel = template_chanel;
		this.template_type = template_type;
		this.template_content = template_content;
		Is_used = is_used;
		Is_delete = is_delete;
		Sort_order = sort_order;
		Add_time = add_time;
		Add_user = add_user;
		Update_time = update_time;
		Update_user = update_user;
	}


	/**
	 * Sets all fourteen fields. Its argument order differs from the shorter constructor:
	 * sms_provider follows template_no, and template_subject comes just before template_content.
	 */
	public RSysNotifyTemplates(String template_id, String template_no,
			String sms_provider, char template_chanel, char template_type,
			String template_subject, String template_content, char is_used,
			char is_delete, int sort_order, String add_time, String add_user,
			String update_time, String update_user) {
		super();
		Template_id = template_id;
		this.template_no = template_no;
		this.sms_provider = sms_provider;
		this.template_chanel = template_chanel;
		this.template_type = template_type;
		this.template_subject = template_subject;
		this.template_content = template_content;
		Is_used = is_used;
		Is_delete = is_delete;
		Sort_order = sort_order;
		Add_time = add_time;
		Add_user = add_user;
		Update_time = update_time;
		Update_user = update_user;
	}

	public String getTemplate_id() {
		return Template_id;
	}
	public void setTemplate_id(String template_id) {
		Template_id = template_id;
	}
	public String getTemplate_no() {
		return template_no;
	}
	public void setTemplate_no(String template_no) {
		this.template_no = template_no;
	}
	public String getSms_provider() {
		return sms_provider;
	}
	public void setSms_provider(String sms_provider) {
		this.sms_provider = sms_provider;
	}
	public char getTemplate_chanel() {
		return template_chanel;
	}
	public void setTemplate_chanel(char template_chanel) {
		this.template_chanel = template_chanel;
	}
	public char getTemplate_type() {
		return template_type;
	}
	public void setTemplate_type(char template_type) {
		this.template_type = template_type;
	}
	public String getTemplate_subject() {
		return template_subject;
	}
	public void setTemplate_subject(String template_subject) {
		this.template_subject = template_subject;
	}

	public String getTemplate_content() {
		return template_content;
	}
	public void setTemplate_content(String template_content) {
		this.template_content = template_content;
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
	public int getSort_order() {
		return Sort_order;
	}
	public void setSort_order(int sort_order) {
		Sort_order = sort_order;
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
