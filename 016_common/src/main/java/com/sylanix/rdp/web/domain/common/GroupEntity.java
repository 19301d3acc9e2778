/*
 * Group node in a tree that is linked both ways. addChildGroup sets the child's parent pointer and
 * appends it to the child list. The two walk methods then collect ids upward or downward into a
 * list the caller supplies.
 */
package com.sylanix.rdp.web.domain.common;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 机构（行政区划），带上下级关系
 */
public class GroupEntity implements Serializable {
	private static final long serialVersionUID = 1L;

	private String groupId;
	private String parentId;
	private String groupName;
	private GroupEntity parentGroup;
	private List<GroupEntity> lisChildGroup = new ArrayList<GroupEntity>();

	public String getGroupId() {
		return groupId;
	}

	public String getParentId() {
		return parentId;
	}

	public String getGroupName() {
		return groupName;
	}

	public void addChildGroup(GroupEntity childGroup) {
		childGroup.parentGroup = this;
		lisChildGroup.add(childGroup);
	}

	/**
	 * 所有上级机构ID，由近及远
	 */
	public void getAllParentIds(List<String> lisParentIds) {
		// Follows parent pointers set by addChildGroup, not parentId. For example, C under B under
		// A appends [B, A].
		for (GroupEntity parent = parentGroup; parent != null; parent = parent.parentGroup) {
			lisParentIds.add(parent.groupId);
		}
	}

	/**
	 * 所有下级机构ID
	 */
	public void getAllChildIds(List<String> lisChildIds) {
		// Depth-first preorder: each child's id is added before the ids of its own descendants.
		for (GroupEntity child : lisChildGroup) {
			lisChildIds.add(child.groupId);
			child.getAllChildIds(lisChildIds);
		}
	}
}
