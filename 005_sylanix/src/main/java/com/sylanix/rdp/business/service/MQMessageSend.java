/*
 * Sends a map through the context's amqpTemplate bean, fetched on each call; convertAndSend
 * without a routing key uses the template's default exchange and routing key.
 */
package com.sylanix.rdp.business.service;

import com.sylanix.rdp.common.context.RDPContext;

import java.util.Map;

import org.springframework.amqp.core.AmqpTemplate;
import org.springframework.stereotype.Service;

/**
 * mq消息发送
 *
 */
@Service(value = "MQMessageSend")
public class MQMessageSend {

	/**
	 * 发送消息
	 * @param mapData
	 */
	public void sendMsg(Map<String, Object>  mapData){
		//rabbitmq队列处理对象
		AmqpTemplate amqpTemplate = (AmqpTemplate)RDPContext.getContext().getBean("amqpTemplate");
		amqpTemplate.convertAndSend(mapData);
	}
}
