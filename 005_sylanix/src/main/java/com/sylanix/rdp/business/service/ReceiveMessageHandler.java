/*
 * Handles a queued message by passing the whole map to the service named by its
 * DISTRIBUTED_SERVICE_NAME entry; null messages are ignored.
 */
package com.sylanix.rdp.business.service;

import com.sylanix.rdp.common.service.RDPUtil;

import java.util.Map;

/**
 * 处理mq接收的消息
 *
 */
public class ReceiveMessageHandler {

	/**
	 * 处理队列中的信息
	 * @param mapData key为处理的服务名称
	 */
	public void handleMessage(Map<String, Object>  mapData) throws Exception{
		if(mapData!=null){
			String serviceName = (String)mapData.get("DISTRIBUTED_SERVICE_NAME");
			RDPUtil.execBaseBizService(serviceName, mapData);
		}
	}
}
