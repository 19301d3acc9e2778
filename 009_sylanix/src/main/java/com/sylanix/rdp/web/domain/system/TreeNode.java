/*
 * Node of a menu tree. Each node has an id, a name, a level, a URL and a child list. excludeById
 * prunes the tree recursively.
 */
package com.sylanix.rdp.web.domain.system;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 菜单树节点：菜单（R_SYS_MENU_FUNCTION）或资源（R_SYS_RESOURCE_INFO）
 */
public class TreeNode {

	private String id;

	private String name;

	// 菜单级别，资源为空
	private String level;

	private String url;

	/**
	 * The child list is created up front and there is no setter, so callers add children through
	 * getNodes().
	 */
	private List<TreeNode> nodes = new ArrayList<TreeNode>();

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

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public List<TreeNode> getNodes() {
		return nodes;
	}

	/**
	 * 去掉id在excludeIds（以逗号结尾的id串）中的子孙节点
	 */
	public void excludeById(String excludeIds) {
		for (Iterator<TreeNode> it = nodes.iterator(); it.hasNext();) {
			TreeNode node = it.next();
			// Prefixing a comma lets each id be matched whole. For example, excludeIds "A,B,"
			// becomes ",A,B,", and a node with id "B" matches ",B,". Without the trailing comma
			// the last id never matches. A removed node takes its whole subtree with it, and the
			// node the method is called on is never tested.
			if (("," + excludeIds).indexOf("," + node.getId() + ",") >= 0) {
				it.remove();
			} else {
				node.excludeById(excludeIds);
			}
		}
	}
}
