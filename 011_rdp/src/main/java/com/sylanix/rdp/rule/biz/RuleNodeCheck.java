/*
 * Checks whether one rule node compiles as Drools DRL and records the result on that node's row.
 * updateData takes the rule and node ids from the parameters, or from the row if missing there. It
 * loads the enabled rule and its matching enabled node, then joins the header from buildRule with
 * the body from buildRuleNode. A PackageBuilder compiles the text, and any errors are written to
 * RULE_NODE_ERROR; otherwise that column is cleared. buildRule and buildRuleNode are public static
 * so other rule-engine code can assemble the same DRL.
 */
package com.sylanix.rdp.rule.biz;

import com.sylanix.rdp.common.service.RDPUtil;
import com.sylanix.rdp.common.util.StringUtil;
import com.wabacus.system.ReportRequest;
import com.wabacus.system.component.application.report.configbean.editablereport.AbsEditableReportEditDataBean;
import com.wabacus.system.dataset.update.action.AbsUpdateAction;

import java.io.Reader;
import java.io.StringReader;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;

import org.drools.compiler.PackageBuilder;

public class RuleNodeCheck extends AbsUpdateAction
{

	public RuleNodeCheck(AbsEditableReportEditDataBean ownerUpdateBean)
	{
		super(ownerUpdateBean);
	}

	/**
	 * 校验规则节点能否编译，并记录错误信息
	 * @param rrequest
	 * @param mRowData
	 * @param mParamValues
	 * @throws SQLException
	 */
	@Override
	public void updateData(ReportRequest rrequest,Map<String, String> mRowData, Map<String,String> mParamValues) throws SQLException
	{
		// Sets the date format Drools uses to parse date-effective and date-expires, matching the
		// " 00:00:00" and " 23:59:59" suffixes that buildRuleNode appends to the stored dates.
		System.setProperty("drools.dateformat", "yyyy-MM-dd HH:mm:ss");

		// Parameter values win and the row value is only a fallback; if an id is empty in both,
		// the method returns without any update.
		String ruleId=mParamValues.get("RULE_ID");
		String ruleNodeId=mParamValues.get("RULE_NODE_ID");
		if(StringUtil.isEmpty(ruleId)){
			ruleId=mRowData.get("RULE_ID");
		}
		if(StringUtil.isEmpty(ruleId)){
			return;
		}
		if(StringUtil.isEmpty(ruleNodeId)){
			ruleNodeId=mRowData.get("RULE_NODE_ID");
		}
		if(StringUtil.isEmpty(ruleNodeId)){
			return;
		}
		//转义单引号，防止拼接SQL时注入
		ruleId=StringUtil.safeReplace(ruleId,"'","''");
		ruleNodeId=StringUtil.safeReplace(ruleNodeId,"'","''");
		String strRuleSQL="SELECT RULE_ID,RULE_NO,RULE_TYPE,RULE_NAME,RULE_PARAM,RULE_DESC FROM R_COM_RULE_CONFIG WHERE IS_USED='D00002' AND RULE_ID='"+ruleId+"' AND IS_DELETE='0'";
		List<Map<String,String>> lisRule = RDPUtil.queryData( strRuleSQL);
		int i=1;
		StringBuffer strRuleNode=null;
		// The rule query filters on a single RULE_ID, so this loop normally runs at most once, and
		// an empty result leaves the node untouched.
		for(Map<String,String> mapRule:lisRule){
			
			
			//构建需要审核的规则
			String strRuleNodeSQL="SELECT RULE_NODE_ID,RULE_NODE_NAME,START_DATE,END_DATE,RULE_NODE_DESC,"
					+"RULE_NODE_CONTENT,SORT_ORDER FROM R_COM_RULE_CONFIGNODE WHERE RULE_ID='"+mapRule.get("RULE_ID")+"' AND RULE_NODE_ID='"+ruleNodeId+"' "
					+" AND IS_USED='D00002' AND RULE_NODE_CONTENT IS NOT NULL AND IS_DELETE='0'";
			List<Map<String,String>> lisRuleNode = RDPUtil.queryData( strRuleNodeSQL);
			// If there is no enabled node with content under this rule, there is nothing to
			// compile.
			if(lisRuleNode.size()<1){
				continue;
			}
	
			StringBuffer strRule=buildRule(mapRule);
			
			for(Map<String,String> mapRuleNode:lisRuleNode){
				strRuleNode=buildRuleNode(mapRuleNode);
        		
				String strError="";
				// A fresh builder for each node keeps errors from one compilation out of the next.
				PackageBuilder backageBuilder = new PackageBuilder();
				Reader br = new StringReader(strRule.toString()+"\n"+strRuleNode);
				try {
					// Compile problems can be reported through hasErrors or thrown as an
					// exception; both paths end up as the error text.
					backageBuilder.addPackageFromDrl(br);
					if(backageBuilder.hasErrors()){
						strError=backageBuilder.getErrors().toString();
					}
				} catch (Exception e) {
					strError=e.getMessage();
				}
				// The default clears any earlier error, so a node that now compiles loses its old
				// message.
				String strSQL="UPDATE R_COM_RULE_CONFIGNODE SET RULE_NODE_ERROR='' WHERE RULE_NODE_ID='"+ruleNodeId+"'";
				if(StringUtil.isNotEmpty(strError)){
					// Single quotes are removed so the message cannot end the SQL string literal
					// it is placed in.
					strError=StringUtil.safeReplace(strError,"'","");
					// Setting IS_USED to a code other than D00002 removes the node from every
					// query here, since they all require D00002.
					strSQL="UPDATE R_COM_RULE_CONFIGNODE SET IS_USED='D00001',RULE_NODE_ERROR='"+strError+"' WHERE RULE_NODE_ID='"+ruleNodeId+"'";
				}
				RDPUtil.updateData( strSQL);
				
			}
			i++;
		}
		
	}

