/*
 * Hides or restricts parts of a task page before it is shown, using the request's authorize calls
 * and the task definition that TaskConfigService holds for the page id. On every page except the
 * task list it first hides the RDP_LISTREPORT_EDIT column. On the configured list page it only
 * hides the add button, for users who lack the first node's role. On edit pages it reads the
 * record's status, hides the back and commit buttons of other nodes, sets each report's
 * `_ACCESSMODE` attribute, and then applies the current node's TASK_CONTROL JSON. setColAuth and
 * setTaskReportAuth turn "name:value" rules into authorize calls, and hiddenUpdateButton hides
 * editing buttons on every report.
 */
package com.sylanix.rdp.task.service;

import com.sylanix.rdp.common.service.RDPBaseBizService;
import com.sylanix.rdp.common.service.RDPUtil;
import com.sylanix.rdp.common.service.TaskConfigService;
import com.sylanix.rdp.common.util.JSONUtil;
import com.sylanix.rdp.common.util.StringUtil;
import com.wabacus.config.component.application.report.ColBean;
import com.wabacus.config.component.application.report.ReportBean;
import com.wabacus.system.ReportRequest;
import com.wabacus.system.buttons.AbsButtonType;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONObject;

import org.springframework.stereotype.Service;

/**
 *任务编辑页面加载，按配置做权限控制
 */
@Service("TaskEditService")
public class TaskEditService implements RDPBaseBizService {

