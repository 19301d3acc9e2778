/*
 * Static helpers that turn stored codes into display names through the DictService bean, which is
 * fetched from RDPContext on each call. parseCodestoName is the cached entry point. It checks the
 * cache under RDP_DICT_ plus the code string. It then resolves comma lists part by part,
 * recursively. For a single code it tries dictionary items, then group names, then address codes,
 * and falls back to the code itself. Every helper returns its input unchanged when that input is
 * empty, and the list-based ones also do so when nothing matches.
 */
package com.sylanix.rdp.web.service.common;

import com.sylanix.rdp.common.context.RDPContext;
import com.sylanix.rdp.common.service.RDPUtil;
import com.sylanix.rdp.common.util.StringUtil;
import com.sylanix.rdp.memcached.CacheClient;
import com.sylanix.rdp.web.domain.common.BaseDictItem;

import java.util.List;
import java.util.Map;

/**
 * 列表展示字段的解析方法
 */
public class ParseDictService {
	
	/**
	 * 解析条目代码对应的名称的方法
	 * 
	 * @param codes
	 * @return
	 */
	public static String parseCodestoName(String codes){
		// Empty input returns an empty string before the cache is read or written.
		if(StringUtil.isEmpty(codes)){
			return "";
		}
		//从缓存读取数据
		CacheClient cacheClient = (CacheClient)RDPContext.getContext().getBean("cacheClient");
		String result = "";
		try{
			// A non-empty cached value is returned after translation. Cache errors are ignored,
			// and they fall through to a fresh lookup, as a null or empty hit does.
			result = (String)cacheClient.get("RDP_DICT_"+codes);
			if(StringUtil.isNotEmpty(result)){
				return RDPUtil.transalate(result);
			}
		}catch(Exception ex){}
		if(result == null){
			result = "";
		}
		// A comma marks a list. Each code is resolved by a recursive call that reads and writes
		// its own cache entry, and the names are joined with commas, e.g. "A,B" gives
		// name(A)+","+name(B).
		if(codes.indexOf(",")!=-1){//多个条目代码 
			List<String> lisCode =  StringUtil.split(codes);
			for(String code : lisCode){
				if(result.length()>0){//分隔显示
					result = result + "," + parseCodestoName(code);
				}else{
					result = result +  parseCodestoName(code);
				}
			}
		}else{//单个条目代码对应的名称方法
			// 从数据字典条目表中查询数据
			result = parseDictItem(codes);
			// parseDictItem echoes the code when no item matches, so a result equal to the input
			// counts as a miss and groups are tried next. The same test gates the address-code
			// lookup.
			if(StringUtil.isEmpty(result)||codes.equals(result)){
				// 从机构表中查询数据
				result = parseGroupName(codes);
				if(StringUtil.isEmpty(result)||codes.equals(result)){
					// 从公安地址代码中查询数据
					result = parsePcccCode(codes);
				}
			}
		}
		//如果条目名称为空，就显示原样
		if(StringUtil.isEmpty(result)){
			result = codes;
		}
		//写入缓存
		try{
			// The untranslated name is stored, so a cached value is translated again on every hit
			// at the top of this method.
			cacheClient.save("RDP_DICT_"+codes,result);
		}catch(Exception ex){}
		//转换成指定语言的值
		result = RDPUtil.transalate(result);
		return result;
	}
	
	/**
	 * 公安地址代码名称解析方法
	 * 
	 * @param code
	 * @return
	 */
	public static String parsePcccCode(String code){
		if(StringUtil.isNotEmpty(code)){
			return ((DictService)RDPContext.getContext().getBean("DictService")).getStringName(code);
		}
		return code;
	}	
	
