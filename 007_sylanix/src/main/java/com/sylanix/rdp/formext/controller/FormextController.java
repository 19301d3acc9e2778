/*
 * Serves the tree frame pages and, through rdpLeftTreeLoad, the JSON node list that a tree page
 * loads for one tree definition. The loader reads the definition row for the requested id. It then
 * either hands node generation to a Spring bean named by TREE_INIT, or runs TREE_INIT as SQL with
 * the request parameters bound into its {KEY} placeholders. SQL rows become node maps that are
 * filtered by an optional subtree, marked for checkbox or radio selection and given links carrying
 * the tree and node ids, then written as a JSON array. When no definition row matches, nothing is
 * written.
 */
package com.sylanix.rdp.formext.controller;

import com.sylanix.rdp.common.context.RDPContext;
import com.sylanix.rdp.common.service.RDPBaseBizService;
import com.sylanix.rdp.common.service.RDPBaseService;
import com.sylanix.rdp.common.service.RDPUtil;
import com.sylanix.rdp.common.util.StringUtil;
import com.sylanix.rdp.formext.utils.TreeUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONArray;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.servlet.ModelAndView;

/**
 * rdp tree控制器
 * @class FormextController
 */
@Controller
@RequestMapping("")
public class FormextController {
	private static final Logger log = LoggerFactory.getLogger(FormextController.class);

	/**
	 * 构造函数
	 */
	public FormextController() {
		
	}
	
	/**
	 * 初始化页面
	 * @return
	 */
	@RequestMapping("rdp/rdpMain")
	private ModelAndView rdpMain() {	
		// Each of these three mappings only picks a view name and adds no model data.
		ModelAndView mv = new ModelAndView();
		mv.setViewName("/rdp/main/treeFrame");
		return mv;
	}
		
	/**
	 * 树初始化
	 * @return
	 */
	@RequestMapping("rdpTreeLeft")
	private ModelAndView rdpTreeLeft() {	
		ModelAndView mv = new ModelAndView();
		mv.setViewName("/rdp/main/treeFrame_left");
		return mv;
	}
	
	/**
	 * 树初始化
	 * @return
	 */
	@RequestMapping("/rdp/rdpTreeSelect")
	private ModelAndView rdpTreeSelect() {	
		ModelAndView mv = new ModelAndView();
		mv.setViewName("/rdp/main/treeFrame_select");
		return mv;
	}
	
