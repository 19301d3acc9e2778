/*
 * Spring service, registered under the bean name SelectBoxService, that serves select-box query
 * definitions keyed by business id. The definitions come from one map stored in the cache under
 * selectBoxQueryObject. On a cache miss or read failure, the full list is loaded from
 * SelectBoxQueryObjectMapper, indexed by bizId and written back to the cache.
 */
package com.sylanix.rdp.web.service.common;

import com.sylanix.rdp.memcached.CacheClient;
import com.sylanix.rdp.memcached.MemcachedException;
import com.sylanix.rdp.web.dao.common.SelectBoxQueryObjectMapper;
import com.sylanix.rdp.web.domain.common.BaseSelectBoxQueryObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * SelectBoxQueryObjectService 的描述：
 * 获取下列框查询对象信息 的接口方法类
 */
@Service("SelectBoxService")
public class SelectBoxQueryObjectService {

	@Autowired
	private SelectBoxQueryObjectMapper selectBoxQueryObjectMapper;
	
	@Autowired
	private CacheClient cacheClient;

	/**
	 * 获取下列框查询对象
	 * 
	 * @param biz_id
	 * @return
	 */
	public BaseSelectBoxQueryObject getBaseSelectBoxQueryObject(String biz_id) {
		// Returns null when no definition has this business id.
		return getSelectBoxQueryObjectMap().get(biz_id);
	}

	private Map<String, BaseSelectBoxQueryObject> getSelectBoxQueryObjectMap() {
		Map<String, BaseSelectBoxQueryObject> selectBoxQueryObjectMap = null;
		try {
			try {
				selectBoxQueryObjectMap = (Map<String, BaseSelectBoxQueryObject>) cacheClient.get("selectBoxQueryObject");
			} catch (MemcachedException e) {// 读缓存失败时从数据库读取
				System.out.println(e.getMessage());
			}

			// A null map means a miss or a failed read. The rebuilt map is returned even if saving
			// it fails, since the outer catch only logs. Rows that share a bizId overwrite each
			// other, so the last one is kept.
			if (null == selectBoxQueryObjectMap) {
				selectBoxQueryObjectMap = new HashMap<String, BaseSelectBoxQueryObject>();
				List<BaseSelectBoxQueryObject> lstBaseSelectBoxQueryObject = selectBoxQueryObjectMapper
						.getSelectBoxQueryObjectList();
				for (BaseSelectBoxQueryObject item : lstBaseSelectBoxQueryObject) {
					selectBoxQueryObjectMap.put(item.getBizId(), item);
				}
				cacheClient.save("selectBoxQueryObject", selectBoxQueryObjectMap);
			}
		} catch (MemcachedException e) {
			System.out.println(e.getMessage());
		}
		return selectBoxQueryObjectMap;
	}
}
