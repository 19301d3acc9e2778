/*
 * Loads the task workflow definitions from the database once, caches them under the key
 * R_COM_TASK_DEFINE, and uses them to rewrite a dom4j page configuration in place. getTaskDefine
 * gives each task a map holding its header columns, plus its ordered node rows under "list", and
 * stores it under the task config id, page id and list page id. execute picks the definition for
 * the page and prefixes the page title. It then walks the page tree: an edit page gets flow
 * buttons, a suggestion column and a suggestion-list report, and a list page only has its first
 * report id recorded.
 */
package com.sylanix.rdp.common.service;

import com.sylanix.rdp.common.context.RDPContext;
import com.sylanix.rdp.common.util.StringUtil;
import com.sylanix.rdp.memcached.CacheClient;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.dom4j.Attribute;
import org.dom4j.Element;
import org.springframework.stereotype.Service;

/**
 * Title:TaskConfigService.java
 *
 * Description:RDP流程配置服务
 *
 */
@Service("TaskConfigService")
public class TaskConfigService implements RDPBaseBizService {

    /**
     * 获取流程配置
     * @return TaskDefine
     */
    public static Map<String,Object> getTaskDefine() {
        // Stays null only until the cache is read; a cache hit is returned unchanged, with no
        // query run.
        Map<String, Object> mapTaskConfig=null;
        try {
            CacheClient cacheClient = (CacheClient) RDPContext.getContext().getBean("cacheClient");
            mapTaskConfig = (Map<String, Object>)cacheClient.get("R_COM_TASK_DEFINE");
            // Built only on a cache miss; while the entry stays cached, later calls skip both
            // queries, so table changes are not seen.
            if (mapTaskConfig == null) {
                mapTaskConfig = new HashMap<String, Object>();

                String strSQL="SELECT TASK_CONFIG_ID,TASK_NAME,TASK_TYPE,PAGE_ID,LIST_PAGE_ID,EDIT_PAGE_SIZE,"
                        +"TASK_BIZ_TABLE,TASK_BIZ_CODE,TASK_STATUS_CODE,TASK_STATUS_DICT,TASK_TITLE,"
                        +"TASK_SERVICE,TASK_JS_FUNCTION,TASK_SQL,IS_USED,AUDIT_TYPE,TASK_DESC "
                        +"FROM R_COM_TASK_DEFINE WHERE IS_DELETE='0' AND IS_USED='D00002'";

                // One row per task definition, every column value as a string.
                List<Map<String, String>> lisTaskDefine=RDPUtil.queryData(strSQL);
                for(Map<String, String> mapTaskDefine:lisTaskDefine)
                {
                    String taskConfigId=mapTaskDefine.get("TASK_CONFIG_ID");
                    String pageId=mapTaskDefine.get("PAGE_ID");
                    String listPageId=mapTaskDefine.get("LIST_PAGE_ID");

                    // One detail query per task. The SORT_ORDER then TASK_NODE_STATUS ordering
                    // fixes the node order that setReportButton relies on: index 0 is the back
                    // target, and index i+1 is the commit target of node i.
                    String detailSQL="SELECT TASK_CONFIG_ID,TASK_NODE_STATUS,TASK_NODE_NAME,TASK_NODE_EDITNAME,"
                    +"TASK_NODE_BACKNAME,TASK_NODE_COMMITNAME,ROLE_ID,TASK_CONTROL,TASK_NODE_LIMIT,"
                    +"TASK_AUTOCOMPLETE FROM R_COM_TASK_DEFINE_DETAIL WHERE TASK_CONFIG_ID='"
                    +taskConfigId+"' AND IS_USED='D00002' ORDER BY SORT_ORDER,TASK_NODE_STATUS";

                    List<Map<String, String>> lisTaskDetail=RDPUtil.queryData(detailSQL);

                    // A new map per task, so adding the detail list under "list" leaves the query
                    // row unchanged.
                    Map<String, Object> theTaskDefine=new HashMap<String, Object>();
                    theTaskDefine.putAll(mapTaskDefine);
                    theTaskDefine.put("list",lisTaskDetail);

                    // One map object goes under up to three keys: task T1 with PAGE_ID p1 and
                    // LIST_PAGE_ID p1L is found by T1, p1 and p1L. A later task with an equal key
                    // replaces the earlier entry.
                    mapTaskConfig.put(taskConfigId, theTaskDefine);
                    mapTaskConfig.put(pageId, theTaskDefine);
                    if(StringUtil.isNotEmpty(listPageId))
                         mapTaskConfig.put(listPageId, theTaskDefine);
                }
                // Saved only after every task is loaded, so a failure part way leaves nothing
                // cached.
                cacheClient.save("R_COM_TASK_DEFINE", mapTaskConfig);
            }
        } catch (Exception e) {
            // Any failure in the lookup, query or save reaches callers as a RuntimeException
            // instead of a partial map.
            e.printStackTrace();
            //读取失败时抛出，不返回空或不完整的流程配置
            throw new RuntimeException(e);
        }

        return mapTaskConfig;

    }

