/*
 * Holds string constants for the map module: its module name and four map request names, nested
 * under MapInterface.
 */
package com.sylanix.rdp.web.controller.map;

/**
 * @描述 ：页面控制器请求融入系统定义
 */
public interface HttpControllConstrant {
	
	interface MapInterface{
		String MODULE_NAME = "mapInterface";
		String GET_MAP_INFO = "getMapInfo";
		String MARK_OBJ_ON_MAP = "markObjOnMap";
		String SAVE_MAP_OBJ = "saveTheObject";
		String GET_MAP_LIST = "getMapResult";
	}

}
