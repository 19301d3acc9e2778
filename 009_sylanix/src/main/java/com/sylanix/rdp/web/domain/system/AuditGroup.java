/*
 * Models a department tree in which each node holds a group id, a parent id, an audit-point
 * string, and links to its parent and children. add builds the links. getAuditGroupS climbs from
 * any node to the nearest node whose audit point matches a type, then returns that node's whole
 * subtree as a quoted, comma-separated list.
 */
package com.sylanix.rdp.web.domain.system;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AuditGroup implements Serializable
{
	private String groupId;//部门ID
	private String parentId;//上级部门ID
	private String auditPoint;//部门的审核点
	private AuditGroup parentAuditGroup=null;//上级部门对象
	private List<AuditGroup> lisChid=new ArrayList<AuditGroup>();//子部门

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public String getAuditPoint() {
		return auditPoint;
	}

	public void setAuditPoint(String auditPoint) {
		this.auditPoint = auditPoint;
	}

	public AuditGroup getParentAuditGroup() {
		return parentAuditGroup;
	}

	public void setParentAuditGroup(AuditGroup parentAuditGroup) {
		this.parentAuditGroup = parentAuditGroup;
	}

	public List<AuditGroup> getLisChid() {
		return lisChid;
	}

	public void setLisChid(List<AuditGroup> lisChid) {
		this.lisChid = lisChid;
	}

	/**
	 * Links both ways: the child gets this node as its parent, which getAuditGroupS needs in order
	 * to climb upward.
	 */
	public void add(AuditGroup childGroup){
		lisChid.add(childGroup);
		childGroup.setParentAuditGroup(this);
	}

	/**
	 * With hasFind true, returns this node and every descendant, depth first. Otherwise, a
	 * substring match on auditPoint starts that walk here; failing that, the call climbs to the
	 * parent, and at the root it returns "". Example: for type A, root R has point A and children
	 * C1 and C2 have none. Calling on C1 with false climbs to R and yields 'A:R','A:C1','A:C2'.
	 */
	public String getAuditGroupS(String strAuditType,boolean hasFind)
	{
		String strReturn="";
		if (hasFind)
		{
		
			strReturn="'"+strAuditType+":" + this.groupId+"'";
			if (this.lisChid != null && this.lisChid.size() > 0)
			{
				for(AuditGroup auditChild : this.lisChid)
				{
					String strChild=auditChild.getAuditGroupS(strAuditType,hasFind);
					if (strChild != null && strChild.length() > 0)
					{
						strReturn += "," + strChild;
					}
				}
			}
			
		}else if(auditPoint !=null && auditPoint.indexOf(strAuditType)>=0){
			strReturn=this.getAuditGroupS(strAuditType, true);
		}else if (this.parentAuditGroup != null)
		{
			strReturn=this.parentAuditGroup.getAuditGroupS(strAuditType, false);
		}
		return strReturn;
	}
}