	/**
	 * 解析字典条目名称的方法
	 * 
	 * @param itemCode
	 * @return
	 */
	public static String parseDictItem(String itemCode){
		if(StringUtil.isNotEmpty(itemCode)){
			List<BaseDictItem> baseDictItem = ((DictService)RDPContext.getContext().getBean("DictService"))
					.getDictItemInfoByItemCode(itemCode);
			if(null != baseDictItem && baseDictItem.size()>0){
				return baseDictItem.get(0).getItemName();
			}
		}
		return itemCode;
	}
	

	
	/**
	 * Appends AND valueName='itemCode' to excSql, so excSql must already hold a WHERE clause that
	 * the AND can extend. Single quotes are doubled, e.g. O'Hara becomes 'O''Hara'. Returns the
	 * labelName column of the first row, or the code when no row comes back.
	 */
	public static String parseBizItem(String itemCode,String excSql,String labelName,String valueName){
		if(StringUtil.isNotEmpty(itemCode)){
			// 转义单引号，防止SQL注入
			List<Map<String, String>> dataList = RDPUtil.queryData(excSql+" AND "+ valueName + "='"+itemCode.replace("'", "''")+"'");
			if(null != dataList && dataList.size()>0){
				return dataList.get(0).get(labelName);
			}
		}
		return itemCode;
	}	
	
	
	/**
	 * 解析字典信息的方法
	 * 
	 * @param dictCode
	 * @return
	 */
	public static String parseDict(String dictCode){
		if(StringUtil.isNotEmpty(dictCode)){
			return ((DictService)RDPContext.getContext().getBean("DictService")).getDictInfo(dictCode);
		}
		return dictCode;
	}
	
	/**
	 * 条目列表数据加载条目对应的数据
	 * 
	 * @param itemCodes
	 * @return
	 */
	public static String parseDictItems(String itemCodes){
		if(StringUtil.isNotEmpty(itemCodes)){
			String[] itemcodes = itemCodes.split(",");
			String itemNames = "";
			for(String itemcode : itemcodes){
				// Each name is followed by a comma, e.g. "A,B" builds "nA,nB," and the trim below
				// yields "nA,nB". Unmatched codes stay as their code.
				itemNames = itemNames +parseDictItem(itemcode)+",";
			}
			// String.split drops trailing empty strings, so input "," yields no pieces. This guard
			// then skips the trim, which would otherwise call substring(0,-1).
			if(StringUtil.isNotEmpty(itemNames)){
				itemNames = itemNames.substring(0,itemNames.length()-1);
			}
			return itemNames;
		}
		return itemCodes;
	}
	
	/**
	 * 机构名称查询方法
	 * 
	 * @param groupId
	 * @return
	 */
	public static String parseGroupName(String groupId){
		if(StringUtil.isNotEmpty(groupId)){
			return ((DictService)RDPContext.getContext().getBean("DictService")).getGroupName(groupId);
		}
		return groupId;
	}
	
	/**
	 * 通过条目代码查询编码方法
	 *  
	 * @param itemCode
	 * @return
	 */
	public static String parseCodebyItemCode(String itemCode){
		if(StringUtil.isNotEmpty(itemCode)){
			List<BaseDictItem> baseDictItem = ((DictService)RDPContext.getContext().getBean("DictService"))
					.getDictItemInfoByItemCode(itemCode);
			if(null != baseDictItem && baseDictItem.size()>0){
				// When several items share the item code, only the first one's code is returned.
				return baseDictItem.get(0).getCode();
			}
		}
		return itemCode;
	}
	
	/**
	 * 通过字典代码和编号查询条目代码方法
	 * 
	 * @param dictCode
	 * @param code
	 * @return
	 */
	public static String parseItemCodebyCode(String dictCode,String code){
		if(StringUtil.isNotEmpty(dictCode) && StringUtil.isNotEmpty(code)){
			List<BaseDictItem> baseDictItem = ((DictService)RDPContext.getContext().getBean("DictService"))
					.getDictItemInfoByDictCode(dictCode);
			if(null != baseDictItem && baseDictItem.size()>0){
				// Linear scan of the dictionary's items. The first item whose code equals the
				// given code wins, and with no match the code itself is returned.
				for(BaseDictItem item : baseDictItem){
					if(code.equals(item.getCode())){
						return item.getItemCode();
					}
				}
			}
		}
		return code;
	}
	
}
