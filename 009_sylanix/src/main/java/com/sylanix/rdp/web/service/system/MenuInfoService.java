/*
 * Loads a user's top-menu rows and adds each row's function id to its request URL as a query
 * parameter.
 */
package com.sylanix.rdp.web.service.system;

import com.sylanix.rdp.common.util.StringUtil;
import com.sylanix.rdp.web.dao.system.MenuFunctionMapper;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class MenuInfoService extends AuthBaseService {
    @Autowired
    private MenuFunctionMapper menuFunctionMapper;

    public List<Map<String, String>> getTopMenuInfo(String userId) {
        List<Map<String, String>> lisTopMenu=menuFunctionMapper.getTopMenuInfo(userId);
        for (Map<String, String> mapTopMenu : lisTopMenu) {
			String reqeustURL=mapTopMenu.get("REQUEST_URL");
			String funcId=mapTopMenu.get("FUNC_ID");
			
			// Empty URLs are left as they are. A '?' after the first character selects '&': with
			// id F1, "/a?x=1" becomes "/a?x=1&funcid=F1", while "/a" becomes "/a?funcid=F1". Rows
			// are changed in place and the same list is returned.
			if(StringUtil.isNotEmpty(reqeustURL)){
				if(reqeustURL.indexOf("?")>0){
					reqeustURL=reqeustURL+"&funcid="+funcId;
				}else{
					reqeustURL=reqeustURL+"?funcid="+funcId;
				}
				mapTopMenu.put("REQUEST_URL", reqeustURL);
			}
			mapTopMenu.put("FUNC_ID",funcId);
		}
        return lisTopMenu;
    }
}
