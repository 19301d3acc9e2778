/*
 * Checks a username and password against the row the mapper returns, builds a LoginUser on success
 * and writes a small JSON status into the caller's buffer for every outcome. Other methods regroup
 * a user's non-resource rows by function id and pass data permissions and audit groups to static
 * utilities. On success, login also puts the user id, name and language into the logging MDC
 * before it logs.
 */
package com.sylanix.rdp.web.service.system;

import com.sylanix.rdp.auth.system.util.AuditGroupUtils;
import com.sylanix.rdp.auth.system.util.DataRoleUtils;
import com.sylanix.rdp.common.entity.LogMessage;
import com.sylanix.rdp.web.dao.system.LoginMapper;
import com.sylanix.rdp.web.domain.system.LoginUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.log4j.MDC;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class LoginService extends AuthBaseService {
    private static Log log = LogFactory.getLog(LoginService.class);
    @Autowired
    private LoginMapper loginMapper;

    /**
     * Returns null on failure, and the code appended to sb tells why: 1 for an empty username or
     * password, 2 for no matching row, 3 for a password mismatch, 0 for success.
     */
    public LoginUser login(String username, String password, String loginType, StringBuffer sb) {
        if (isEmpty(username) || isEmpty(password)) {
            getLoginJsonString(1, sb);
            return null;
        }
        Map<String, String> userMap = loginMapper.login(username);
        if (userMap == null || userMap.isEmpty()) {
            getLoginJsonString(2, sb);
            return null;
        }
        if(!password.equals(userMap.get("PASSWORD"))){
            getLoginJsonString(3, sb);
            return null;
        }
        LoginUser user = new LoginUser();
        user.setLoginUserId(userMap.get("USERID"));
        user.setLoginUserName(userMap.get("NAMECN"));
        user.setLoginUserGroupId(userMap.get("GROUPID"));
        user.setUserLanguage(userMap.get("USER_LANGUAGE"));
        user.setUserInfo(userMap);
        // Only a display name exactly equal to admin marks the user as a super user.
        if(userMap.get("NAMECN").equals("admin")){
            user.setSuperUser(true);
        }
        getLoginJsonString(0, sb);
        MDC.put("USER_ID", userMap.get("USERID"));
        MDC.put("USER_NAME", userMap.get("NAMECN"));
        // defaultString turns a null language into an empty string, so the MDC always gets a
        // non-null value.
        MDC.put("__rdp_lang", StringUtils.defaultString(user.getUserLanguage()));
        log.info(new LogMessage("登录","登录","登录成功"));
        return user;
    }

    public Map<String, List<String[]>> getNonResourcebyUserId(String userId) {
    	List<Map<String, String>> lstResource = loginMapper.getNonResourcebyUserId(userId);
    	Map<String, List<String[]>> resultMap=new HashMap<String, List<String[]>>();
    	for(Map<String, String> resource : lstResource){
    		String func_id=resource.get("func_id");
    		String[] report_value=new String[2];
    		report_value[0]=resource.get("report_id");
    		report_value[1]=resource.get("type");
    		// Rows that share a func_id go into one list in query order, and each entry is
    		// {report_id, type}.
    		if(!resultMap.containsKey(func_id)){
    			List<String[]> lstType=new ArrayList<String[]>();
    			lstType.add(report_value);
    			resultMap.put(func_id, lstType);
    		}else{
    			resultMap.get(func_id).add(report_value);
    		}
    	}
        return resultMap;
    }

	/**
	 * 获取用户数据权限
	 */
	public Map<String, List<Map<String, String>>> getUserDataPermission(String userId) {
		return DataRoleUtils.getInstance().getUserDataPermission(userId);
	}

	/**
	 * 获取用户拥有分组审核点集合
	 * **/
	public String getUserAuditGroups(String groupId)
	{
		return AuditGroupUtils.getUserAuditGroups(groupId);
	}

    public String getLoginJsonString(int code, StringBuffer sb) {
        sb.append("{");
        // Appends to whatever sb already holds; code 0 gives
        // {"status":"true","code":"0","url":"login_f.htm"}, while any other code gives status
        // false and an empty url.
        sb.append("\"status\":\"" + (code == 0) + "\"");
        sb.append(",\"code\":\"" + code + "\"");
        sb.append(",\"url\":\"" + ((code == 0) ? "login_f.htm" : "") + "\"");
        sb.append("}");
        return sb.toString();
    }
}
