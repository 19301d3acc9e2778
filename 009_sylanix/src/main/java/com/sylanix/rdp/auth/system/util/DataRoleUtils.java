/*
 * Builds checkbox HTML for the data permissions attached to user roles, saves a user's choices,
 * and applies those permissions to reports. The configuration rows and the option values their SQL
 * produces are kept in three shared cache entries. getInstance reads those entries, and when the
 * ID list is absent it calls initDataRoleConfig, which queries the database and writes all three
 * back. Top-level option values are stored under their config ID and child values under
 * "childID_parentValue"; the rendering methods read both, and saveRoleData writes the
 * "type,value;" strings they produce back as user data rows. getUserDataPermission groups a user's
 * permissions by function ID, and filterDict and setDataRoleParam read that grouping from the
 * session attribute "UserDataPermission".
 */
package com.sylanix.rdp.auth.system.util;

import com.sylanix.rdp.common.context.RDPContext;
import com.sylanix.rdp.common.service.QueryDataService;
import com.sylanix.rdp.common.util.JSONUtil;
import com.sylanix.rdp.memcached.CacheClient;
import com.sylanix.rdp.web.domain.system.UserDataEntity;
import com.sylanix.rdp.web.domain.system.UserRoleEntity;
import com.sylanix.rdp.web.service.system.UserRoleDataService;
import com.wabacus.config.Config;
import com.wabacus.config.component.application.report.ReportBean;
import com.wabacus.system.ReportRequest;
import com.wabacus.util.UUIDGenerator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpSession;

import net.sf.json.JSONObject;

import org.apache.commons.lang3.StringEscapeUtils;

/**
 * Builds and stores the data permissions attached to user roles.
 */
public class DataRoleUtils {

	/**
	 * Keeps the config query's row order, and getDataRoleContent emits its rows in this order.
	 */
	private ArrayList<String> m_lisRoleDataConfigID = null;//IDs of all role data configurations
	
	/**
	 * Each value is the config row map itself; initDataRoleConfig also adds a CHILDID entry to a
	 * parent's map.
	 */
	private HashMap<String,Map<String,String>> m_hmRoleDataCofig = null;//role data configuration by ID
	