    /**
     * Expects a dom4j Element under "Element" in params, whose id attribute is the page id. Always
     * returns null; its effect is the change made to that element, and a page with no definition
     * is left untouched.
     */
    public Map<String, Object> execute(Map<String, Object> params) {
        Element pageElement = (Element) params.get("Element");
        String pageId=pageElement.attributeValue("id");

        Map<String, Object> mapTaskDefine = TaskConfigService.getTaskDefine();
        Map<String, Object> theTaskDefine=(Map<String, Object>)mapTaskDefine.get(pageId);
        if(theTaskDefine==null)
            return null;

        //初始化工具条，加入流程按钮
        if(pageId.equals(theTaskDefine.get("PAGE_ID")))
        {
            // The prefix is added on each call, so processing the same element twice prefixes it
            // twice.
            Attribute attribute = pageElement.attribute("title");
            if(attribute == null)
                pageElement.addAttribute("title", "rdpTask");
            else
                pageElement.addAttribute("title", "rdpTask"+attribute.getValue());

            // Carries PAGE_ID into the tree walk; the walk treats a null REPORT_ID as "no report
            // chosen yet".
            Map<String, String> execParams=new HashMap<String, String>();
            execParams.put("PAGE_ID", pageId);
            taskEditReportExecute(pageElement, execParams, theTaskDefine);
        }

        // Runs as well as the block above when PAGE_ID equals LIST_PAGE_ID, and then both prefixes
        // apply: "Orders" becomes "rdpTaskListrdpTaskOrders".
        if(pageId.equals(theTaskDefine.get("LIST_PAGE_ID")))
        {
            Attribute attribute = pageElement.attribute("title");
            if(attribute == null)
                pageElement.addAttribute("title", "rdpTaskList");
            else
                pageElement.addAttribute("title", "rdpTaskList"+attribute.getValue());

            Map<String, String> execParams=new HashMap<String, String>();
            execParams.put("PAGE_ID", pageId);
            taskListReportExecute(pageElement, execParams, theTaskDefine);
        }

        return null;
    }

    /**
     * 流程列表页面，找到第一个报表的REPORT_ID
     * @param element
     * @param params
     * @param theTaskDefine
     */
    private void taskListReportExecute(Element element,Map<String, String> params, Map theTaskDefine) {
        // Depth-first walk over child elements. The first report found supplies REPORT_ID and is
        // not descended into. Reaching a later report returns from that level only, while
        // enclosing levels go on with their remaining siblings.
        Iterator<Element> i = element.elementIterator();
        while (i.hasNext()) {
            Element e = i.next();
            if ("report".equals(e.getName())) {
                //根据PAGEID,找到REPORTID
                if(params.get("REPORT_ID")==null)
                {
                    String reportId = e.attributeValue("id");
                    params.put("REPORT_ID", reportId);
                    continue;
                }
                else
                    return;
            }

            if(e.elements().size() > 0)
                taskListReportExecute(e, params, theTaskDefine);
        }
    }


