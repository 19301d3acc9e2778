package com.sylanix.hbmxml.base;

import com.sylanix.hbmxml.RSysTreeframe;

import java.io.Serializable;

/**
 * This is an object that contains data related to the R_Sys_Treeframe table.
 */

public abstract class BaseRSysTreeframe  implements Serializable {

	public static String REF = "RSysTreeframe";
	public static String PROP_TREE_URL = "TreeUrl";
	public static String PROP_TREE_INITTYPE = "TreeInittype";
	public static String PROP_TREE_TARGET = "TreeTarget";
	public static String PROP_TREE_INIT = "TreeInit";
	public static String PROP_ID = "Id";


	// constructors
	public BaseRSysTreeframe () {
		initialize();
	}

	/**
	 * Constructor for primary key
	 */
	public BaseRSysTreeframe (String id) {
		this.setId(id);
		initialize();
	}

	/**
	 * Constructor for required fields
	 */
	public BaseRSysTreeframe (
		String id,
		String treeInit) {
		this.setId(id);
		this.setTreeInit(treeInit);
		initialize();
	}

	protected void initialize () {}



	private int hashCode = Integer.MIN_VALUE;

	// primary key
	private String id;

	// fields
	private String treeInit;
	private String treeInittype;
	private String treeUrl;
	private String treeTarget;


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
	 * Return the value associated with the column: TREE_INIT
	 */
	public String getTreeInit () {
		return treeInit;
	}

	/**
	 * Set the value related to the column: TREE_INIT
	 * @param treeInit the TREE_INIT value
	 */
	public void setTreeInit (
		String treeInit) {
		this.treeInit = treeInit;
	}

	/**
	 * Return the value associated with the column: TREE_INITTYPE
	 */
	public String getTreeInittype () {
		return treeInittype;
	}

	/**
	 * Set the value related to the column: TREE_INITTYPE
	 * @param treeInittype the TREE_INITTYPE value
	 */
	public void setTreeInittype (
		String treeInittype) {
		this.treeInittype = treeInittype;
	}

	/**
	 * Return the value associated with the column: TREE_URL
	 */
	public String getTreeUrl () {
		return treeUrl;
	}

	/**
	 * Set the value related to the column: TREE_URL
	 * @param treeUrl the TREE_URL value
	 */
	public void setTreeUrl (
		String treeUrl) {
		this.treeUrl = treeUrl;
	}

	/**
	 * Return the value associated with the column: TREE_TARGET
	 */
	public String getTreeTarget () {
		return treeTarget;
	}

	/**
	 * Set the value related to the column: TREE_TARGET
	 * @param treeTarget the TREE_TARGET value
	 */
	public void setTreeTarget (
		String treeTarget) {
		this.treeTarget = treeTarget;
	}


	@Override
	public boolean equals (Object obj) {
		if (null == obj) return false;
		if (!(obj instanceof RSysTreeframe)) return false;
		else {
			RSysTreeframe rSysTreeframe = (RSysTreeframe) obj;
			if (null == this.getId() || null == rSysTreeframe.getId()) return false;
			else return (this.getId().equals(rSysTreeframe.getId()));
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
