/*
 * Holds one node of a task definition as a serializable bean. It keeps the owning config id, node
 * status, node names for edit, back and commit, a role id, control and auto-complete strings, an
 * int node limit, a used flag and an int sort order. Constructors store an optional id and then
 * call the initialize hook. Equality and hashing rest on the id alone, with the hash cached and
 * cleared by setId.
 */
package com.sylanix.hbmxml.base;

import com.sylanix.hbmxml.RComTaskDefineDetail;

import java.io.Serializable;

public abstract class BaseRComTaskDefineDetail  implements Serializable {

	/**
	 * Mutable static strings naming the entity and its properties; PROP_SORT_ORDER and
	 * PROP_ROLE_ID use the lowercase field names, the rest the capitalised accessor suffix.
	 */
	public static String REF = "RComTaskDefineDetail";
	public static String PROP_TASK_CONTROL = "TaskControl";
	public static String PROP_TASK_NODE_EDIT_NAME = "TaskNodeEditName";
	public static String PROP_TASK_CONFIG_ID = "TaskConfigId";
	public static String PROP_TASK_NODE_LIMIT = "TaskNodeLimit";
	public static String PROP_TASK_NODE_STATUS = "TaskNodeStatus";
	public static String PROP_USED = "Used";
	public static String PROP_SORT_ORDER = "sortOrder";
	public static String PROP_TASK_NODE_NAME = "TaskNodeName";
	public static String PROP_TASK_AUTO_COMPLETE = "TaskAutoComplete";
	public static String PROP_ID = "Id";
	public static String PROP_TASK_NODE_COMMIT_NAME = "TaskNodeCommitName";
	public static String PROP_TASK_NODE_BACK_NAME = "TaskNodeBackName";
	public static String PROP_ROLE_ID = "roleId";


	// constructors
	public BaseRComTaskDefineDetail () {
		initialize();
	}

	/**
	 * Constructor for primary key
	 */
	public BaseRComTaskDefineDetail (String id) {
		// The id is set before initialize, so an override can read it.
		this.setId(id);
		initialize();
	}

	/**
	 * Runs inside the base constructor, before subclass field initializers.
	 */
	protected void initialize () {}



	/**
	 * Integer.MIN_VALUE marks the cache as empty; setId restores that mark.
	 */
	private int hashCode = Integer.MIN_VALUE;

	// primary key
	private String id;

	// fields
	private String taskConfigId;
	private String taskNodeStatus;
	private String taskNodeName;
	private String taskNodeEditName;
	private String taskNodeBackName;
	private String taskNodeCommitName;
	private String roleId;
	private String taskControl;
	/**
	 * Primitive, so an unset limit reads as 0, never null.
	 */
	private int taskNodeLimit;
	private String taskAutoComplete;
	private String used;

  /**
   * Defaults to 0 when never set, so unset nodes tie with any node given order 0.
   */
  private int sortOrder;


	/**
	 * Return the unique identifier of this class
	 */
	public String getId () {
		return id;
	}

	/**
	 * Set the unique identifier of this class
	 * @param id the new ID
	 */
	public void setId (String id) {
		this.id = id;
		// Only the id feeds the hash, so only this setter clears the cache.
		this.hashCode = Integer.MIN_VALUE;
	}




	public String getTaskConfigId () {
		return taskConfigId;
	}

	public void setTaskConfigId (String taskConfigId) {
		this.taskConfigId = taskConfigId;
	}



	public String getTaskNodeStatus () {
		return taskNodeStatus;
	}

	public void setTaskNodeStatus (String taskNodeStatus) {
		this.taskNodeStatus = taskNodeStatus;
	}



	public String getTaskNodeName () {
		return taskNodeName;
	}

	public void setTaskNodeName (String taskNodeName) {
		this.taskNodeName = taskNodeName;
	}



	public String getTaskNodeEditName () {
		return taskNodeEditName;
	}

	public void setTaskNodeEditName (String taskNodeEditName) {
		this.taskNodeEditName = taskNodeEditName;
	}



	public String getTaskNodeBackName () {
		return taskNodeBackName;
	}

	public void setTaskNodeBackName (String taskNodeBackName) {
		this.taskNodeBackName = taskNodeBackName;
	}



	public String getTaskNodeCommitName () {
		return taskNodeCommitName;
	}

	public void setTaskNodeCommitName (String taskNodeCommitName) {
		this.taskNodeCommitName = taskNodeCommitName;
	}



	public String getRoleId () {
		return roleId;
	}

	public void setRoleId (String roleId) {
		this.roleId = roleId;
	}


	public String getTaskControl () {
		return taskControl;
	}

	public void setTaskControl (String taskControl) {
		this.taskControl = taskControl;
	}



	public int getTaskNodeLimit () {
		return taskNodeLimit;
	}

	public void setTaskNodeLimit (int taskNodeLimit) {
		this.taskNodeLimit = taskNodeLimit;
	}



	public String getTaskAutoComplete () {
		return taskAutoComplete;
	}

	public void setTaskAutoComplete (String taskAutoComplete) {
		this.taskAutoComplete = taskAutoComplete;
	}



	public String getUsed () {
		return used;
	}

	public void setUsed (String used) {
		this.used = used;
	}


	public int getSortOrder() {
		return sortOrder;
	}

	public void setSortOrder(int sortOrder) {
		this.sortOrder = sortOrder;
	}

	public boolean equals (Object obj) {
		if (null == obj) return false;
		// Only RComTaskDefineDetail instances can match; any other type gives false.
		if (!(obj instanceof RComTaskDefineDetail)) return false;
		else {
			RComTaskDefineDetail rComTaskDefineDetail = (RComTaskDefineDetail) obj;
			// A null id on either side gives false, so unsaved nodes never compare equal, not even
			// to themselves.
			if (null == this.getId() || null == rComTaskDefineDetail.getId()) return false;
			else return (this.getId().equals(rComTaskDefineDetail.getId()));
		}
	}

	public int hashCode () {
		if (Integer.MIN_VALUE == this.hashCode) {
			// Example: id "A1" has hashCode 2064 (65*31+49), so hashStr is the runtime class name
			// plus ":2064", and its hash is cached. Without an id the identity hash is returned
			// uncached.
			if (null == this.getId()) return super.hashCode();
			else {
				String hashStr = this.getClass().getName() + ":" + this.getId().hashCode();
				this.hashCode = hashStr.hashCode();
			}
		}
		return this.hashCode;
	}


	public String toString () {
		// Object's default class-name-and-hex-hash form.
		return super.toString();
	}


}
