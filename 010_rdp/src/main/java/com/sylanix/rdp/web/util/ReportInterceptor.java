/*
 * Hooks into the report framework's interceptor lifecycle to adjust buttons, prepare rows before
 * saving and rewrite cell values before display. doStart runs first and hides every button named
 * autobtn_<col>_<value>. setButtonDisplayRDP, called at the end of beforeDisplayReportData, shows
 * those buttons again when the first data row matches. doSavePerRow queues cache keys, links
 * uploads and scales MONEY values, then saves the row and runs extension and workflow services.
 * Each column's value style property serves as a marker string, such as UPLOADFILE(...),
 * UPLOADPLUSFILE(...), MONEY(n), DICT or LANG_xx, and its arguments sit inside the parentheses.
 */
package com.sylanix.rdp.web.util;

import com.sylanix.rdp.common.context.RDPContext;
import com.sylanix.rdp.common.service.RDPUtil;
import com.sylanix.rdp.common.util.StringUtil;
import com.sylanix.rdp.web.service.RDPBaseReportService;
import com.sylanix.rdp.web.service.common.ParseDictService;
import com.sylanix.rdp.web.upload.utils.FilePlusUploadUtil;
import com.sylanix.rdp.web.upload.utils.FileUploadUtil;
import com.wabacus.config.component.application.report.AbsReportDataPojo;
import com.wabacus.config.component.application.report.ColBean;
import com.wabacus.config.component.application.report.ReportBean;
import com.wabacus.system.ReportRequest;
import com.wabacus.system.assistant.EditableReportAssistant;
import com.wabacus.system.buttons.AbsButtonType;
import com.wabacus.system.component.application.report.configbean.editablereport.AbsEditableReportEditDataBean;
import com.wabacus.system.intercept.AbsInterceptorDefaultAdapter;
import com.wabacus.system.intercept.ReportDataBean;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONObject;

import org.apache.log4j.Logger;

public class ReportInterceptor extends AbsInterceptorDefaultAdapter{
	Logger log =Logger.getLogger(ReportInterceptor.class);
	
    /**
     * When a buttons bean exists, puts the default password setting on the servlet request and can
     * add a subtitle link. It then walks every distinct button to apply readonly permissions and
     * the initial hidden style for autobtn buttons.
     */
    public void doStart(ReportRequest rrequest,ReportBean rbean)
    {
    	// The marker is stored under the report id plus "_ACCESSMODE", so each report on a page
    	// gets its own readonly flag.
    	if(rbean.getId().indexOf("readonly")!=-1)
    	{
    		rrequest.setAttribute(rbean.getId()+"_ACCESSMODE","readonly");
    	}
        // Without a buttons bean the method returns here, so the password attribute and the
        // subtitle link are skipped as well.
        if(rbean.getButtonsBean()==null) return;
        String strDefaultPwd	= RDPUtil.getSysConfig("ec.customer.defaultpwd");
        rrequest.getRequest().setAttribute("USER_DEFAULT_PWD", strDefaultPwd);
        String strFormExConfig = RDPUtil.getSysConfig("rdp.formex.config");
        if("1".equals(strFormExConfig)){
	        // Only when rdp.formex.config is "1": the link opens the FormExtList_noExt page in a
	        // popup and passes it this page id and report id.
	        rbean.setSubtitle("</span><span><a href='#' onclick='javascript:wx_winpage(\"ShowReport.wx?PAGEID=FormExtList_noExt&pid="+rbean.getPageBean().getId()+"&rid="+rbean.getId()+"\",{title:\"页面扩展配置\",width:800,height:500,handler:\"closePopUpPageEvent\"});'>配置页面扩展</a>");
        }
        String btnAccessMode = (String)rrequest.getAttribute("BTN_ACCESSMODE");
        for(AbsButtonType button:rbean.getButtonsBean().getAllDistinctButtonsList())
        {
            String strBtnName = button.getName();
            // Readonly button mode revokes display permission for each button, and
            // setButtonDisplayRDP later checks that permission through checkPermission.
            if(btnAccessMode != null && "readonly".equals(btnAccessMode)){
            	rrequest.authorize(rbean.getId(), "button", strBtnName, "display", "false");
            }
            strBtnName=strBtnName.trim()+"";
            if(strBtnName!=null && strBtnName.indexOf("autobtn")==0)
            {
                // For example, "autobtn_STATUS_NEW" splits into three parts and starts hidden. A
                // name with extra underscores does not split into exactly three parts, so it keeps
                // its normal style.
                String[] strBtnParams=strBtnName.split("_");
            	if(strBtnParams.length==3)
            	{
            		button.setStyleproperty(" class='cls-button2' style='display:none' ");
            	}
	        }
        }
    }
	
