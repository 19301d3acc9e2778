/*
 * Publishes messages to an exchange with the queue name as routing key. Messages go either through
 * the template's converter or as bytes from a given codec, and any failure is wrapped in
 * SendRefuseException.
 */
package com.sylanix.rdp.rabbitmq.service;

import org.springframework.amqp.core.AmqpTemplate;
import org.springframework.amqp.core.Message;
import org.springframework.amqp.core.MessageProperties;

/**
 * 事件发送：消息发往交换器，路由键为队列名
 */
public class DefaultEventTemplate implements EventTemplate {

	private AmqpTemplate amqpTemplate;

	public DefaultEventTemplate(AmqpTemplate amqpTemplate) {
		this.amqpTemplate = amqpTemplate;
	}

	@Override
	public void send(String queueName, String exchangeName, Object msg) throws SendRefuseException {
		try {
			amqpTemplate.convertAndSend(exchangeName, queueName, msg);
		} catch (Exception e) {
			throw new SendRefuseException(e);
		}
	}

	@Override
	public void send(String queueName, String exchangeName, Object msg, CodecFactory codecFactory) throws SendRefuseException {
		try {
			// Empty MessageProperties, so no content type or headers are set on codec-serialized
			// messages.
			amqpTemplate.send(exchangeName, queueName, new Message(codecFactory.serialize(msg), new MessageProperties()));
		} catch (Exception e) {
			throw new SendRefuseException(e);
		}
	}
}
