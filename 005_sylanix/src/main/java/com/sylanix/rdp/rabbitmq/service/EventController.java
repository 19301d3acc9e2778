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
     * @param exchange 交换器
     * @param eventType 事件类型
     * @param processer 事件处理器
     */
    EventController add(String exchange, String eventType, EventProcesser processer);
    
    /**增加事件监听
     * 
     * @param exchange_events 交换器_事件,多个 
     * @param processer 事件处理器
     */
    EventController add(Map<String, String> exchange_events, EventProcesser processer);

}
