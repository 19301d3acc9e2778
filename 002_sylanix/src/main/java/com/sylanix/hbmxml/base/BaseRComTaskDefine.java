/*
 * Holds one task-definition record as a serializable bean. It keeps string fields for names, page
 * ids, business table and code, status dictionaries, service, script, SQL, description and audit
 * type, a boolean delete flag, and add/update users and times. Each constructor stores the values
 * it receives and then calls the overridable initialize hook. Identity rests on the id alone:
 * equals compares ids of RComTaskDefine instances, and hashCode caches an id-derived value that
 * setId clears whenever the id changes. REF and the PROP_ constants hold entity and property names
 * as plain strings.
 */
package com.sylanix.hbmxml.base;

import com.sylanix.hbmxml.RComTaskDefine;

import java.io.Serializable;

public abstract class BaseRComTaskDefine  implements Serializable {

	/**
	 * REF and each PROP_ constant spell a name with a capital first letter, matching the getter
	 * and setter suffix rather than the field name. They are static but not final, so an
	 * assignment anywhere changes the value every reader sees.
	 */
	public static String REF = "RComTaskDefine";
	public static String PROP_TASK_S_Q_L = "TaskSQL";
	public static String PROP_TASK_BIZ_TABLE = "TaskBizTable";
	public static String PROP_ADD_USER = "AddUser";
	public static String PROP_TASK_STATUS_DICT_ADD = "TaskStatusDictAdd";
	public static String PROP_TASK_DESC = "TaskDesc";
	public static String PROP_UPDATE_TIME = "UpdateTime";
	public static String PROP_TASK_STATUS_DICT = "TaskStatusDict";
	public static String PROP_IS_USED = "IsUsed";
	public static String PROP_LIST_PAGE_ID = "ListPageId";
	public static String PROP_TASK_TITLE = "TaskTitle";
	public static String PROP_TASK_STATUS_CODE = "TaskStatusCode";
	public static String PROP_TASK_NAME = "TaskName";
	public static String PROP_PAGE_ID = "PageId";
	public static String PROP_EDIT_PAGE_SIZE = "EditPageSize";
	public static String PROP_ID = "Id";
	public static String PROP_AUDITTYPE = "Audittype";
	public static String PROP_DELETE = "Delete";
	public static String PROP_TASK_JS_FUNCTION = "TaskJsFunction";
	public static String PROP_TASK_TYPE = "TaskType";
	public static String PROP_TASK_BIZ_CODE = "TaskBizCode";
	public static String PROP_UPDATE_USER = "UpdateUser";
	public static String PROP_ADD_TIME = "AddTime";
	public static String PROP_TASK_SERVICE = "TaskService";


	// constructors
	public BaseRComTaskDefine () {
		// Leaves every field at its default: strings null, delete false.
		initialize();
	}

	/**
	 * Constructor for primary key
	 */
	public BaseRComTaskDefine (String id) {
		// setId runs before initialize, so an override of initialize already sees the key.
		this.setId(id);
		initialize();
	}

	/**
	 * Constructor for required fields
	 */
	public BaseRComTaskDefine (
			String id,
			boolean delete,
		String addUser,
		String updateUser) {

		// All four values are stored through their setters before initialize runs; delete is a
		// primitive, so it cannot be passed as null.
		this.setId(id);
		this.setDelete(delete);
		this.setAddUser(addUser);
		this.setUpdateUser(updateUser);
		initialize();
	}

	/**
	 * Empty hook for subclasses. It runs inside the base constructor, before any subclass field
	 * initializers, so a value an override writes to a subclass field that has its own initializer
	 * is replaced once construction continues.
	 */
	protected void initialize () {}



	/**
	 * Cached hash, where Integer.MIN_VALUE means not yet computed. It is not transient, so the
	 * cached value is serialized with the other fields.
	 */
	private int hashCode = Integer.MIN_VALUE;

	// primary key
	private String id;