	/**
	 * Whole-report saves go straight to the framework's default save and get no extra handling.
	 */
	public int doSave(ReportRequest rrequest,ReportBean rbean,AbsEditableReportEditDataBean editbean)
    {
		return EditableReportAssistant.getInstance().doSaveReport(rrequest,rbean,editbean);
    }
	
	/**
	 * Cache keys are queued first, then column values are rewritten, then the framework saves the
	 * row, then the extension services run. An exception from those services is rethrown so the
	 * row does not count as saved, while workflow errors are ignored.
	 */
	@Override
	public int doSavePerRow(ReportRequest rrequest, ReportBean rbean,
			Map<String, String> mRowData, Map<String, String> mParamValues,
			AbsEditableReportEditDataBean editbean) {
		//清除缓存
		clearCache(rrequest, mRowData, mParamValues);
			
		//处理附件
		for(Object colBean:rbean.getDbean().getLstCols())
		{
			if(colBean instanceof ColBean){
				String strColmun = ((ColBean)colBean).getProperty();
				if(strColmun==null || strColmun.length()<1)
					strColmun = ((ColBean)colBean).getColumn();
				String strValueProperty=((ColBean)colBean).getValuestyleproperty(rrequest,false);
				if(strValueProperty!=null && strValueProperty.indexOf("UPLOADFILE")>=0){
					
					// The text inside the parentheses is a comma list: the first item names the
					// parameter that holds the business id and the third is an extra value. For
					// example, "UPLOADFILE(BIZ_ID,jpg;png,x)" gives BIZ_ID and x.
					int nIndex=strValueProperty.indexOf("UPLOADFILE");
					int nBegin=strValueProperty.indexOf("(",nIndex); 
					int nEnd=strValueProperty.indexOf(")",nIndex);
					// If either parenthesis is missing, the column is left alone.
					if(nBegin>0 && nEnd>nBegin)
					{
						String strParam=strValueProperty.substring(nBegin+1,nEnd);
						String[] strParams = strParam.split(",");
						String strAddition="";
						// With a single item, the whole text inside the parentheses is used as the
						// parameter name.
						if(strParams.length>1) strParam= strParams[0] ;
						if(strParams.length>2) strAddition= strParams[2] ;
						strParam=strParam.trim();
						strAddition=strAddition.trim();
						
						if(mParamValues!=null){
							// On save the business id is read from mParamValues, not from the row.
							// A missing or empty id leaves the uploaded files unlinked.
							String strBizID = mParamValues.get(strParam);
							if(strBizID!=null && strBizID.length()>0){
								 FileUploadUtil.updateNewFileBizID(rrequest,strColmun,strBizID,strAddition);
							}
						}
					}
				}
				if(strValueProperty!=null && strValueProperty.indexOf("UPLOADPLUSFILE")>=0){
					
					int nIndex=strValueProperty.indexOf("UPLOADPLUSFILE");
					int nBegin=strValueProperty.indexOf("(",nIndex); 
					int nEnd=strValueProperty.indexOf(")",nIndex);
					if(nBegin>0 && nEnd>nBegin)
					{
						String strParam=strValueProperty.substring(nBegin+1,nEnd);
						String[] strParams = strParam.split(",");
						String strAddition="";
						if(strParams.length>1) strParam= strParams[0] ;
						if(strParams.length>2) strAddition= strParams[2] ;
						strParam=strParam.trim();
						strAddition=strAddition.trim();
						
						if(mParamValues!=null){
							String strBizID = mParamValues.get(strParam);
							if(strBizID!=null && strBizID.length()>0){
								FilePlusUploadUtil.updateNewFileBizID(rrequest,strColmun,strBizID,strAddition);
							}
						}
					}
					// A column marked UPLOADPLUSFILE skips the MONEY step below.
					continue;
				}
				
				// MONEY(n) multiplies the entered value by n before storing it, and display
				// divides by the same n. For example, MONEY(10000) with input "1,234.5" stores
				// "12345000", formatted with "#.##" and rounded half up.
				if(strValueProperty!=null && strValueProperty.indexOf("MONEY")>=0){
					int nIndex=strValueProperty.indexOf("MONEY");
					int nBegin=strValueProperty.indexOf("(",nIndex); 
					int nEnd=strValueProperty.indexOf(")",nIndex);
					if(nBegin>0 && nEnd>nBegin)
					{
						String strParam=strValueProperty.substring(nBegin+1,nEnd);
						if(null!=mRowData.get(strColmun) && null!=strParam){
							String strMoney = mRowData.get(strColmun);
							if(strMoney==null) strMoney="";
							strMoney=strMoney.replace(",", "");
							String moneyResult = "";
							// The value is replaced only after both parses succeed, so non-numeric
							// input is saved exactly as typed.
							try{
								// 原值 * 参数值 后的结果
								double resultValue = Double.parseDouble(mRowData.get(strColmun).replace(",", "")) * Double.parseDouble(strParam);
								// 数据精度
								DecimalFormat df = new DecimalFormat("#.##");
								df.setRoundingMode(RoundingMode.HALF_UP);
								moneyResult = df.format(resultValue);
								mRowData.put(strColmun, moneyResult);
							} catch (Exception e) {}// 不是数字时保留输入的值
						}
					}
				}
			}
		}

		// This framework save result is what the method returns, once the extension steps have
		// finished without error.
		int nReturn = EditableReportAssistant.getInstance().doSaveRow(rrequest,rbean,mRowData,mParamValues,editbean);
		try{
        	// Both services receive the request, the report bean, the row data, the parameters and
        	// the method name "save".
        	Map mapExtCol = new HashMap();
        	mapExtCol.put("rrequest", rrequest);
        	mapExtCol.put("rbean", rbean);
        	mapExtCol.put("mRowData", mRowData);
        	mapExtCol.put("mParamValues", mParamValues);
        	mapExtCol.put("method", "save");
        	RDPUtil.execBaseBizService("formExtColService", mapExtCol);
        	RDPUtil.execBaseBizService("TaskUpdateService", mapExtCol);
        }catch(Exception e){
        	throw new RuntimeException(e);//扩展字段、流程没有保存时不当作已保存
        }
		try{//流程
        	// The workflow bean is looked up from the application context. Any failure, including
        	// the lookup itself, is swallowed, so workflow never changes the save outcome.
        	RDPBaseReportService workFlowBizService = (RDPBaseReportService)RDPContext.getContext().getBean("workFlowBizService");
        	if(workFlowBizService!=null){
        		// Parameters are added after the row data, so a parameter overrides a row value
        		// with the same key.
        		Map<String,String> mapParam = new HashMap<String,String>();
        		if(mRowData!=null){
        			mapParam.putAll(mRowData);
        		}
        		if(mParamValues!=null){
        			mapParam.putAll(mParamValues);
        		}
	        	workFlowBizService.execute(rrequest,rbean,mapParam);
        	}
        }catch(Exception e){
        	
        }
		return nReturn;
	}
	
