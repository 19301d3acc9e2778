/* Stand-in for the Wabacus report engine: only what the RDP platform calls. */
package com.wabacus.system;

import java.util.List;
import java.util.Map;

/**
 * The server action a request runs: the object that runs it (such as a button) and its parameters.
 */
public class ServerActionBean {
	private Object serverActionObj;

	private List<Map<String, String>> lstParams;

	public ServerActionBean() {
	}

	public ServerActionBean(Object serverActionObj, List<Map<String, String>> lstParams) {
		this.serverActionObj = serverActionObj;
		this.lstParams = lstParams;
	}

	public Object getServerActionObj() {
		return serverActionObj;
	}

	public void setServerActionObj(Object serverActionObj) {
		this.serverActionObj = serverActionObj;
	}

	public List<Map<String, String>> getLstParams() {
		return lstParams;
	}

	public void setLstParams(List<Map<String, String>> lstParams) {
		this.lstParams = lstParams;
	}
}
