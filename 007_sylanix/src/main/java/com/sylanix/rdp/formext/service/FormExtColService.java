/*
 * Builds and saves extra form fields that are described by JSON in the tag content of the report
 * column whose property is RDP_EXCOLMUN. execute reads "method" from its parameter map: "save"
 * calls saveEXColmun, and any other value calls setEXColmun. Saving replaces the EXT_COLVALUE text
 * in R_SYS_EXVALUE for one business id and passes file-type fields to the FileUploadService bean.
 * Display merges the static column list with a BIZ_EXCOL_CONFIG list read from the first data row,
 * loads the stored values, and lets getColHtml lay the fields out as table cells. That HTML is
 * written back into the RDP_EXCOLMUN value of the first row.
 */
package com.sylanix.rdp.formext.service;

import com.sylanix.rdp.common.context.RDPContext;
import com.sylanix.rdp.common.service.RDPBaseBizService;
import com.sylanix.rdp.common.service.RDPUtil;
import com.sylanix.rdp.common.util.JSONUtil;
import com.sylanix.rdp.common.util.StringUtil;
import com.wabacus.config.component.application.report.AbsReportDataPojo;
import com.wabacus.config.component.application.report.ColBean;
import com.wabacus.config.component.application.report.ReportBean;
import com.wabacus.system.ReportRequest;
import com.wabacus.system.intercept.ReportDataBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.springframework.stereotype.Service;

/**
 * 表单扩展功能业务类
 * 描述:通过该类实现RDP动态扩展字段功能
 */

@Service("formExtColService")
public class FormExtColService implements RDPBaseBizService {

	/**
	 * 执行业务
	 * 
	 * @param params rrequest-请求参数 
	 */
	@Override
	public Map<String, Object> execute(Map<String, Object> params) {
		// Exceptions from both paths are caught and only printed, and execute returns null in
		// every case, so a caller cannot tell success from failure.
		try {
			// A missing or empty method defaults to "show"; only the exact value "save" takes the
			// save path.
			String method = (String) params.get("method");
			if (StringUtil.isEmpty(method)) {
				method = "show";
			}
			ReportRequest rrequest = (ReportRequest) params.get("rrequest");
			ReportBean rbean = (ReportBean) params.get("rbean");
			ReportDataBean reportDataBean = (ReportDataBean) params.get("reportDataBean");
			if (method.equals("save")) {
				// Only the save path reads mParamValues and mRowData, and it does not use
				// reportDataBean.
				Map<String, String> mParamValues = (Map<String, String>) params.get("mParamValues");
				Map<String, String> mRowData = (Map<String, String>) params.get("mRowData");
				saveEXColmun(rrequest, rbean, mRowData, mParamValues);
			} else {
				setEXColmun(rrequest, rbean, reportDataBean);
			}
		} catch (Exception pe) {
			pe.printStackTrace();
		}
		return null;
	}