	/**
	 * Reads the comma-separated deleteCacheId parameter and adds cache keys to the request
	 * attribute LST_DELETE_CACHES. That list is created once per request and shared by every saved
	 * row. All exceptions are swallowed, so cache handling never blocks a save.
	 */
	private void clearCache(ReportRequest rrequest, Map<String, String> mRowData,
			Map<String, String> mParamValues) {
		try{
			//增加保存前清除相关缓存语句
			String deleteCacheId = mParamValues.get("deleteCacheId");
			if(StringUtil.isEmpty(deleteCacheId)) return;
			
			List<String> lisDeleteCaches = (List<String>)rrequest.getAttribute("LST_DELETE_CACHES");
			if(lisDeleteCaches == null){
				lisDeleteCaches  = new ArrayList<String>();
				rrequest.setAttribute("LST_DELETE_CACHES",lisDeleteCaches);
			}
			
			// The business id is looked up first in the row and then in the parameters, using the
			// key named by bizIdKey. If it is still empty, it falls back to "".
			String bizIdKey = mParamValues.get("bizIdKey");
			String bizId = "";
			String bizNo = "";
			if(StringUtil.isNotEmpty(bizIdKey)){
				bizId = mRowData.get(bizIdKey);
				if(StringUtil.isEmpty(bizId)){
					bizId = mParamValues.get(bizIdKey);
				}
				if(StringUtil.isEmpty(bizId)){
					bizId = "";
				}
			}
			String bizNoKey = mParamValues.get("bizNoKey");
			if (StringUtil.isNotEmpty(bizNoKey)) {
				bizNo = mRowData.get(bizNoKey);
				if(StringUtil.isEmpty(bizNo)){
					bizNo = mParamValues.get(bizNoKey);
				}
				if(StringUtil.isEmpty(bizNo)){
					bizNo = "";
				}
			}
			if(StringUtil.isNotEmpty(deleteCacheId)){
				List<String> lisDeleteCacheId = StringUtil.split(deleteCacheId);
				// Each cache id adds the keys id, id_bizId and id_bizNo, plus more specific keys
				// when bizIdKey1 or bizIdKey2 is set. For example, id C, bizId 7, bizNo N1 and a
				// bizIdKey1 value of 3 give C, C_7, C_N1 and C_7_3.
				for(String strDeleteCacheId:lisDeleteCacheId){
					lisDeleteCaches.add(strDeleteCacheId);
					lisDeleteCaches.add(strDeleteCacheId+"_"+bizId);
					lisDeleteCaches.add(strDeleteCacheId+"_"+bizNo);
					
					String bizIdKey1 = mParamValues.get("bizIdKey1");
					String bizId1 = "";
					if(StringUtil.isNotEmpty(bizIdKey1)){
						bizId1 = mRowData.get(bizIdKey1);
						if(StringUtil.isNotEmpty(bizId1)){
							bizId1 = "_"+bizId1;
						}
						// bizId1 carries its leading underscore only when the row has a value for
						// it, so an empty value adds no extra separator.
						lisDeleteCaches.add(strDeleteCacheId+"_"+bizId+bizId1);
					}
					String bizIdKey2 = mParamValues.get("bizIdKey2");
					String bizId2 = "";
					if(StringUtil.isNotEmpty(bizIdKey2)){
						bizId2 = mRowData.get(bizIdKey2);
						if(StringUtil.isNotEmpty(bizId2)){
							bizId2 = "_"+bizId2;
						}
						// bizId1 is still "" here when bizIdKey1 was not set, so the key then
						// becomes id_bizId_bizId2.
						lisDeleteCaches.add(strDeleteCacheId+"_"+bizId+bizId1+bizId2);
					}
				}
			}
		}catch(Exception e){
			
		}
		
	}

