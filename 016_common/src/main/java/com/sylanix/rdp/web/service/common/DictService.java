/*
 * Dictionary lookup service. Every item query builds a map with a single key and hands it to
 * DictMapper. The name lookups fall back to the input value when nothing is found. execute turns
 * the items of one dictcode into label/value maps under the "result" key. Group names are resolved
 * through GroupService.
 */
package com.sylanix.rdp.web.service.common;

import com.sylanix.rdp.common.service.RDPBaseBizService;
import com.sylanix.rdp.web.dao.common.DictMapper;
import com.sylanix.rdp.web.domain.common.BaseDictItem;
import com.sylanix.rdp.web.domain.common.GroupEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 数据字典服务；作为业务服务DictCommonService（别名，见spring/applicationContext-common.xml）
 * 按dictcode返回label/value列表（RDPUtil.getDict）
 */
@Service("DictService")
public class DictService implements RDPBaseBizService {

	@Autowired
	private DictMapper dictMapper;

	@Autowired
	private GroupService groupService;

	@Override
	public Map<String, Object> execute(Map<String, Object> params) {
		List<Map<String, String>> lisResult = new ArrayList<Map<String, String>>();
		// params must carry the dictcode as a String. Each item becomes a map such as label "Yes",
		// value "1" for an item named Yes with code 1, and no items gives an empty result list.
		for (BaseDictItem item : getDictItemInfoByDictCode((String) params.get("dictcode"))) {
			Map<String, String> mapItem = new HashMap<String, String>();
			mapItem.put("label", item.getItemName());
			mapItem.put("value", item.getItemCode());
			lisResult.add(mapItem);
		}
		Map<String, Object> mapReturn = new HashMap<String, Object>();
		mapReturn.put("result", lisResult);
		return mapReturn;
	}

	public List<BaseDictItem> getDictItemInfoByDictCode(String dictCode) {
		return getDictItemList("DICT_CODE", dictCode);
	}

	public List<BaseDictItem> getDictItemInfoByItemCode(String itemCode) {
		return getDictItemList("ITEM_CODE", itemCode);
	}

	/**
	 * 依赖于该条目的下级条目，没有时返回null
	 */
	public List<BaseDictItem> getDependDictItemInfoByItemCode(String itemCode) {
		List<BaseDictItem> lisItem = getDictItemList("PARENT_CODE", itemCode);
		// An empty list becomes null here, unlike the other list methods, so callers must check
		// for null.
		return lisItem.isEmpty() ? null : lisItem;
	}

	/**
	 * 字典名称，没有条目时返回字典代码
	 */
	public String getDictInfo(String dictCode) {
		List<BaseDictItem> lisItem = getDictItemInfoByDictCode(dictCode);
		// The dictionary name is read from the first returned item.
		return lisItem.isEmpty() ? dictCode : lisItem.get(0).getDictName();
	}

	/**
	 * 机构名称，没有该机构时返回机构ID
	 */
	public String getGroupName(String groupId) {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("GROUP_ID", groupId);
		List<GroupEntity> lisGroup = groupService.getGroupList(param);
		// When several groups match, only the first one's name is used.
		return lisGroup.isEmpty() ? groupId : lisGroup.get(0).getGroupName();
	}

	/**
	 * 公安地址代码名称，没有时返回代码
	 */
	public String getStringName(String code) {
		String strName = dictMapper.getStringName(code);
		// A null from the mapper means no name exists, so the code itself is returned.
		return strName == null ? code : strName;
	}

	private List<BaseDictItem> getDictItemList(String strKey, String strValue) {
		Map<String, Object> params = new HashMap<String, Object>();
		// Only one key is set, so each query filters on exactly one of DICT_CODE, ITEM_CODE or
		// PARENT_CODE.
		params.put(strKey, strValue);
		return dictMapper.getDictItemList(params);
	}
}