	/**
	 * 保存扩展字段值
	 */
	@SuppressWarnings("rawtypes")
	public void saveEXColmun(ReportRequest rrequest, ReportBean rbean, Map<String, String> mRowData,
			Map<String, String> mParamValues) {
		ColBean exColBean = null;
		// Picks the first ColBean whose property is RDP_EXCOLMUN and skips other list entries;
		// with no such column there is nothing to save.
		for (Object colBean : rbean.getDbean().getLstCols()) {
			if (!(colBean instanceof ColBean)) {
				continue;
			}
			String strColmun = ((ColBean) colBean).getProperty();
			if ("RDP_EXCOLMUN".equals(strColmun)) {
				exColBean = (ColBean) colBean;
				break;
			}
		}
		if (exColBean == null) {
			return;
		}
		String strPageID = rbean.getPageBean().getId();
		String strReportID = rbean.getId();
		// The tag content is a JSON object with "bizkey" and "cols". Each entry in cols may carry
		// colmun, type, label, colspan, default, dataset, allowtypes and method.
		String strEXColConfig = exColBean.getTagcontent(rrequest);
		if (StringUtil.isEmpty(strEXColConfig)) {
			return;
		}
		JSONObject jExColConfig = JSONUtil.getJSONObjectFromStr(strEXColConfig);
		if ((jExColConfig == null) || jExColConfig.isEmpty()) {
			return;
		}
		// net.sf.json getString throws when bizkey is absent, and execute catches that exception;
		// the display path uses get instead and treats a missing key as empty.
		String bizKey = jExColConfig.getString("bizkey");
		JSONArray exCols = (JSONArray) jExColConfig.get("cols");
		/**
		 * 获取业务主键值
		 */
		String bizID = "";
		// The business id is read from the submitted row first and falls back to the request
		// parameters, but both reads happen only when mParamValues is non-null.
		if (mParamValues != null) {
			bizID = mRowData.get(bizKey);
			if (StringUtil.isEmpty(bizID)) {
				bizID = mParamValues.get(bizKey);
			}
		}
		/**
		 * 动态扩展字段json保存到表R_SYS_EXVALUE表中扩展字段EXT_COLVALUE中
		 */
		Map<String, String> mapCustomerValue = rrequest.getMCustomizeEditData(rbean);
		// The value comes from the request's customized edit data for this report, and it is
		// stored only when both it and the business id are non-empty.
		if ((mapCustomerValue != null) && StringUtil.isNotEmpty(bizID)) {
			String strValue = mapCustomerValue.get("EXT_COLVALUE");
			if (StringUtil.isNotEmpty(strValue)) {
				// All single quotes are removed before storing, so a value such as it's is saved
				// as its.
				strValue = strValue.replaceAll("'", "");
				// 业务主键与扩展字段值作为参数绑定，防止SQL注入
				String deleteSQL = "DELETE FROM R_SYS_EXVALUE WHERE BIZ_ID = ?";
				String insertSQL = "INSERT INTO R_SYS_EXVALUE(BIZ_ID,EXT_COLVALUE) VALUES(?,?)";
				// The delete runs first so the insert replaces any rows already stored for this
				// business id instead of adding a second one.
				RDPUtil.updateData(deleteSQL, bizID);
				RDPUtil.updateData(insertSQL, bizID, strValue);
			}
		}

		/**
		 * 动态扩展字段类型为文件的文件上传
		 */
		for (int i = 0; i < exCols.size(); i++) {
			JSONObject jCol = exCols.getJSONObject(i);
			String colColmun = (String) jCol.get("colmun");
			String colType = (String) jCol.get("type");
			if ((colType != null) && colType.equals("file")) {
				String allowtypes = (String) jCol.get("allowtypes");
				String uploadType = (String) jCol.get("method");
				if (StringUtil.isEmpty(uploadType)) {
					// The default upload method UPLOADFILE matches the default used in
					// getFileHtml.
					uploadType = "UPLOADFILE";
				}
				String divColmun = "diviamageshow_" + colColmun;
				// An error in one file column is swallowed, so the remaining file columns are
				// still processed.
				try {
					RDPBaseBizService fileUploadService = (RDPBaseBizService) RDPContext.getContext()
							.getBean("FileUploadService");
					Map params = new HashMap();
					params.put("rrequest", rrequest);
					params.put("rbean", rbean);
					params.put("colmun", divColmun);
					params.put("bizkey", bizKey);
					params.put("bizid", bizID);
					params.put("allowtypes", allowtypes);
					params.put("addition", colColmun);
					params.put("uploadType", uploadType);
					params.put("type", "save");
					fileUploadService.execute(params);
				} catch (Exception pe) {
				}
			}

		}

	}

