/*
 * Serves map objects looked up by an id string: each read endpoint passes that string to
 * BaiduMapService.getMapObjectsByIds and returns the result as a view attribute, a JSON string or
 * a single entity. The save endpoint builds an entity and its list of points from request
 * parameters and passes both to the service together.
 */
package com.sylanix.rdp.web.controller.map;

import com.sylanix.rdp.common.util.JSONUtil;
import com.sylanix.rdp.common.util.StringUtil;
import com.sylanix.rdp.web.domain.map.MapResultEntity;
import com.sylanix.rdp.web.domain.map.ZbxxEntity;
import com.sylanix.rdp.web.service.map.BaiduMapService;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import net.sf.json.JSONArray;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.servlet.ModelAndView;

@Controller
@RequestMapping(value = HttpControllConstrant.MapInterface.MODULE_NAME)
public class MapInterController {

	@Autowired
	private BaiduMapService baiduMapService;

	@RequestMapping(value = HttpControllConstrant.MapInterface.GET_MAP_INFO)
	public ModelAndView viewOfMapCirId(String ids,String targetPage) {
		// 只用地图目录（views/rdp/map）中的页面，其他名称用默认的地图页
		if (targetPage == null || !targetPage.matches("rdp/map/\\w+")) {
			// The match must cover the whole string, so "rdp/map/detail" passes but "rdp/map/../x"
			// falls back here, because '.' and '/' are not word characters.
			targetPage = "rdp/map/map";
		}
		ModelAndView mav = new ModelAndView(targetPage);
		List<MapResultEntity> queryResult = baiduMapService.getMapObjectsByIds(ids);

		// The page gets the objects as one JSON string under "queryInfo", not as a list.
		String queryInfo = JSONUtil.getJSONStrFromList(queryResult);

		mav.addObject("queryInfo", queryInfo);
		return mav;
	}

	@RequestMapping(value = HttpControllConstrant.MapInterface.GET_MAP_LIST)
	@ResponseBody
	public String getMapResultList(String ids) {

		List<MapResultEntity> queryResult = baiduMapService.getMapObjectsByIds(ids);

		return JSONUtil.getJSONStrFromList(queryResult);
	}
	
	@RequestMapping(value = HttpControllConstrant.MapInterface.MARK_OBJ_ON_MAP)
	@ResponseBody
	public MapResultEntity viewOfSingleObj(String id) {
		MapResultEntity mapEntity = new MapResultEntity();
		
		List<MapResultEntity> queryResult = baiduMapService.getMapObjectsByIds(id);
		// When nothing is found the caller still gets an empty entity rather than null.
		if(queryResult.size() > 0){
			mapEntity = queryResult.get(0);
		}
		return mapEntity;
	}
	
	@RequestMapping(value = HttpControllConstrant.MapInterface.SAVE_MAP_OBJ)
	@ResponseBody
	public String saveMapObject(HttpServletRequest request) {
		try {
			String id = request.getParameter("id");
			// A missing name makes decode throw NullPointerException, which the catch below
			// reports as "failed".
			String name = URLDecoder.decode(request.getParameter("name"),"UTF-8");
			String zbxx = request.getParameter("zbxx");
			String type = request.getParameter("type");
			String bustype = request.getParameter("bustype");
			MapResultEntity saveObj = new MapResultEntity();
			saveObj.setId(id);
			saveObj.setName(name);
			saveObj.setType(type);
			saveObj.setBustype(bustype);
			List<ZbxxEntity> zbxxList = new ArrayList<ZbxxEntity>();
			if(!StringUtil.isEmpty(zbxx)){
				JSONArray jsonArrayFromStr = JSONUtil.getJSONArrayFromStr(zbxx);
				for (int i = 0; i < jsonArrayFromStr.size(); i++) {
					Map<String, Object> map = (Map<String, Object>) jsonArrayFromStr.get(i);
					ZbxxEntity zbEntity = new ZbxxEntity();
					// String concatenation turns an absent key into the text "null" instead of
					// failing, so points with missing fields are still saved.
					zbEntity.setIndex(""+map.get("index"));
					zbEntity.setX(""+map.get("x"));
					zbEntity.setY(""+map.get("y"));
					zbxxList.add(zbEntity);
				}
			}
			baiduMapService.saveMapObj(saveObj, zbxxList);
		} catch (Exception e) {
			e.printStackTrace();
			return "failed";
		}
		
		return "success";
	}
	


}
