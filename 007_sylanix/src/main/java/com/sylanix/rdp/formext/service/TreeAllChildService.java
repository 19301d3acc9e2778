/*
 * For one node of a configured tree, builds quoted, comma-separated lists of the ids that its
 * TreeFrameNode gives as children and as parents. execute reads TREE_ID and TREE_NODEID and passes
 * the whole parameter map on to getTreeChildValue. getTreeChildValue calls getAllTreeNode, which
 * reads the tree's TREE_INIT query from R_SYS_TREEFRAME and runs it with the same parameters. It
 * then links the returned rows into TreeFrameNode objects keyed by id. The node map is rebuilt on
 * every call, and no state is kept between calls.
 */
package com.sylanix.rdp.formext.service;

import com.sylanix.rdp.common.service.RDPBaseBizService;
import com.sylanix.rdp.formext.utils.TreeUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;

/**
 * @功能：树形框架所有子节点、父节点值 获取
 * @输入参数：TREE_ID
 * 			TREE_NODEID
 * @输出：所有子节点值、所有父节点值
 */
@Service("treeAllChildService")
public class TreeAllChildService implements RDPBaseBizService
{

	@Override
	public Map<String,Object> execute(Map<String,Object> param){
		String strTreeID=(String)param.get("TREE_ID");
		String strTreeNodeID=(String)param.get("TREE_NODEID");
			
		return this.getTreeChildValue(strTreeID, strTreeNodeID,param);
	}
	
	public Map<String,TreeFrameNode> getAllTreeNode(String strTreeID,Map param){
		Map<String,TreeFrameNode> hmAllNode=new HashMap<String,TreeFrameNode>();
		
		//树ID及SQL中的{KEY}作为参数绑定，防止SQL注入
		String strSql="SELECT TREE_ID,TREE_INIT,TREE_INITTYPE FROM R_SYS_TREEFRAME WHERE TREE_ID='{TREE_ID}'";
		List<Map<String,String>> lisTreeFrame=TreeUtil.queryData(strSql, Collections.singletonMap("TREE_ID", strTreeID));
		// When no tree row is found, the map stays empty and the method returns an empty node map.
		Map<String,String> mapTreeFrame=lisTreeFrame.size()>0?lisTreeFrame.get(0):new HashMap<String,String>();
		if(mapTreeFrame.size()>0){
			String strInit=mapTreeFrame.get("TREE_INIT");
			String strInitType=mapTreeFrame.get("TREE_INITTYPE");
			// TREE_INIT holds the query text itself, which is run with the caller's full parameter
			// map. Its rows are read by the column names id, pid, name, url and target.
			List<Map<String, String>> lisTreeValue=TreeUtil.queryData(strInit, param);
			for(Map<String, String> hmTreeValue:lisTreeValue){
				String strID=hmTreeValue.get("id");
				String strPID=hmTreeValue.get("pid");
				String strName=hmTreeValue.get("name");
				String strURL=hmTreeValue.get("url");
				String strTarget=hmTreeValue.get("target");
				// Rows without an id are skipped entirely, so they never become nodes or children.
				if(strID==null||strID.length()<1)
					continue;
				
				// A node may already exist as a placeholder parent made when a child's row came
				// first. Reusing it keeps the children already attached. For example, a row (B,
				// pid A) before a row (A, no pid) creates an empty A holding B, and A's own row
				// later fills in that same object.
				TreeFrameNode curTreeFrameNode=hmAllNode.get(strID);
				if(curTreeFrameNode==null){
					curTreeFrameNode=new TreeFrameNode();
					hmAllNode.put(strID, curTreeFrameNode);
				}
				curTreeFrameNode.setId(strID);
				curTreeFrameNode.setPid(strPID);
				curTreeFrameNode.setName(strName);
				curTreeFrameNode.setUrl(strURL);
				curTreeFrameNode.setTarget(strTarget);
					
				// Rows without a pid stay in the map as roots with no parent link.
				if(strPID==null||strPID.length()<=0)
					continue;
				
				TreeFrameNode parTreeFrameNode=hmAllNode.get(strPID);
				if(parTreeFrameNode==null){
					parTreeFrameNode=new TreeFrameNode();
					hmAllNode.put(strPID, parTreeFrameNode);
				}
				parTreeFrameNode.addChild(curTreeFrameNode);
			}
		}
		
		return hmAllNode;
	}
	
	public Map<String,Object> getTreeChildValue(String strTreeID,String strTreeNodeID,Map param){
		Map<String,Object> mapReturn=new HashMap<String,Object>();

		Map<String,TreeFrameNode> hmAllNode=this.getAllTreeNode(strTreeID,param);
		if(hmAllNode!=null){
			// An unknown node id leaves the result map without either key.
			TreeFrameNode theTreeFrameNode=hmAllNode.get(strTreeNodeID);
			if(theTreeFrameNode!=null){
				//获得所有子节点值
				List<String> lisChildID=new ArrayList<String>();
				theTreeFrameNode.getAllChildID(lisChildID);
				StringBuffer strAllChild=new StringBuffer();
				for(String strValue:lisChildID){
					if(strAllChild.length()>0)
						strAllChild.append(",");
					// Each id is wrapped in single quotes and joined with commas. For example,
					// children C1 and C2 give 'C1','C2', and an empty list gives an empty string.
					strAllChild.append("'").append(strValue).append("'");
				}
				mapReturn.put("ALLCHILD_NODEVALUE",strAllChild.toString());
				
				//获得所有父节点
				List<String> lisParentID=new ArrayList<String>();
				// Parent ids are formatted the same way as the child ids above.
				theTreeFrameNode.getAllParentID(lisParentID);
				StringBuffer strAllParent=new StringBuffer();
				for(String strValue:lisParentID){
					if(strAllParent.length()>0)
						strAllParent.append(",");
					strAllParent.append("'").append(strValue).append("'");
				}
				mapReturn.put("ALLPARENT_NODEVALUE",strAllParent.toString());
			}
		}
		return mapReturn;
	}
	
}
