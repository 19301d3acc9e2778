/*
 * Answers the "getParentChild" request with the parent and child group IDs of the group given as
 * GROUP_ID. It reads a map of all groups keyed by ID from the cache entry
 * "R_SYS_GROUP_INFO_CACHE". On a miss or a cache error, it builds that map from groupService,
 * links each group to its parent, and saves the map back. Any other method value, or an unknown
 * GROUP_ID, returns an empty map.
 */
package com.sylanix.rdp.web.service.common;

import com.sylanix.rdp.common.context.RDPContext;
import com.sylanix.rdp.common.service.RDPBaseBizService;
import com.sylanix.rdp.memcached.CacheClient;
import com.sylanix.rdp.web.domain.common.GroupEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 机构行政区划服务类
 */
@Service("GroupBizService")
public class GroupBizService implements RDPBaseBizService {
	
	@Autowired
	private GroupService groupService;
	
	@Override
	public Map<String, Object> execute(Map<String, Object> mapParam) {
		
		//定义返回结果
		Map<String, Object> mapReturn = new HashMap<String, Object>();
		//获取参数
		//获取执行方法
		String method = (String)mapParam.get("method");
		//获取机构ID
		String groupId = (String)mapParam.get("GROUP_ID");
		//获取缓存客户端
		CacheClient cacheClient = (CacheClient)RDPContext.getContext().getBean("cacheClient");
		
		//判断根据方法处理
		if("getParentChild".equals(method)){
			//从缓存获取行政区划信息
			Map<String, GroupEntity> mapGroupEntity = null;
			// A cache read error is swallowed and leaves the map null, so the map is rebuilt
			// below.
			try{
				mapGroupEntity = (Map<String, GroupEntity>)cacheClient.get("R_SYS_GROUP_INFO_CACHE");
			}catch(Exception ex){}
			
			if(mapGroupEntity==null){
				mapGroupEntity = new HashMap<String, GroupEntity>();
				//查询所有机构列表
				List<GroupEntity> lisGroupEntity = groupService.getGroupList(new HashMap<String, Object>());
				// Every group is indexed first so the linking pass can find a parent regardless of
				// list order.
				for(GroupEntity groupEntity : lisGroupEntity){
					mapGroupEntity.put(groupEntity.getGroupId(), groupEntity);
				}
				//构建父子结构
				for(GroupEntity groupEntity : lisGroupEntity){
					String parentId = groupEntity.getParentId();
					// Groups with a null parent ID, or a parent absent from the list, stay
					// unlinked as roots.
					if(parentId!=null && mapGroupEntity.get(parentId)!=null){
						//关联父子行政区划
						GroupEntity parentGroupEntity = mapGroupEntity.get(parentId);
						parentGroupEntity.addChildGroup(groupEntity);
					}
				}
				//写入缓存
				try{
					// A failed save is ignored; this call still uses the freshly built map.
					cacheClient.save("R_SYS_GROUP_INFO_CACHE", mapGroupEntity);
				}catch(Exception ex){}
			}
			
			if(mapGroupEntity!=null && mapGroupEntity.get(groupId)!=null){
				GroupEntity groupEntity = mapGroupEntity.get(groupId);
				List<String> lisParentGroupIds = new ArrayList<String>();
				List<String> lisChildGroupIds = new ArrayList<String>();
				
				// Both lists are filled in place by the entity's methods.
				groupEntity.getAllParentIds(lisParentGroupIds);
				groupEntity.getAllChildIds(lisChildGroupIds);
				
				//保存结果
				mapReturn.put("PARENT_GROUP_IDS", lisParentGroupIds);
				mapReturn.put("CHILD_GROUP_IDS", lisChildGroupIds);
			}
		}
		
		return mapReturn;
	}
}
