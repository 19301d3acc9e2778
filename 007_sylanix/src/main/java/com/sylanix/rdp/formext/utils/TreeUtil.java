/*
 * Converts tree query results into string-keyed row maps, and turns a comma-separated list of tree
 * node IDs into their display names. queryData hands the SQL and parameters to
 * RDPUtil.queryParamData and copies each row, while getNameByIDs loads every node of the tree
 * given by id through TreeAllChildService and looks each ID up there.
 */
package com.sylanix.rdp.formext.utils;

import com.sylanix.rdp.common.service.RDPUtil;
import com.sylanix.rdp.common.dao.HashMapStr;
import com.sylanix.rdp.common.util.StringUtil;
import com.sylanix.rdp.formext.service.TreeAllChildService;
import com.sylanix.rdp.formext.service.TreeFrameNode;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;


public class TreeUtil {
	
	/**
	 * 执行树的SQL：其中的{KEY}（或'{KEY}'）作为参数绑定，取mapParam中KEY的值（无值为空串），
	 * 返回的行与QueryDataService.queryDataBySql相同
	 */
	@SuppressWarnings("unchecked")
	public static List<Map<String, String>> queryData(String strSql, Map mapParam) {
		List<Map<String, String>> lisReturn = new ArrayList<Map<String, String>>();
		for (Map<String, Object> mapRow : RDPUtil.queryParamData(strSql, (Map<String, ?>) mapParam)) {
			HashMapStr mapData = new HashMapStr();
			for (Map.Entry<String, Object> entry : mapRow.entrySet()) {
				// Null column values are skipped, so a row map has no key for them rather than a
				// null entry.
				if (entry.getValue() != null) {
					mapData.put(entry.getKey(), entry.getValue());
				}
			}
			lisReturn.add(mapData);
		}
		return lisReturn;
	}
	
	
	public static String getNameByIDs(String id,String values,Map mapParam){
		String strReturn=values;
		// Null or empty input is returned unchanged, without loading the tree.
		if(StringUtil.isNotEmpty(values)){
			String[] valueArr=values.split(",");
			if(valueArr!=null&&valueArr.length>0){
				TreeAllChildService treeAllChildService=new TreeAllChildService();
				Map<String,TreeFrameNode> hmAllNode=treeAllChildService.getAllTreeNode(id, mapParam);
				// When no node map comes back, the original string is returned as given.
				if(hmAllNode!=null){
					strReturn="";
					for(int i=0;i<valueArr.length;i++){
						// IDs without a matching node are kept as they are
						TreeFrameNode theTreeFrameNode=hmAllNode.get(valueArr[i]);
						if(theTreeFrameNode!=null){
							valueArr[i]=theTreeFrameNode.getName();
						}
						// For example, "a,b", where a maps to a node named Alpha and b has no
						// node, gives "Alpha,b".
						if(i>0){
							strReturn+=",";
						}
						strReturn+=valueArr[i];
					}
				}
			}
		}
		return strReturn;
	}
}