	/**
	 * 显示时设置页面动态字段
	 */
	@SuppressWarnings({ "rawtypes", "deprecation" })
	public void setEXColmun(ReportRequest rrequest, ReportBean rbean, ReportDataBean reportDataBean) {

		ColBean exColBean = null;
		// This lookup is the same one saveEXColmun uses; without the RDP_EXCOLMUN column nothing
		// is rendered.
		for (Object colBean : rbean.getDbean().getLstCols()) {
			if (!(colBean instanceof ColBean)) {
				continue;
			}
			String strColmun = ((ColBean) colBean).getProperty();
			if ("RDP_EXCOLMUN".equals(strColmun)) {
				exColBean = (ColBean) colBean;
				break;
			}
		}
		if (exColBean == null) {
			return;
		}
		String strEXColConfig = exColBean.getTagcontent(rrequest);
		if (StringUtil.isEmpty(strEXColConfig)) {
			return;
		}
		JSONObject jExColConfig = JSONUtil.getJSONObjectFromStr(strEXColConfig);
		if ((jExColConfig == null) || jExColConfig.isEmpty()) {
			return;
		}
		String bizKey = (String) jExColConfig.get("bizkey");
		// A missing bizkey becomes an empty string, which makes the check further down return
		// without rendering anything.
		if (bizKey == null) {
			bizKey = "";
		}
		JSONArray exCols = (JSONArray) jExColConfig.get("cols");
		/**
		 * 获取业务主键值
		 */
		String bizID = "";
		JSONObject jSave = new JSONObject();
		AbsReportDataPojo rowDataBean = null;
		// Only the first data row is used. When the report has no rows, bizID stays empty and
		// rowDataBean stays null, so no HTML is written even if columns are configured.
		if ((reportDataBean.getReportTypeObj() != null)
				&& (reportDataBean.getReportTypeObj().getLstReportData() != null)
				&& (reportDataBean.getReportTypeObj().getLstReportData().size() > 0)) {
			rowDataBean = reportDataBean.getReportTypeObj().getLstReportData().get(0);

			// The business id is the row's value in the column named by bizkey.
			bizID = rowDataBean.getColStringValue(bizKey);
			
			/**
			 * 获取业务配置的动态字段扩展配置
			 */
			String strBizExColConfig = rowDataBean.getColStringValue("BIZ_EXCOL_CONFIG");
			if (StringUtil.isNotEmpty(strBizExColConfig)) {
				JSONObject jBizConfig = JSONUtil.getJSONObjectFromStr(strBizExColConfig);
				if (jBizConfig != null) {
					JSONArray exBizCols = (JSONArray) jBizConfig.get("cols");
					// When the static config has no cols, a new array is put into jExColConfig,
					// because getColHtml reads the merged list from jExColConfig and not from this
					// local variable.
					if (exCols == null) {
						exCols = new JSONArray();
						jExColConfig.put("cols", exCols);
					}
					exCols.addAll(exBizCols);
				}
			}
		}
		// Rendering needs a non-empty bizkey and at least one column after the merge.
		if (StringUtil.isEmpty(bizKey) || (exCols == null) || (exCols.size() < 1)) {
			return;
		}
		// Stored values are looked up only when a business id exists, so a new record starts with
		// an empty jSave and every field shows its default.
		if (StringUtil.isNotEmpty(bizID)) {
			// 业务主键作为参数绑定，防止SQL注入
			String queryExValue = "SELECT EXT_COLVALUE FROM R_SYS_EXVALUE WHERE BIZ_ID=?";
			Map<String, String> mapResult = RDPUtil.queryRowData(queryExValue, bizID);
			if (mapResult != null) {
				String exValue = mapResult.get("EXT_COLVALUE");
				if (StringUtil.isNotEmpty(exValue)) {
					// The stored text is parsed as a JSON object whose keys are the colmun names.
					jSave = JSONUtil.getJSONObjectFromStr(exValue);
				}
			}
		}
		// BIZ_ID and BIZ_KEY are added to jSave so getFileHtml can pass them to the upload
		// service. They sit beside the field values, so a field named BIZ_ID or BIZ_KEY would read
		// these entries.
		jSave.put("BIZ_ID", bizID);
		jSave.put("BIZ_KEY", bizKey);
		if (rowDataBean != null) {
			// The mode comes from the request attribute "<reportId>_ACCESSMODE" and defaults to
			// "update"; only "readonly" changes how fields are drawn.
			String accessMode = (String) rrequest.getAttribute(rbean.getId() + "_ACCESSMODE");
			if (accessMode == null) {
				accessMode = "update";
			}
			String strExColValue = getColHtml(rrequest, jExColConfig, jSave, exColBean, accessMode);
			rowDataBean.setColValue("RDP_EXCOLMUN", strExColValue);
		}
		return;
	}