	/**
	 * Returns early when there are no rows, which also skips the button pass. Errors from the
	 * display services are ignored. mapDict caches dictionary lookups across all rows of this
	 * render.
	 */
	public void beforeDisplayReportData(ReportRequest rrequest,ReportBean rbean,ReportDataBean reportDataBean)
    {
        if(reportDataBean.getReportTypeObj().getLstReportData() == null|| reportDataBean.getReportTypeObj().getLstReportData().size()==0){
        	return;
        }
        try{
        	Map mapExtCol = new HashMap();
        	mapExtCol.put("rrequest", rrequest);
        	mapExtCol.put("rbean", rbean);
        	mapExtCol.put("reportDataBean", reportDataBean);
        	mapExtCol.put("method", "show");
        	RDPUtil.execBaseBizService("TaskListService", mapExtCol);
        	RDPUtil.execBaseBizService("formExtColService", mapExtCol);
        }catch(Exception e){}
        Map<String,String> mapDict = new HashMap<String,String>();
        for(AbsReportDataPojo rowDataObjTmp:reportDataBean.getReportTypeObj().getLstReportData())
        {
        	beforeDisplayReportDataRDP(rrequest,rbean,rowDataObjTmp,mapDict);
        }
        setButtonDisplayRDP(rrequest,rbean,reportDataBean);
    }
	
