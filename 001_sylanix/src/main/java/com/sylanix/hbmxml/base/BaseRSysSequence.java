package com.sylanix.hbmxml.base;

import com.sylanix.hbmxml.RSysSequence;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 序列表
 * 对应表[R_SYS_SEQUENCE]
 */
public abstract class BaseRSysSequence  implements Serializable {
	/** the class name */
	public static String REF = "RSysSequence";
	public static String PROP_SEQUENCE_ID = "SequenceId";
	public static String PROP_SEQUENCE_RULE = "SequenceRule";
	public static String PROP_SEQUENCE_VALUE = "SequenceValue";
	public static String PROP_SEQUENCE_DESC = "SequenceDesc";
	public static String PROP_SEQUENCE_NO = "SequenceNo";
	public static String PROP_SEQUENCE_KEY = "SequenceKey";

	/**
	 * Constructor
	 */
	public BaseRSysSequence () {
		initialize();
	}

	/**
	 * Constructor for the primary key
	 */
	public BaseRSysSequence (
		 String sequenceId
		) {
		this.setSequenceId(sequenceId);
		initialize();
	}

	/**
	 * initialize method
	 */
	protected void initialize() {
	}

	private int hashCode = Integer.MIN_VALUE;

	// primary key
	private String sequenceId;

	// fields
	private String sequenceNo;
	private String sequenceRule;
	private String sequenceKey;
	private BigDecimal sequenceValue;
	private String sequenceDesc;

	/**
	 * Return the unique identifier of this class
	 */
	public String getSequenceId() {
		return sequenceId;
	}

	/**
	 * Set the unique identifier of this class
	 */
	public void setSequenceId(String sequenceId) {
		this.sequenceId = sequenceId;
		this.hashCode = Integer.MIN_VALUE;
	}

	/**
	 * Return the value associated with the column: PROP_SEQUENCE_NO
	 */
	public String getSequenceNo () {
		return sequenceNo;
	}

	/**
	 * Set the value related to the column: PROP_SEQUENCE_NO
	 */
	public void setSequenceNo (String sequenceNo) {
		this.sequenceNo = sequenceNo;
	}

	/**
	 * Return the value associated with the column: PROP_SEQUENCE_RULE
	 */
	public String getSequenceRule () {
		return sequenceRule;
	}

	/**
	 * Set the value related to the column: PROP_SEQUENCE_RULE
	 */
	public void setSequenceRule (String sequenceRule) {
		this.sequenceRule = sequenceRule;
	}
	
	/**
	 * Return the value associated with the column: PROP_SEQUENCE_KEY
	 */
	public String getSequenceKey() {
		return sequenceKey;
	}

	/**
	 * Set the value related to the column: PROP_SEQUENCE_KEY
	 */
	public void setSequenceKey(String sequenceKey) {
		this.sequenceKey = sequenceKey;
	}

	/**
	 * Return the value associated with the column: PROP_SEQUENCE_VALUE
	 */
	public BigDecimal getSequenceValue () {
		return sequenceValue;
	}

	/**
	 * Set the value related to the column: PROP_SEQUENCE_VALUE
	 */
	public void setSequenceValue (BigDecimal sequenceValue) {
		this.sequenceValue = sequenceValue;
	}

	/**
	 * Return the value associated with the column: PROP_SEQUENCE_DESC
	 */
	public String getSequenceDesc () {
		return sequenceDesc;
	}

	/**
	 * Set the value related to the column: PROP_SEQUENCE_DESC
	 */
	public void setSequenceDesc (String sequenceDesc) {
		this.sequenceDesc = sequenceDesc;
	}

	public boolean equals (Object obj) {
		if (null == obj) return false;
		if (!(obj instanceof RSysSequence)) return false;
        else {
        	RSysSequence rSysSequence = (RSysSequence) obj;
        	if ((null == this.getSequenceId()) || (null == rSysSequence.getSequenceId())) return false;
        	else return (this.getSequenceId().equals(rSysSequence.getSequenceId()));
        }
	}

	public int hashCode () {
		if (Integer.MIN_VALUE == this.hashCode) {
			if (null == this.getSequenceId()) return super.hashCode();
			else {
				String hashStr = this.getClass().getName() + ":" + this.getSequenceId().hashCode();
				this.hashCode = hashStr.hashCode();
			}
		}
		return this.hashCode;
	}

	public String toString() {
		return super.toString();
	}

}
