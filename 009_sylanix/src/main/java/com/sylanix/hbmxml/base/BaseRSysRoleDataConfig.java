package com.sylanix.hbmxml.base;

import com.sylanix.hbmxml.RSysRoleDataConfig;

import java.io.Serializable;

/**
 * This is an object that contains data related to the R_Sys_Role_Data_Config table.
 */

public abstract class BaseRSysRoleDataConfig  implements Serializable {

	public static String REF = "RSysRoleDataConfig";
	public static String PROP_ROLE_DATA_SQL = "RoleDataSql";
	public static String PROP_ROLE_DATA_COLUMN = "RoleDataColumn";
	public static String PROP_ROLE_DATA_PARENTID = "RoleDataParentid";
	public static String PROP_ID = "Id";
	public static String PROP_ROLE_DATA_DICT = "RoleDataDict";
	public static String PROP_ROLE_DATA_NAME = "RoleDataName";
	public static String PROP_ISUSED = "Isused";


	// constructors
	public BaseRSysRoleDataConfig () {
		initialize();
	}

	/**
	 * Constructor for primary key
	 */
	public BaseRSysRoleDataConfig (String id) {
		this.setId(id);
		initialize();
	}

	/**
	 * Constructor for required fields
	 */
	public BaseRSysRoleDataConfig (
		String id,
		String roleDataSql) {
		this.setId(id);
		this.setRoleDataSql(roleDataSql);
		initialize();
	}

	protected void initialize () {}



	private int hashCode = Integer.MIN_VALUE;

	// primary key
	private String id;

	// fields
	private String roleDataParentid;
	private String roleDataName;
	private String roleDataSql;
	private String roleDataColumn;
	private String roleDataDict;
	private String isused;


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
	 * Return the value associated with the column: ROLE_DATA_PARENTID
	 */
	public String getRoleDataParentid () {
		return roleDataParentid;
	}

	/**
	 * Set the value related to the column: ROLE_DATA_PARENTID
	 * @param roleDataParentid the ROLE_DATA_PARENTID value
	 */
	public void setRoleDataParentid (
		String roleDataParentid) {
		this.roleDataParentid = roleDataParentid;
	}

	/**
	 * Return the value associated with the column: ROLE_DATA_NAME
	 */
	public String getRoleDataName () {
		return roleDataName;
	}

	/**
	 * Set the value related to the column: ROLE_DATA_NAME
	 * @param roleDataName the ROLE_DATA_NAME value
	 */
	public void setRoleDataName (
		String roleDataName) {
		this.roleDataName = roleDataName;
	}

	/**
	 * Return the value related to the column: ROLE_DATA_SQL
	 * @return the ROLE_DATA_SQL value
	 */
	public String getRoleDataSql () {
		return this.roleDataSql;
	}

	/**
	 * Set the value related to the column: ROLE_DATA_SQL
	 * @param roleDataSql the ROLE_DATA_SQL value
	 */
	public void setRoleDataSql (
		String roleDataSql) {
		this.roleDataSql = roleDataSql;
	}

	/**
	 * Return the value associated with the column: ROLE_DATA_COLUMN
	 */
	public String getRoleDataColumn () {
		return roleDataColumn;
	}

	/**
	 * Set the value related to the column: ROLE_DATA_COLUMN
	 * @param roleDataColumn the ROLE_DATA_COLUMN value
	 */
	public void setRoleDataColumn (
		String roleDataColumn) {
		this.roleDataColumn = roleDataColumn;
	}

	/**
	 * Return the value associated with the column: ROLE_DATA_DICT
	 */
	public String getRoleDataDict () {
		return roleDataDict;
	}

	/**
	 * Set the value related to the column: ROLE_DATA_DICT
	 * @param roleDataDict the ROLE_DATA_DICT value
	 */
	public void setRoleDataDict (
		String roleDataDict) {
		this.roleDataDict = roleDataDict;
	}

	/**
	 * Return the value associated with the column: ISUSED
	 */
	public String getIsused () {
		return isused;
	}

	/**
	 * Set the value related to the column: ISUSED
	 * @param isused the ISUSED value
	 */
	public void setIsused (
		String isused) {
		this.isused = isused;
	}


	@Override
	public boolean equals (Object obj) {
		if (null == obj) return false;
		if (!(obj instanceof RSysRoleDataConfig)) return false;
		else {
			RSysRoleDataConfig rSysRoleDataConfig = (RSysRoleDataConfig) obj;
			if (null == this.getId() || null == rSysRoleDataConfig.getId()) return false;
			else return (this.getId().equals(rSysRoleDataConfig.getId()));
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
