/*
 * Report-service hook that passes a request's business key and result list to
 * DataRoleUtils.filterDict and then returns an empty string.
 */
package com.sylanix.rdp.web.service.system;

import com.sylanix.rdp.auth.system.util.DataRoleUtils;
import com.sylanix.rdp.web.service.RDPBaseReportService;
import com.wabacus.config.component.application.report.ReportBean;
import com.wabacus.system.ReportRequest;

import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;

@Service("dataRoleService")
public class DataRoleService implements RDPBaseReportService {
	/**
	 * The casts are unchecked: a "bizkey" that is not a String throws ClassCastException, and
	 * missing keys pass null on to filterDict.
	 */
	public String execute(ReportRequest rrequest,ReportBean rbean,Map param){
		String strReturn="";
		String strkey=(String)param.get("bizkey");
		List<Map<String,String>> lstResults=(List<Map<String,String>>)param.get("lisresults");
		DataRoleUtils.getInstance().filterDict(rrequest, strkey,lstResults);
		return strReturn;
	}
}
