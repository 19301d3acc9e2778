/*
 * One coordinate point of a map object, with an index and x and y values. All three are strings,
 * so no numbers are parsed here.
 */
package com.sylanix.rdp.web.domain.map;

/**
 * 地图对象的一个坐标点（坐标信息）
 */
public class ZbxxEntity {

	private String index;

	private String x;

	private String y;

	public String getIndex() {
		return index;
	}

	public void setIndex(String index) {
		this.index = index;
	}

	public String getX() {
		return x;
	}

	public void setX(String x) {
		this.x = x;
	}

	public String getY() {
		return y;
	}

	public void setY(String y) {
		this.y = y;
	}
}
