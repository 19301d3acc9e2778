package com.sylanix.hbmxml.base;

import com.sylanix.hbmxml.RSysUserData;

import java.io.Serializable;

/**
 * This is an object that contains data related to the R_Sys_User_Data table.
 */

public abstract class BaseRSysUserData  implements Serializable {

	public static String REF = "RSysUserData";
	public static String PROP_DATA_PERMISSIONS_TYPE = "DataPermissionsType";
	public static String PROP_ID = "Id";
	public static String PROP_USER_ID = "UserId";
	public static String PROP_DATA_VALUE = "DataValue";
	public static String PROP_ROLE_ID = "RoleId";


	// constructors
	public BaseRSysUserData () {
		initialize();
	}

	/**
	 * Constructor for primary key
	 */
	public BaseRSysUserData (String id) {
		this.setId(id);
		initialize();
	}

	/**
	 * Constructor for required fields
	 */
	public BaseRSysUserData (
		String id,
		String userId,
		String dataPermissionsType,
		String dataValue) {
		this.setId(id);
		this.setUserId(userId);
		this.setDataPermissionsType(dataPermissionsType);
		this.setDataValue(dataValue);
		initialize();
	}

	protected void initialize () {}



	private int hashCode = Integer.MIN_VALUE;

	// primary key
	private String id;

	// fields
	private String userId;
	private String roleId;
	private String dataPermissionsType;
	private String dataValue;


	// primary key methods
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
		this.hashCode = Integer.MIN_VALUE;
	}


	// fields
	/**
	 * Return the value related to the column: USER_ID
	 * @return the USER_ID value
	 */
	public String getUserId () {
		return this.userId;
	}

	/**
	 * Set the value related to the column: USER_ID
	 * @param userId the USER_ID value
	 */
	public void setUserId (
		String userId) {
		this.userId = userId;
	}

	/**
	 * Return the value associated with the column: ROLE_ID
	 */
	public String getRoleId () {
		return roleId;
	}

	/**
	 * Set the value related to the column: ROLE_ID
	 * @param roleId the ROLE_ID value
	 */
	public void setRoleId (
		String roleId) {
		this.roleId = roleId;
	}

	/**
	 * Return the value related to the column: DATA_PERMISSIONS_TYPE
	 * @return the DATA_PERMISSIONS_TYPE value
	 */
	public String getDataPermissionsType () {
		return this.dataPermissionsType;
	}

	/**
	 * Set the value related to the column: DATA_PERMISSIONS_TYPE
	 * @param dataPermissionsType the DATA_PERMISSIONS_TYPE value
	 */
	public void setDataPermissionsType (
		String dataPermissionsType) {
		this.dataPermissionsType = dataPermissionsType;
	}

	/**
	 * Return the value related to the column: DATA_VALUE
	 * @return the DATA_VALUE value
	 */
	public String getDataValue () {
		return this.dataValue;
	}

	/**
	 * Set the value related to the column: DATA_VALUE
	 * @param dataValue the DATA_VALUE value
	 */
	public void setDataValue (
		String dataValue) {
		this.dataValue = dataValue;
	}


	@Override
	public boolean equals (Object obj) {
		if (null == obj) return false;
		if (!(obj instanceof RSysUserData)) return false;
		else {
			RSysUserData rSysUserData = (RSysUserData) obj;
			if (null == this.getId() || null == rSysUserData.getId()) return false;
			else return (this.getId().equals(rSysUserData.getId()));
		}
	}

	@Override
	public int hashCode () {
		if (Integer.MIN_VALUE == this.hashCode) {
			if (null == this.getId()) return super.hashCode();
			else {
				String hashStr = this.getClass().getName() + ":" + this.getId().hashCode();
				this.hashCode = hashStr.hashCode();
			}
		}
		return this.hashCode;
	}


	public String toString () {
		return super.toString();
	}


}
