/*
 * Declares tree-node queries keyed by a parent id: a single node, node lists, and user-scoped
 * variants of the node and list lookups that also take a user id.
 */
package com.sylanix.rdp.web.dao.system;

import com.sylanix.rdp.web.domain.system.TreeNode;

import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * 获取树Mapper
 */
@Repository
public interface TreeNodeMapper {
    TreeNode getTreeNodeByFunId(String parentId);

    List<TreeNode> getTreeNodeByParentId(String parentId);

    List<TreeNode> queryTreeOtherNode(String parentId);

    TreeNode getreeNodeByUserId(String parentId, String userId);

    List<TreeNode> queryTreeNodeByUserId(String parentId, String userId);
}
