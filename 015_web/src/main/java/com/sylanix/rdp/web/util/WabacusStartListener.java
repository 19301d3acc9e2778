/*
 * Servlet context listener that writes the web root paths into Wabacus's static Config when the
 * application starts; shutdown does nothing.
 */
package com.sylanix.rdp.web.util;

import com.wabacus.config.Config;

import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

/**
 * 应用启动时设置 Wabacus 的 web 根：Config.webroot 为上下文路径（以"/"结尾），
 * Config.webroot_abspath 为 web 根目录的实际路径
 */
public class WabacusStartListener implements ServletContextListener {

	public void contextInitialized(ServletContextEvent sce) {
		ServletContext sc = sce.getServletContext();
		// A root deployment with an empty context path gives "/", and "/app" gives "/app/".
		Config.webroot = sc.getContextPath() + "/";
		Config.webroot_abspath = sc.getRealPath("/");
	}

	public void contextDestroyed(ServletContextEvent sce) {
	}
}
