/*
 * Single-method contract for report plug-ins: it receives the report request, the report bean and
 * a raw parameter map, and returns a string.
 */
package com.sylanix.rdp.web.service;

import com.wabacus.config.component.application.report.ReportBean;
import com.wabacus.system.ReportRequest;

import java.util.Map;

/**
 * 报表插件服务接口（数据权限、流程等），由Wabacus的拦截器和下拉框调用
 */
public interface RDPBaseReportService {
	String execute(ReportRequest rrequest, ReportBean rbean, Map param);
}
