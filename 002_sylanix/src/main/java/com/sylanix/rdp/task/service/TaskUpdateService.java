package com.sylanix.rdp.task.service;

import com.sylanix.rdp.common.entity.LogMessage;
import com.sylanix.rdp.common.exception.RDPRuntimeException;
import com.sylanix.rdp.common.service.RDPBaseBizService;
import com.sylanix.rdp.common.service.RDPUtil;
import com.sylanix.rdp.common.service.TaskConfigService;
import com.sylanix.rdp.common.util.StringUtil;
import com.wabacus.config.component.application.report.ReportBean;
import com.wabacus.system.ReportRequest;

import java.sql.SQLException;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.stereotype.Service;

/**
 * @ModelName TaskUpdateService 
 * @Description 流程审核更新
 */
@Service("TaskUpdateService")
@SuppressWarnings("unchecked")
public class TaskUpdateService implements RDPBaseBizService {
	
	private static Log log = LogFactory.getLog(TaskUpdateService.class);

	@Override
	public Map<String, Object> execute(Map<String, Object> params) {
		
		try
		{
			ReportRequest rrequest = (ReportRequest) params.get("rrequest");
			ReportBean rbean = (ReportBean) params.get("rbean");
			String pageTitle = rrequest.getPagebean().getTitle(rrequest);
			if(pageTitle == null){ pageTitle = ""; }
			
			// Only pages whose title starts with "rdpTask" are handled. Others return null with
			// nothing changed.
			if (!pageTitle.startsWith("rdpTask")){
				return null;
			}
			
			
			//取得页面参数
			Map<String, String> mParamValues = (Map<String, String>)params.get("mParamValues");
			
			//取得数据
			Map<String, String> mRowData  = (Map<String, String>)params.get("mRowData");
			
			this.updateData(rrequest, rbean, mRowData,mParamValues);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			//更新失败时抛出，调用方不能当作已更新
			if(e instanceof RuntimeException)
				throw (RuntimeException)e;
			// Checked exceptions are wrapped so callers only have to handle runtime exceptions.
			throw new RDPRuntimeException(e.toString());
		}
		return null;
	}
	/**
	 * 数据更新
	 * @param rrequest
	 * @param rbean
	 * @param mRowData
	 * @param mParamValues
	 * @throws SQLException 
	 */
	public void updateData(ReportRequest rrequest, ReportBean rbean,
			Map<String, String> mRowData,Map<String, String> mParamValues) throws SQLException
	{

		String pageId = rrequest.getPagebean().getId();
		//取得定义
		Map<String, Object> mapTaskConfig = TaskConfigService.getTaskDefine();
		// Pages without a task definition are left unchanged, with no error.
		if(mapTaskConfig == null || mapTaskConfig.get(pageId) == null) return;
		
		// 取得页面参数
		Map<String, String> param = new HashMap<String, String>();
		// Later maps override earlier ones on the same key: custom edit data wins over page
		// parameters, which win over row data.
		param.putAll(mRowData);
		param.putAll(mParamValues);
		Map<String, String> custParam = rrequest.getMCustomizeEditData(rbean);
		if (custParam != null) {
			param.putAll(custParam);
		}

		// 动作状态
		String taskStatus = param.get("TASK_STATUS");
		
		Map<String, Object> mapTaskDefine = (Map<String, Object>)mapTaskConfig.get(pageId);
		String strNowTime = StringUtil.getNowTime();
		String taskConfigId = (String)mapTaskDefine.get("TASK_CONFIG_ID");
		//业务表
		String bizTable = (String)mapTaskDefine.get("TASK_BIZ_TABLE");
		//业务ID
		String bizCode = (String)mapTaskDefine.get("TASK_BIZ_CODE");
		//对应字段
		String statusCode = (String)mapTaskDefine.get("TASK_STATUS_CODE");
		//业务实现
		String taskService = (String)mapTaskDefine.get("TASK_SERVICE");
		String taskSQL = (String)mapTaskDefine.get("TASK_SQL");
		
		String bizId = param.get(bizCode);
		//原流程节点
		String oldStatus = mRowData.get(statusCode);
		if(statusCode == null)
		{
			oldStatus = "";
		}

		//执行节点
		List<Map<String, String> > lisNode = (List<Map<String, String> >)mapTaskDefine.get("list");

		// 没有节点定义时只更新任务状态
		if(lisNode.size() < 1)
		{
			// Without nodes, only the existing task rows are marked D02201. The business table,
			// suggestion and new task steps are all skipped.
			String updateTaskSQL = "UPDATE R_COM_TASK_LIST SET TASK_EXECUTE='{TASK_EXECUTE}',PROCESS_TIME='{NOW_TIME}',PROCESS_USER_ID='{EXEC_USER_ID}' WHERE BIZ_ID='{BIZ_ID}'";
			Map<String, String> mapTask = new HashMap<String, String>();
			String taskExecute = param.get("TASK_EXECUTE");
			mapTask.put("EXEC_USER_ID", param.get("userId"));
			//处理时间及处理人
			mapTask.put("NOW_TIME", strNowTime);
			mapTask.put("TASK_CONFIG_ID", taskConfigId);
			mapTask.put("TASK_EXECUTE", "D02201");
			mapTask.put("BIZ_ID", bizId);
			RDPUtil.updateParamData(updateTaskSQL, mapTask);
			return;
		}
		
		// 更新参数到引用的业务表
		if (StringUtil.isNotEmpty(bizTable) && StringUtil.isNotEmpty(taskStatus)) {
			String updateSQL = "UPDATE " + bizTable + " SET " + statusCode
					+ " = ? WHERE " + bizCode + "= ? ";
			RDPUtil.updateData(updateSQL, taskStatus, bizId);
		}
		
		// 系统自动处理
		if (StringUtil.isNotEmpty(taskSQL)) {
			RDPUtil.updateParamData(taskSQL, param);
		}
		
		// 系统自动处理
		if (StringUtil.isNotEmpty(taskService)) {
			Map params = param;
			RDPUtil.execBaseBizService(taskService, params);
		}
		
		
		//审核意见
		String suggestDesc = param.get("TASK_SUGGEST_DESC");
		//防止SQL注入
		suggestDesc = StringUtil.safeReplace(suggestDesc,"'", "");

		String inserSuggest = "INSERT INTO R_COM_TASK_SUGGEST(SUGGEST_ID,TASK_CONFIG_ID,TASK_BIZ_ID,SUGGEST_STATUS,SUGGEST_NAME,SUGGEST_DESC,SUGGEST_USER_ID,SUGGEST_TIME) VALUES('{SUGGEST_ID}','{TASK_CONFIG_ID}','{TASK_BIZ_ID}','{SUGGEST_STATUS}','{SUGGEST_NAME}','{SUGGEST_DESC}','{SUGGEST_USER_ID}','{SUGGEST_TIME}')";
		
		//审核信息
		Map<String, String> mapSuggest = new HashMap<String, String>();
		mapSuggest.put("SUGGEST_ID", StringUtil.getUuid32());
		mapSuggest.put("TASK_CONFIG_ID",taskConfigId);
		mapSuggest.put("TASK_BIZ_ID", bizId);
		mapSuggest.put("SUGGEST_STATUS", param.get("TASK_OLD_STATUS"));
		mapSuggest.put("SUGGEST_NAME", param.get("TASK_EXNAME"));
		mapSuggest.put("SUGGEST_DESC", suggestDesc);
		mapSuggest.put("SUGGEST_USER_ID",param.get("userId"));
		mapSuggest.put("SUGGEST_TIME", strNowTime);
		
		RDPUtil.updateParamData(inserSuggest, mapSuggest);
		
		
		
		// The suggestion is already recorded at this point. With no new status, no task rows are
		// updated or created.
		if(StringUtil.isEmpty(taskStatus))
		{
			return;
		}
		
		String insertTaskSQL = "INSERT INTO R_COM_TASK_LIST ( TASK_ID ,TASK_NAME ,TASK_TITLE ,TASK_DESC ,TASK_TYPE ,USER_ID ,GROUP_ID ,ROLE_ID ,PUBLISH_USER ,PUBLISH_TIME ,PROCESS_TIME ,PROCESS_USER_ID ,TASK_EXECUTE ,TASK_ENDTIME ,TASK_URL ,BIZ_ID ,REMIND_ENDTIME ,TASK_LIMIT ,REMIND_LASTTIME ,REMIND_COUNT ,AUDIT_GROUPID,TASK_CONFIG_ID) VALUES ('{TASK_ID}' ,'{TASK_NAME}' ,'{TASK_TITLE}' ,'{TASK_DESC}' ,'{TASK_TYPE}' ,'{USER_ID}' ,'{GROUP_ID}' ,'{ROLE_ID}' ,'{EXEC_USER_ID}' ,'{NOW_TIME}' ,'{PROCESS_TIME}' ,'{PROCESS_USER_ID}' ,'{TASK_EXECUTE}' ,'{TASK_ENDTIME}' ,'{TASK_URL}' ,'{BIZ_ID}' ,'{REMIND_ENDTIME}' ,'{TASK_LIMIT}' ,'{REMIND_LASTTIME}' ,'{REMIND_COUNT}' ,'{AUDIT_GROUPID}' ,'{TASK_CONFIG_ID}')";
		String updateTaskSQL = "UPDATE R_COM_TASK_LIST SET TASK_EXECUTE='{TASK_EXECUTE}',PROCESS_TIME='{NOW_TIME}',PROCESS_USER_ID='{EXEC_USER_ID}' WHERE BIZ_ID='{BIZ_ID}'";
		Map<String, String> mapTask = new HashMap<String, String>();
		String taskExecute = param.get("TASK_EXECUTE");
		mapTask.put("EXEC_USER_ID", param.get("userId"));
		//处理时间及处理人
		mapTask.put("NOW_TIME", strNowTime);
		mapTask.put("TASK_CONFIG_ID", taskConfigId);
		mapTask.put("TASK_EXECUTE", taskExecute);
		mapTask.put("BIZ_ID", bizId);
		// Runs before the insert below, so it marks only the earlier task rows for this BIZ_ID and
		// never the new row.
		RDPUtil.updateParamData(updateTaskSQL, mapTask);
		// Cleared so the new task row is inserted with an empty TASK_EXECUTE instead of the value
		// just written to the earlier rows.
		mapTask.put("TASK_EXECUTE", "");
		
		//当前节点
		int nCurNode = 0;
		// Finds the first node whose TASK_NODE_STATUS equals the new status. When no node matches,
		// nCurNode stays 0 and the first node's settings are used.
		for(int i = 0; i < lisNode.size(); i++)
		{
			Map<String, String> mapNode = lisNode.get(i);
			if(taskStatus.equals(mapNode.get("TASK_NODE_STATUS")))
			{
				nCurNode = i;
				break;
			}
		}
		//不是最后节点时生成新任务
		if(nCurNode < (lisNode.size() - 1))
		{
			//任务ID
			mapTask.put("TASK_ID", StringUtil.getUuid32());
			//任务名称
			mapTask.put("TASK_NAME",(String)mapTaskDefine.get("TASK_NAME"));
			//任务内容
			String taskTitle = (String)mapTaskDefine.get("TASK_TITLE");

			taskTitle = StringUtil.replaceParam(taskTitle, param);
			mapTask.put("TASK_TITLE",taskTitle );
			//任务描述
			mapTask.put("TASK_DESC",(String)mapTaskDefine.get("TASK_DESC"));
			//任务类型
			mapTask.put("TASK_TYPE", (String)mapTaskDefine.get("TASK_TYPE"));
			
			// 指定的所属角色
			String roleId = "";
			//所属用户
			String userId = "";
			//所属组织
			String groupId = "";
			// With D02201 the new task goes to the current node's role. Otherwise it goes to the
			// publisher of the most recent task row for this BIZ_ID.
			if("D02201".equals(taskExecute))
			{
				roleId = lisNode.get(nCurNode).get("ROLE_ID");
				
			}
			else
			{
				//选择前一次用户
				String strSQL = "SELECT PUBLISH_USER FROM R_COM_TASK_LIST WHERE BIZ_ID=? ORDER BY PUBLISH_TIME DESC";
				userId = (String)RDPUtil.queryRowData(strSQL, bizId).get("PUBLISH_USER");
			}

			// Ascending order, so the group of the earliest task row for this BIZ_ID is kept. The
			// current user's group is used only when that is empty.
			String strGroupSQL = "SELECT GROUP_ID FROM R_COM_TASK_LIST WHERE BIZ_ID=? ORDER BY PUBLISH_TIME";
			groupId = (String)RDPUtil.queryRowData(strGroupSQL, bizId).get("GROUP_ID");
			
			if(StringUtil.isEmpty(groupId))
			{
				//选择当前人员的所属组织
				String strSQL = "SELECT GROUP_ID FROM R_SYS_USER_INFO WHERE USER_ID=?";
				groupId = (String)RDPUtil.queryRowData(strSQL, param.get("userId")).get("GROUP_ID");
			}
			
			
			mapTask.put("USER_ID", userId);
			mapTask.put("GROUP_ID", groupId);
			mapTask.put("ROLE_ID", roleId);
			
			//任务限制
			int nTaskLimit = StringUtil.toInt(lisNode.get(nCurNode).get("TASK_NODE_LIMIT"),5);
			Date date=new Date();
			Calendar calendar = new GregorianCalendar();
			calendar.setTime(date);
			calendar.add(calendar.DATE, nTaskLimit);//把日期加上任务限制天数
			date=calendar.getTime();
			String taskEndTime = StringUtil.getDate(date);
			//结束日期
			mapTask.put("TASK_ENDTIME", taskEndTime);
			mapTask.put("TASK_LIMIT", "" + nTaskLimit);
			//提醒信息
			
			mapTask.put("REMIND_COUNT", "0");
			//审核节点
			mapTask.put("AUDIT_GROUPID", (String)mapTaskDefine.get("AUDIT_TYPE") + ":" + groupId);
			//任务表URL	
			String taskURL = "ShowReport.wx?PAGEID=" + pageId + "&" + rbean.getId() + "_ACCESSMODE=update&" + bizCode + "=" + TaskListService.urlEncode(bizId); 
			mapTask.put("TASK_URL",taskURL);
			RDPUtil.updateParamData(insertTaskSQL, mapTask);
			log.info(new LogMessage("任务处理", taskTitle + ":" + bizId + ";" + statusCode + " = " + taskStatus));
		}

	}

}