    /**
     * 流程编辑页面，配置报表的流程按钮和处理意见
     * @param element
     * @param params
     * @param theTaskDefine
     */
    private void taskEditReportExecute(Element element, Map<String, String> params, Map theTaskDefine) {
        // Same depth-first walk as the list page. The first report is configured and then also
        // descended into, because its branch falls through to the child check. Display elements
        // inside that report, or elsewhere, get the suggestion column.
        Iterator<Element> i = element.elementIterator();
            while (i.hasNext()) {
                Element e = i.next();
                if ("report".equals(e.getName())) {
                    //根据PAGEID,找到REPORTID
                    if(params.get("REPORT_ID")==null)
                    {
                        String reportId = e.attributeValue("id");
                        params.put("REPORT_ID", reportId);
                        e.addAttribute("checkdirtydata", "false");
                        e.addAttribute("savedatatype", "all");

                        setReportButton(e, params.get("PAGE_ID"), reportId, theTaskDefine);
                    }
                    else
                        return;
                }

                if("display".equals(e.getName()))
                {
                    //处理意见插入，已配置的先去掉再追加
                    setSuggestDesc(e);
                    continue;
                }

                if(e.elements().size() > 0)
                    taskEditReportExecute(e, params, theTaskDefine);
            }
    }

    /**
     * 去掉之前的配置，重新配置
     * @param displayElement
     */
    private void setSuggestDesc(Element displayElement)
    {
        // Only the first col with property TASK_SUGGEST_DESC is removed, and the break stops the
        // iterator right after that removal. With at most one such column beforehand, repeated
        // runs keep exactly one, always placed last.
        Iterator<Element> i = displayElement.elementIterator("col");
        while (i.hasNext()) {
            Element colElement = i.next();
            String colProperty=colElement.attributeValue("property");
            if("TASK_SUGGEST_DESC".equals(colProperty))
            {
                displayElement.remove(colElement);
                break;
            }
        }

        Element sugDescCol=displayElement.addElement("col");
        sugDescCol.addAttribute("column", "{non-fromdb}");
        sugDescCol.addAttribute("property", "TASK_SUGGEST_DESC");
        sugDescCol.addAttribute("label", "处理意见");

        // The suggestion input is a textarea, shown in insert and update modes, with the client
        // validation given below.
        Element inputElement=sugDescCol.addElement("inputbox");
        inputElement.addAttribute("type", "textareabox");
        inputElement.addAttribute("displayon", "insert|update");
        inputElement.addAttribute("jsvalidate", "textareaLength255(${invalid.isStrLen255})");
        inputElement.addAttribute("jsvalidatetype", "both");
        inputElement.addAttribute("displayon", "insert|update");
    }

