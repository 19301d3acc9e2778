/*
 * Contract for a service that takes one string parameter and returns a string.
 */
package com.sylanix.rdp.common.service;

public interface RDPBaseService {
	String execute(String param);
}