	/**
	 * Works on one row at a time: it applies compare highlighting, then dictionary names, upload
	 * HTML, money scaling and translation to each column.
	 */
	private void beforeDisplayReportDataRDP(ReportRequest rrequest,ReportBean rbean,AbsReportDataPojo rowDataBean,Map<String,String> mapDict)
    {
		 
		log.info("reportBean id : "+rbean.getGuid()+" compareable : "+rbean.getCompareable());
    	String compareable = rbean.getCompareable();
    	String showmain = rbean.getShowmain();
    	String isdeploy = "";
    	JSONObject compareJson = new JSONObject();
    	// Comparison runs only when the report's compareable flag is "1". The row's COMPARE_JSON
    	// is parsed, and a missing value becomes "{}", which highlights nothing.
    	if("1".equals(compareable)){
    		//生成比对样式
    		Map<String, Object> comparejsonMap = rowDataBean.getCompare_jsonmap();
    		String compareJsonStr = comparejsonMap.get("COMPARE_JSON")==null?"{}":comparejsonMap.get("COMPARE_JSON").toString();
    		compareJson = JSONObject.fromObject(compareJsonStr);
    		try{
    			// getString throws when the key is absent, so a missing isdeploy value becomes "".
    			isdeploy = compareJson.getString("isdeploy");
			}catch(Exception e){
				isdeploy = "";
			}
    	}
    	String rdpRowStyle = rowDataBean.getColStringValue("RDP_ROWSTYLE");
    	if(StringUtil.isNotEmpty(rdpRowStyle)){
    		rowDataBean.setRowValuestyleproperty(rdpRowStyle, true);
    	}
    	// The red row background is applied after RDP_ROWSTYLE, so both styles end up on the row.
    	if("0".equals(isdeploy)){
    		rowDataBean.setRowValuestyleproperty("style='background:red'", true);
    	}
    	String accessMode = FileUploadUtil.getAccessMode(rrequest,rbean) ;
        for(Object colBean:rbean.getDbean().getLstCols())
        {
        	if(colBean instanceof ColBean){
        		String strColmun =((ColBean)colBean).getProperty();
        		if(strColmun==null || strColmun.length()<1)
        			strColmun = ((ColBean)colBean).getColumn();
        		String strValueProperty=((ColBean)colBean).getValuestyleproperty(rrequest,false);
	        	// compareJson is keyed by the column's property, or by its column name when the
	        	// property is empty. Any key present marks that cell as changed.
	        	Object tempObj = compareJson.get(strColmun);
	        	if(tempObj!=null){//存在比对值时高亮显示
	        		String comparevalue = rowDataBean.getColStringValue(strColmun);
	        		// When showmain is "1", the compare value is displayed and the current value
	        		// goes into the tooltip. Otherwise the current value stays, and the compare
	        		// value, or 空 when empty, is put in a showold tooltip.
	        		if("1".equals(showmain)){
	        			rowDataBean.setColValue(strColmun,tempObj.toString());
	        			// Both values are escaped because they are placed inside single-quoted
	        			// HTML attributes.
	        			rowDataBean.setColValuestyleproperty(strColmun,"title='"+escapeAttribute(comparevalue)+"' style='background:#FFD700;'", true);
	        			rowDataBean.setColValuestyleproperty("{col-rowselect}","style='background:#FFD700;'", true);
	        		}else{
	        			String tempStr = "";
	        			if("".equals(tempObj.toString())){
	        				tempStr = "空";
	        			}else{
	        				tempStr = tempObj.toString();
	        			}
	        			rowDataBean.setColValuestyleproperty(strColmun,"showold='true'  reportid='"+rbean.getGuid()+"' title='发布记录为:"+escapeAttribute(tempStr)+"' style='background:#FFD700;'", true);
	        			rowDataBean.setColValuestyleproperty("{col-rowselect}","style='background:#FFD700;'", true);
	        		}
	        	}
        		
	        	if(strValueProperty!=null && strValueProperty.indexOf("DICT")>=0){
        			
        			String strDictCode = rowDataBean.getColStringValue(strColmun);
        			// The cache is keyed by the raw code. An empty result is cached too, so a code
        			// without a name is parsed only once. Only a non-empty name replaces the cell,
        			// after full-width spaces are turned into ASCII spaces.
        			String strDictValue = mapDict.get(strDictCode);
        			if(strDictValue==null){
        				strDictValue = ParseDictService.parseCodestoName(rowDataBean.getColStringValue(strColmun));
	        			if(strDictValue==null)strDictValue="";
	        			mapDict.put(strDictCode, strDictValue);
        			}
        			if(strDictValue!=null && strDictValue.length()>0){
	        			strDictValue=strDictValue.replaceAll("　", " ");
		        		rowDataBean.setColValue(strColmun, strDictValue);
        			}
		        }
        		
	        	if(strValueProperty!=null && strValueProperty.indexOf("UPLOADFILE")>=0){
					
	        		// "UPLOADFILES" also contains "UPLOADFILE", so the plural marker reaches this
	        		// branch and passes file count "2" instead of "1".
	        		String strFileCount = "1";
	        		if(strValueProperty.indexOf("UPLOADFILES")>=0)
	        		{
	        			strFileCount = "2";
	        		}
	        		
					int nIndex=strValueProperty.indexOf("UPLOADFILE");
					int nBegin=strValueProperty.indexOf("(",nIndex); 
					int nEnd=strValueProperty.indexOf(")",nIndex);
					if(nBegin>0 && nEnd>nBegin)
					{
						String strParam=strValueProperty.substring(nBegin+1,nEnd);
						String[] strParams = strParam.split(",");
						// The second list item holds the allowed types, with ";" changed to "|".
						// For example, "jpg;png" becomes "jpg|png".
						String allowtypes="";
						String strAddition="";
						if(strParams.length>1){ 
							allowtypes = strParams[1];
							strParam= strParams[0] ;
						}
						if(strParams.length>2) strAddition= strParams[2] ;
						strParam=strParam.trim();
						allowtypes = allowtypes.trim();
						allowtypes = StringUtil.safeReplace(allowtypes, ";", "|");
						strAddition=strAddition.trim();
						
						// On display the business id comes from the row column named by the first
						// item, whereas saving reads it from the request parameters.
						String strBizID = rowDataBean.getColStringValue(strParam);
						
						String strUploadHtml;
						String strHasValue = rowDataBean.getColStringValue(strColmun);
						// When the cell already has content, the upload button is put before that
						// content. The UPLOADPLUSFILE branch below puts the button after it.
						if(strHasValue!=null && strHasValue.length()>0){
							
							 strUploadHtml = FileUploadUtil.getUploadBtn(rbean.getPageBean().getId(),rbean.getId(),strColmun,strBizID,strFileCount,allowtypes,FileUploadUtil.getAccessMode(rrequest,rbean),(String)rrequest.getAttribute("NOSESSION_PASS"))+strHasValue;
						}else{
							strUploadHtml = FileUploadUtil.getUploadHtml(rrequest,rbean,strColmun,strParam,strBizID,strFileCount,allowtypes,strAddition);
						}
						rowDataBean.setColValue(strColmun,strUploadHtml);
					}
				}
	        	
	        	if(strValueProperty!=null && strValueProperty.indexOf("UPLOADPLUSFILE")>=0){
					
	        		String strFileCount = "1";
	        		if(strValueProperty.indexOf("UPLOADPLUSFILES")>=0)
	        		{
	        			strFileCount = "2";
	        		}
	        		
					int nIndex=strValueProperty.indexOf("UPLOADPLUSFILE");
					int nBegin=strValueProperty.indexOf("(",nIndex); 
					int nEnd=strValueProperty.indexOf(")",nIndex);
					if(nBegin>0 && nEnd>nBegin)
					{
						String strParam=strValueProperty.substring(nBegin+1,nEnd);
						String[] strParams = strParam.split(",");
						String allowtypes="";
						String strAddition="";
						if(strParams.length>1){
							allowtypes = strParams[1];
							strParam= strParams[0] ;
						}
						if(strParams.length>2) strAddition= strParams[2] ;
						strParam=strParam.trim();
						allowtypes = allowtypes.trim();
						allowtypes = StringUtil.safeReplace(allowtypes, ";", "|");
						strAddition=strAddition.trim();
						
						String strBizID = rowDataBean.getColStringValue(strParam);
						
						String strUploadHtml;
						String strHasValue = rowDataBean.getColStringValue(strColmun);
						if(strHasValue!=null && strHasValue.length()>0){
							
							 strUploadHtml = strHasValue+FilePlusUploadUtil.getUploadBtn(rbean.getPageBean().getId(),rbean.getId(),strColmun,strBizID,strFileCount,allowtypes,FilePlusUploadUtil.getAccessMode(rrequest,rbean),(String)rrequest.getAttribute("NOSESSION_PASS"));
						}else{
							strUploadHtml = FilePlusUploadUtil.getUploadHtml(rrequest,rbean,strColmun,strParam,strBizID,strFileCount,allowtypes,strAddition);
						}
						rowDataBean.setColValue(strColmun,strUploadHtml);
					}
				}
	        	
	        	// The stored value is divided by the MONEY argument after tags are removed by
	        	// trimStyle and commas are stripped. The result is then formatted with
	        	// FormatMicrometer. If the raw value contains "red", the result is wrapped in a
	        	// red font tag.
	        	if(strValueProperty!=null && strValueProperty.indexOf("MONEY")>=0){
					int nIndex=strValueProperty.indexOf("MONEY");
					int nBegin=strValueProperty.indexOf("(",nIndex); 
					int nEnd=strValueProperty.indexOf(")",nIndex);
					if(nBegin>0 && nEnd>nBegin)
					{
						String strParam=strValueProperty.substring(nBegin+1,nEnd);
						if(StringUtil.isNotEmpty(rowDataBean.getColStringValue(strColmun)) && null!=strParam){
							// 原值 / 参数值 后的结果
							double result = Double.parseDouble(trimStyle(rowDataBean.getColStringValue(strColmun).replace(",", "")))/Double.parseDouble(strParam);
							// 红色字体需要特殊处理
							if (rowDataBean.getColStringValue(strColmun).indexOf("red")>=0) {
								rowDataBean.setColValue(strColmun,"<font color='red'>"+StringUtil.FormatMicrometer(String.valueOf(result))+"</font>");
							} else {
							    rowDataBean.setColValue(strColmun,StringUtil.FormatMicrometer(String.valueOf(result)));
							}
						}
					}
				}
	        	
	        	// The language code is the text after "LANG_" up to the next space or the end of
	        	// the string, in upper case. For example, "x LANG_en y" yields "EN". Without that
	        	// marker, cells in readonly mode use the default translation.
	        	if (strValueProperty!=null && strValueProperty.indexOf("LANG_")>0){
	        		int nIndex = strValueProperty.indexOf("LANG_");
	        		int nEndIndex = strValueProperty.indexOf(" ",nIndex);
	        		// indexOf returns -1 when no space follows, so the code then runs to the end
	        		// of the string.
	        		if(nEndIndex<nIndex){
	        			nEndIndex = strValueProperty.length();
	        		}
	        		String lang = strValueProperty.substring(nIndex+5,nEndIndex).toUpperCase();
	        		rowDataBean.setColValue(strColmun, RDPUtil.transalate(rowDataBean.getColValue(strColmun),lang));
	        	//只读模式下，进行国际化解析
	        	}else if("readonly".equals(accessMode)){
	        		rowDataBean.setColValue(strColmun, RDPUtil.transalate(rowDataBean.getColValue(strColmun)));
	        	}
	        }
	        
        }
    }
	/**
	 * Escapes the five HTML-significant characters so the text can sit inside an attribute of
	 * either quote style. A null input returns null.
	 */
	private static String escapeAttribute(String value){
		if(value==null) return null;
		StringBuilder sb = new StringBuilder(value.length());
		for(int i=0;i<value.length();i++){
			char c = value.charAt(i);
			switch(c){
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}
	
	/**
	 * The first pattern removes every tag, so "<font color='red'>1,000</font>" becomes "1,000".
	 * The second pattern then removes tab and carriage-return characters.
	 */
	public static String trimStyle(String content){
		String txtcontent;
		txtcontent = content.replaceAll("</?[^>]+>", "");
		txtcontent = txtcontent.replaceAll("<a>\\s*|\t|\r|\n</a>","");
		return txtcontent;
	}
	
	/**
	 * Nothing is shown when ALL_ACCESSMODE is readonly. Otherwise, each autobtn button the user
	 * may display is compared against the first data row. The matching element ids go to the
	 * page's showAutoBtn onload call, which reverses the hidden style set in doStart.
	 */
	private void setButtonDisplayRDP(ReportRequest rrequest,ReportBean rbean,ReportDataBean reportDataBean)
	{
		if(rbean.getButtonsBean()==null) return;
		String strAllAccessMode = (String)rrequest.getAttribute("ALL_ACCESSMODE");
		if(strAllAccessMode != null && "readonly".equals(strAllAccessMode)){
			return;
		}
		String strShowBtn="";
	    for(AbsButtonType button:rbean.getButtonsBean().getAllDistinctButtonsList())
        {
	        String strBtnName=button.getName();
	    	boolean bDisplay=rrequest.checkPermission(rbean.getId(),"button",strBtnName,"display");
	    	if(!bDisplay) continue;
            if(strBtnName!=null && strBtnName.indexOf("autobtn")==0)
            {
            	String[] strBtnParams=strBtnName.split("_");
            	if(strBtnParams.length==3)
	            {
	            	String strCol=strBtnParams[1];
	            	String strValue=strBtnParams[2];
	            	bDisplay = false;
	            	if(reportDataBean.getReportTypeObj().getLstReportData().size()>0)
	            	{
	            		AbsReportDataPojo rowDataBean = reportDataBean.getReportTypeObj().getLstReportData().get(0);
		            	String strDataValue=rowDataBean.getColStringValue(strCol);
		            	if(strDataValue==null) strDataValue="NULL";
		            	// A null cell becomes "NULL". The test is a case-insensitive substring
		            	// check, so autobtn_STATUS_NEWDRAFT shows for a STATUS of "draft" and also
		            	// for "new".
		            	if(strDataValue!=null && strValue.toUpperCase().indexOf(strDataValue.toUpperCase())>=0)
		            	{
		            		bDisplay = true;
		            		// Element ids follow the pattern
		            		// btn_<pageId>_guid_<reportId>_<buttonName>_id, and each one ends with
		            		// a comma.
		            		strShowBtn+="btn_"+rbean.getPageBean().getId()+"_guid_"+rbean.getId()+"_"+strBtnName+"_id,";
		            	}
	            	}
	            }
	    	}
        }
	    if(strShowBtn.length()>0)
	    {
	    	// For example, this produces "btns:'btn_p1_guid_r1_autobtn_STATUS_NEW_id,'" as the
	    	// argument for showAutoBtn.
	    	strShowBtn="btns:'"+strShowBtn+"'";
	    	rrequest.getWResponse().addOnloadMethod("showAutoBtn", strShowBtn, true);
	    }
	}
	
}