    /**
     * 重新配置按钮(每次都先清空，再配置)
     * @param rElement
     * @param pageId
     * @param reportId
     * @param theTaskDefine
     */
    private void setReportButton(Element rElement, String pageId,String reportId, Map theTaskDefine)
    {
        // Created when the report has none, so the loops below always have a container.
        Element buttonsElement=rElement.element("buttons");
        if(buttonsElement==null)
            buttonsElement=rElement.addElement("buttons");

        //去掉之前的流程按钮
        for(int i=buttonsElement.elements().size()-1; i >= 0; i--){
            // Walked from the end so that removing a button does not shift indexes still to visit.
            // Each existing button needs a name attribute, since startsWith is called on it;
            // buttons not named taskBtn_ are kept.
            Element buttonElement = (Element)buttonsElement.elements().get(i);
            String buttonName = buttonElement.attributeValue("name");
            if(buttonName.startsWith("taskBtn_"))
                buttonsElement.remove(buttonElement);
        }

        String taskConfigId=(String)theTaskDefine.get("TASK_CONFIG_ID");

        List<Map<String, String>> lisNode = (List<Map<String, String>>) theTaskDefine.get("list");
        String taskJsFunction=(String)theTaskDefine.get("TASK_JS_FUNCTION");

        // Names follow taskBtn_<node status>_<target status>. For nodes 10, 20, 30 that all have
        // back and commit names, node 10 gets only taskBtn_10_20, node 20 gets taskBtn_20_10 and
        // taskBtn_20_30, and node 30 gets only taskBtn_30_10.
        for(int i=0;i<lisNode.size();i++)
        {
            Map<String, String> mapNode=lisNode.get(i);
            String btnName="taskBtn_"+mapNode.get("TASK_NODE_STATUS")+"_";

            String backBtnName="";
            String commitBtnName="";
            String backName=mapNode.get("TASK_NODE_BACKNAME");
            String commitName=mapNode.get("TASK_NODE_COMMITNAME");
            // Back always targets the first node, not the previous one, and the first node gets
            // none.
            if(StringUtil.isNotEmpty(backName) && i>0)
                backBtnName=btnName+lisNode.get(0).get("TASK_NODE_STATUS");

            // Commit targets the next node; the last node gets none.
            if(StringUtil.isNotEmpty(commitName) && i<lisNode.size()-1)
                commitBtnName=btnName+lisNode.get(i+1).get("TASK_NODE_STATUS");



            //重新配置退回按钮
            if(StringUtil.isNotEmpty(backBtnName))
            {
                Element buttonElement2=buttonsElement.addElement("button");
                buttonElement2.addAttribute("name", backBtnName);
                buttonElement2.addAttribute("position", "title");
                buttonElement2.addAttribute("label", backName);
                buttonElement2.addAttribute("confirmessage","确认"+backName+"?");
                buttonElement2.addAttribute("styleproperty", "class='cls-button'");

                String text="";
                // The script stores the target status, the current status, an action code and the
                // button label as report parameters, then saves.
                text="setCustomizeParamValue('"+pageId+"','"+reportId+"','TASK_STATUS','"+lisNode.get(0).get("TASK_NODE_STATUS")+"');\n";
                text+="setCustomizeParamValue('"+pageId+"','"+reportId+"','TASK_OLD_STATUS','"+mapNode.get("TASK_NODE_STATUS")+"');\n";
                text+="setCustomizeParamValue('"+pageId+"','"+reportId+"','TASK_EXECUTE','D02202');\n";
                text+="setCustomizeParamValue('"+pageId+"','"+reportId+"','TASK_EXNAME','"+backName+"');\n";

                // With no TASK_JS_FUNCTION the report is saved directly; otherwise the trimmed
                // function name is called with no arguments in place of the save.
                if(StringUtil.isEmpty(taskJsFunction))
                {
                    text+="saveEditableReportData({pageid:'"+pageId+"', savingReportIds:[{reportid:'"+reportId +"',updatetype:'save'}]});\n";
                }
                else
                {
                    text+=taskJsFunction.trim()+"();\n";
                }

                buttonElement2.setText(text);

            }

            //重新配置提交按钮
            if(StringUtil.isNotEmpty(commitBtnName))
            {

                Element buttonElement2=buttonsElement.addElement("button");
                buttonElement2.addAttribute("name", commitBtnName);
                buttonElement2.addAttribute("position", "title");
                buttonElement2.addAttribute("label",commitName);
                buttonElement2.addAttribute("confirmessage","确认"+commitName+"?");
                buttonElement2.addAttribute("styleproperty", "class='cls-button'");

                String text="";
                // Same script as the back button, with the next node's status as target and its
                // own action code.
                text="setCustomizeParamValue('"+pageId+"','"+reportId+"','TASK_STATUS','"+lisNode.get(i+1).get("TASK_NODE_STATUS")+"');\n";
                text+="setCustomizeParamValue('"+pageId+"','"+reportId+"','TASK_OLD_STATUS','"+mapNode.get("TASK_NODE_STATUS")+"');\n";
                text+="setCustomizeParamValue('"+pageId+"','"+reportId+"','TASK_EXECUTE','D02201');\n";
                text+="setCustomizeParamValue('"+pageId+"','"+reportId+"','TASK_EXNAME','"+commitName+"');\n";


                if(StringUtil.isEmpty(taskJsFunction))
                {
                    text+="saveEditableReportData({pageid:'"+pageId+"', savingReportIds:[{reportid:'"+reportId +"',updatetype:'save'}]});\n";
                }
                else
                {
                    text+=taskJsFunction.trim()+"();\n";
                }
                buttonElement2.setText(text);

            }



        }


        // Suggestion reports are added as siblings of the edited report, under its parent element.
        Element pElement = rElement.getParent();

        //去掉之前的处理意见
        for(int i=pElement.elements("report").size()-1; i >= 0; i--){
            // The report list is re-read on each backward step. Both earlier suggestion reports
            // are removed so repeated runs don't duplicate them, and only the list report is added
            // back.
            Element reportElement = (Element)pElement.elements("report").get(i);
            String theReportId=reportElement.attributeValue("id");
            if("report_taskSuggestList".equals(theReportId) || "report_taskSuggestEdit".equals(theReportId))
                pElement.remove(reportElement);
        }

        Element suggestListElement = pElement.addElement("report");
        suggestListElement.addAttribute("id", "report_taskSuggestList");
        suggestListElement.addAttribute("extends", "taskSuggestList.report_taskSuggestList");

    }



}
