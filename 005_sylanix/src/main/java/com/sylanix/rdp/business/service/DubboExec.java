package com.sylanix.rdp.business.service;

import java.util.Map;

/**
 * dubbo执行所有的方法为远程方法，
 *
 */
public interface DubboExec {
	
	/**
	 * dubbo执行方法，必须所有的方法为第三方远程处理方法，或者支持第三方参数和返回值与本地参数相同
	 * @param serviceName
	 * @param param
	 * @return
	 */
	Map<String,Object> execute(String serviceName,Map<String,Object> param);
}
