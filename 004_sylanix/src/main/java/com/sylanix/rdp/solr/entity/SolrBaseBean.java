/*
 * Turns a Solr input document into a bean whose annotated setters store Solr atomic-update
 * instructions rather than plain values. Every setter goes through the overridden setField, which
 * stores a single {"set": v} map, or one {"add": v} map per list element; only "id" is stored
 * plain. The overridden getFieldValue unwraps those maps, so the typed getters and getStringValue
 * see the inner value. setFields and removeFields bypass the wrapping and store plain strings.
 */
package com.sylanix.rdp.solr.entity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.solr.client.solrj.beans.Field;
import org.apache.solr.common.SolrInputDocument;

/**
 * 索引实体基类，以Field标注的set方法按atomic update的方式（set/add）设置字段值。
 */
public class SolrBaseBean extends SolrInputDocument  {

	public String getId(){
		// The cast fails if the stored or unwrapped value is not a String, for example a Long put
		// in through setField.
		return (String)getFieldValue("id");
     }
	
	@Field
	public void setId(String id){
		setField("id", id);
     }
	
	public String getCategory(){
		return (String)getFieldValue("category");
     }
	
	@Field
	public void setCategory(String category){
		setField("category", category);
     }
	
	
	public String getTitle(){
		return (String) getFieldValue("title");
     }
	
	@Field
	public void setTitle(String title){
		setField("title", title);
     }
	
	public String getKeywords(){
		return (String) getFieldValue("keywords");
     }
	
	@Field
	public void setKeywords(String keywords){
		setField("keywords", keywords);
     }
	
	public String getDescription(){
		return (String)getFieldValue("description");
     }
	
	@Field
	public void setDescription(String description){
		setField("description", description);
     }
	
	public String getContent (){
		return (String) getFieldValue("content");
     }
	
	@Field
	public void setContent(String content) {
		setField("content", content);
     }
	
	
	public String getBiztype (){
		return (String)getFieldValue("biztype");
     }
	
	@Field
	public void setBiztype(String biztype) {
		setField("biztype", biztype);
     }
	
	public String getUpdatetime (){
		return (String)getFieldValue("updatetime");
     }
	@Field
	public void setUpdatetime(String updatetime) {
		setField("updatetime", updatetime);
     }
	
	public String getDeleteflag(){
		return (String)getFieldValue("deleteflag");
     }
	
	@Field
	public void setDeleteflag(String deleteflag){
		setField("deleteflag", deleteflag);
     }
	
	public String getIndextime(){
		return (String)getFieldValue("indextime");
     }
	
	@Field
	public void setIndextime(String indextime){
		setField("indextime", indextime);
     }
	
	
	public String getSubject(){
		return (String)getFieldValue("subject");
     }
	
	@Field
	public void setSubject(String subject){
		setField("subject", subject);
     }
	
	/**
	 * 取链接地址
	 * @return
	 */
	
	public String getUrl(){
		return (String)getFieldValue("url");
     }
	
	/**
	 * 以字符串形式返回字段值，取不到时返回空串
	 * @param fileKey
	 * @return String类型
	 */
	public String getStringValue(String fileKey){
		String  strReturn="";
		try {
			// A missing field makes getFieldValue return null, so the NullPointerException is
			// caught and "" is returned.
			strReturn =getFieldValue(fileKey).toString();
		} catch (Exception e) {
			
		} 
		return strReturn;
	}
	
	/**
	 * 重写获取属性值的方法，防止被map化的值被获取
	 */
	@Override
	public Object getFieldValue(String key){

		Object object = super.getFieldValue(key);
		
		if(object == null)return object;
		
		// The keys are checked in the order set, add, inc, so a map holding both "set" and "add"
		// yields the "set" value. A map with none of them reads as "".
		if(object instanceof Map){
			Map data =(Map)object;
			if(data.get("set")!=null){
				object = data.get("set");
			}else if(data.get("add")!=null){
				object = data.get("add");
			}else if(data.get("inc")!=null){
				object = data.get("inc");
			}else{
				object = "";
			}
		}
		return object;
	}
	
	/**
	 * 移除字段，并以默认值NOVALUE占位。
	 */
	public void removeFields(String name){
		try {
			super.removeField(name);
			// The placeholder is added plain, not wrapped, so it stays a literal value instead of
			// an atomic-update instruction.
			super.addField(name , "NOVALUE");
		} catch (Exception e) {}
	}
	
	/**
	 * 增加方法，用设置多个值（以逗号分隔）
	 * 
	 * @param name
	 * @param values
	 */
	public void setFields(String name, String values) {
		super.removeField(name);
		if(values == null || values.length() < 1){
			super.addField(name , "NOVALUE");
		}else{
			// Full-width commas become ASCII commas, so "a，b,,c" splits into "a", "b", "", "c".
			// The empty piece is skipped and three plain values are added. Input such as ","
			// leaves the field removed with no placeholder.
			values = values.replaceAll("，", ",");
			String[] arrValues = values.split(",");
			for(int i=0;i<arrValues.length;i++){
				if(arrValues[i] != null && arrValues[i].length()>0){
					super.addField(name , arrValues[i].toString());
				}
			}
		}
	}
	
	/**
	 * 设置域，id直接设置；List的每个值以add方式加入，Map原样设置，其它值以set方式设置
	 */
	@Override
	public void setField(String name, Object value) {
		// A null value leaves any existing value of the field in place.
		if(value == null) return;
		// The document key is kept plain because Solr needs the id itself to locate the document
		// it updates.
		if("id".equals(name)){
			super.setField(name, value);
			return ;
		}
		if(value instanceof List){
			List lisValue = (List)value;
			// Each non-null element is appended as its own {"add": text} map after the field's
			// existing values. An empty list adds nothing.
			for(Object theValue :lisValue){
				if(theValue == null) continue;
				Map data =new HashMap();
				data.put("add", theValue.toString());
				super.addField(name, data);
			}
		}else{
			if(value instanceof Map){
				super.setField(name, value);
			}else{
				Map data =new HashMap();
				data.put("set", value);
				// This replaces all earlier values of the field with a single {"set": value} map.
				super.setField(name, data);	
			}
		}
	}
	
	/**
	 * 设置链接地址
	 */
	@Field
	public void setUrl(String url) {
		setField( "url" , url);
	}
}
