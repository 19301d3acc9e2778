package com.sylanix.rdp.rabbitmq.service;

/**
 * 事件发送
 */
public interface EventTemplate {
	
	/**
	 * @param msg 消息（可采用protobuf、thrift）
	 */
	public void send(String queueName, String exchangeName, Object msg) throws SendRefuseException ;
	
	/**
	 * @param msg 消息（可采用protobuf、thrift）
	 * @param codecFactory 消息序列化方式
	 */
	public void send(String queueName, String exchangeName, Object msg, CodecFactory codecFactory) throws SendRefuseException ;
}
