package com.sylanix.hbmxml;

import com.sylanix.hbmxml.base.BaseRComFileInfo;

/**
 * 文件管理主体信息
 */
public class RComFileInfo extends BaseRComFileInfo{

	private static final long serialVersionUID = 1L;

	/*[CONSTRUCTOR MARKER BEGIN]*/
	public RComFileInfo () {
		super();
	}

	/**
	 * Constructor for primary key
	 */
	public RComFileInfo(java.lang.String id) {
		super(id);
	}

	/**
	 * Constructor for required fields
	 */
	public RComFileInfo (
		java.lang.String id,
		java.lang.String relativePath,
		java.lang.String realFileName,
		java.lang.String fileName,
		java.lang.String fileType,
		java.lang.String operId) {

		super(
			id,
			relativePath,
			realFileName,
			fileName,
			fileType,
			operId);
	}

/*[CONSTRUCTOR MARKER END]*/

	
}
