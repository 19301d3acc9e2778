/*
 * Holds one suggestion entered against a task: the config id and business record id it belongs to,
 * a status, a name and description, the suggesting user's id and a time kept as a string. Both
 * constructors end by calling the initialize hook. Equality compares ids of RComTaskSuggest
 * instances only, and hashCode caches a value built from the runtime class name and id that setId
 * invalidates.
 */
package com.sylanix.hbmxml.base;

import com.sylanix.hbmxml.RComTaskSuggest;

import java.io.Serializable;

public abstract class BaseRComTaskSuggest  implements Serializable {

	public static String REF = "RComTaskSuggest";
	public static String PROP_TASK_CONFIG_ID = "TaskConfigId";
	public static String PROP_TASK_BIZ_ID = "TaskBizId";
	public static String PROP_SUGGEST_STATUS = "SuggestStatus";
	public static String PROP_ID = "Id";
	public static String PROP_SUGGEST_USER_ID = "SuggestUserId";
	public static String PROP_SUGGEST_DESC = "SuggestDesc";
	public static String PROP_SUGGEST_TIME = "SuggestTime";
	public static String PROP_SUGGEST_NAME = "SuggestName";


	// constructors
	public BaseRComTaskSuggest () {
		initialize();
	}

	/**
	 * Constructor for primary key
	 */
	public BaseRComTaskSuggest (String id) {
		// The id is stored before initialize, so an override sees it.
		this.setId(id);
		initialize();
	}

	protected void initialize () {}



	/**
	 * Integer.MIN_VALUE means no hash cached yet.
	 */
	private int hashCode = Integer.MIN_VALUE;

	// primary key
	private String id;

	// fields
	private String taskConfigId;
	private String taskBizId;
	private String suggestStatus;
	private String suggestName;
	private String suggestDesc;
	private String suggestUserId;
	/**
	 * Time is a plain string, so its format and ordering are whatever callers store.
	 */
	private String suggestTime;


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
		// Clears the cache so the next hashCode uses the new id.
		this.hashCode = Integer.MIN_VALUE;
	}




	public String getTaskConfigId () {
		return taskConfigId;
	}

	public void setTaskConfigId (String taskConfigId) {
		this.taskConfigId = taskConfigId;
	}



	public String getTaskBizId () {
		return taskBizId;
	}

	public void setTaskBizId (String taskBizId) {
		this.taskBizId = taskBizId;
	}



	public String getSuggestStatus () {
		return suggestStatus;
	}

	public void setSuggestStatus (String suggestStatus) {
		this.suggestStatus = suggestStatus;
	}



	public String getSuggestName () {
		return suggestName;
	}

	public void setSuggestName (String suggestName) {
		this.suggestName = suggestName;
	}



	public String getSuggestDesc () {
		return suggestDesc;
	}

	public void setSuggestDesc (String suggestDesc) {
		this.suggestDesc = suggestDesc;
	}



	public String getSuggestUserId () {
		return suggestUserId;
	}

	public void setSuggestUserId (String suggestUserId) {
		this.suggestUserId = suggestUserId;
	}



	public String getSuggestTime () {
		return suggestTime;
	}

	public void setSuggestTime (String suggestTime) {
		this.suggestTime = suggestTime;
	}



	public boolean equals (Object obj) {
		if (null == obj) return false;
		// Any object that is not an RComTaskSuggest gives false.
		if (!(obj instanceof RComTaskSuggest)) return false;
		else {
			RComTaskSuggest rComTaskSuggest = (RComTaskSuggest) obj;
			// A null id on either side gives false, so suggestions without ids are never equal.
			if (null == this.getId() || null == rComTaskSuggest.getId()) return false;
			else return (this.getId().equals(rComTaskSuggest.getId()));
		}
	}

	public int hashCode () {
		if (Integer.MIN_VALUE == this.hashCode) {
			// Without an id the identity hash is returned and nothing is cached; with id "7",
			// "7".hashCode() is 55 and the class name plus ":55" is hashed and stored.
			if (null == this.getId()) return super.hashCode();
			else {
				String hashStr = this.getClass().getName() + ":" + this.getId().hashCode();
				this.hashCode = hashStr.hashCode();
			}
		}
		return this.hashCode;
	}


	public String toString () {
		// Object's default form, using the id-based hashCode once an id is set.
		return super.toString();
	}


}
