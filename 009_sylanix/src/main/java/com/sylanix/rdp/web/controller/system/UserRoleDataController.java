/*
 * Exposes auth/getChildRoleContent, which passes the role, data-role, parent value and selected
 * value to the DataRoleUtils singleton and returns its string; the session parameter is accepted
 * but not read.
 */
package com.sylanix.rdp.web.controller.system;

import com.sylanix.rdp.auth.system.util.DataRoleUtils;

import javax.servlet.http.HttpSession;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping(value="auth/")
public class UserRoleDataController
{

	@RequestMapping("getChildRoleContent")
	@ResponseBody
	public String getChildRoleContent(HttpSession session, String roleid, String roledataid,
			String parentvalueid,String selectvalue)
	{
		return DataRoleUtils.getInstance().getChildRoleContent(roleid, roledataid, parentvalueid,selectvalue);
	}

}
