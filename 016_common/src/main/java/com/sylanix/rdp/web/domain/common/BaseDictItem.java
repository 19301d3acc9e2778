/*
 * Read-only dictionary item with item code, item name, code and dictionary name; it has getters
 * only, and nothing in the class sets the fields.
 */
package com.sylanix.rdp.web.domain.common;

/**
 * 数据字典条目（R_SYS_DICT_ITEM，字典名称取自R_SYS_DICT）
 */
public class BaseDictItem {
	private String itemCode;
	private String itemName;
	private String code;
	private String dictName;

	public String getItemCode() {
		return itemCode;
	}

	public String getItemName() {
		return itemName;
	}

	public String getCode() {
		return code;
	}

	public String getDictName() {
		return dictName;
	}
}
