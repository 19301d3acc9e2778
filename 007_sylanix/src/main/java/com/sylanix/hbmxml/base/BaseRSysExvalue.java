/*
 * Base persistent entity holding a string key and one extension value, with identity defined by
 * the key: equals accepts only RSysExvalue instances whose non-null keys match, and hashCode
 * caches a key-derived hash that setBizId clears.
 */
package com.sylanix.hbmxml.base;

import com.sylanix.hbmxml.RSysExvalue;

import java.io.Serializable;

public abstract class BaseRSysExvalue implements Serializable {

	public static String REF = "RSysExvalue";
	public static String PROP_EXT_COL_VALUE = "extColValue";
	public static String PROP_BIZ_ID = "bizId";


	public BaseRSysExvalue() {
		initialize();
	}

	public BaseRSysExvalue(String bizId) {
		setBizId(bizId);
		initialize();
	}

	public BaseRSysExvalue(String bizId,String extColValue) {
		setBizId(bizId);
		setExtColValue(extColValue);
		initialize();
	}
	
	/**
	 * Hook run last in every constructor, after the setters; empty here so subclasses can override
	 * it.
	 */
	protected void initialize() {
	}

	private int hashCode = Integer.MIN_VALUE;

	// primary key
	private String bizId;

	// fields
	private String extColValue;


	/**
	 * Return the unique identifier of this class
	 */
	public String getBizId() {
		return bizId;
	}

	/**
	 * Set the unique identifier of this class
	 */
	public void setBizId(String bizId) {
		this.bizId = bizId;
		// Clears the cached hash so the next hashCode call uses the new key.
		this.hashCode = Integer.MIN_VALUE;
	}

	/**
	 * Return the value associated with the column: EXT_COL_VALUE
	 */
	public String getExtColValue() {
		return extColValue;
	}

	/**
	 * Set the value related to the column: EXT_COL_VALUE
	 */
	public void setExtColValue(String extColValue) {
		this.extColValue = extColValue;
	}
	
	
	@Override
	public boolean equals(Object obj) {
		if (null == obj)
			return false;
		if (!(obj instanceof RSysExvalue))
			return false;
		else {
			RSysExvalue rSysExvalue = (RSysExvalue) obj;
			// A null key on either side makes the objects unequal.
			if (null == this.getBizId() || null == rSysExvalue.getBizId())
				return false;
			else
				return (this.getBizId().equals(rSysExvalue.getBizId()));
		}
	}

	@Override
	public int hashCode() {
		if (Integer.MIN_VALUE == this.hashCode) {
			// Without a key, the Object identity hash is returned uncached, so it can change once
			// a key is set.
			if (null == this.getBizId())
				return super.hashCode();
			else {
				// Combines the runtime class name with the key's hash, then hashes that string.
				String hashStr = this.getClass().getName() + ":"
						+ this.getBizId().hashCode();
				this.hashCode = hashStr.hashCode();
			}
		}
		return this.hashCode;
	}

	@Override
	public String toString() {
		return super.toString();
	}

}