	/**
	 * 获取动态字段显示的html
	 */
	private String getColHtml(ReportRequest rrequest, JSONObject jExColConfig, JSONObject jSave, ColBean exColBean,
			String accessMode) {
		JSONArray exCols = (JSONArray) jExColConfig.get("cols");
		if ((exCols == null) || (exCols.size() < 1)) {
			return "";
		}
		StringBuffer strReturn = new StringBuffer();
		// Every input gets this same id, pageId + "_guid_" + reportId + "_excolmun", while its
		// name is the field's colmun.
		String colPre = exColBean.getReportBean().getPageBean().getId() + "_guid_"
				+ exColBean.getReportBean().getId() + "_excolmun";

		// "colnum" sets how many table cells make up one row, defaulting to 4. Each field needs
		// colspan + 1 cells, one for the label and the rest for the value.
		String strLabelValue = jExColConfig.optString("colnum");
		int nMaxColNum = StringUtil.toInt(strLabelValue, 4);
		int nCalColNum = nMaxColNum;
		JSONObject jPerCol = null;
		int nPerCol = 1;
		// Example with colnum 4: field A (colspan 1) needs 2 cells and leaves 2. Field B (colspan
		// 2) needs 3, which is more than 2, so A gets br and colspan 1+2=3, and 4-3=1 cell
		// remains. B then starts the new row.
		for (int i = 0; i < exCols.size(); i++) {
			JSONObject jCol = exCols.getJSONObject(i);
			int nColSpan = StringUtil.toInt((String) jCol.get("colspan"), 1);
			int nNeedCol = nColSpan + 1;
			// The field fits with cells to spare, so only the remaining count shrinks.
			if (nNeedCol < nCalColNum) {
				nCalColNum -= nNeedCol;
			} else if (nNeedCol == nCalColNum) {
				jCol.put("br", "true");
				nCalColNum = nMaxColNum;
			} else if (nNeedCol > nCalColNum) {
				// For the first field there is no earlier field to widen, so the row breaks after
				// this field. Otherwise the earlier field is widened to absorb the leftover cells
				// and ends the row.
				if (jPerCol == null) {
					jCol.put("br", "true");
					nCalColNum = nMaxColNum;
				} else {
					jPerCol.put("br", "true");
					jPerCol.put("colspan", "" + (nPerCol + nCalColNum));
					nCalColNum = nMaxColNum - nNeedCol;
				}
				// A field that needs the whole row or more also breaks the row after itself.
				if (nCalColNum <= 0) {
					jCol.put("br", "true");
					nCalColNum = nMaxColNum;
				}
			}
			jPerCol = jCol;
			nPerCol = nColSpan;
		}
		// The last field is stretched over whatever cells remain in its row. If the row has just
		// been reset to full width, it keeps its own colspan.
		if ((jPerCol != null) && (nCalColNum > 0)) {
			if (nCalColNum == nMaxColNum)
				nCalColNum = 0;
			jPerCol.put("colspan", "" + (nPerCol + nCalColNum));
		}
		// The result closes the cell it is placed in and ends by opening a hidden cell, so the
		// generated fields become sibling cells in the surrounding table row.
		strReturn.append("</td>");
		for (int i = 0; i < exCols.size(); i++) {
			JSONObject jCol = exCols.getJSONObject(i);
			String colColmun = (String) jCol.get("colmun");
			String colType = (String) jCol.get("type");
			String colDefault = (String) jCol.get("default");
			String br = (String) jCol.get("br");
			// The HTML helpers read colspan with getString, so fields the layout loop never
			// touched get "1".
			if (StringUtil.isEmpty((String) jCol.get("colspan")))
				jCol.put("colspan", "1");
			String colValue = "";

			// A key present in the stored JSON wins even when its value is empty; the default
			// applies only when the key is absent, and null becomes "".
			colValue = (String) jSave.get(colColmun);
			if (!jSave.containsKey(colColmun))
				colValue = colDefault;
			if (StringUtil.isEmpty(colValue)) {
				colValue = "";
			}
			StringBuffer tdHtml = new StringBuffer();
			// In readonly mode every type, file included, is drawn as a label plus HTML-encoded
			// text.
			if ("readonly".equals(accessMode)) {
				tdHtml = getReadonlyHtml(jCol, colValue, colPre);
			} else if ("text".equals(colType)) {
				tdHtml = getTextHtml(jCol, colValue, colPre);
			} else if ("selectbox".equals(colType)) {
				tdHtml = getSelectBoxHtml(jCol, colValue, colPre);
			} else if ("checkbox".equals(colType)) {
				tdHtml = getCheckBoxHtml(jCol, colValue, colPre);
			} else if ("radiobox".equals(colType)) {
				tdHtml = getRadioBoxHtml(jCol, colValue, colPre);
			} else if ("textarea".equals(colType)) {
				tdHtml = getTextAreaHtml(jCol, colValue, colPre);
			} else if ("file".equals(colType)) {
				ReportBean rbean = exColBean.getReportBean();
				tdHtml = getFileHtml(rrequest, rbean, jCol, jSave);
			} else {
				tdHtml = getTextHtml(jCol, colValue, colPre);
			}
			strReturn.append(tdHtml);
			// The br flags set by the layout loop end the current table row here.
			if ("true".equals(br)) {
				strReturn.append("</tr><tr>");
			}
		}
		strReturn.append("<td style='display:none'>");
		return strReturn.toString();
	}

