/*
 * Holds one error record for a business service call as eight private String fields, each exposed
 * through a getter and setter pair that stores and returns the value unchanged. The default
 * constructor leaves every field null, the minimal one sets only ErrorId, and the full one sets
 * all eight in declaration order. Because it implements Serializable, an instance can be written
 * with standard Java serialization.
 */
package com.sylanix.hbmxml;

import java.io.Serializable;

/**
 * RComBusinesserror entity.
 */

public class RComBusinesserror implements Serializable {

	// Fields

	private String ErrorId;
	private String BusinessService;
	/**
	 * ExecuteType, ErrorTime and ErrorStatus are Strings, so no time format or status set is
	 * checked here and any text a caller stores is kept.
	 */
	private String ExecuteType;
	private String ErrorTime;
	private String ErrorException;
	private String ErrorParam;
	private String BusinessParam;
	private String ErrorStatus;

	// Constructors

	/** default constructor */
	public RComBusinesserror() {
	}

	/** minimal constructor */
	public RComBusinesserror(String ErrorId) {
		this.ErrorId = ErrorId;
	}

	/** full constructor */
	public RComBusinesserror(String ErrorId, String BusinessService, String ExecuteType, String ErrorTime, String ErrorException, String ErrorParam, String BusinessParam, String ErrorStatus) {
		// All eight parameters are Strings, so swapping two arguments still compiles and silently
		// stores values in the wrong fields.
		this.ErrorId = ErrorId;
		this.BusinessService = BusinessService;
		this.ExecuteType = ExecuteType;
		this.ErrorTime = ErrorTime;
		this.ErrorException = ErrorException;
		this.ErrorParam = ErrorParam;
		this.BusinessParam = BusinessParam;
		this.ErrorStatus = ErrorStatus;
	}

	// Property accessors

	public String getErrorId() {
		return this.ErrorId;
	}

	public void setErrorId(String ErrorId) {
		this.ErrorId = ErrorId;
	}

	public String getBusinessService() {
		return this.BusinessService;
	}

	public void setBusinessService(String BusinessService) {
		this.BusinessService = BusinessService;
	}

	public String getExecuteType() {
		return this.ExecuteType;
	}

	public void setExecuteType(String ExecuteType) {
		this.ExecuteType = ExecuteType;
	}

	public String getErrorTime() {
		return this.ErrorTime;
	}

	public void setErrorTime(String ErrorTime) {
		this.ErrorTime = ErrorTime;
	}

	public String getErrorException() {
		return this.ErrorException;
	}

	public void setErrorException(String ErrorException) {
		this.ErrorException = ErrorException;
	}

	public String getErrorParam() {
		return this.ErrorParam;
	}

	public void setErrorParam(String ErrorParam) {
		this.ErrorParam = ErrorParam;
	}

	public String getBusinessParam() {
		return this.BusinessParam;
	}

	public void setBusinessParam(String BusinessParam) {
		this.BusinessParam = BusinessParam;
	}

	public String getErrorStatus() {
		return this.ErrorStatus;
	}

	public void setErrorStatus(String ErrorStatus) {
		this.ErrorStatus = ErrorStatus;
	}

}
