/*
 * Accepts one event object for handling; any exception propagates to the caller.
 */
package com.sylanix.rdp.rabbitmq.service;

/**
 * 事件处理
 */
public interface EventProcesser {

    void process(Object event) throws Exception;
}