	/**
	 * 动态扩展字段为只读的html
	 */
	private StringBuffer getReadonlyHtml(JSONObject jCol, String colValue, String colPre) {
		StringBuffer strReturn = new StringBuffer();
		String colColmun = (String) jCol.get("colmun");
		/**
		 * 字段名称列
		 */
		strReturn.append("<td class='cls-data-th-detail' align='right'>");
		strReturn.append(jCol.getString("label"));
		strReturn.append("</td>");
		/**
		 * 字段值列
		 */
		strReturn.append("<td class='cls-data-td-editdetail' bgcolor='#ffffff' align='left' colspan='"
				+ jCol.getString("colspan") + "'>");
		// The value is HTML-encoded, while the label is written as given in the config.
		strReturn.append(StringUtil.htmlEncode(colValue));
		strReturn.append("</td>");
		return strReturn;
	}

	/**
	 * 动态扩展字段为文本框的html
	 */
	private StringBuffer getTextHtml(JSONObject jCol, String colValue, String colPre) {
		StringBuffer strReturn = new StringBuffer();
		String colColmun = (String) jCol.get("colmun");

		/**
		 * 字段名称列
		 */
		strReturn.append("<td class='cls-data-th-detail' align='right'>");
		strReturn.append(jCol.getString("label"));
		strReturn.append("</td>");
		/**
		 * 字段值列
		 */
		strReturn.append("<td class='cls-data-td-editdetail' bgcolor='#ffffff' align='left' colspan='"
				+ jCol.getString("colspan") + "'>");

		// The text box accepts at most 128 characters, and its value attribute is HTML-encoded.
		strReturn.append("<input type='text' typename='textbox' maxlength='128' class='cls-inputbox-normal'");
		strReturn.append(" id='").append(colPre).append("' name='").append(colColmun).append("'");
		strReturn.append(" value='");
		strReturn.append(StringUtil.htmlEncode(colValue)).append("'/>");
		strReturn.append("</td>");
		return strReturn;
	}

