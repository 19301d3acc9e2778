/*
 * A HashMap whose get converts stored values for display: a Date, java.sql.Date or Timestamp
 * becomes text in yyyy-MM-dd HH:mm:ss, a nested Map or List comes back as is, a String passes
 * through RDPUtil.transalate, and any other value becomes its toString(). A missing key or null
 * value gives null. Only get is overridden, so iterating entrySet or values yields the raw stored
 * objects.
 */
package com.sylanix.rdp.common.dao;

import com.sylanix.rdp.common.service.RDPUtil;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**  
 *   
 *<p>
 *Title:HashMapLangStr
 *</p>  
 *<p>
 *Desc:实现了从数据库中查询的datetime类型自动转为时间格式字符串（FreeMarker）的
 *</p>  
 */
public class HashMapLangStr extends HashMap {
	/* 
	 * @see java.util.HashMap#get(java.lang.Object)  
	 */
	@Override
	public Object get(Object key) {
		Object objReturn = super.get(key);
		if( objReturn!=null ) {
			if(  (objReturn instanceof Date) ) {//如果是时间类型
				// A fresh SimpleDateFormat per call avoids sharing one instance, as
				// SimpleDateFormat is not thread-safe.
				SimpleDateFormat dt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				objReturn = dt.format((Date)objReturn);
			}else if(  (objReturn instanceof java.sql.Date) ) {
				SimpleDateFormat dt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				objReturn = dt.format((java.sql.Date)objReturn);
			}else if(  (objReturn instanceof Timestamp) ) {
				SimpleDateFormat dt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				objReturn = dt.format((Timestamp)objReturn);
			}
			else if ( (objReturn instanceof Map) || (objReturn instanceof List) ) {
				
			}else if ( (objReturn instanceof String) ) {
				objReturn = RDPUtil.transalate((String)objReturn);
			}
			else {
				objReturn = objReturn.toString();
			}
		}
		return objReturn;
	}


}
