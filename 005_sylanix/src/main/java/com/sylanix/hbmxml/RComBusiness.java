/*
 * Holds one business definition record as sixteen private fields, each read and written through a
 * matching public getter and setter that store and return the value unchanged, with no validation
 * or conversion. Three constructors set none, four or all of the fields, and whatever a
 * constructor skips stays null until a setter fills it. The class implements Serializable, so an
 * instance can be written with standard Java serialization because every field is a String or a
 * Boolean.
 */
package com.sylanix.hbmxml;

import java.io.Serializable;

/**
 * RComBusiness entity.
 */

public class RComBusiness implements Serializable {

	// Fields

	private String BussinessId;
	private String BusinessName;
	private String BusinessNo;
	private String BusinessService;
	private String BusinessBefore;
	private String BusinessAfter;
	private String BusinessParam;
	private String BusinessDesc;
	private String DistributedType;
	private String BusinessInput;
	/**
	 * IsUsed is a String rather than a flag, so its meaning rests entirely on whatever text
	 * callers store in it.
	 */
	private String IsUsed;
	/**
	 * Delete is the only Boolean field; as a wrapper it can be null, for example after the default
	 * constructor, and unboxing it to a primitive boolean would then throw a NullPointerException.
	 */
	private Boolean Delete;
	/**
	 * The time fields are plain Strings, so this class neither parses nor checks a date format,
	 * and any text a caller sets comes back unchanged.
	 */
	private String AddTime;
	private String AddUser;
	private String UpdateTime;
	private String UpdateUser;

	// Constructors

	/** default constructor */
	public RComBusiness() {
	}

	/** minimal constructor */
	public RComBusiness(String BussinessId, Boolean Delete, String AddUser, String UpdateUser) {
		// Sets only the identifier, the Delete flag and the two user fields; name, number,
		// service, the times and every other field remain null.
		this.BussinessId = BussinessId;
		this.Delete = Delete;
		this.AddUser = AddUser;
		this.UpdateUser = UpdateUser;
	}

	/** full constructor */
	public RComBusiness(String BussinessId, String BusinessName, String BusinessNo, String BusinessService, String BusinessBefore, String BusinessAfter, String BusinessParam, String BusinessDesc, String DistributedType, String BusinessInput, String IsUsed, Boolean Delete, String AddTime, String AddUser, String UpdateTime, String UpdateUser) {
		// Arguments are assigned to the field of the same name in declaration order. Fifteen of
		// them are Strings, so a swapped pair still compiles and silently lands in the wrong
		// fields; callers must follow the exact parameter order.
		this.BussinessId = BussinessId;
		this.BusinessName = BusinessName;
		this.BusinessNo = BusinessNo;
		this.BusinessService = BusinessService;
		this.BusinessBefore = BusinessBefore;
		this.BusinessAfter = BusinessAfter;
		this.BusinessParam = BusinessParam;
		this.BusinessDesc = BusinessDesc;
		this.DistributedType = DistributedType;
		this.BusinessInput = BusinessInput;
		this.IsUsed = IsUsed;
		this.Delete = Delete;
		this.AddTime = AddTime;
		this.AddUser = AddUser;
		this.UpdateTime = UpdateTime;
		this.UpdateUser = UpdateUser;
	}

	// Property accessors

	public String getBussinessId() {
		return this.BussinessId;
	}

	public void setBussinessId(String BussinessId) {
		this.BussinessId = BussinessId;
	}

	public String getBusinessName() {
		return this.BusinessName;
	}

	public void setBusinessName(String BusinessName) {
		this.BusinessName = BusinessName;
	}

	public String getBusinessNo() {
		return this.BusinessNo;
	}

	public void setBusinessNo(String BusinessNo) {
		this.BusinessNo = BusinessNo;
	}

	public String getBusinessService() {
		return this.BusinessService;
	}

	public void setBusinessService(String BusinessService) {
		this.BusinessService = BusinessService;
	}

	public String getBusinessBefore() {
		return this.BusinessBefore;
	}

	public void setBusinessBefore(String BusinessBefore) {
		this.BusinessBefore = BusinessBefore;
	}

	public String getBusinessAfter() {
		return this.BusinessAfter;
	}

	public void setBusinessAfter(String BusinessAfter) {
		this.BusinessAfter = BusinessAfter;
	}

	public String getBusinessParam() {
		return this.BusinessParam;
	}

	public void setBusinessParam(String BusinessParam) {
		this.BusinessParam = BusinessParam;
	}

	public String getBusinessDesc() {
		return this.BusinessDesc;
	}

	public void setBusinessDesc(String BusinessDesc) {
		this.BusinessDesc = BusinessDesc;
	}

	public String getDistributedType() {
		return this.DistributedType;
	}

	public void setDistributedType(String DistributedType) {
		this.DistributedType = DistributedType;
	}

	public String getBusinessInput() {
		return this.BusinessInput;
	}

	public void setBusinessInput(String BusinessInput) {
		this.BusinessInput = BusinessInput;
	}

	public String getIsUsed() {
		return this.IsUsed;
	}

	public void setIsUsed(String IsUsed) {
		this.IsUsed = IsUsed;
	}

	public Boolean getDelete() {
		// Returns the stored wrapper as is, which is null when neither the minimal or full
		// constructor nor setDelete supplied a value.
		return this.Delete;
	}

	public void setDelete(Boolean Delete) {
		this.Delete = Delete;
	}

	public String getAddTime() {
		return this.AddTime;
	}

	public void setAddTime(String AddTime) {
		this.AddTime = AddTime;
	}

	public String getAddUser() {
		return this.AddUser;
	}

	public void setAddUser(String AddUser) {
		this.AddUser = AddUser;
	}

	public String getUpdateTime() {
		return this.UpdateTime;
	}

	public void setUpdateTime(String UpdateTime) {
		this.UpdateTime = UpdateTime;
	}

	public String getUpdateUser() {
		return this.UpdateUser;
	}

	public void setUpdateUser(String UpdateUser) {
		this.UpdateUser = UpdateUser;
	}

}