	/**
	 * 动态扩展字段为多行文本域的html
	 */
	private StringBuffer getTextAreaHtml(JSONObject jCol, String colValue, String colPre) {
		StringBuffer strReturn = new StringBuffer();
		String colColmun = jCol.getString("colmun");
		/**
		 * 字段名称列
		 */
		strReturn.append("<td class='cls-data-th-detail' align='right'>");
		strReturn.append(jCol.getString("label"));
		strReturn.append("</td>");
		/**
		 * 字段值列
		 */
		strReturn.append("<td class='cls-data-td-editdetail' bgcolor='#ffffff' align='left' colspan='"
				+ jCol.getString("colspan") + "'>");
		strReturn.append("<textarea typename='textareabox' maxlength='512' typename='textbox'");
		strReturn.append(" id='").append(colPre).append("' name='").append(colColmun).append("'");
		// The stored value is HTML-encoded inside the textarea body.
		strReturn.append(">").append(StringUtil.htmlEncode(colValue)).append("</textarea>");
		strReturn.append("</td>");
		return strReturn;
	}

	/**
	 * 动态扩展字段为下拉框的html
	 */
	private StringBuffer getSelectBoxHtml(JSONObject jCol, String colValue, String colPre) {
		StringBuffer strReturn = new StringBuffer();
		String colColmun = (String) jCol.get("colmun");
		String colDataSet = (String) jCol.get("dataset");
		/**
		 * 字段名称列
		 */
		strReturn.append("<td class='cls-data-th-detail' align='right'>");
		strReturn.append(jCol.getString("label"));
		strReturn.append("</td>");
		/**
		 * 字段值列
		 */
		strReturn.append("<td class='cls-data-td-editdetail' bgcolor='#ffffff' align='left' colspan='"
				+ jCol.getString("colspan") + "'>");
		strReturn.append("<select typename='selectbox' class='cls-selectbox-normal'");
		strReturn.append(" id='").append(colPre).append("' name='").append(colColmun).append("'");
		strReturn.append(">");
		// Options come from RDPUtil.getDict for the field's dataset, as maps with label and value.
		// A null list gives an empty select, and the option equal to colValue is marked selected.
		List<Map<String, String>> lisOption = RDPUtil.getDict(colDataSet);
		if (lisOption != null) {
			for (Map<String, String> mapOption : lisOption) {
				String label = mapOption.get("label");
				String value = mapOption.get("value");
				String selected = "";
				if (colValue.equals(value))
					selected = "selected";
				strReturn.append("<option value='").append(value).append("' ").append(selected).append(">")
						.append(label).append("</option>");
			}
		}
		strReturn.append("</select>");
		strReturn.append("</td>");
		return strReturn;
	}

	/**
	 * 动态扩展字段为多选框的html
	 */
	private StringBuffer getCheckBoxHtml(JSONObject jCol, String colValue, String colPre) {
		StringBuffer strReturn = new StringBuffer();
		String colColmun = (String) jCol.get("colmun");
		String colDataSet = (String) jCol.get("dataset");
		/**
		 * 字段名称列
		 */
		strReturn.append("<td class='cls-data-th-detail' align='right'>");
		strReturn.append(jCol.getString("label"));
		strReturn.append("</td>");
		/**
		 * 字段值列
		 */
		strReturn.append("<td class='cls-data-td-editdetail' bgcolor='#ffffff' align='left' colspan='"
				+ jCol.getString("colspan") + "'>");
		List<Map<String, String>> lisOption = RDPUtil.getDict(colDataSet);
		if (lisOption != null) {
			for (Map<String, String> mapOption : lisOption) {
				String label = mapOption.get("label");
				String value = mapOption.get("value");
				// An option with no value gets "NOVALUE", so the checkbox still submits something.
				if (value == null) {
					value = "NOVALUE";
				}
				String checked = "";
				// Several options can be checked: each option is checked when its value is found
				// through indexOf in StringUtil.split(colValue).
				if (StringUtil.split(colValue).indexOf(value) >= 0)
					checked = "checked";
				strReturn.append("<input type='checkbox' typename='checkbox'");
				strReturn.append(" id='").append(colPre).append("' name='").append(colColmun).append("'");
				strReturn.append(" value='").append(value).append("' ").append(checked);
				strReturn.append(">");
				strReturn.append(label).append("</input>");
			}
		}
		strReturn.append("</td>");
		return strReturn;
	}