	/**
	 * Values are lists of rows with LABEL and VALUE keys: top-level configs are keyed by their ID,
	 * child configs by "childID_parentValue", e.g. "C2_10".
	 */
	private HashMap<String,Object> m_hmRoleDataValue = null;//role data values by ID (or ID_parentValue)
	
	
	/**
	 * Always returns an instance: a failure in the cache lookup or the reload is printed, and the
	 * fields keep whatever was assigned before it.
	 */
	public static DataRoleUtils getInstance(){
		//each call fills its own instance: no request sees the fields while another one refills them
		DataRoleUtils dataRoleUtils = new DataRoleUtils();
		
		try {
			CacheClient cacheClient =(CacheClient) RDPContext.getContext().getBean("cacheClient");
			dataRoleUtils.m_lisRoleDataConfigID = (ArrayList<String>) cacheClient.get("LIST_ROLE_DATA_CONFIG");
			dataRoleUtils.m_hmRoleDataCofig =(HashMap<String, Map<String, String>>) cacheClient.get("MAP_ROLE_DATA_CONFIG");
			dataRoleUtils.m_hmRoleDataValue = (HashMap<String, Object>) cacheClient.get("MAP_ROLE_DATA_VALUE");
			// Only the ID list decides whether to reload; a cached empty list counts as loaded and
			// does not trigger a reload.
			if(dataRoleUtils.m_lisRoleDataConfigID == null){
				dataRoleUtils.initDataRoleConfig();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dataRoleUtils;
	}
	
	/**
	 * Loads the role data configuration and its values and caches them.
	 */
	private void initDataRoleConfig(){
		// New containers are created, so a reload replaces the cached values as a whole rather
		// than merging into them.
		m_lisRoleDataConfigID = new ArrayList<String>();
		m_hmRoleDataCofig = new HashMap<String,Map<String,String>>();
		m_hmRoleDataValue = new HashMap<String,Object>();
		// Only configs with ISUSED='1' are loaded; each row's ROLE_DATA_SQL is run as its own
		// query to produce option values.
		String strSQL = "SELECT ROLE_DATA_ID,ROLE_DATA_PARENTID,ROLE_DATA_NAME,ROLE_DATA_SQL FROM R_SYS_ROLE_DATA_CONFIG WHERE ISUSED='1'";
		List<Map<String, String>> lData = ((QueryDataService) RDPContext.getContext().getBean("QueryDataService")).queryDataBySql(strSQL);
		if(lData!=null && lData.size()>0){		
			
			// The first pass registers every config before any parent lookup, so the second pass
			// finds a parent whatever its row position.
			for (Map<String,String> hmConfig:lData){
				String strRoleDataID = hmConfig.get("ROLE_DATA_ID");
				m_lisRoleDataConfigID.add(strRoleDataID);
				m_hmRoleDataCofig.put(strRoleDataID, hmConfig);
				String strDataSQl =hmConfig.get("ROLE_DATA_SQL");
				String strParentID = hmConfig.get("ROLE_DATA_PARENTID");
				if(strParentID==null || strParentID.length()<1){//no parent
					List<Map<String,String>> lRoleData =((QueryDataService) RDPContext.getContext().getBean("QueryDataService")).queryDataBySql(strDataSQl);
					m_hmRoleDataValue.put(strRoleDataID, lRoleData);
				}			
	    	}
			
			// The second pass loads child values once for each value of the parent.
			for (Map<String,String> hmConfig:lData){
				String strRoleDataID = hmConfig.get("ROLE_DATA_ID");
				String strParentID = hmConfig.get("ROLE_DATA_PARENTID");
				if(strParentID!=null && strParentID.length()>0){//has a parent
					Map<String,String> hmParentCofig = m_hmRoleDataCofig.get(strParentID);
					// A child whose parent is not among the loaded configs gets no values, but it
					// stays in m_lisRoleDataConfigID.
					if(hmParentCofig==null){
						continue;
					}
					// A parent's map holds only one CHILDID, so a later child of the same parent
					// overwrites an earlier one.
					hmParentCofig.put("CHILDID", strRoleDataID);
					// Only top-level parents have values under their plain ID, so a child of a
					// child finds nothing here and gets no values.
					Object objParentData = m_hmRoleDataValue.get(strParentID);
					if(objParentData!=null){
						List<Map<String,String>> lisParentData = (List<Map<String,String>>)objParentData;
						for(Map<String,String> hmParentData:lisParentData){
							String strParentValue = hmParentData.get("VALUE");
							
							String strDataSQl =hmConfig.get("ROLE_DATA_SQL");
							if(strParentValue!=null && strParentValue.length()>0){
								// For example, child SQL "... WHERE P='{PARENTID}'" with parent
								// value 10 becomes "... WHERE P='10'"; an empty or null parent
								// value leaves the placeholder in place.
								strDataSQl = strDataSQl.replace("{PARENTID}", strParentValue);
							}
							List<Map<String,String>> lRoleData =((QueryDataService) RDPContext.getContext().getBean("QueryDataService")).queryDataBySql(strDataSQl);
							// The key pairs the child ID with the parent value, e.g. child C2
							// under value 10 is stored as "C2_10".
							m_hmRoleDataValue.put(strRoleDataID+"_"+strParentValue, lRoleData);
						}	
					}
				}
	    	}
			
			
		}
		try {
			CacheClient cacheClient =(CacheClient) RDPContext.getContext().getBean("cacheClient");
			// All three entries use the same lifetime of 300, in the units CacheClient uses, and
			// are saved even when the config query returned nothing.
			cacheClient.save("LIST_ROLE_DATA_CONFIG", m_lisRoleDataConfigID, 300L);
			cacheClient.save("MAP_ROLE_DATA_CONFIG", m_hmRoleDataCofig, 300L);
			cacheClient.save("MAP_ROLE_DATA_VALUE", m_hmRoleDataValue, 300L);
		} catch (Exception e) {
			e.printStackTrace();
		}		
	}
	
	/**
	 * Doubles single quotes so a value can be placed inside a quoted SQL literal.
	 */
	private static String escapeSql(String value){
		// For example, O'Brien becomes O''Brien; null is returned unchanged.
		return value == null ? null : value.replace("'", "''");
	}
	
	/**
	 * Builds the role data HTML for one role.
	 * @param strUserID	user ID
	 * @param strRoleID	role ID
	 * @param strRoleDataS	role data IDs of the role
	 * @param strChecked	whether the role is checked
	 * @return
	 */
	public String getDataRoleContent(String strUserID,String strRoleID,String strRoleDataS,String strChecked){
		// The wrapper's id is role_data_ plus the role ID; it is hidden only when strChecked is
		// exactly the empty string, so a null strChecked leaves it shown.
		StringBuffer strContent = new StringBuffer("<div id='role_data_");
		strContent.append(strRoleID).append("' ");
		if("".equals(strChecked)){
			strContent.append("style='display:none'");
		}
		strContent.append(">");	
		// Without a user there is nothing stored to show, so an empty div is returned with no
		// script.
		if(strUserID==null || strUserID.length()<1){
			strContent.append("</div>");	
			return strContent.toString();
		}
		// A role without data configs still emits the setRoleDataJSON call, with an empty value,
		// so the page records the role's checked state.
		if(strRoleDataS==null || strRoleDataS.length()<1){
			StringBuffer strJS = new StringBuffer("<script>");
			StringBuffer strJSValue = new StringBuffer("");			
			strJS.append("setRoleDataJSON('").append(strRoleID).append("','").append(strChecked).append("','").append(strJSValue).append("');");
			strJS.append("</script>");
			strContent.append(strJS);
			strContent.append("</div>");	
			return strContent.toString();
		}
		
		strContent.append("<table cellpadding='0' cellspacing='0' width='100%'>");	
		
		//role data already stored for the user and role
		String strSelectSQL = "SELECT data_permissions_type as \"data_permissions_type\",data_value as \"data_value\" FROM R_SYS_USER_DATA WHERE user_id = '"+escapeSql(strUserID)+"' and role_id='"+escapeSql(strRoleID)+"'";

		List<Map<String,String>> lRoleData =((QueryDataService) RDPContext.getContext().getBean("QueryDataService")).queryDataBySql(strSelectSQL);
		
		StringBuffer strJS = new StringBuffer("<script>");
		StringBuffer strJSValue = new StringBuffer();
		// Builds "type,value;" pairs, e.g. "D1,10;D2,20;", the format saveRoleData splits when
		// saving.
		for(Map<String,String> mRoleData:lRoleData){
			strJSValue.append(mRoleData.get("data_permissions_type")).append(",").append(mRoleData.get("data_value")).append(";");
		}
		strJS.append("setRoleDataJSON('").append(strRoleID).append("','").append(strChecked).append("','").append(strJSValue).append("');");
		strJS.append("</script>");
		

		// A config is shown when its own ID or its parent's ID occurs anywhere in strRoleDataS;
		// the test is a plain substring search.
		for (String strRoleDataID : m_lisRoleDataConfigID) {
			Map<String,String>hmConfig = m_hmRoleDataCofig.get(strRoleDataID);
			String strParentID = hmConfig.get("ROLE_DATA_PARENTID");
			String strChildID =  hmConfig.get("CHILDID");
			if(strChildID==null || strChildID.length()<1){
				strChildID = "NOCHILD";
			}
			if(strParentID==null || strParentID.length()<1){	//no parent
				strParentID = "NOPARENT";
			}
			if(strRoleDataS.indexOf(strRoleDataID)<0 && strRoleDataS.indexOf(strParentID)<0 ){
				continue;
			}
			// Top-level configs render one checkbox per option value, checked through
			// compareChecked against the user's stored rows.
			if(strParentID.equals("NOPARENT")){
				strContent.append("<tr><td width='12%' align='center'>");
				strContent.append(hmConfig.get("ROLE_DATA_NAME")).append("</td><td width='88%'>");
				Object objRoleData = m_hmRoleDataValue.get(strRoleDataID);
				
				if(objRoleData!=null){
					List<Map<String,String>> lisRoleData = (List<Map<String,String>>)objRoleData;
					for(Map<String,String> hmRoleData:lisRoleData){
						String strLabel = hmRoleData.get("LABEL");
						String strValue = hmRoleData.get("VALUE");
						strContent.append("<input id='rd_").append(strValue).append("' type='checkbox' value='").append(strValue).append("' ");
						strContent.append(compareChecked(strRoleDataID,strValue,lRoleData));
						strContent.append(" rid='").append(strRoleID).append("' rdid='").append(strRoleDataID).append("' onclick='selectRoleData(this);'>&nbsp;").append(strLabel).append("&nbsp;");
						// When the role also includes the child config, each value gets a link
						// that opens the child panel, plus a span listing the child values already
						// selected.
						if(strRoleDataS.indexOf(strChildID)>=0){
							Map<String,String> hmChildConfig = m_hmRoleDataCofig.get(strChildID);
							strContent.append("<a id='a_").append(strRoleID).append(strValue).append("' href='javascript:openChildDiv(\"").append(Config.webroot).append("\",\"").append(strRoleID).append("\",\"").append(strChildID).append("\",\"").append(strValue).append("\")'>\u9009\u62e9").append(hmChildConfig.get("ROLE_DATA_NAME")).append("</a>");
							List<Map<String,String>> lisChildRoleData = (List<Map<String,String>>)m_hmRoleDataValue.get(strChildID+"_"+strValue);						
							String[] strChildSelected = getChildSelected(strChildID,lisChildRoleData,lRoleData);				
							strContent.append("<span id='hasSelected_").append(strRoleID).append(strValue).append("'>").append(strChildSelected[1]).append("</span>");
							strContent.append("<br/>");
						}						
					}
				}
			}else{		//has a parent
				Object objRoleData = m_hmRoleDataValue.get(strParentID);
				if(objRoleData!=null){
					// A child config gets its own row only when its parent is not in strRoleDataS;
					// otherwise the parent's row already carries the child links.
					if(strRoleDataS.indexOf(strParentID)<0){
						strContent.append("<tr><td width='12%' align='center'>");
						strContent.append(hmConfig.get("ROLE_DATA_NAME")).append("</td><td  width='88%'>");
						List<Map<String,String>> lisRoleData = (List<Map<String,String>>)objRoleData;
						for(Map<String,String> hmRoleData:lisRoleData){
							String strLabel = hmRoleData.get("LABEL");
							String strValue = hmRoleData.get("VALUE");
							strContent.append(strLabel);
							
							strContent.append("<a id='a_").append(strRoleID).append(strValue).append("' href='javascript:openChildDiv(\"").append(Config.webroot).append("\",\"").append(strRoleID).append("\",\"").append(strRoleDataID).append("\",\"").append(strValue).append("\")'>\u9009\u62e9").append(hmConfig.get("ROLE_DATA_NAME")).append("</a>");
							List<Map<String,String>> lisChildRoleData = (List<Map<String,String>>)m_hmRoleDataValue.get(strRoleDataID+"_"+strValue);						
							String[] strChildSelected = getChildSelected(strRoleDataID,lisChildRoleData,lRoleData);					
							strContent.append("<span id='hasSelected_").append(strRoleID).append(strValue).append("'>").append(strChildSelected[1]).append("</span>");
							strContent.append("<br/>");						
						}
					}	
				}			
			}
			strContent.append("</td></tr>");
		}
		strContent.append("</table>");
		strContent.append("</div>");	
		// The script is appended after the closing div, so setRoleDataJSON runs once the markup
		// before it exists.
		strContent.append(strJS);
		return strContent.toString();
	}
	
	/**
	 * Builds the HTML for the child role data of one parent value.
	 * @param strRoleID
	 * @param strRoleDataID
	 * @param strParentValueID
	 * @param strSelected
	 * @return
	 */
	public String getChildRoleContent(String strRoleID,String strRoleDataID,String strParentValueID,String strSelected ){
		StringBuffer strContent = new StringBuffer();
		// Emits a select-all checkbox and a close icon whose path is prefixed with Config.webroot.
		strContent.append("<input id='selectrollall' style='margin-left: 20px' type='checkbox' onClick='selectAllChildRole(this);'>\u5168\u9009<img  style='float:right;margin-right:10px;' src='");
		strContent.append(com.wabacus.config.Config.webroot).append("/resource/libs/icons/delete.gif' onClick='closeChildRole()'><br/>");
		
		strContent.append("<table cellpadding='0' cellspacing='0' width='100%'>");
		strContent.append("<tr>");
		
		// A null selection is treated as empty, so no box starts checked.
		if(strSelected==null){
			strSelected = "";
		}
		int nIndex = 0;
		// Reads the values stored under "childID_parentValue" by initDataRoleConfig; when there
		// are none, only the header and an empty table are returned.
		Object objRoleData = m_hmRoleDataValue.get(strRoleDataID+"_"+strParentValueID);		
			
		if(objRoleData!=null){
			List<Map<String,String>> lisRoleData = (List<Map<String,String>>)objRoleData;
			for(Map<String,String> hmRoleData:lisRoleData){
				String strLabel = hmRoleData.get("LABEL");
				String strValue = hmRoleData.get("VALUE");
				strContent.append("<td>");
				strContent.append("<input id='rd_").append(strValue).append("' type='checkbox' rid='").append(strRoleID).append("' rdid='").append(strRoleDataID).append("' pid='").append(strParentValueID).append("' label='").append(strLabel).append("' onClick='selectChildRole(this);'  value='").append(strValue).append("' ");
				// strSelected uses the same "type,value" pairs, so for example "C2,10" is found in
				// "C2,10;C2,11;" and that box is checked.
				if(strSelected.indexOf(strRoleDataID+","+strValue)>=0){
					strContent.append("checked");
				}
				strContent.append(">").append(strLabel);				
				strContent.append("</td>");
				nIndex++;
				//five cells per row
				if(nIndex==5){
					nIndex=0;
					strContent.append("</tr>");
				}
			}
			if(nIndex!=0){
				strContent.append("<td colspan='").append(5-nIndex).append("'>&nbsp;</td></tr>");
			}
		}
		strContent.append("</table>");
		return strContent.toString();
		
		
	}
	/**
	 * Returns two strings for the user's selected values of one child config: [0] the values and
	 * [1] the labels, each ending in ';'. [1] also gets a line break and a fixed prefix when it is
	 * not empty, e.g. labels A and B give prefix plus "A;B;".
	 */
	private String[] getChildSelected(String strRoleDataID,List<Map<String,String>> lisRoleDataValue,List<Map<String,String>> lUserRoleData){
		String[] strChildSelected = new String[2];
		strChildSelected[0]="";
		strChildSelected[1]="";
		for(Map<String,String> roleDataValue:lisRoleDataValue){
			String strRoleDataValueID = roleDataValue.get("VALUE");
			String strRoleDataValueLABEL = roleDataValue.get("LABEL");
			String strChecked=compareChecked(strRoleDataID,strRoleDataValueID,lUserRoleData);
			if(strChecked.equals("checked")){
				strChildSelected[0]=strChildSelected[0]+strRoleDataValueID+";";
				strChildSelected[1]=strChildSelected[1]+strRoleDataValueLABEL+";";
			}
		}
		if(strChildSelected[1]!=null && strChildSelected[1].length()>0){
			strChildSelected[1] = "<br/>\u5df1\u9009\u62e9\uff1a"+strChildSelected[1];
		}
		return strChildSelected;
	}
	
	/**
	 * Returns "checked" if the user has the given role data value.
	 * @param strRoleDataID
	 * @param strValue
	 * @param lUserRoleData
	 * @return
	 */
	private String compareChecked(String strRoleDataID,String strValue,List<Map<String,String>> lUserRoleData){
		// Scans every stored row with no early exit and returns "checked" when any row matches
		// both the type and the value, otherwise "".
		String strChecked = "";
		for(Map<String,String> hmUserRoleData:lUserRoleData){
			if(strRoleDataID.equals(hmUserRoleData.get("data_permissions_type"))
			&& strValue.equals(hmUserRoleData.get("data_value"))){
				strChecked = "checked";
			}
		}
		return strChecked;
	}
	
	/**
	 * Saves the user's selected roles and role data.
	 * @param rrequest
	 * @param rbean
	 */
	public void saveRoleData(ReportRequest rrequest,ReportBean rbean){
		// The roledata field is HTML-unescaped, so JSON quotes that arrive as entities parse
		// correctly.
		String strRoleData = (String)rrequest.getMCustomizeEditData(rbean).get("roledata");
		strRoleData = StringEscapeUtils.unescapeHtml4(strRoleData);
		
		if(strRoleData==null || strRoleData.length()<1){
			return;
		}
		// Takes the user ID from the USERID attribute, falling back to USER_ID when that is empty.
		String strUserID = (String)rrequest.getAttribute("USERID");
		if(strUserID==null || strUserID.length()<1){
			strUserID = (String)rrequest.getAttribute("USER_ID");
		}
		
		((UserRoleDataService)RDPContext.getContext().getBean("userRoleDataService")).deleteUserRolesByUserId(strUserID);
		((UserRoleDataService)RDPContext.getContext().getBean("userRoleDataService")).delUserData(strUserID);
		
		// The user's existing roles and data have just been deleted, so this JSON is a full
		// replacement: its keys are role IDs, and each value has "checked" and "data" strings.
		JSONObject jRoleData = JSONUtil.getJSONObjectFromStr(strRoleData);
		for(Iterator<String> iteratorArray =jRoleData.keys();iteratorArray.hasNext();){
			List<UserRoleEntity> lisUserRole = new ArrayList<UserRoleEntity>();
			String strRoleID = iteratorArray.next();
			JSONObject jValue = jRoleData.getJSONObject(strRoleID);
			String strChecked = jValue.getString("checked");
			String strData = jValue.getString("data");
			// Each checked role is inserted with its own call; unchecked roles are skipped along
			// with their data, so they leave no user data rows.
			if("checked".equals(strChecked)){
				UserRoleEntity userRole = new UserRoleEntity();
				userRole.setRelativeId(UUIDGenerator.generateID());
				userRole.setUserId(strUserID);
				userRole.setRoleId(strRoleID);
				lisUserRole.add(userRole);
				
				if(lisUserRole.size() >0){
					((UserRoleDataService)RDPContext.getContext().getBean("userRoleDataService")).insertRelativeUserRole(lisUserRole);
				}
			}else{
				continue;
			}
			//role data entries are "type,value" separated by ';'
			String[] strRoleDataValueS = strData.split(";");	
			for(int i=0;i<strRoleDataValueS.length;i++){
				List<UserDataEntity> lisUserData = new ArrayList<UserDataEntity>();
			
				String strRoleDataValue = strRoleDataValueS[i];
				// Skips empty entries and entries with no comma after the first character; for
				// example ",5" is skipped because its comma is at index 0.
				if(strRoleDataValue==null||strRoleDataValue.length()<=0||strRoleDataValue.indexOf(",")<=0){
					continue;
				}
				// "D1,10" gives type D1 and value 10; any text after a second comma is dropped.
				// Each entry is inserted with its own call.
				String[] theRoleDataValue = strRoleDataValue.split(",");			
				UserDataEntity userData = new UserDataEntity();
				userData.setRelativeId(UUIDGenerator.generateID());
				userData.setUserId(strUserID);
				userData.setRoleId(strRoleID);
				userData.setDataPermissionsType(theRoleDataValue[0]);
				userData.setDataValue(theRoleDataValue[1]);
				lisUserData.add(userData);
				if(lisUserData.size()>0)((UserRoleDataService)RDPContext.getContext().getBean("userRoleDataService")).insertUserData(lisUserData);
			}
		}
	}
	
	/**
	 * Returns the user's data permissions grouped by function ID.
	 * @param userId
	 * @return
	 */
	public Map<String,List<Map<String,String>> > getUserDataPermission(String userId){
		Map<String,List<Map<String,String>> > hmUserDataRole = new HashMap<String,List<Map<String,String>> >();
		// Joins the user's data rows to the functions of the same role, to the data config, and to
		// menu functions with ISUSED='1'; DISTINCT removes duplicates that arise when a function
		// appears on several pages.
		String strRoleSQL = "SELECT DISTINCT B.FUNC_ID,D.PAGE_ID,A.DATA_PERMISSIONS_TYPE,A.DATA_VALUE,C.ROLE_DATA_COLUMN,C.ROLE_DATA_DICT "
				+" FROM R_SYS_USER_DATA A,R_SYS_ROLE_FUNCTION B,R_SYS_ROLE_DATA_CONFIG C,"
				+"      R_SYS_MENU_FUNCTION D WHERE A.ROLE_ID = B.ROLE_ID AND A.DATA_PERMISSIONS_TYPE = C.ROLE_DATA_ID"
				+"  AND B.FUNC_ID = D.FUNC_ID AND D.ISUSED='1'  ";
		strRoleSQL+=" AND A.USER_ID = '"+escapeSql(userId)+"'";
		List<Map<String,String>> lRoleData =((QueryDataService) RDPContext.getContext().getBean("QueryDataService")).queryDataBySql(strRoleSQL);
		// Groups rows by FUNC_ID, e.g. two rows for F1 and one for F2 give {F1:[r1,r2], F2:[r3]};
		// each row keeps its DATA_VALUE, ROLE_DATA_COLUMN and ROLE_DATA_DICT.
		for(Map<String,String> hmRoleData:lRoleData){
			String strFuncID = hmRoleData.get("FUNC_ID");
			List<Map<String,String>> lisUserDataRole = hmUserDataRole.get(strFuncID);
			if(lisUserDataRole==null){
				lisUserDataRole = new ArrayList<Map<String,String>>();
				hmUserDataRole.put(strFuncID, lisUserDataRole);	
			}
			lisUserDataRole.add(hmRoleData);
		}
		
		return hmUserDataRole;
	}
	
	/**
	 * Returns the data permissions of one function from the session.
	 * @param session
	 * @param strFuncID
	 * @return
	 */
	public List<Map<String,String>> getUserDataPermissionByFuncID(HttpSession session,String strFuncID){
		// Returns null when there is no session, no stored map, or no entry for the function; the
		// stored map is read as function ID to permission rows.
		if(session==null){
			return null;
		}
		Map<String,List<Map<String,String>> > userDataPermission =(Map<String,List<Map<String,String>> > )session.getAttribute("UserDataPermission");
		if(userDataPermission==null){
			return null;
		}
		return userDataPermission.get(strFuncID);
	}
	
	/**
	 * Removes the dictionary options the user has no data permission for.
	 * @param rrequest
	 * @param strDictType
	 * @param optionsmMap
	 */
	public void filterDict(ReportRequest rrequest,String strDictType,List<Map<String,String>> optionsmMap){
		String strFuncID = (String) rrequest.getAttribute("funcid");
		if(strFuncID==null||strFuncID.length()<1){
			return;
		}
		HttpSession session = rrequest.getRequest().getSession();
		List<Map<String,String>> lisDataRole = this.getUserDataPermissionByFuncID(session,strFuncID);
		if(lisDataRole==null || lisDataRole.size()<1){
			return;
		}	
		List<String> lisExt = new ArrayList<String>();
		// Removes "_hasempty", so a dictionary type "TYPE_hasempty" matches ROLE_DATA_DICT "TYPE".
		strDictType = strDictType.replaceAll("_hasempty", "");
		for(Map<String,String> hmDataRole:lisDataRole){
			String strRoleDict = hmDataRole.get("ROLE_DATA_DICT");
			if(strDictType.equals(strRoleDict) ){
				lisExt.add(hmDataRole.get("DATA_VALUE"));
			}
		}
		// When the user has no permission rows for this dictionary, every option stays.
		if(lisExt.size()<1){
			return;
		}
		// Walks backwards, so removing an option does not shift any option not yet visited;
		// options with an empty or null value are always kept.
		for(int i=optionsmMap.size()-1;i>=0;i--){
			Map<String,String> hmOptions = optionsmMap.get(i);
			String strOptionValue = hmOptions.get("value");
			if(strOptionValue!=null && strOptionValue.length()>=1){
				if(lisExt.indexOf(strOptionValue)<0){
					optionsmMap.remove(hmOptions);
				}
			}
		}
	}
	
	/**
	 * Sets the user's data permission values as request attributes for use in the report SQL.
	 * @param rrequest
	 */
	public void setDataRoleParam(ReportRequest rrequest){
		String strFuncID = (String) rrequest.getAttribute("funcid");		
		if(strFuncID==null||strFuncID.length()<1){
			return;
		}
		HttpSession session = rrequest.getRequest().getSession();
		List<Map<String,String>> lisDataRole = this.getUserDataPermissionByFuncID(session,strFuncID);
		if(lisDataRole==null){
			return;
		}	
		// lisColmun keeps the columns in first-seen order, and hmColumnDataRole collects every
		// permitted value of each column.
		List<String> lisColmun = new ArrayList<String>();
		Map<String,List<String> >hmColumnDataRole = new HashMap<String,List<String> >();
		for(Map<String,String> hmDataRole:lisDataRole){
			String strColmun = hmDataRole.get("ROLE_DATA_COLUMN");
			List<String> lisColumnDataRole = hmColumnDataRole.get(strColmun);
			if(lisColumnDataRole==null){
				lisColmun.add(strColmun);
				lisColumnDataRole = new ArrayList<String> ();
				hmColumnDataRole.put(strColmun, lisColumnDataRole);
			}
			lisColumnDataRole.add(hmDataRole.get("DATA_VALUE"));
		}
		for(String strColmun:lisColmun){
			String strHasValue = (String) rrequest.getAttribute(strColmun);
			// A column already set on the request keeps its value; it is only wrapped in quotes
			// when it has none, e.g. 10 becomes '10'.
			if(strHasValue!=null && strHasValue.length()>0){
				//quote an existing value that is not quoted yet
				if(strHasValue.indexOf("'")<0){
					strHasValue = "'"+strHasValue+"'";
					rrequest.setAttribute(strColmun, strHasValue);
				}
				continue;
			}
			//build a quoted, comma separated list of the permitted values
			String strThisValue = "";
			// Values 10 and 20 give "'10','20',"; the trailing comma is then cut, giving
			// "'10','20'". Every column here has at least one value, so the string is never empty
			// before the cut.
			for(String strRoleValue:hmColumnDataRole.get(strColmun)){
				strThisValue = strThisValue+"'"+strRoleValue+"',";
			}	
			strThisValue = strThisValue.substring(0, strThisValue.length()-1);
			rrequest.setAttribute(strColmun, strThisValue);
		}
	}
		
	
	
	
}
