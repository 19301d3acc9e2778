/*
 * Maintains role permissions and builds the grouped menu maps used to show them. The grouping
 * methods turn flat mapper rows into maps keyed by parent or function id. txModifyRoleInfo writes
 * a role's menu and resource grants from a semicolon-separated id string, and inserts every
 * ancestor menu of each granted menu first. Ancestors are found by walking parent ids upward with
 * one mapper call per level. A set of already-granted function ids keeps each menu from being
 * inserted twice in one call.
 */
package com.sylanix.rdp.web.service.system;

import com.sylanix.rdp.common.util.StringUtil;
import com.sylanix.rdp.web.dao.system.MenuFunctionMapper;
import com.sylanix.rdp.web.dao.system.MenuFunctionResouceMapper;
import com.sylanix.rdp.web.dao.system.RoleFunctionInfoMapper;
import com.sylanix.rdp.web.dao.system.RoleInfoMapper;
import com.sylanix.rdp.web.dao.system.RoleResourceInfoMapper;
import com.sylanix.rdp.web.dao.system.UserRoleMapper;
import com.sylanix.rdp.web.domain.system.MenuFunctionEntity;
import com.sylanix.rdp.web.domain.system.MenuFunctionResouceEntity;
import com.sylanix.rdp.web.domain.system.RoleFunctionInfoEntity;
import com.sylanix.rdp.web.domain.system.RoleInfoEntity;
import com.sylanix.rdp.web.domain.system.RoleResourceInfoEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class RoleInfoService extends AuthBaseService {

	@Autowired
	private RoleInfoMapper roleInfoMapper;

	@Autowired
	private RoleFunctionInfoMapper roleFunctionInfoMapper;

	@Autowired
	private RoleResourceInfoMapper roleResourceInfoMapper;

	@Autowired
	private MenuFunctionMapper menuFunctionMapper;

	@Autowired
	private MenuFunctionResouceMapper menuFunctionResourceMapper;

	@Autowired
	private UserRoleMapper userRoleMapper;

	public List<MenuFunctionEntity> getParentMenuFactionList(String cid){

		return menuFunctionMapper.getParentMenuFactionList(cid);
	}

	/**
	 * Groups all menu functions for cid by parent id and skips rows without a parent. A function
	 * that has level-3 entries under it is replaced in its parent's list by those entries. For
	 * example, if F sits under P and B1 and B2 are level-3 entries under F, the list for P gets B1
	 * and B2 instead of F.
	 */
	public  Map<String, List<MenuFunctionEntity>>   getMenuFunctionMap(String cid){

		Map<String, List<MenuFunctionEntity>> levelFunctionEntityMap = this.getMenuFuctionById("3");

		List<MenuFunctionEntity> menuFunctionList = menuFunctionMapper.getAllMenuFactionList(cid);

		Map<String, List<MenuFunctionEntity>> resourceMap = new HashMap<String, List<MenuFunctionEntity>>();

		List<MenuFunctionEntity> entityList = null ;

		for (int i=0; i <menuFunctionList.size(); i++){
			MenuFunctionEntity resourceEntity = menuFunctionList.get(i);
			String parentId = resourceEntity.getParentId();
			String funId = resourceEntity.getFuncId();

			if(parentId != null && !"".equals(parentId)){
				if(resourceMap.get(parentId) == null){
					entityList = new ArrayList<MenuFunctionEntity>();
				}else{
					entityList = resourceMap.get(parentId);
				}

				if(levelFunctionEntityMap != null && levelFunctionEntityMap.get(funId) != null){
					List<MenuFunctionEntity> functionList = levelFunctionEntityMap.get(funId);
					entityList.addAll(functionList);
				}else{
					entityList.add(resourceEntity);
				}


				resourceMap.put(parentId, entityList);
			}
		}
		return resourceMap;
	}

    /**
     * Loads the functions of the given level and groups them by parent id, keeping the mapper's
     * order within each list; a null parent id becomes a key of its own.
     */
    private Map<String, List<MenuFunctionEntity>>  getMenuFuctionById(String level){

		List<MenuFunctionEntity> funtionList = null;

		Map<String, List<MenuFunctionEntity>> functionMap = new HashMap<String, List<MenuFunctionEntity>>();
		List<MenuFunctionEntity> menuFunctionEntityList = menuFunctionMapper.getMenuFactionListByLevel(level);

		for(int i=0;i<menuFunctionEntityList.size();i++){
			MenuFunctionEntity entity = menuFunctionEntityList.get(i);
			String parentId = entity.getParentId();
			if(functionMap.get(parentId) == null){
				funtionList = new ArrayList<MenuFunctionEntity>();
			}else{
				funtionList = functionMap.get(parentId);
			}
			funtionList.add(entity);
			functionMap.put(parentId, funtionList);
		}
		 
		return functionMap;
	}
    
    /**
     * Groups every menu-function resource by its function id, so all resources of one function are
     * found with a single map lookup.
     */
    public Map<String, List<MenuFunctionResouceEntity>> getMenuFunctionResourceMap(){
		
		Map<String, List<MenuFunctionResouceEntity>> resourceMap = new HashMap<String, List<MenuFunctionResouceEntity>>();
		List<MenuFunctionResouceEntity> entityList = null ;
		List<MenuFunctionResouceEntity>  menuFunctionResouceList = menuFunctionResourceMapper.getAllMenuFactionResourceList();
		
		for (int i=0; i <menuFunctionResouceList.size(); i++){
			MenuFunctionResouceEntity resourceEntity = menuFunctionResouceList.get(i);
			String funId = resourceEntity.getFunId();
			if(resourceMap.get(funId) == null){
				entityList = new ArrayList<MenuFunctionResouceEntity>();
			}else{
				entityList = resourceMap.get(funId);
			} 
			entityList.add(resourceEntity);
			resourceMap.put(funId, entityList);
		}
		
		return resourceMap;
	}

	
	/**
	 * With an empty roleId the role is looked up by roleName and grants are appended to its
	 * existing ones, whose ids seed setFuncId. With a roleId, all existing grants are deleted and
	 * rebuilt. Entries starting with M are menu grants, entries starting with R are resource
	 * grants, and others are ignored. For example, "M1;M2;R5", with M1 and M2 both under M0,
	 * inserts M0 once, then M1, M2 and resource R5.
	 */
	public void txModifyRoleInfo(String roleId,String permissons,String roleName) {
		//已插入的（追加时含角色原有的）菜单：共同的父菜单、也被选中的父菜单只插入一次
		Set<String> setFuncId = new HashSet<String>();
		if(roleId==null||"".equals(roleId)){
			// The role must exist under this name; its id replaces the empty parameter for every
			// later insert.
			RoleInfoEntity roleInfoEntity = roleInfoMapper.getRoleInfoByName(roleName);
			roleId = roleInfoEntity.getRoleId();
			for(RoleFunctionInfoEntity roleFunction : roleFunctionInfoMapper.getAllFunctionsByRoleId(roleId)){
				setFuncId.add(roleFunction.getFuncId());
			}
		}else{
			//更新权限
			roleFunctionInfoMapper.deleteRoleFunctionsByRoleId(roleId);
			roleResourceInfoMapper.deleteRoleResourceByRoleId(roleId);
			
		}
		// An empty string leaves the role without grants, which in the update branch means every
		// grant was just removed.
		if(!"".equals(permissons)){
			String[] funs = permissons.split(";");
			int stop = funs.length;
			for(int i=0 ;i<stop;i++){
				List<RoleFunctionInfoEntity> funcs = new ArrayList<RoleFunctionInfoEntity>();
				List<RoleResourceInfoEntity> funcsRes = new ArrayList<RoleResourceInfoEntity>();
				RoleFunctionInfoEntity rf = new RoleFunctionInfoEntity();
				RoleResourceInfoEntity rr = new RoleResourceInfoEntity();
				// mn 菜单
				if(funs[i].startsWith("M")){ 
					rf.setRelativeId(this.getUuid32());
					rf.setRoleId(roleId);
					rf.setFuncId(funs[i]);
					funcs.add(rf);
					if(funcs != null && funcs.size()>0){
						//插入菜单的父菜单 
						List<RoleFunctionInfoEntity> parentList = getAllDistinctParentMenuFunction(funcs,roleId);
					    if(parentList!=null&&parentList.size()>0){
					    	int st = parentList.size();
					    	for(int j=0;j<st;j++){
					    		// Set.add returns false for an id granted earlier in this loop or,
					    		// when appending, before the call.
					    		if(!setFuncId.add(parentList.get(j).getFuncId())) continue;
					    		List<RoleFunctionInfoEntity> temp = new ArrayList<RoleFunctionInfoEntity>();
					    		temp.add(parentList.get(j));
						    	roleFunctionInfoMapper.insertRelativeMenuFunction(temp);
					    	}
					    }
					    if(setFuncId.add(funs[i])) roleFunctionInfoMapper.insertRelativeMenuFunction(funcs);
					}
				//rn 资源
				}else if(funs[i].startsWith("R")){
					rr.setRelativeId(this.getUuid32());
					rr.setRoleId(roleId);
					rr.setResourceId(funs[i]);
					funcsRes.add(rr);
					if(funcsRes != null && funcsRes.size()>0){
						// Resource entries are not checked against setFuncId; each occurrence gets
						// its own insert with a new relative id.
						roleResourceInfoMapper.insertRelativeRoleResource(funcsRes);
					}
				}		
			}
		}
	}

	/**
	 * Puts the role's function ids and resource ids into one map whose key and value are the same
	 * id, so membership is tested by key. A null or empty id yields null, and a role without
	 * grants yields an empty map.
	 */
	public Map<String,String> getPermissionByRoleId(String id) {
		Map<String,String> permissionMap = new HashMap<String,String>();
		if(id==null||"".equals(id)){
			return null;
		}else{
			List<RoleFunctionInfoEntity> rfs = roleFunctionInfoMapper.getAllFunctionsByRoleId(id);
			List<RoleResourceInfoEntity> rrs = roleResourceInfoMapper.getAllResourceByRoleId(id);
			
			if(rfs!=null && rfs.size() > 0){
				for (int i = 0; i < rfs.size();i++ ) {
					String funId = rfs.get(i).getFuncId();
					permissionMap.put(funId,funId );
				}
			}
			if(rrs!=null && rrs.size() > 0){
				for (int i = 0; i < rrs.size();i++ ) {
					String resouceId = rrs.get(i).getResourceId();
					permissionMap.put(resouceId,resouceId);
				}
				return permissionMap;
			}
			
		}
		return permissionMap;
	}

	public List<RoleInfoEntity> getRoleInfoList(
			Map<String, Object> paramsMap) {
		return roleInfoMapper.getRoleInfoList(paramsMap);
	}

	/**
	 * 获取所有的父节点 
	 * @param funcs
	 * @param roleId
	 * @return
	 */
	private List<RoleFunctionInfoEntity> getAllDistinctParentMenuFunction(List<RoleFunctionInfoEntity> funcs ,String roleId) {
		// A parent shared by several functions lands in the set once, then each id is wrapped in a
		// new grant row for roleId.
		List<RoleFunctionInfoEntity> parentList = new ArrayList<RoleFunctionInfoEntity>();
		Set<String> parentSet = new HashSet<String>();
		for(RoleFunctionInfoEntity entity : funcs){
			parentSet.addAll(getAllParentFuncIdsByFuncId(entity.getFuncId()));
		}
		
		
		for(String id :parentSet){
			RoleFunctionInfoEntity rf = new RoleFunctionInfoEntity();
			rf.setRelativeId(this.getUuid32());
			rf.setRoleId(roleId);
			rf.setFuncId(id);
			parentList.add(rf);
		}
		
		return parentList;
	}
	
	/**
	 * 根据funcId，获取所有父节点id
	 * @param funcId
	 * @return
	 */
	private Set<String> getAllParentFuncIdsByFuncId(String funcId){
		Set<String> set = new HashSet<String>();
		// Goes one level up per call until the mapper returns an empty parent id; M3 under M2
		// under M1 gives {M2, M1}.
		String parentFuncId = menuFunctionMapper.getParentFuncIdByFuncId(funcId);
		if(StringUtil.isNotEmpty(parentFuncId)){
			set.add(parentFuncId);
			set.addAll(getAllParentFuncIdsByFuncId(parentFuncId));
		}
		return set;
	}

	
}