	/**
	 * 构建规则的包头（package及import），规则引擎共用
	 */
	public static StringBuffer buildRule(Map<String,String> mapRule)
	{
		StringBuffer strRule=new StringBuffer();
		
		
		// RULE_NO becomes the last package segment, so each rule compiles in its own package.
		strRule.append("package com.sylanix.drools.").append(mapRule.get("RULE_NO")).append("\n");
		
		strRule.append("import com.sylanix.rdp.drools.entity.*;").append("\n");
		strRule.append("import com.sylanix.ecservice.drools.*;").append("\n");
		strRule.append("import com.sylanix.ecservice.common.entity.*;").append("\n");
		strRule.append("import java.util.Map;").append("\n").append("\n");
		strRule.append("import java.util.HashMap;").append("\n").append("\n");
		strRule.append("import java.util.List;").append("\n").append("\n");
		strRule.append("import java.util.ArrayList;").append("\n").append("\n");
		strRule.append("import com.sylanix.rdp.common.util.*;").append("\n").append("\n");
		return strRule;
	}

	/**
	 * 构建规则节点的DRL，规则引擎共用
	 */
	public static StringBuffer buildRuleNode(Map<String,String> mapRuleNode)
	{
		String startDate=mapRuleNode.get("START_DATE");
		String endDate=mapRuleNode.get("END_DATE");
		StringBuffer strRuleNode=new StringBuffer();
		strRuleNode.append("rule \"").append(mapRuleNode.get("RULE_NODE_ID")).append("\"\n");
		
		// A lower SORT_ORDER gives a higher salience, so that node fires earlier: SORT_ORDER 5
		// gives 999995 and SORT_ORDER 10 gives 999990. With the default of 0, the salience is
		// 1000000.
		int nSalience=1000000-StringUtil.toInt(mapRuleNode.get("SORT_ORDER"),0);

		// lock-on-active keeps this rule from being activated again by fact changes made while its
		// agenda group is active.
		strRuleNode.append("lock-on-active true").append("\n");
		strRuleNode.append("salience ").append(nSalience).append("\n").append("\n");
		
		if(StringUtil.isNotEmpty(startDate)){
			strRuleNode.append("date-effective \"").append(startDate).append(" 00:00:00\"\n").append("\n");
		}
		if(StringUtil.isNotEmpty(endDate)){
			strRuleNode.append("date-expires \"").append(endDate).append(" 23:59:59\"\n").append("\n");
		}
		String ruleNodeContent=mapRuleNode.get("RULE_NODE_CONTENT");
		// Placeholders in the stored content are filled from the node's own column values before
		// the body is appended.
		ruleNodeContent=StringUtil.replaceParamHasValue(ruleNodeContent,mapRuleNode);
		strRuleNode.append(ruleNodeContent);
		strRuleNode.append("\n").append("end").append("\n");
		return strRuleNode;
	}
}
