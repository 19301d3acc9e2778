/*
 * Reads map objects with their coordinate rows, and replaces an object's stored rows.
 * getMapObjectsByIds splits a comma-separated id string, loads the matching objects in one mapper
 * query, then attaches each object's coordinate list. saveMapObj deletes by object id before
 * inserting.
 */
package com.sylanix.rdp.web.service.map;

import com.sylanix.rdp.common.util.StringUtil;
import com.sylanix.rdp.web.dao.map.BaiduMapper;
import com.sylanix.rdp.web.domain.map.MapResultEntity;
import com.sylanix.rdp.web.domain.map.ZbxxEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class BaiduMapService {

	@Autowired
	private BaiduMapper baiduMapper;

	public List<MapResultEntity> getMapObjectsByIds(String objIds) {
		// A null objIds throws here; "a,b" gives ids a and b, while "" gives one empty id.
		String[] ids = objIds.split(",");
		List<String> objIdsList = new ArrayList<String>();
		List<MapResultEntity> response = new ArrayList<MapResultEntity>();

		if (ids != null && ids.length > 0) {
			for (int i = 0; i < ids.length; i++) {
				objIdsList.add(ids[i]);
			}

			List<MapResultEntity> resultList = baiduMapper.getMapObjByIds(objIdsList);

			if (resultList.size() > 0) {

				for (MapResultEntity mapResultEntity : resultList) {
					// One coordinate query per object, so n found objects cost n+1 mapper calls.
					List<ZbxxEntity> zbxxById = baiduMapper.getZbxxById(mapResultEntity.getId());
					mapResultEntity.setZbxxlist(zbxxById);
					response.add(mapResultEntity);
				}
			}

		}

		return response;
	}
	
	/**
	 * An empty zbxxList leaves the object deleted with no rows written; a null list throws after
	 * the delete has already run.
	 */
	public void saveMapObj(MapResultEntity saveObj, List<ZbxxEntity> zbxxList){
		
		Map<String, String> params = new HashMap<String, String>();
		// Replace the stored object: remove old rows, then insert one row per coordinate
		baiduMapper.delMapObjById(saveObj.getId());
		for (ZbxxEntity zbEntity : zbxxList) {
			params.put("privateid", StringUtil.getUuid32());
			params.put("id", saveObj.getId());
			params.put("name", saveObj.getName());
			params.put("describe", saveObj.getDescribe());
			params.put("url", saveObj.getUrl());
			params.put("type", saveObj.getType());
			params.put("bustype", saveObj.getBustype());
			params.put("index", zbEntity.getIndex());
			params.put("x", zbEntity.getX());
			params.put("y", zbEntity.getY());
			baiduMapper.saveMapObj(params);
		}
	}

}
