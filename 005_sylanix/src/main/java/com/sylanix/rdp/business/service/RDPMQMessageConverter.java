/*
 * Converts RabbitMQ messages to and from Java objects with standard Java serialization. toMessage
 * writes the object's serialized bytes together with the given properties. fromMessage reads the
 * bytes back and resolves only the classes named in ALLOW_CLASSES. A serialization failure raises
 * MessageConversionException, while a deserialization failure is logged and gives null.
 */
package com.sylanix.rdp.business.service;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.util.Arrays;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.amqp.core.Message;
import org.springframework.amqp.core.MessageProperties;
import org.springframework.amqp.support.converter.MessageConversionException;
import org.springframework.amqp.support.converter.MessageConverter;

/**
 * 功能：mq消息的序列化和反序列化，传递时序列化，接收后进行反序列化
 *
 */
public class RDPMQMessageConverter implements MessageConverter {

	private static final Logger log = LoggerFactory.getLogger(RDPMQMessageConverter.class);

	/** 消息中传递的类型：参数Map（含请求的JSON参数、查询结果行）及其中的值，反序列化只接受这些类 */
	private static final List<String> ALLOW_CLASSES = Arrays.asList("java.util.HashMap", "java.util.LinkedHashMap",
			"java.util.ArrayList", "com.sylanix.rdp.common.dao.HashMapStr", "java.lang.String", "java.lang.Boolean",
			"java.lang.Character", "java.lang.Number", "java.lang.Byte", "java.lang.Short", "java.lang.Integer",
			"java.lang.Long", "java.lang.Float", "java.lang.Double", "java.math.BigDecimal", "java.math.BigInteger", "[B",
			"java.util.Date", "java.sql.Date", "java.sql.Time", "java.sql.Timestamp", "net.sf.json.JSONObject",
			"net.sf.json.JSONArray", "net.sf.json.JSONNull", "org.apache.commons.collections.map.ListOrderedMap");
	
 @Override
 public Object fromMessage(Message message) throws MessageConversionException {
  
   Object object = null;
   try {
	   byte[] bytes = message.getBody();
	   ByteArrayInputStream byteIn = new ByteArrayInputStream(bytes);
	   ObjectInputStream in = new ObjectInputStream(byteIn) {
		   @Override
		   protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
			   // resolveClass is called for each class in the stream, including nested values. The
			   // match is on the exact class name, so a subclass of a listed type, such as another
			   // Number implementation, is rejected. Byte arrays appear under the name "[B".
			   if (!ALLOW_CLASSES.contains(desc.getName())) {
				   throw new InvalidClassException(desc.getName(), "不是队列消息的类型");
			   }
			   return super.resolveClass(desc);
		   }
	   };
	   // A rejected class throws InvalidClassException, which is an IOException. It is caught
	   // below, so the method returns null instead of throwing.
	   object = in.readObject();
  } catch (ClassNotFoundException e) {
   log.error("mq消息反序列化失败", e);
  } catch (IOException e) {
   log.error("mq消息反序列化失败", e);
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
   // The object and everything it references must be Serializable; otherwise the
   // NotSerializableException is rethrown as MessageConversionException.
   out.writeObject(object);   
   message = new Message(byteOut.toByteArray(), messageProperties);
  } catch (IOException e) {
   throw new MessageConversionException("mq消息序列化失败", e);
  }
  return message;
 }
}