	/**
	 * 动态扩展字段为单选框的html
	 */
	private StringBuffer getRadioBoxHtml(JSONObject jCol, String colValue, String colPre) {
		StringBuffer strReturn = new StringBuffer();
		String colColmun = (String) jCol.get("colmun");
		String colDataSet = (String) jCol.get("dataset");
		/**
		 * 字段名称列
		 */
		strReturn.append("<td class='cls-data-th-detail' align='right'>");
		strReturn.append(jCol.getString("label"));
		strReturn.append("</td>");
		/**
		 * 字段值列
		 */
		strReturn.append("<td class='cls-data-td-editdetail' bgcolor='#ffffff' align='left' colspan='"
				+ jCol.getString("colspan") + "'>");
		List<Map<String, String>> lisOption = RDPUtil.getDict(colDataSet);
		if (lisOption != null) {
			for (Map<String, String> mapOption : lisOption) {
				String label = mapOption.get("label");
				String value = mapOption.get("value");
				String checked = "";
				// A radio is checked only on an exact match, and all radios share the colmun name,
				// so the browser keeps one choice.
				if (colValue.equals(value))
					checked = "checked";
				strReturn.append("<input  type='radio' typename='radiobox'");
				strReturn.append(" id='").append(colPre).append("' name='").append(colColmun).append("'");
				strReturn.append(" value='").append(value).append("' ").append(checked);
				strReturn.append(">");
				strReturn.append(label).append("</input>");
			}
		}
		strReturn.append("</td>");
		return strReturn;
	}

	/**
	 * 动态扩展字段为文件的html
	 */
	private StringBuffer getFileHtml(ReportRequest rrequest, ReportBean rbean, JSONObject jCol,
			JSONObject jSave) {
		StringBuffer strReturn = new StringBuffer();
		String colColmun = (String) jCol.get("colmun");
		String allowtypes = (String) jCol.get("allowtypes");
		if (StringUtil.isEmpty(allowtypes)) {
			allowtypes = "";
		}
		String uploadType = (String) jCol.get("method");
		if (StringUtil.isEmpty(uploadType)) {
			uploadType = "UPLOADFILE";
		}
		String divColmun = "diviamageshow_" + colColmun;
		// These values come from the entries setEXColmun puts into jSave before calling
		// getColHtml.
		String bizKEY = (String) jSave.get("BIZ_KEY");
		String bizID = (String) jSave.get("BIZ_ID");
		/**
		 * 字段名称列
		 */
		strReturn.append("<td class='cls-data-th-detail' align='right'>");
		strReturn.append(jCol.getString("label"));
		strReturn.append("</td>");
		/**
		 * 字段值列
		 */
		strReturn.append("<td class='cls-data-td-editdetail' bgcolor='#ffffff' align='left' colspan='"
				+ jCol.getString("colspan") + "'>");
		// FileUploadService is called with type "show", and its returned uploadHtml is appended
		// after an empty div named diviamageshow_<colmun>. On any failure the value cell stays
		// empty.
		try {
			RDPBaseBizService fileUploadService = (RDPBaseBizService) RDPContext.getContext()
					.getBean("FileUploadService");
			Map params = new HashMap();
			params.put("rrequest", rrequest);
			params.put("rbean", rbean);
			params.put("colmun", divColmun);
			params.put("bizkey", bizKEY);
			params.put("bizid", bizID);
			params.put("allowtypes", allowtypes);
			params.put("addition", colColmun);
			params.put("uploadType", uploadType);
			params.put("type", "show");
			Map mapReturn = fileUploadService.execute(params);
			String uploadHtml = (String) mapReturn.get("uploadHtml");
			strReturn.append("<div id='" + divColmun + "'></div>" + uploadHtml);

		} catch (Exception pe) {
		}
		strReturn.append("</td>");
		return strReturn;
	}

}