	@Override
	public Map<String, Object> execute(Map<String, Object> params) {
		ReportRequest rrequest = (ReportRequest)params.get("rrequest");
		String pageTitle = rrequest.getPagebean().getTitle(rrequest);
		if(pageTitle==null) pageTitle="";
		// The first report of the page is the main task report, and all status and button logic
		// below applies to it.
		ReportBean rbean = null;
		if(rrequest.getPagebean().getLstAllReportBeans(true)!=null && rrequest.getPagebean().getLstAllReportBeans(true).size()>0)
			rbean = rrequest.getPagebean().getLstAllReportBeans(true).get(0);
		if(!pageTitle.startsWith("rdpTaskList") && rrequest.getPagebean().getLstAllReportBeans(true)!=null){//除任务列表页外，所有页面都隐藏列表编辑列
			List<ReportBean> lisRbean =rrequest.getPagebean().getLstAllReportBeans(true);
			for(ReportBean theRbean:lisRbean){
				setColAuth(rrequest,theRbean.getId(),"RDP_LISTREPORT_EDIT","display:false");
			}
		}
		// A title starting with "rdpTaskList" also starts with "rdpTask", so list pages continue
		// past this check after their edit column is hidden.
		if(!pageTitle.startsWith("rdpTask"))
			return null;
		if(rbean==null || rbean.getButtonsBean()==null){
			return null;
		}
		String pageId = rrequest.getPagebean().getId();
		Map<String,Object> mapTaskConfig = TaskConfigService.getTaskDefine();
		if(mapTaskConfig==null || mapTaskConfig.get(pageId)==null)
			return null;
		Map<String,Object> theTaskDefine = (Map<String,Object>)mapTaskConfig.get(pageId);
		List<Map<String,String>> lisNode = (List<Map<String,String>>)theTaskDefine.get("list");
		// lisNode is the ordered list of workflow nodes. Index 0 gives the status of new records
		// and the role needed to add.
		if(lisNode.size()<1)
			return null;
		String userID = (String)rrequest.getAttribute("LOGINUSER_USERID");
		String isSuperUser = (String)rrequest.getAttribute("LOGINUSER_ISSUPER");
		if(pageId.equals(theTaskDefine.get("LIST_PAGE_ID"))){
			try{
				//处理任务列表页
				setColAuth(rrequest,rbean.getId(),"{editablelist-edit}","display:false");
				//处理新增按钮权限
				String addRoleId = lisNode.get(0).get("ROLE_ID");
				// If the first node's ROLE_ID is empty, the add button stays visible to everyone.
				// An empty mapRole means the user lacks that role.
				if(StringUtil.isNotEmpty(addRoleId)){
					String roleSQL = "SELECT ROLE_ID FROM R_SYS_USER_ROLE WHERE USER_ID='"+userID+"' AND ROLE_ID='"+addRoleId+"'";
					Map<String,String> mapRole = RDPUtil.queryRowData(roleSQL);
					if(mapRole.isEmpty()){
						rrequest.authorize(rbean.getId(), "button", "type{add}", "display", "false");
						if(!"1".equals(isSuperUser)){
							hiddenUpdateButton(rrequest);
						}
					}
				}
			}catch(Exception e){
			}
			//除上述配置以为的不处理
			return null;
		}
		String taskConfigId = (String)theTaskDefine.get("TASK_CONFIG_ID");
		String bizTable = (String)theTaskDefine.get("TASK_BIZ_TABLE");
		String bizCode = (String)theTaskDefine.get("TASK_BIZ_CODE");
		String statusCode = (String)theTaskDefine.get("TASK_STATUS_CODE");
		// The mode comes from the RDPTASK_ACCESSMODE attribute first. Failing that, it comes from
		// the main report's own mode, but only when that mode is "add" or "update", and the value
		// is then cached under RDPTASK_ACCESSMODE.
		String taskAccessMode = (String)rrequest.getAttribute("RDPTASK_ACCESSMODE");
		if(StringUtil.isEmpty(taskAccessMode)){
			String accessMode = (String)rrequest.getAttribute(rbean.getId()+"_ACCESSMODE");
			if("add".equals(accessMode) || "update".equals(accessMode)){
				taskAccessMode = accessMode;
				rrequest.setAttribute("RDPTASK_ACCESSMODE", taskAccessMode);
			}
		}
		if(StringUtil.isNotEmpty(taskAccessMode))
			rrequest.addParamToUrl("RDPTASK_ACCESSMODE",taskAccessMode,true);
		String statusId = "";
		// The record key is read from the attribute named by TASK_BIZ_CODE. For example, table T,
		// key ID and status ST build "SELECT ST FROM T WHERE ID = ?".
		String bizId = (String)rrequest.getAttribute(bizCode);
		if(StringUtil.isNotEmpty(bizId)){
			rrequest.setAttribute("TASK_BIZ_ID", bizId);
			String statusSQL = "SELECT "+statusCode+" FROM "+bizTable+" WHERE "+bizCode+" = ?";
			Map<String,String> statusMap = RDPUtil.queryRowData(statusSQL, bizId);
			statusId = statusMap.get(statusCode);
		}
		// A super user opening a read-only view gets update mode on the main report, and nothing
		// else is restricted. Everyone else has the status column hidden.
		if("1".equals(isSuperUser) && "readonly".equals(taskAccessMode)){
			rrequest.setAttribute(rbean.getId()+"_ACCESSMODE", "update");
			return null;
		}else{
			setColAuth(rrequest,rbean.getId(),statusCode,"display:false");
		}
		if(StringUtil.isEmpty(statusId)){//没有数据说明是新建的，用第一个节点
			statusId = lisNode.get(0).get("TASK_NODE_STATUS");
		}
		String taskControl = "";
		boolean hasButton = false;//用来标记，用户是否有按钮权限，如果有，则主报表改为update模式
		// Button names follow the pattern "taskBtn_<node status>_<target status>". The back target
		// is always the first node and the commit target is the next node. With statuses 10, 20
		// and 30, node 20 yields "taskBtn_20_10" and "taskBtn_20_30". The first node has no back
		// button and the last node has no commit button.
		for(int i=0;i<lisNode.size();i++){
			Map<String,String> mapNode = lisNode.get(i);
			String btnName = "taskBtn_"+mapNode.get("TASK_NODE_STATUS")+"_";
			String backBtnName = "";
			String commitBtnName = "";
			String backName = mapNode.get("TASK_NODE_BACKNAME");
			String commitName = mapNode.get("TASK_NODE_COMMITNAME");
			if(StringUtil.isNotEmpty(backName) && i>0){
				backBtnName = btnName+lisNode.get(0).get("TASK_NODE_STATUS");
			}
			if(StringUtil.isNotEmpty(commitName) && i<lisNode.size()-1){
				commitBtnName = btnName+lisNode.get(i+1).get("TASK_NODE_STATUS");
			}
			// The back and commit buttons of any node other than the current status are hidden.
			if(!statusId.equals(mapNode.get("TASK_NODE_STATUS"))){
				for(AbsButtonType button:rbean.getButtonsBean().getAllDistinctButtonsList()) {
					String strBtnName = button.getName();
					strBtnName = strBtnName.trim() + "";
					if(strBtnName.equals(backBtnName) || strBtnName.equals(commitBtnName)){
						rrequest.authorize(rbean.getId(), "button", strBtnName, "display", "false");
					}
				}
			}else{
				// The current node's TASK_CONTROL is kept for the JSON step below. If the node has
				// a role and the user lacks it, hasButton is cleared and the node's buttons are
				// hidden.
				taskControl = mapNode.get("TASK_CONTROL");
				String roleId = mapNode.get("ROLE_ID");
				if(StringUtil.isNotEmpty(backBtnName) || StringUtil.isNotEmpty(commitBtnName))
					hasButton = true;
				if(StringUtil.isEmpty(roleId)) continue;
				String roleSQL = "SELECT ROLE_ID FROM R_SYS_USER_ROLE WHERE USER_ID='"+userID+"' AND ROLE_ID='"+roleId+"'";
				Map<String,String> mapRole = RDPUtil.queryRowData(roleSQL);
				if(mapRole.isEmpty()){
					hasButton = false;
					for(AbsButtonType button:rbean.getButtonsBean().getAllDistinctButtonsList()) {
						String strBtnName = button.getName();
						strBtnName = strBtnName.trim() + "";
						if(strBtnName.equals(backBtnName) || strBtnName.equals(commitBtnName)){
							rrequest.authorize(rbean.getId(), "button", strBtnName, "display", "false");
						}
					}
				}
			}
		}
		if(StringUtil.isNotEmpty(taskAccessMode)){
			for(ReportBean theRBean:rrequest.getPagebean().getLstAllReportBeans(true)){
				// In readonly mode, a user who can act still gets update mode on the main report
				// so the workflow buttons work, while every data column of that report is set to
				// readonly:true.
				if(taskAccessMode.equals("readonly") && theRBean.getId().equals(rbean.getId()) && hasButton){//主任务单独处理
					rrequest.setAttribute(theRBean.getId()+"_ACCESSMODE", "update");
					setTaskReportAuth(rrequest,theRBean.getId(),"readonly:true");
				}else{
					rrequest.setAttribute(theRBean.getId()+"_ACCESSMODE", taskAccessMode);
					// For non-super users in readonly mode this runs once per report. Each pass
					// hides add, save, update and insert buttons on all reports.
					if(taskAccessMode.equals("readonly") && !"1".equals(isSuperUser)){//处理只读页面，隐藏保存，新增 等按钮
						hiddenUpdateButton(rrequest);
					}
				}
			}
			rrequest.setAttribute("WX_REFEREDREPORTID", rbean.getId());
		}
		try{
			// TASK_CONTROL maps keys to rules. Empty or unparsable JSON stops here, and super
			// users are exempt from it.
			JSONObject jObject= JSONUtil.getJSONObjectFromStr(taskControl.trim());
			if(jObject==null || jObject.isEmpty())
				return null;
			if("1".equals(isSuperUser)){
				return null;
			}
			Iterator<String> keys = jObject.keys();
			while(keys.hasNext()) {
				String key = keys.next();
				key = StringUtil.safeReplace(key, "。", ".");
				String value = jObject.getString(key);
				// A key with no dot, or one only at index 0, controls a whole report. Otherwise
				// the last dot splits the key: "rpt1.AMOUNT" with "display:false" becomes
				// authorize("rpt1","data","AMOUNT","display","false").
				if(key.indexOf(".")<=0){//没有.号，说明是整个结点的控制
					//控制节点
					setTaskReportAuth(rrequest,key,value);
				}else{//只针对列的设置
					int nIndex = key.lastIndexOf(".");
					String reportId = key.substring(0,nIndex);
					String colId = key.substring(nIndex+1);
					//控制列
					setColAuth(rrequest,reportId,colId,value);
				}
			}
		}catch(Exception e){
		}
		
		return null;
	}
	
