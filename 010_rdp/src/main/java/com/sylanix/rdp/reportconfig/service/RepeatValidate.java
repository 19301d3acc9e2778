/*
 * Static validators that report save checks call with the entered value, the row's submitted
 * values and a mutable error-message list. isUnique looks for the value in a database column,
 * reading the table, column and an optional filter from the first error-message entry.
 * isSelectValue checks that a typed "code—name" selection matches an existing record. Both run
 * their queries through the rdpBaseService bean fetched from RDPContext.
 */
package com.sylanix.rdp.reportconfig.service;

import com.sylanix.rdp.common.context.RDPContext;
import com.sylanix.rdp.common.util.StringUtil;
import com.sylanix.rdp.web.service.common.RDPBaseService;
import com.wabacus.system.ReportRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;

/**
 * 重复性验证
 */
public class RepeatValidate
{
	public static boolean isUnique(ReportRequest rrequest, String newValue, Map<String, String> mValues, List<String> lstErrorMessages)
	{
		// A null or empty value passes without a query, and lstErrorMessages is left as it is, so
		// the descriptor stays at index 0.
		if(null==newValue || "".equals(newValue))
		{
			return true;
		}
		newValue = newValue.trim();
		boolean isValidate = true;
		String contion = null;
		
		// Entry 0 must be "error,table,column[,condition]"; fewer than three parts throws
		// ArrayIndexOutOfBoundsException, and only the fourth part becomes the condition.
		String[] contions = lstErrorMessages.get(0).split(",");
		String error = contions[0];
		String tableName = contions[1];
		String columnName = contions[2];
		
		// The descriptor is swapped for its message text before the query runs, so the caller sees
		// a plain message whether or not the check fails.
		lstErrorMessages.remove(0);
		lstErrorMessages.add(error);

		String contionResult = "";
		if(contions.length>3)
		{
			contion = contions[3];
			if(contion==null)
			{
				contion="";
			}
			contionResult = contion;
		  
			// Each key found in the condition is filled at "{key}" from a request attribute first,
			// then from the row values; for example "dept={d}" with d=5 becomes "dept=5".
			List<String> paramsList = StringUtil.getReplaceFlag(contion);
			for(int i=0 ;i<paramsList.size(); i++ )
			{
				String key = paramsList.get(i);
				String value = (String)rrequest.getAttribute(key);
				if(StringUtil.isEmpty(value))
				{
					value = mValues.get(key);
				}
				if(value==null)
				{
					value = "";
				}
				// An empty value leaves its "{key}" placeholder in the condition text.
				if(value!=null && value.length()>0)
				{
					//防止注入
					value=value.replace("'", "''");
					// quoteReplacement keeps "$" and "\" in the value from being read as group
					// references by replaceAll.
					contionResult = contionResult.replaceAll("\\{"+key+"\\}", Matcher.quoteReplacement(value));
				}
			}
			
		}
		// Only a condition longer than three characters is passed on, prefixed with " AND ";
		// shorter text is passed as it stands.
		if( contionResult != null && contionResult.length()>3)
		{
			contionResult = " AND "+contionResult;
		}

		Map<String,Object> params = new HashMap<String,Object>();	
		params.put("tableName", tableName);
		params.put("columnName", columnName);
		params.put("columnValue", newValue);
		params.put("contion", contionResult);
		// A non-empty result means some row already holds this value.
		String columnValue = ((RDPBaseService)RDPContext.getContext().getBean("rdpBaseService")).validata(params);
		
		// String.valueOf turns a missing attribute into the text "null", which is why the check
		// below compares against "null".
		String reportId = String.valueOf(rrequest.getAttribute("WX_SRCREPORTID"));
		String type = String.valueOf(rrequest.getAttribute(reportId+"_ACCESSMODE"));
		if(null==type|| "null".equals(type)|| "".equals(type)){
			   reportId=String.valueOf(rrequest.getAttribute("REPORTID"));
		}
	
		// In add mode any match fails; in any other mode a match equal to the row's
		// "<column>__old" value is the row being edited and passes.
		if("add".equals(type))
		{
			if (null != columnValue	&& !"".equals(columnValue))
			{
				isValidate = false;
			}
		}
		else 
		{
			String oldValue = mValues.get(columnName+"__old");
			if (null != columnValue	&& !"".equals(columnValue) && !columnValue.equals(oldValue))
			{
				isValidate = false;
			}
		}

		return isValidate;
	}
	
	public static boolean isSelectValue(ReportRequest rrequest, String newValue, Map<String, String> mValues, List<String> lstErrorMessages){
		// Values shorter than two characters after trimming pass without a lookup.
		if(newValue==null || newValue.trim().equals("") || newValue.trim().length()<2)
		{
			return true;
		}
		newValue=newValue.trim();
		String olddeptno=mValues.get("highlevel_customer_id__old");
		if(newValue.equals(olddeptno)){
			return true;
		}
		Map<String,Object> params = new HashMap<String,Object>();	

        // The value is split on an em dash (U+2014): "A01—North" gives khbm "A01" and name
        // "North", while a value without one is used whole as the name.
        String[] valus = newValue.split("\u2014");
		if(valus.length>1){
			params.put("khbm", valus[0]);
			params.put("name", valus[1]);
		}else{
			params.put("name", valus[0]);
		}
		String columnValue = ((RDPBaseService)RDPContext.getContext().getBean("rdpBaseService")).validataSelectValue(params);
		if (null != columnValue	&& !"".equals(columnValue)){
			return true;
		}else{
			return false;
		}	
	}
	
	
}
