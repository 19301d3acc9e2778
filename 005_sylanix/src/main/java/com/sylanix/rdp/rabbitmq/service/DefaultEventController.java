/*
 * Wires RabbitMQ consumers and a sender over one caching connection factory. Processors are
 * registered first under a queue|exchange key. start then declares each direct exchange, queue and
 * binding, and opens one manual-acknowledge listener container per entry. destroy stops those
 * containers before closing the connections.
 */
package com.sylanix.rdp.rabbitmq.service;

import com.sylanix.rdp.business.service.RDPMQMessageConverter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.amqp.core.AcknowledgeMode;
import org.springframework.amqp.core.BindingBuilder;
import org.springframework.amqp.core.DirectExchange;
import org.springframework.amqp.core.Queue;
import org.springframework.amqp.rabbit.connection.CachingConnectionFactory;
import org.springframework.amqp.rabbit.core.RabbitAdmin;
import org.springframework.amqp.rabbit.core.RabbitTemplate;
import org.springframework.amqp.rabbit.listener.SimpleMessageListenerContainer;

/**
 * 事件控制：队列按名称绑定到交换器（路由键即队列名），每个队列由一个监听容器交给其处理器，处理后确认
 */
public class DefaultEventController implements EventController {

	private CachingConnectionFactory connectionFactory;

	private RabbitAdmin rabbitAdmin;

	/**
	 * Shared by the sending template and every listener, so messages are encoded and decoded the
	 * same way on both sides.
	 */
	private RDPMQMessageConverter messageConverter = new RDPMQMessageConverter();

	private EventTemplate eventTemplate;

	// 队列名|交换器名 -> 处理器
	private Map<String, EventProcesser> mapProcesser = new LinkedHashMap<String, EventProcesser>();

	/**
	 * Pairs already declared by declareBinding, so repeated calls skip redeclaring them.
	 */
	private Set<String> binded = new HashSet<String>();

	private List<SimpleMessageListenerContainer> lisContainer = new ArrayList<SimpleMessageListenerContainer>();

	public DefaultEventController(EventControlConfig config) {
		connectionFactory = new CachingConnectionFactory(config.getServerHost(), config.getPort());
		rabbitAdmin = new RabbitAdmin(connectionFactory);
		RabbitTemplate rabbitTemplate = new RabbitTemplate(connectionFactory);
		rabbitTemplate.setMessageConverter(messageConverter);
		eventTemplate = new DefaultEventTemplate(rabbitTemplate);
	}

	@Override
	public synchronized void start() {
		// Only processors added before this call get a container, and each call creates a
		// container for every registered entry.
		for (Map.Entry<String, EventProcesser> entry : mapProcesser.entrySet()) {
			// The key holds the queue first and the exchange second, as add builds it.
			String[] relation = entry.getKey().split("\\|");
			// Declaring before the container starts makes sure the queue exists when the consumer
			// subscribes.
			declareBinding(relation[1], relation[0]);
			RDPChannelAwareListener listener = new RDPChannelAwareListener(entry.getValue(), messageConverter);
			listener.setDefaultListenerMethod("process");
			SimpleMessageListenerContainer container = new SimpleMessageListenerContainer(connectionFactory);
			// Acknowledgement is left to the listener rather than done automatically by the
			// container.
			container.setAcknowledgeMode(AcknowledgeMode.MANUAL);
			container.setQueueNames(relation[0]);
			container.setMessageListener(listener);
			container.start();
			lisContainer.add(container);
		}
	}

	@Override
	public EventTemplate getEopEventTemplate() {
		return eventTemplate;
	}

	@Override
	public synchronized EventController add(String queueName, String exchangeName, EventProcesser processer) {
		// Registering the same queue and exchange pair again replaces the earlier processor, and
		// the LinkedHashMap makes start handle entries in insertion order.
		mapProcesser.put(queueName + "|" + exchangeName, processer);
		return this;
	}

	@Override
	public EventController add(Map<String, String> mapQueueExchange, EventProcesser processer) {
		for (Map.Entry<String, String> entry : mapQueueExchange.entrySet()) {
			add(entry.getKey(), entry.getValue(), processer);
		}
		return this;
	}

	/**
	 * 声明交换器、持久队列及其绑定（路由键为队列名）
	 */
	public synchronized void declareBinding(String exchangeName, String queueName) {
		if (!binded.contains(queueName + "|" + exchangeName)) {
			DirectExchange exchange = new DirectExchange(exchangeName);
			Queue queue = new Queue(queueName);
			rabbitAdmin.declareExchange(exchange);
			rabbitAdmin.declareQueue(queue);
			// The routing key equals the queue name, which matches DefaultEventTemplate sending
			// with the queue name as its routing key.
			rabbitAdmin.declareBinding(BindingBuilder.bind(queue).to(exchange).with(queueName));
			binded.add(queueName + "|" + exchangeName);
		}
	}

	public synchronized void destroy() {
		for (SimpleMessageListenerContainer container : lisContainer) {
			container.stop();
		}
		// Containers stop first, so no consumer is still using a channel when the factory's
		// connections close.
		connectionFactory.destroy();
	}
}
