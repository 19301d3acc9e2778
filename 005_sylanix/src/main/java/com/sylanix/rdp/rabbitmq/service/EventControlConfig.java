/*
 * Holds the broker host and port used to build the event controller's connection factory.
 */
package com.sylanix.rdp.rabbitmq.service;

/**
 * 事件服务器（RabbitMQ）连接配置
 */
public class EventControlConfig {

	private String serverHost;

	/**
	 * 5672 is the standard AMQP port and applies unless setPort changes it.
	 */
	private int port = 5672;

	public EventControlConfig(String serverHost) {
		this.serverHost = serverHost;
	}

	public String getServerHost() {
		return serverHost;
	}

	public void setServerHost(String serverHost) {
		this.serverHost = serverHost;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}
}
