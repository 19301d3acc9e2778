/*
 * Wabacus option provider that builds select-box option lists as label/value maps.
 * getLstSelectBoxOptions reads the option bean's configured value and strips an optional _hasempty
 * marker. It then picks one of three builders: dictionary items by dict code, dependent dictionary
 * items keyed by a parent box's value, or rows from configured SQL found through
 * SelectBoxQueryObjectService. Each builder runs the dataRoleService hook over the options, then
 * either prepends a --请选择…-- placeholder or writes the marker back onto the bean. The finished
 * list is translated last.
 */
package com.sylanix.rdp.web.service.common;

import com.sylanix.rdp.common.context.RDPContext;
import com.sylanix.rdp.common.service.RDPUtil;
import com.sylanix.rdp.common.util.StringUtil;
import com.sylanix.rdp.web.domain.common.BaseDictItem;
import com.sylanix.rdp.web.domain.common.BaseSelectBoxQueryObject;
import com.sylanix.rdp.web.service.RDPBaseReportService;
import com.wabacus.config.Config;
import com.wabacus.system.ReportRequest;
import com.wabacus.system.dataset.select.common.SQLCommonDataSetValueProvider;
import com.wabacus.system.inputbox.AbsSelectBox;
import com.wabacus.system.inputbox.option.SelectboxOptionBean;
import com.wabacus.util.Tools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;

/**
 * 
 * SelectBoxService的描述： 下列框接口
 */
public class SelectBoxService extends SQLCommonDataSetValueProvider {
	@Override
	public List<Map<String, String>> getLstSelectBoxOptions(ReportRequest rrequest,
			Map<String, String> mParentInputboxValues) {
		String strValue = "";
		String strClassName = "";
		Boolean isEmpty = false;
		List<Map<String, String>> lstResults = new ArrayList<Map<String, String>>();
		// For other option bean types nothing is built, and an empty list is translated and
		// returned.
		if (ownerOptionBean instanceof SelectboxOptionBean) {
			strValue = ((SelectboxOptionBean) ownerOptionBean).getValue();

			if (StringUtil.isEmpty(strValue))
				return lstResults;

			// A value such as "sex_hasempty" becomes "sex" with isEmpty set, which suppresses the
			// placeholder option. Only the part before the first underscore is kept, so a code
			// that itself contains an underscore is cut there.
			if (strValue.toLowerCase().indexOf("hasempty") != -1) {
				isEmpty = true;
				strValue = strValue.split("_")[0];
			}
			((SelectboxOptionBean) ownerOptionBean).setValue(strValue);

			// The stripped value has just been written back, so the builders restore the marker
			// when isEmpty holds. Values without "biz", in any letter case, are dictionary codes,
			// and the others name a configured SQL query.
			if (strValue.toLowerCase().indexOf("biz") == -1) {
				if (mParentInputboxValues != null) {
					Map<String, Boolean> mParentIds = ((AbsSelectBox) ownerOptionBean.getOwnerInputboxObj())
							.getMParentIds();
					if (mParentIds != null && mParentIds.size() > 0) {
						// For each parent, that parent's current value becomes the lookup key.
						// lstResults is reassigned on every pass, so with several parents the list
						// for the last key iterated is returned. If parent values exist but there
						// are no parent ids, the list stays empty.
						for (String parentNameTmp : mParentIds.keySet()) {
							strValue = mParentInputboxValues.get(parentNameTmp);
							lstResults = initDependsDictSelectBox(strValue, strClassName, rrequest,
									mParentInputboxValues, isEmpty);
						}
					}
				} else {
					// With no parent values at all, a plain dictionary list is built for the
					// configured code.
					lstResults = initDictSelectBox(strValue, strClassName, rrequest, mParentInputboxValues, isEmpty);
				}
			} else {
				lstResults = initComSelectBox(strValue, strClassName, rrequest, mParentInputboxValues, isEmpty);
			}
		}
		// 转换成指定语言的值
		RDPUtil.transalate(lstResults);
		return lstResults;
	}

