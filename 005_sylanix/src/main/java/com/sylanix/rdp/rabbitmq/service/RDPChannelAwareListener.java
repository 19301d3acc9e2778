/*
 * Wraps a delegate object as a channel-aware message listener that acknowledges each delivery
 * manually, but only after the delegate has handled it.
 */
package com.sylanix.rdp.rabbitmq.service;

import com.rabbitmq.client.Channel;

import org.springframework.amqp.core.Message;
import org.springframework.amqp.rabbit.core.ChannelAwareMessageListener;
import org.springframework.amqp.rabbit.listener.adapter.MessageListenerAdapter;
import org.springframework.amqp.support.converter.MessageConverter;

public class RDPChannelAwareListener extends MessageListenerAdapter implements ChannelAwareMessageListener {
	
	 public RDPChannelAwareListener(Object delegate, MessageConverter messageConverter) {
		 super(delegate, messageConverter);
	 }
	
	@Override
	public void onMessage(Message message, Channel channel) throws Exception {
		super.onMessage(message,channel);
		// Reached only if the delegate returned without throwing; false acknowledges just this
		// delivery tag, not earlier unacknowledged ones.
		channel.basicAck(message.getMessageProperties().getDeliveryTag(),false);
	}
}
