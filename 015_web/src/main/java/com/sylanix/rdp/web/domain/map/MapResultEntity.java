/*
 * Bean for one map object. It holds the id, name, description, URL, type and business type, plus
 * its list of coordinate points as ZbxxEntity.
 */
package com.sylanix.rdp.web.domain.map;

import java.util.List;

/**
 * 地图对象（R_COM_MAP_INFO）及其坐标点
 */
public class MapResultEntity {

	private String id;

	private String name;

	private String describe;

	private String url;

	private String type;

	private String bustype;

	/**
	 * No list is created by default, so this stays null until setZbxxlist is called and readers
	 * must check before iterating.
	 */
	private List<ZbxxEntity> zbxxlist;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescribe() {
		return describe;
	}

	public void setDescribe(String describe) {
		this.describe = describe;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getBustype() {
		return bustype;
	}

	public void setBustype(String bustype) {
		this.bustype = bustype;
	}

	public List<ZbxxEntity> getZbxxlist() {
		return zbxxlist;
	}

	public void setZbxxlist(List<ZbxxEntity> zbxxlist) {
		this.zbxxlist = zbxxlist;
	}
}
