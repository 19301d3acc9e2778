package com.sylanix.rdp.formext.utils;

import com.sylanix.rdp.common.util.StringUtil;
import com.sylanix.rdp.formext.service.TreeAllChildService;
import com.sylanix.rdp.formext.service.TreeFrameNode;

import java.util.Map;

public class TreeUtil {
	
	
	public static String getNameByIDs(String id,String values,Map mapParam){
		String strReturn=values;
		if(StringUtil.isNotEmpty(values)){
			String[] valueArr=values.split(",");
			if(valueArr!=null&&valueArr.length>0){
				TreeAllChildService treeAllChildService=new TreeAllChildService();
				Map<String,TreeFrameNode> hmAllNode=treeAllChildService.getAllTreeNode(id, mapParam);
				if(hmAllNode!=null){
					strReturn="";
					for(int i=0;i<valueArr.length;i++){
						// IDs without a matching node are kept as they are
						TreeFrameNode theTreeFrameNode=hmAllNode.get(valueArr[i]);
						if(theTreeFrameNode!=null){
							valueArr[i]=theTreeFrameNode.getName();
						}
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
