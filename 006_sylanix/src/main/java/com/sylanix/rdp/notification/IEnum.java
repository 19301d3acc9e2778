/*
 * Lets enum-like types expose a single string value through getValue.
 */
package com.sylanix.rdp.notification;

/**
 * 
 * 这是个枚举接口
 * 
 */
public interface IEnum {
	String getValue();
}
