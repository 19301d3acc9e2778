/*
 * Converts objects to byte arrays and back; either direction may throw IOException.
 */
package com.sylanix.rdp.rabbitmq.service;

import java.io.IOException;

/**
 * 编码
 */
public interface CodecFactory {

    byte[] serialize(Object obj) throws IOException;
    
    Object deSerialize(byte[] srcBytes) throws IOException;
    
}