	// fields
	private String taskName;
	private String taskType;
	private String listPageId;
	private String editPageSize;
	private String pageId;
	private String taskBizTable;
	private String taskBizCode;
	private String taskStatusCode;
	private String taskStatusDict;
	private String taskStatusDictAdd;
	private String taskTitle;
	private String taskService;
	private String taskJsFunction;
	private String taskSQL;
	private String taskDesc;
	private String isUsed;
	private String audittype;
	/**
	 * Primitive flag: false until set and never null, unlike every other field here.
	 */
	private boolean delete;
	private String addTime;
	private String addUser;
	private String updateTime;
	private String updateUser;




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
		// Resetting the cache makes hashCode rebuild from the new id; no other setter does this
		// because no other field feeds the hash.
		this.hashCode = Integer.MIN_VALUE;
	}




	public String getTaskName () {
		return taskName;
	}

	public void setTaskName (String taskName) {
		this.taskName = taskName;
	}



	public String getTaskType () {
		return taskType;
	}

	public void setTaskType (String taskType) {
		this.taskType = taskType;
	}



	public String getListPageId () {
		return listPageId;
	}

	public void setListPageId (String listPageId) {
		this.listPageId = listPageId;
	}



	public String getEditPageSize () {
		return editPageSize;
	}

	public void setEditPageSize (String editPageSize) {
		this.editPageSize = editPageSize;
	}



	public String getPageId () {
		return pageId;
	}

	public void setPageId (String pageId) {
		this.pageId = pageId;
	}



	public String getTaskBizTable () {
		return taskBizTable;
	}

	public void setTaskBizTable (String taskBizTable) {
		this.taskBizTable = taskBizTable;
	}



	public String getTaskBizCode () {
		return taskBizCode;
	}

	public void setTaskBizCode (String taskBizCode) {
		this.taskBizCode = taskBizCode;
	}



	public String getTaskStatusCode () {
		return taskStatusCode;
	}

	public void setTaskStatusCode (String taskStatusCode) {
		this.taskStatusCode = taskStatusCode;
	}



	public String getTaskStatusDict () {
		return taskStatusDict;
	}

	public void setTaskStatusDict (String taskStatusDict) {
		this.taskStatusDict = taskStatusDict;
	}



	public String getTaskStatusDictAdd () {
		return taskStatusDictAdd;
	}

	public void setTaskStatusDictAdd (String taskStatusDictAdd) {
		this.taskStatusDictAdd = taskStatusDictAdd;
	}



	public String getTaskTitle () {
		return taskTitle;
	}

	public void setTaskTitle (String taskTitle) {
		this.taskTitle = taskTitle;
	}



	public String getTaskService () {
		return taskService;
	}

	public void setTaskService (String taskService) {
		this.taskService = taskService;
	}



	public String getTaskJsFunction () {
		return taskJsFunction;
	}

	public void setTaskJsFunction (String taskJsFunction) {
		this.taskJsFunction = taskJsFunction;
	}



	public String getTaskSQL () {
		return taskSQL;
	}

	public void setTaskSQL (String taskSQL) {
		this.taskSQL = taskSQL;
	}



	public String getTaskDesc () {
		return taskDesc;
	}

	public void setTaskDesc (String taskDesc) {
		this.taskDesc = taskDesc;
	}



	public String getIsUsed () {
		return isUsed;
	}

	public void setIsUsed (String isUsed) {
		this.isUsed = isUsed;
	}



	public String getAudittype () {
		return audittype;
	}

	public void setAudittype (String audittype) {
		this.audittype = audittype;
	}



	public boolean isDelete () {
		return delete;
	}

	public void setDelete (boolean delete) {
		this.delete = delete;
	}



	public String getAddTime () {
		return addTime;
	}

	public void setAddTime (String addTime) {
		this.addTime = addTime;
	}



	public String getAddUser () {
		return addUser;
	}

	public void setAddUser (String addUser) {
		this.addUser = addUser;
	}



	public String getUpdateTime () {
		return updateTime;
	}

	public void setUpdateTime (String updateTime) {
		this.updateTime = updateTime;
	}



	public String getUpdateUser () {
		return updateUser;
	}

	public void setUpdateUser (String updateUser) {
		this.updateUser = updateUser;
	}



	public boolean equals (Object obj) {
		if (null == obj) return false;
		// Any object that is not an RComTaskDefine, including one that only extends this base
		// class, gives false.
		if (!(obj instanceof RComTaskDefine)) return false;
		else {
			RComTaskDefine rComTaskDefine = (RComTaskDefine) obj;
			// A null id on either side gives false, so two records without ids are never equal,
			// and such a record is not even equal to itself.
			if (null == this.getId() || null == rComTaskDefine.getId()) return false;
			else return (this.getId().equals(rComTaskDefine.getId()));
		}
	}

	public int hashCode () {
		// Example: id "7" has hashCode 55, so hashStr is the runtime class name followed by ":55",
		// and that string's hash is stored. Because getClass() is used, the same id in two
		// different subclasses yields different hashes.
		if (Integer.MIN_VALUE == this.hashCode) {
			// With no id the identity hash is returned and nothing is cached, so the value changes
			// once an id is assigned; an object put in a hash set before that is then looked up
			// under a different hash.
			if (null == this.getId()) return super.hashCode();
			else {
				String hashStr = this.getClass().getName() + ":" + this.getId().hashCode();
				this.hashCode = hashStr.hashCode();
			}
		}
		return this.hashCode;
	}


	public String toString () {
		// Object's default form, the class name and hex hashCode(), which once an id is set is the
		// cached id-based value.
		return super.toString();
	}


}