	/**
	 * Matching is a case-insensitive substring test, so "addRow", "saveAll" and "updatePwd" are
	 * all hidden. A null name counts as empty, and a failure on one button does not stop the
	 * others.
	 */
	private void hiddenUpdateButton(ReportRequest rrequest){
		try{
			if(rrequest.getPagebean().getLstAllReportBeans(true)!=null){
				List<ReportBean> lisRbean =rrequest.getPagebean().getLstAllReportBeans(true);
				for(ReportBean theRbean:lisRbean){
					if(theRbean.getButtonsBean()==null) continue;//没有配置按钮的报表
					for(AbsButtonType button:theRbean.getButtonsBean().getAllDistinctButtonsList()) {
						String strBtnName = button.getName();
						if(strBtnName==null)strBtnName="";
						strBtnName = strBtnName.trim() + "";
						if(strBtnName.toLowerCase().indexOf("add")>=0
								|| strBtnName.toLowerCase().indexOf("save")>=0
								|| strBtnName.toLowerCase().indexOf("update")>=0
								|| strBtnName.toLowerCase().indexOf("insert")>=0){
							try{
								rrequest.authorize(theRbean.getId(), "button", strBtnName, "display", "false");
							}catch(Exception e1){}
						}
					}
				}
			}
		}catch(Exception e){
		}
	}
	
