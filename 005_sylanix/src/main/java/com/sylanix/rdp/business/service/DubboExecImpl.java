/*
 * Runs a named service bean on this machine, looked up from the application context, and returns
 * its map. Any exception becomes a RESULT of "1001" with the HTML-encoded exception text.
 */
package com.sylanix.rdp.business.service;

import com.sylanix.rdp.common.context.RDPContext;
import com.sylanix.rdp.common.service.RDPBaseBizService;
import com.sylanix.rdp.common.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

public class DubboExecImpl implements DubboExec,RDPBaseBizService {

	@Override
	public Map<String, Object> execute(String serviceName, Map<String, Object> param) {
		Map<String, Object> mapReturn = new HashMap<String, Object>();
		try {
			mapReturn.put("RESULT", "1");
			//本机执行
			RDPBaseBizService rdpBaseBizService = (RDPBaseBizService) RDPContext.getContext().getBean(serviceName);
			// The bean's own map replaces the default one, so its RESULT, not "1", is returned.
			mapReturn = rdpBaseBizService.execute(param);
			
		} catch (Exception e) {
			mapReturn.put("RESULT", "1001");
			mapReturn.put("EXCEPTION", StringUtil.htmlEncode(e.toString()));
		}
		return mapReturn;
	}

	@Override
	public Map<String, Object> execute(Map<String, Object> param) {
		return null;
	}
	
}