	@Override
	public List<Map<String, String>> getLstTypePromptOptions(ReportRequest rrequest, String txtValue) {
		// Type prompts, auto-complete data and dynamic column groups are not provided by this
		// provider, and each of these methods returns null.
		return null;
	}

	@Override
	public Map<String, String> getAutoCompleteColumnsData(ReportRequest rrequest, Map<String, String> mParams) {
		return null;
	}

	@Override
	public List<Map<String, String>> getDynamicColGroupDataSet(ReportRequest rrequest) {
		return null;
	}

	private List<Map<String, String>> initDictSelectBox(String strkey, String strClassName, ReportRequest rrequest,
			Map<String, String> mParentInputboxValues, Boolean isEmpty) {
		List<BaseDictItem> dictList = ((DictService) RDPContext.getContext().getBean("DictService"))
				.getDictItemInfoByDictCode(strkey);
		List<Map<String, String>> lstResults = new ArrayList<Map<String, String>>();
		if (null != dictList && dictList.size() > 0) {
			for (BaseDictItem baseDict : dictList) {
				Map<String, String> dictMap = new HashMap<String, String>();
				dictMap.put("label", baseDict.getItemName());
				dictMap.put("value", baseDict.getItemCode());
				lstResults.add(dictMap);
			}
			strClassName = dictList.get(0).getDictName();
			// The data-role hook sees only real options, because the placeholder is inserted
			// afterward at index 0.
			execDataRole(rrequest, strkey, lstResults);
			Map<String, String> map = new HashMap<String, String>();
			// With isEmpty, the marker stripped by getLstSelectBoxOptions is restored so the next
			// render again skips the placeholder. An empty dictionary list leaves the value
			// stripped.
			if (!isEmpty) {
				map.put("value", "");
				map.put("label", "--" + RDPUtil.transalate("请选择") + RDPUtil.transalate(strClassName) + "--");
				lstResults.add(0, map);
			} else {
				// 保留含空选项标记
				((SelectboxOptionBean) ownerOptionBean).setValue(strkey + "_hasempty");
			}
		}
		return lstResults;
	}

	private List<Map<String, String>> initDependsDictSelectBox(String strkey, String strClassName,
			ReportRequest rrequest, Map<String, String> mParentInputboxValues, Boolean isEmpty) {
		// Items depending on the parent's item code are tried first. Only a null result, not an
		// empty list, falls back to reading strkey as a dictionary code.
		List<BaseDictItem> dictList = ((DictService) RDPContext.getContext().getBean("DictService"))
				.getDependDictItemInfoByItemCode(strkey);
		if (null == dictList) {
			dictList = ((DictService) RDPContext.getContext().getBean("DictService")).getDictItemInfoByDictCode(strkey);
		}
		List<Map<String, String>> lstResults = new ArrayList<Map<String, String>>();
		if (null != dictList && dictList.size() > 0) {
			for (BaseDictItem baseDict : dictList) {
				Map<String, String> dictMap = new HashMap<String, String>();
				dictMap.put("label", baseDict.getItemName());
				dictMap.put("value", baseDict.getItemCode());
				lstResults.add(dictMap);
			}
			strClassName = dictList.get(0).getDictName();
			execDataRole(rrequest, strkey, lstResults);
			Map<String, String> map = new HashMap<String, String>();
			if (!isEmpty) {
				map.put("value", "");
				map.put("label", "--请选择" + strClassName + "--");
				lstResults.add(0, map);
			} else {
				// 保留含空选项标记
				((SelectboxOptionBean) ownerOptionBean).setValue(strkey + "_hasempty");
			}
		}
		return lstResults;
	}

