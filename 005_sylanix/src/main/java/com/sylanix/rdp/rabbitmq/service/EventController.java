package com.sylanix.rdp.rabbitmq.service;

import java.util.Map;

/**
 * 事件控制
 */
public interface EventController {
    
    /**
     * 开始监听
     */
    void start();
    
    /**
     * 发送事件
     */
    EventTemplate getEopEventTemplate();
    
    /** 增加事件监听
     * 
     * @param queueName 队列名
     * @param exchangeName 交换器名
     * @param processer 事件处理器
     */
    EventController add(String queueName, String exchangeName, EventProcesser processer);
    
    /**增加事件监听
     * 
     * @param mapQueueExchange 队列名_交换器名,多个 
     * @param processer 事件处理器
     */
    EventController add(Map<String, String> mapQueueExchange, EventProcesser processer);

}
