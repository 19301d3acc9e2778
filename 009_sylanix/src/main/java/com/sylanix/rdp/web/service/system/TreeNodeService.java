/*
 * Builds TreeNode trees by loading one node per mapper call and attaching its children
 * recursively. It builds either the full tree under an id or the part the mapper returns for one
 * user.
 */
package com.sylanix.rdp.web.service.system;

import com.sylanix.rdp.web.dao.system.TreeNodeMapper;
import com.sylanix.rdp.web.domain.system.TreeNode;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class TreeNodeService extends AuthBaseService {

	@Autowired
	private TreeNodeMapper treeNodeMapper;
	
	
	public TreeNode recursiveTree(String cid) {
	    
		// 获取node
		TreeNode node = treeNodeMapper.getTreeNodeByFunId(cid);
		// Level-3 nodes end the recursion: their queryTreeOtherNode results are attached as they
		// are, without loading any children of their own.
		if(!"3".equals(node.getLevel())){
			List<TreeNode> childTreeNodes = treeNodeMapper.getTreeNodeByParentId(cid);

			for (TreeNode child : childTreeNodes) {
				TreeNode n = recursiveTree(child.getId());
				node.getNodes().add(n);
			}
			return node;
		}else{
			//是按钮时获取子按钮，不递归
			List<TreeNode> sonTreeNodes = treeNodeMapper.queryTreeOtherNode(cid);
			for(TreeNode son : sonTreeNodes){
				node.getNodes().add(son);
			}
			return node;
		}
	}
	
	/**
     * 根据用户id查询自己的树结构
     * @param cid
     * @param userId
     * @return
     */
	public TreeNode  getTreeByClient(String cid,String userId){
		return recursiveTreeByUserId(cid,userId);
	}
	/**
     * 递归树结构，根据用户id查询自己的树结构
     * @param cid
     * @param userId
     * @return
     */
	public TreeNode recursiveTreeByUserId(String cid,String userId){
		TreeNode node = treeNodeMapper.getreeNodeByUserId(cid,userId);
		// A node the mapper does not return for this user becomes an empty TreeNode, which is
		// still added to its parent's child list.
		if(node==null){
			return new TreeNode();
		}
		List<TreeNode> childTreeNodes = treeNodeMapper.queryTreeNodeByUserId(cid,userId);
		for(TreeNode child : childTreeNodes){
			TreeNode n = recursiveTreeByUserId(child.getId(),userId);
			node.getNodes().add(n);
		}
		return node;
	}
	
	
	
	
}
