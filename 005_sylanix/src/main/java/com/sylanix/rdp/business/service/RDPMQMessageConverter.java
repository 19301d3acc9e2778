package com.sylanix.rdp.business.service;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.springframework.amqp.core.Message;
import org.springframework.amqp.core.MessageProperties;
import org.springframework.amqp.support.converter.MessageConversionException;
import org.springframework.amqp.support.converter.MessageConverter;

/**
 * 功能：mq消息的序列化和反序列化，传递时序列化，接收后进行反序列化
 *
 */
public class RDPMQMessageConverter implements MessageConverter {
	
 @Override
 public Object fromMessage(Message message) throws MessageConversionException {
  
   Object object = null;
   try {
	   byte[] bytes = message.getBody();
	   ByteArrayInputStream byteIn = new ByteArrayInputStream(bytes);
	   ObjectInputStream in = new ObjectInputStream(byteIn);
	   object = in.readObject();
  } catch (ClassNotFoundException e) {
   
  } catch (IOException e) {
   
  }
  return object;
 }

 @Override
 public Message toMessage(Object object, MessageProperties messageProperties)
   throws MessageConversionException {
  Message message = null;
  try {
   ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
   ObjectOutputStream out = new ObjectOutputStream(byteOut);
   out.writeObject(object);   
   message = new Message(byteOut.toByteArray(), messageProperties);
  } catch (IOException e) {
   e.printStackTrace();
  }
  return message;
 }
}