	private List<Map<String, String>> initComSelectBox(String strkey, String strClassName, ReportRequest rrequest,
			Map<String, String> mParentInputboxValues, Boolean isEmpty) {
		List<Map<String, String>> lstResults = new ArrayList<Map<String, String>>();
		// The bean name SelectBoxService resolves to SelectBoxQueryObjectService, not to this
		// class. A null result only logs and returns an empty list.
		BaseSelectBoxQueryObject baseSelectBoxQueryObject = ((SelectBoxQueryObjectService) RDPContext.getContext()
				.getBean("SelectBoxService")).getBaseSelectBoxQueryObject(strkey);
		if (baseSelectBoxQueryObject != null) {
			strClassName = baseSelectBoxQueryObject.getClassName();
			// 获取sql语句，处理父参数
			String sql = baseSelectBoxQueryObject.getExecSql();
			// 父元素的值作为绑定参数（:p序号），不拼入sql
			Map<String, Object> mapParams = new HashMap<String, Object>();
			// 处理级联情况
			Map<String, Boolean> mParentIds = ((AbsSelectBox) ownerOptionBean.getOwnerInputboxObj()).getMParentIds();
			if (mParentIds != null && mParentIds.size() > 0) {
				for (String parentNameTmp : mParentIds.keySet()) {
					String parentValTmp = mParentInputboxValues == null ? null : mParentInputboxValues.get(parentNameTmp);
					// An empty or missing parent value removes the optional #[name]# placeholder
					// and fills #name# with _WX_NONE_OPTION_VALUE_. The value [%ALL%] removes
					// both.
					if (parentValTmp == null || parentValTmp.equals("")) {// 父元素没有值
						sql = Tools.replaceAll(sql, "#[" + parentNameTmp + "]#", "");
						sql = Tools.replaceAll(sql, "#" + parentNameTmp + "#", "_WX_NONE_OPTION_VALUE_");
					} else {
						if (parentValTmp.equals("[%ALL%]")) {// 父元素没有选择
							sql = Tools.replaceAll(sql, "#[" + parentNameTmp + "]#", "");
							sql = Tools.replaceAll(sql, "#" + parentNameTmp + "#", "");
						} else {// 有正常值时正常执行加载本级元素查询：'#name#'、#name# 处为绑定参数
							// Each real parent value gets the next bind name: p0, p1 and so on.
							// Quoted placeholders are replaced first, so city='#city#' with 010
							// becomes city=:p0 with p0=010. Replacing the bare form first would
							// leave ':p0' as a string literal.
							String strParam = ":p" + mapParams.size();
							mapParams.put(strParam.substring(1), parentValTmp);
							for (String strHolder : new String[] { "#[" + parentNameTmp + "]#", "#" + parentNameTmp + "#" }) {
								sql = Tools.replaceAll(sql, "'" + strHolder + "'", strParam);
								sql = Tools.replaceAll(sql, strHolder, strParam);
							}
						}
					}
				}
			}
			// 执行sql获取结果集
			lstResults = parseOptionsDataSet(new NamedParameterJdbcTemplate(Config.getInstance().getDataSource()).queryForList(sql, mapParams),
					getMSelectBoxColKeyAndColumns(), -1);

			execDataRole(rrequest, strkey, lstResults);
			Map<String, String> map = new HashMap<String, String>();
			if (!isEmpty) {
				map.put("value", "");
				map.put("label", "--请选择" + strClassName + "--");
				lstResults.add(0, map);
			} else {
				// 保留含空选项标记
				((SelectboxOptionBean) ownerOptionBean).setValue(strkey + "_hasempty");
			}
		} else {
			System.out.println("读取SelectBox查询对象失败，业务ID=" + strkey);
		}
		return lstResults;
	}

	/**
	 * Hands the business key and the option list itself, under bizkey and lisresults, to the
	 * dataRoleService bean. Any exception it throws is discarded, and the list is kept as it
	 * stands.
	 */
	private void execDataRole(ReportRequest rrequest, String bizkey, List<Map<String, String>> lstResults) {
		Map<String, Object> mapParam = new HashMap<String, Object>();
		mapParam.put("bizkey", bizkey);
		mapParam.put("lisresults", lstResults);
		try {
			RDPBaseReportService rdpBaseReportService = (RDPBaseReportService) RDPContext.getContext()
					.getBean("dataRoleService");
			rdpBaseReportService.execute(rrequest, null, mapParam);
		} catch (Exception ex) {
		}
	}
}
