/*
 * Spring repository that reads map objects by id list and their coordinate rows by id, deletes an
 * object by id, and inserts one row from a parameter map.
 */
package com.sylanix.rdp.web.dao.map;

import com.sylanix.rdp.web.domain.map.MapResultEntity;
import com.sylanix.rdp.web.domain.map.ZbxxEntity;

import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;

@Repository
public interface BaiduMapper {

	List<MapResultEntity> getMapObjByIds(List<String> ids);
	
	List<ZbxxEntity> getZbxxById(String id);
	
	void delMapObjById(String id);
	
	void saveMapObj(Map<String, String> params);

}
