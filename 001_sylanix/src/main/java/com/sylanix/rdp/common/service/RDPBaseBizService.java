/*
 * Contract for map-in, map-out business services, with string status codes for success, failure
 * and exception.
 */
package com.sylanix.rdp.common.service;

import java.util.Map;

public interface RDPBaseBizService {
	public final static String RETURN_SUC = "1";
	public final static String RETURN_FAIL = "-1";
	public final static String RETURN_EXCEPTION = "1001";
	public Map<String, Object> execute(Map<String,Object> params);
}
