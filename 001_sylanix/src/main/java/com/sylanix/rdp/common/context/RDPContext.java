/*
 * Keeps the Spring ApplicationContext in a static field when Spring calls setApplicationContext on
 * this bean, so non-bean code can fetch beans; getContext returns null until then.
 */
package com.sylanix.rdp.common.context;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.stereotype.Service;

@Service
public class RDPContext  implements ApplicationContextAware {
	private static ApplicationContext context;
	 
	@Override
	public void setApplicationContext(ApplicationContext context) throws BeansException {
		RDPContext.context = context;
	}


	public static ApplicationContext getContext() {
		return context;
	}
	
}
