/*
 * Supplies the rows of a paged list of open tasks for the logged-in user. Both the record count
 * and each page call getList, which runs one SQL query for the whole result, and getDataSet keeps
 * only the rows inside the requested index range and reshapes them. The query keeps tasks with an
 * empty PROCESS_TIME and an end time not before the current date value. They must be assigned to
 * the user, to users they act as proxy for within an active window, or to their roles within the
 * audit groups held in the session.
 */
package com.sylanix.rdp.task.dataset;

import com.sylanix.rdp.common.context.RDPContext;
import com.sylanix.rdp.common.service.QueryDataService;
import com.sylanix.rdp.common.util.StringUtil;
import com.wabacus.config.component.application.report.AbsReportDataPojo;
import com.wabacus.config.component.application.report.ColBean;
import com.wabacus.system.ReportRequest;
import com.wabacus.system.component.application.report.abstractreport.configbean.AbsListReportRowGroupSubDisplayRowBean;
import com.wabacus.system.dataset.select.report.value.AbsReportDataSetValueProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CurTaskDataSet extends AbsReportDataSetValueProvider{

    /**
     * No column filter options are offered; returns null.
     */
    @Override
    public List<String> getColFilterDataSet(ReportRequest rrequest, ColBean filterColBean, boolean isGetSelectedOptions,
            int maxOptionCount) {
        
        return null;
    }
    
    /**
     * The count is the size of the full result, so the query runs once for the count and again for
     * each page.
     */
    @Override
    public int getRecordcount(ReportRequest rrequest)
    {        
        List lisTask = getList(rrequest);

        return lisTask.size() ;

        
    }

    @Override
    public List<Map<String, Object>> getDataSet(ReportRequest rrequest,
            List<AbsReportDataPojo> lstReportData, int startRownum, int endRownum) {
        
        // The whole result is loaded, then sliced in memory.
        List lisTask = getList(rrequest);
        List<Map<String, Object>> returnList = new ArrayList<Map<String, Object>>();
        
        //分页处理
        for(int i = 0;i < lisTask.size();i++){
            // Bounds are inclusive on both ends: startRownum 0 and endRownum 9 keep indexes 0
            // through 9, ten rows.
            if(i >=startRownum && i <=endRownum){
                Map<String, String> mapTemp = (Map<String, String>)lisTask.get(i);
                
                Map<String, Object> returnMap = new HashMap<String, Object>();
                // A missing or empty URL leaves TASK_URL out of the row. Otherwise fixed
                // parameters are appended, so "edit?id=5" becomes
                // "edit?id=5&DISPLAY_TYPE=1&...&WX_EDITTYPE=update".
                String taskURL=mapTemp.get("TASK_URL");
                if(StringUtil.isNotEmpty(taskURL))
                {
                    taskURL+="&DISPLAY_TYPE=1&RDPTASK_ACCESSMODE=update&WX_SRCPAGEID=taskQuery&WX_SRCREPORTID=tasklist&WX_EDITTYPE=update";
                    returnMap.put("TASK_URL", taskURL);
                }
                
                // Only these columns reach the report; other columns selected by the query are not
                // copied.
                returnMap.put("TASK_DESC", mapTemp.get("TASK_DESC"));
                returnMap.put("PUBLISH_USER", mapTemp.get("PUBLISH_USER"));
                returnMap.put("TASK_TITLE", mapTemp.get("TASK_TITLE"));
                returnMap.put("TASK_TYPE", mapTemp.get("TASK_TYPE"));
                returnMap.put("TASK_NAME", mapTemp.get("TASK_NAME"));
                returnMap.put("PROCESS_TIME", mapTemp.get("PROCESS_TIME"));
                returnMap.put("PUBLISH_TIME", mapTemp.get("PUBLISH_TIME"));
                returnMap.put("TASK_ID", mapTemp.get("TASK_ID"));
                returnMap.put("TASK_ENDTIME", mapTemp.get("TASK_ENDTIME"));
                returnList.add(returnMap);
            }
        }
        return returnList;
    }

    private List getList(ReportRequest rrequest) {

        List<Map<String, String>> returnList = new ArrayList<Map<String, String>>();

        //得到登录用户、当前时间
        String strUserID = (String) rrequest.getAttribute("LOGINUSER_USERID");
        // The user id and this date go into the SQL as quoted text. The audit groups string from
        // the session goes in unquoted inside IN (...), so it must already be a list of SQL
        // values.
        String strNowDate = (String) rrequest.getAttribute("NOWDATE");
        String strAuditGroupS = (String)rrequest.getRequest().getSession().getAttribute("AUDITGROUPS");
        String strCondition="";

        String txt_task_name = (String)rrequest.getAttribute("txt_task_name");
        String txt_publish_user = (String)rrequest.getAttribute("txt_publish_user");
        String txt_publish_time_start = (String)rrequest.getAttribute("txt_publish_time_start");
        String txt_publish_time_end = (String)rrequest.getAttribute("txt_publish_time_end");

        //查询条件中的单引号转义，防止SQL注入
        if(StringUtil.isNotEmpty(txt_task_name))
            strCondition += " AND TASK_NAME Like  '%"+txt_task_name.replace("'", "''")+"%' ";
        // Keeps tasks whose publisher's user id contains the entered text.
        if(StringUtil.isNotEmpty(txt_publish_user))
            strCondition += " AND T.PUBLISH_USER IN (SELECT USER_ID FROM R_SYS_USER_INFO WHERE USER_ID LIKE  '%"+txt_publish_user.replace("'", "''")+"%') ";
        // Dates get whole-day times appended: a start value d becomes 'd 00:00:00' and an end
        // value 'd 23:59:59', both compared as strings.
        if(StringUtil.isNotEmpty(txt_publish_time_start))
            strCondition += " AND T.PUBLISH_TIME >= '"+txt_publish_time_start.replace("'", "''")+" 00:00:00' ";
        if(StringUtil.isNotEmpty(txt_publish_time_end))
            strCondition += " AND T.PUBLISH_TIME <= '"+txt_publish_time_end.replace("'", "''")+" 23:59:59' ";

        // The same filter text goes into both branches of the inner UNION ALL. DISTINCT removes
        // tasks found by both branches, and the newest published tasks come first.
        String strTaskSQL=" SELECT DISTINCT           TASK_ID,           TASK_NAME,           TASK_TITLE,           TASK_DESC,           "+
        "(SELECT T2.NAME_CN FROM R_SYS_USER_INFO T2 WHERE T2.USER_ID = T1.PUBLISH_USER)  PUBLISH_USER,           PUBLISH_TIME,           TASK_TYPE,           TASK_ENDTIME,           TASK_URL,           PROCESS_TIME,           "+
        "(SELECT T2.NAME_CN FROM R_SYS_USER_INFO T2 WHERE T2.USER_ID = T1.PROCESS_USER_ID)  PROCESS_USER_ID,           REMIND_COUNT    FROM R_COM_TASK_LIST T1 "+
        "   WHERE T1.TASK_ID IN "+
        "    ( "+ 
        "       SELECT T.TASK_ID   "+       
        "         FROM R_COM_TASK_LIST T "+
        "         WHERE T.PROCESS_TIME ='' "+
                   strCondition +
        "         AND T.USER_ID IN (  "+
        "           SELECT USER_ID FROM R_SYS_USER_INFO WHERE USER_ID = '"+strUserID+"'  "+
        "             UNION ALL   "+            
        "             SELECT USER_PROXY_ID FROM R_SYS_PROXY_ROLE A2  "+
        "              WHERE A2.USER_ID = '"+strUserID+"'  "+
        "                AND A2.ISUSED='1'   "+
        "                AND A2.START_TIME <= '"+strNowDate+"' AND A2.END_TIME >='"+strNowDate+"'  "+
        "       )  "+
        "     UNION ALL  "+
        "     SELECT T.TASK_ID  "+
        "       FROM R_COM_TASK_LIST T,R_SYS_GROUP_INFO B,R_SYS_GROUP_INFO C   "+
        "       WHERE  T.PROCESS_TIME ='' "+
        "       AND T.GROUP_ID = C.GROUP_ID   "+
        "       AND T.AUDIT_GROUPID IN ("+strAuditGroupS+")  "+   
        		strCondition+
        "       AND T.ROLE_ID IN  "+
        "        (SELECT ROLE_ID FROM R_SYS_USER_ROLE WHERE USER_ID = '"+strUserID+"'  "+
		"         UNION ALL   "+        
		"         SELECT ROLE_ID FROM R_SYS_USER_ROLE A1,R_SYS_PROXY_ROLE A2  "+
		"          WHERE A2.USER_ID = '"+strUserID+"'  "+
		"            AND A1.USER_ID = A2.USER_PROXY_ID  "+
        "             AND A2.ISUSED='1'   "+
        "             AND A2.START_TIME <= '"+strNowDate+"' AND A2.END_TIME >='"+strNowDate+"')  "+
        "   ) and TASK_ENDTIME >= '"+strNowDate+"'  ORDER BY T1.PUBLISH_TIME DESC   ";
        
        // The query service is fetched from the context on every call.
        QueryDataService queryDataService=(QueryDataService)RDPContext.getContext().getBean("QueryDataService");      
        return queryDataService.queryDataBySql(strTaskSQL);
    }
    
    /**
     * No statistics rows; returns null.
     */
    @Override
    public Map<String, Object> getStatisticDataSet(ReportRequest rrequest,
            AbsListReportRowGroupSubDisplayRowBean rowGroupSubDisplayRowBean,
            Map<String, String> mRowGroupColumnValues) {
        return null;
    }
}