	/**
	 * 授权具体结点
	 * @param rrequest
	 * @param reportId
	 * @param authValue
	 */
	private void setTaskReportAuth(ReportRequest rrequest,String reportId,String authValue){
		// The value is lowercased, a full-width colon is normalized, and the value is split on
		// ":". Fewer than two parts does nothing, and parts after the second are ignored.
		// "accessmode:x" also sets the report's `_ACCESSMODE` attribute to x.
		try{
			authValue = authValue.toLowerCase();
			authValue = StringUtil.safeReplace(authValue, "：", ":");
			String[] authValues = authValue.split(":");
			if(authValues==null || authValues.length<2)
				return;
			if(authValues[0].equals("accessmode")){
				rrequest.setAttribute(reportId+"_ACCESSMODE", authValues[1]);
			}
			ReportBean rbean = null;
			if(rrequest.getPagebean().getLstAllReportBeans(true)!=null){
				List<ReportBean> lisRbean =rrequest.getPagebean().getLstAllReportBeans(true);
				for(ReportBean theRbean:lisRbean){
					if(theRbean.getId().equals(reportId)){
						rbean = theRbean;
						break;
					}
				}
			}
			if(rbean==null) return;
			// Each column is addressed by its property, or by its column name when the property is
			// empty. TASK_SUGGEST_DESC is skipped, so a rule such as readonly:true leaves that
			// column untouched.
			for(Object colBean:rbean.getDbean().getLstCols()){
				String strColmun = ((ColBean)colBean).getProperty();
				if(strColmun==null || strColmun.length()<1)
					strColmun =((ColBean)colBean).getColumn();
				try{
					if(!"TASK_SUGGEST_DESC".equals(strColmun))
						rrequest.authorize(rbean.getId(), "data", strColmun, authValues[0], authValues[1]);
				}catch(Exception e1){
					e1.printStackTrace();
				}
			}
		}catch(Exception e){
		}
	}
	
	/**
	 * 授权列
	 * @param rrequest
	 * @param reportId
	 * @param colId
	 * @param authValue
	 */
	private void setColAuth(ReportRequest rrequest,String reportId,String colId,String authValue) {
		try{
			// A report id with a dot after its first character is read as "<report>.<type>". For
			// example, "main.button" with column "type{add}" authorizes the button type instead of
			// "data". Values are trimmed in both branches.
			if(reportId.indexOf(".")>0){
				String[] params = StringUtil.split(reportId, '.');
				if(params.length>=2){
					authValue = authValue.toLowerCase();
					authValue = StringUtil.safeReplace(authValue, "：", ":");
					String[] authValues = authValue.split(":");
					if(authValues!=null && authValues.length>=2)
						rrequest.authorize(params[0], params[1], colId, authValues[0].trim(), authValues[1].trim());
				}
			}else{
				authValue = authValue.toLowerCase();
				authValue = StringUtil.safeReplace(authValue, "：", ":");
				String[] authValues = authValue.split(":");
				if(authValues!=null && authValues.length>=2)
					rrequest.authorize(reportId, "data", colId, authValues[0].trim(), authValues[1].trim());
			}

		}
		catch(Exception e){
			e.printStackTrace();
		}
	}
}
