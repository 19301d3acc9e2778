/* Stand-in for the Wabacus report engine: only what the RDP platform calls. */
package com.wabacus.system;

import java.util.ArrayList;
import java.util.List;

/**
 * The response side of a request: records the JavaScript methods to run when the page loads.
 */
public class WabacusResponse {
	private final List<OnloadMethod> lstOnloadMethods = new ArrayList<OnloadMethod>();

	public void addOnloadMethod(String methodname, String methodparams, boolean isRefreshOnly) {
		lstOnloadMethods.add(new OnloadMethod(methodname, methodparams, isRefreshOnly));
	}

	public List<OnloadMethod> getLstOnloadMethods() {
		return lstOnloadMethods;
	}

	/** one recorded onload method */
	public static class OnloadMethod {
		private final String name;

		private final String params;

		private final boolean refreshOnly;

		public OnloadMethod(String name, String params, boolean refreshOnly) {
			this.name = name;
			this.params = params;
			this.refreshOnly = refreshOnly;
		}

		public String getName() {
			return name;
		}

		public String getParams() {
			return params;
		}

		public boolean isRefreshOnly() {
			return refreshOnly;
		}
	}
}
