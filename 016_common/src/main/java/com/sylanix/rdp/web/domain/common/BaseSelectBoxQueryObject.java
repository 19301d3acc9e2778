/*
 * Serializable holder for one select-box definition: business id, class name and the SQL text to
 * execute. It has getters only and no setters.
 */
package com.sylanix.rdp.web.domain.common;

import java.io.Serializable;

/**
 * 下拉框查询对象（R_SYS_SELECTBOX）：业务ID、显示的类别名称、查询SQL
 */
public class BaseSelectBoxQueryObject implements Serializable {
	private static final long serialVersionUID = 1L;

	private String bizId;
	private String className;
	private String execSql;

	public String getBizId() {
		return bizId;
	}

	public String getClassName() {
		return className;
	}

	public String getExecSql() {
		return execSql;
	}
}