	/**
	 * 根据节点id，查询所有子节点
	 * @param id 获取树定义的id
	 * @param pid 节点id
	 */
	@RequestMapping("/rdp/rdpLeftTreeLoad")
	private void rdpLeftTreeLoad(HttpServletRequest request,
			HttpServletResponse res, String id, String pid,String type,String value) {
		// Every request parameter goes into reqParam, which feeds the {id} binding, the subtree
		// service and URL templates. All but id, pid and url are also chained into strURLParam:
		// type=checkbox and value=3 give "&type=checkbox&value=3", in the order the request
		// enumerates them.
		String strURLParam = "";
		Enumeration<String> rnames = request.getParameterNames();
		Map<String, String> reqParam = new HashMap<String, String>();
		List<String> lisSelected = new ArrayList<String>();//已选中的列表
		if(StringUtil.isNotEmpty(value)) {
			lisSelected = StringUtil.split(value);
		}
		for (Enumeration<String> e = rnames; e.hasMoreElements();) {
			String thisName = e.nextElement().toString();
			String thisValue = request.getParameter(thisName);
			reqParam.put(thisName, thisValue);
			if(!"id".equals(thisName) && !"pid".equals(thisName) 
					&& !"url".equals(thisName)) {//将所有除id、pid和url外的参数组合成新的参数列表（例如TREE_ENTITY、VALUEITEM等等）；
				strURLParam += "&" + thisName + "=" + thisValue;
			}
		}
		//id作为参数绑定，防止拼入SQL时被注入
		String strSql = "SELECT TREE_ID,TREE_INIT,TREE_INITTYPE,TREE_URL,TREE_TARGET " +
				" FROM R_SYS_TREEFRAME WHERE TREE_ID='{id}'";
		String strAllChild = "";
		List<Map<String, String>> listResultNodes = new ArrayList<Map<String, String>>();
		List<Map<String, String>> lisTreeFrame = TreeUtil.queryData(strSql, reqParam);
		// Only the first definition row is used; with none, the empty map skips all output below.
		Map<String, String> mapTreeFrame = lisTreeFrame.size() > 0 ? lisTreeFrame.get(0) : new HashMap<String, String>();
		if(StringUtil.isNotEmpty(pid)) {//如果pid不为空，表示仅追加节点，对于其他参数，则分别走其他调用模式处理
			RDPBaseBizService treeAllChildService = (RDPBaseBizService)RDPContext.getContext()
					.getBean("treeAllChildService");
			reqParam.put("TREE_ID", id);
			reqParam.put("TREE_NODEID", pid);
			strAllChild = (String) treeAllChildService.execute(new HashMap<String, Object>(reqParam)).get("ALLCHILD_NODEVALUE");//获取所有子节点
		}
		if(mapTreeFrame.size()>0) {
			String strInit = mapTreeFrame.get("TREE_INIT");
			String strInitType = mapTreeFrame.get("TREE_INITTYPE");
			String strURL = mapTreeFrame.get("TREE_URL");
			String strTarget = mapTreeFrame.get("TREE_TARGET");
			String strJsonNodes = "";
			try {
				if (!("SQL".equals(strInitType) || "SQL_CHILD".equals(strInitType))) {//对于sql/sql_child模式，直接进入树目录拼接；对于其他模式，则当成bean来获取数据
					// The bean name itself may contain {KEY} placeholders filled from the request.
					// Its output is written unchanged, so none of the node handling below applies
					// to it.
					RDPBaseService serviceInit = (RDPBaseService) RDPContext
							.getContext().getBean(StringUtil.replaceParam(strInit, reqParam));
					strJsonNodes = serviceInit.execute("");
					res.getWriter().write(strJsonNodes);
				} else {
					List<Map<String, String>> listNodes = TreeUtil.queryData(strInit, reqParam);//请求参数{KEY}绑定到SQL
					if(listNodes.size()<1) {//节点无数据时，也输出一个节点，提示无数据，后续处理无数据时点击目录的逻辑
						strURL = StringUtil.replaceParam(strURL,new HashMap<String,String>());
						Map<String,String> node = new HashMap<String,String>();
						node.put("id", "0");
						node.put("pid", "");
						node.put("name", RDPUtil.transalate("无数据"));
						// The placeholder's URL is built only from strURLParam, with no TREE_ID or
						// TREE_NODEID, and its checkbox is always disabled.
						if(!"checkbox".equals(type) && !"radio".equals(type)) {
							strURL = strURL + strURLParam;
							node.put("url", strURL);
						} else {
							node.remove("url");
							node.put("open", "true");
						}
						node.put("target", strTarget + id);
						node.put("chkDisabled", "true");
						listResultNodes.add(node);
					} else {
						//参数设置
						for(Map<String,String> node : listNodes) {
							//检查extValue; 检查allChild;
							node.put("target",strTarget + id);
							node.put("name", RDPUtil.transalate(node.get("name")));
							// A node is kept only when strAllChild is empty or contains its id in
							// single quotes: with "'3','5'", node 3 passes and node 4 is skipped.
							// Its target and name are already set by then.
							if(StringUtil.isNotEmpty(strAllChild) && strAllChild.indexOf("'" + node.get("id") + "'")<0) {//allchild不为空且不包含该节点
								continue;
							}
							listResultNodes.add(node);
							// The lowercase key extvalue is read as sent; a match on the node's
							// own id or its parent id disables that node's checkbox.
							if(StringUtil.isNotEmpty(reqParam.get("extvalue"))) {
								String extValue = reqParam.get("extvalue");
								if(extValue.equals(node.get("id")) || extValue.equals(node.get("pid"))) {
									node.put("chkDisabled", "true");
								}
							}
							if("checkbox".equals(type) || "radio".equals(type)) {
								node.remove("url");
								node.put("open", "true");
							}
							// A node is checked only when its id exactly equals an entry of the
							// list split from value.
							if(node.get("id")!=null && StringUtil.isNotEmpty(value)) {
								if(lisSelected.indexOf(node.get("id"))>=0) {
									node.put("checked", "true");
									
								}
							}
							if(StringUtil.isEmpty(node.get("url"))) {
								node.remove("url");
							} else {
								// The definition's TREE_URL is the default template. A node url
								// longer than five characters replaces it, and both get node
								// fields substituted.
								String strURLTmp = StringUtil.replaceParam(strURL,node);
								String strThisURL = node.get("url");
								if(strThisURL.length()>5) {//地址长度较长了，再重新取一次值
									strURLTmp = StringUtil.replaceParam(strThisURL,node);
								}
								// An index below 1 treats a missing "?" or one at position 0 as no
								// query string: "a.do" becomes "a.do?TREE_ID=t1&TREE_NODEID=7",
								// and strURLParam, which starts with "&", is then appended.
								if(strURLTmp.indexOf("?")<1) {
									strURLTmp += "?TREE_ID=" + id + "&TREE_NODEID=" + node.get("id") ;
								} else {
									strURLTmp += "&TREE_ID=" + id + "&TREE_NODEID=" + node.get("id") ;
								}
								strURLTmp = strURLTmp + strURLParam;
								if("SQL_CHILD".equals(strInitType)) {//增加参数
									strURLTmp = strURLTmp + "&TREE_ALLCHILD=true";
								}									
								node.put("url",strURLTmp);
							}
						}
					}
					res.getWriter().write(JSONArray.fromObject(listResultNodes).toString());
				}
			} catch (IOException ioe) {
				// An IOException from the writer is logged with the tree id and not rethrown.
				log.error("输出树节点失败:" + id, ioe);
			}
		}
	}
}
