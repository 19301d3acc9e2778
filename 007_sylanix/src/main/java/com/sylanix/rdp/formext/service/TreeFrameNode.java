/*
 * Tree node with a parent link and ordered children. addChild sets both sides of the link. The two
 * collectors walk down depth-first or up to the root, appending ids to a list the caller supplies.
 */
package com.sylanix.rdp.formext.service;

import java.util.ArrayList;
import java.util.List;

/**
 * 树形框架节点（R_SYS_TREEFRAME 的 TREE_INIT 查出的一行）
 */
public class TreeFrameNode {
	private String id;
	private String pid;
	private String name;
	private String url;
	private String target;
	private TreeFrameNode parent;
	private List<TreeFrameNode> children = new ArrayList<TreeFrameNode>();

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setTarget(String target) {
		this.target = target;
	}

	public void addChild(TreeFrameNode child) {
		// The back-link lets getAllParentID climb from this child; if the same child is added to
		// two parents, it points only at the last one.
		child.parent = this;
		children.add(child);
	}

	/**
	 * 所有子孙节点的id（不含本节点）
	 */
	public void getAllChildID(List<String> lisChildID) {
		// Pre-order: for a node with children B (which has child D) and C, the list gets B, D, C.
		for (TreeFrameNode child : children) {
			lisChildID.add(child.getId());
			child.getAllChildID(lisChildID);
		}
	}

	/**
	 * 所有上级节点的id（不含本节点），由近及远
	 */
	public void getAllParentID(List<String> lisParentID) {
		if (parent != null) {
			lisParentID.add(parent.getId());
			parent.getAllParentID(lisParentID);
		}
	}
}
