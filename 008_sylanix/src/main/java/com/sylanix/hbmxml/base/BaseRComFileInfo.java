/*
 * Abstract serializable base holding a file record's id, relative path, real file name, file name,
 * type and oper id. The six-argument constructor sets them all, and the one-argument form leaves
 * all but the id null.
 */
package com.sylanix.hbmxml.base;

import java.io.Serializable;

public abstract class BaseRComFileInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String fileName;
	private String fileType;
	private String id;
	private String operId;
	private String realFileName;
	private String relativePath;

	public BaseRComFileInfo () {
	}

	public BaseRComFileInfo (String id) {
		this.id = id;
	}

	public BaseRComFileInfo (String id, String relativePath, String realFileName, String fileName, String fileType, String operId) {
		this.id = id;
		this.relativePath = relativePath;
		this.realFileName = realFileName;
		this.fileName = fileName;
		this.fileType = fileType;
		this.operId = operId;
	}
}
