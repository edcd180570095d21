/*
 * Renders up to three linked Select controls for province, city and county, all listing aa10 rows
 * whose aaa100 is 'AAB301'. The three levels are told apart only by the trailing zeros of aaa102.
 * doStartTag first writes an inline script holding JSON copies of the city and county rows, plus
 * the functions getOwnCity and getOwnCounty that refill the lower select from those copies. It
 * then configures, injects and renders each shown select. Only the highest shown level gets its
 * options from the server. A lower level below a shown parent starts with just the header option
 * and is filled in the browser when its parent changes.
 */
package com.dorvotra.web.tag.biz;

import com.opensymphony.xwork2.inject.Container;
import com.dorvotra.hygeia.framework.util.DBHelper;
import com.dorvotra.web.jquery.components.Select;

import java.io.IOException;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;

import net.sf.json.JSONArray;

import org.apache.commons.lang.StringUtils;
import org.apache.struts2.dispatcher.Dispatcher;
import org.apache.struts2.views.jsp.StrutsBodyTagSupport;

/**
 * @类功能说明：地区控件
 */
public class ChooseAAB301 extends StrutsBodyTagSupport {

	/**
	 * Each level has its own element id, form name, required flag, show flag and an optional raw
	 * SQL condition (the filter) that is appended to that level's query.
	 */
	private Select provinceSelect; // 省
	private String provinceId = "provinceId";
	private String provinceName = "provinceName";
	private String provinceRequired = "false"; // 是否必填
	private boolean showProvince = true;
	private String provinceFilter; // 滤选
	private Select citySelect;// 市

	private String cityId = "cityId";
	private String cityName = "cityName";
	private String cityRequired = "false"; // 是否必填
	private boolean showCity = true;
	private String cityFilter; // 滤选

	private Select countySelect;// 区县
	private String countyId = "countyId";
	private String countyName = "countyName";
	private String countyRequired = "false"; // 是否必填
	private boolean showCounty = true;
	private String countyFilter; // 滤选
	
	/**
	 * These column names only drive the options rendered on the server. The generated script
	 * always reads aaa102 and aaa103 from the JSON rows.
	 */
	private String listKey = "aaa102";
	private String listValue = "aaa103";

	public int doStartTag() throws JspException {
		JspWriter out = pageContext.getOut();

		Container container = Dispatcher.getInstance().getContainer();
		String selectCss="select";		
		// 创建select
		provinceSelect = new Select(getStack(),
				(HttpServletRequest) pageContext.getRequest(),
				(HttpServletResponse) pageContext.getResponse());
		citySelect = new Select(getStack(),
				(HttpServletRequest) pageContext.getRequest(),
				(HttpServletResponse) pageContext.getResponse());
		countySelect = new Select(getStack(),
				(HttpServletRequest) pageContext.getRequest(),
				(HttpServletResponse) pageContext.getResponse());

		// The script reads provinceId, cityId and countyId, so the ids it targets are the ones set
		// on the tag before doStartTag runs.
		outputJavascript(out);

		if (showProvince) {
			provinceSelect.setId(provinceId);
			provinceSelect.setLabel("请选择省");
			provinceSelect.setName(provinceName);
			provinceSelect.setRequired(provinceRequired);
			provinceSelect.setList(getProvinceList());
			provinceSelect.setListKey(listKey);
			provinceSelect.setListValue(listValue);
			provinceSelect.setHeaderKey("");
			provinceSelect.setHeaderValue("请选择");
			provinceSelect.setCssClass(selectCss);
			// Changing the province calls getOwnCity, which rebuilds the city options from
			// cityData.
			provinceSelect.setOnchange("getOwnCity()");
			container.inject(provinceSelect);
			provinceSelect.start(out);
		}

		if (showCity) {
			citySelect.setId(cityId);
			citySelect.setLabel("请选择市");
			citySelect.setName(cityName);
			citySelect.setRequired(cityRequired);
			// When the province select is shown, the city gets no server list and is filled by
			// getOwnCity. When the province is hidden, the city select lists every city row from
			// getCityList.
			if (!showProvince) {
				citySelect.setList(getCityList());
				citySelect.setListKey(listKey);
				citySelect.setListValue(listValue);
			}
			citySelect.setHeaderKey("");
			citySelect.setHeaderValue("请选择");
			citySelect.setCssClass(selectCss);
			citySelect.setOnchange("getOwnCounty()");
			container.inject(citySelect);
			citySelect.start(out);
		}

		if (showCounty) {
			countySelect.setId(countyId);
			countySelect.setLabel("请选择区县");
			countySelect.setName(countyName);
			countySelect.setRequired(countyRequired);
			// This applies the same rule one level down. The county gets all county rows only when
			// the city select is hidden. Otherwise getOwnCounty fills it.
			if (!showCity) {
				countySelect.setList(getCountyList());
				countySelect.setListKey(listKey);
				countySelect.setListValue(listValue);
			}
			countySelect.setHeaderKey("");
			countySelect.setHeaderValue("请选择");
			countySelect.setCssClass(selectCss);
			// The county select has no onchange handler because nothing depends on it.
			container.inject(countySelect);
			countySelect.start(out);

		}

		return SKIP_BODY;
	}

	/**
	 * 输出js 
	 * 动态生成市，区县
	 */
	private void outputJavascript(JspWriter out) throws JspException {
		((HttpServletRequest)pageContext.getRequest()).getContextPath();
		try {
			out.write("<script type=\"text/javascript\">");
			// cityData is emitted only when a province select exists to drive it, and countyData
			// only when a city select exists.
			if(showProvince) {
				out.write("var cityData = "+JSONArray.fromObject(getCityList()).toString()+";");
				
			}
			if(showCity) {
				out.write("var countyData="+JSONArray.fromObject(getCountyList()).toString()+";");
			}
			//动态生成市
			out.write("function getOwnCity(){");
			out.write("\tvar proCode = $(\"#"+provinceId+"\").val();");
			// If the header option is chosen, the function returns before removing anything, so
			// the city options from an earlier choice stay in the list.
			out.write("\tif(proCode == \"\"){");
			out.write("\t\treturn;");
			out.write("\t}");
			// For example, province code "320000" gives prefix "32". Every cityData row whose
			// aaa102 starts with "32", such as "320100", is then appended.
			out.write("\tvar code = proCode.substring(0,2);");
			// Removing only the options with a non-empty value keeps the "请选择" header option in
			// place.
			out.write("\t$(\"#"+cityId+" option[value!='']\").remove();");
			out.write("\t$(cityData).each(function(i,element){");
			out.write("\t\tif(element.aaa102.indexOf(code) == 0){");
			out.write("\t\t\t$(\"#"+cityId+"\").append(\"<option value='\"+element.aaa102+\"'>\"+element.aaa103+\"</option>\");");
			out.write("\t\t}");
			out.write("\t});");
			out.write("}");
			//动态生成区县
			out.write("function getOwnCounty(){");
			out.write("\tvar cityCode = $(\"#"+cityId+"\").val();");
			out.write("\tif(cityCode == \"\"){");
			out.write("\t\treturn;");
			out.write("\t}");
			// The county match uses a four-character prefix. For example, city "320100" gives
			// "3201", which matches county "320102".
			out.write("\tvar code = cityCode.substring(0,4);");
			out.write("\t$(\"#"+countyId+" option[value!='']\").remove();");
			out.write("\t$(countyData).each(function(i,element){");
			out.write("\t\tif(element.aaa102.indexOf(code) == 0){");
			out.write("\t\t\t$(\"#"+countyId+"\").append(\"<option value='\"+element.aaa102+\"'>\"+element.aaa103+\"</option>\");");
			out.write("\t\t}");
			out.write("\t});");
			out.write("}");
			out.write("</script>");
		} catch (IOException e) {
			throw new JspException(e);
		}
	}

	/**
	 * 取省信息
	 */
	private List getProvinceList() {
		// 取省信息的SQL
		String sql = "select aaa102,aaa103 from aa10 where aa10.aaa100='AAB301' and aaa102 like '%0000' ";
		// Province rows are those whose aaa102 ends in "0000". A blank or null filter adds
		// nothing. Otherwise the filter is joined with "and" as literal SQL, before the ordering
		// by aaa102.
		if (StringUtils.isNotBlank(provinceFilter)) { // 如果滤选非空
			sql += " and " + provinceFilter;
		}
		sql += " order by aaa102";

		return DBHelper.executeList(sql);
	}
	
	/**
	 * 取市信息
	 */
	private List getCityList() {
		// 取市信息的SQL
		String sql = "select aaa102,aaa103 from aa10 where aa10.aaa100='AAB301' "
				+ "and aaa102 like '%00' and aaa102 not like '%0000' ";
		// City rows end in "00" but not in "0000". The same rows feed both the server list and the
		// cityData JSON, so cityFilter narrows both.
		if (StringUtils.isNotBlank(cityFilter)) { // 如果滤选非空
			sql += " and " + cityFilter;
		}
		sql += " order by aaa102";

		return DBHelper.executeList(sql);
	}

	/**
	 * 取区县信息
	 */
	private List getCountyList() {
		// 取区县信息的SQL
		String sql = "select aaa102,aaa103 from aa10 where aa10.aaa100='AAB301' "
				+ "and aaa102 not like '%00' ";
		// County rows are those whose aaa102 does not end in "00". countyFilter narrows both the
		// server list and the countyData JSON.
		if (StringUtils.isNotBlank(countyFilter)) { // 如果滤选非空
			sql += " and " + countyFilter;
		}
		sql += " order by aaa102";
		return DBHelper.executeList(sql);
	}

	/**
	 * The tag only ends its own output, and the rest of the page is always evaluated.
	 */
	public int doEndTag() throws JspException {
		return EVAL_PAGE;
	}

	/* setter getter */
	public String getProvinceId() {
		return provinceId;
	}

	public void setProvinceId(String provinceId) {
		this.provinceId = provinceId;
	}

	public String getProvinceName() {
		return provinceName;
	}

	public void setProvinceName(String provinceName) {
		this.provinceName = provinceName;
	}

	public String getProvinceRequired() {
		return provinceRequired;
	}

	public void setProvinceRequired(String provinceRequired) {
		this.provinceRequired = provinceRequired;
	}

	public String getCityId() {
		return cityId;
	}

	public void setCityId(String cityId) {
		this.cityId = cityId;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getCityRequired() {
		return cityRequired;
	}

	public void setCityRequired(String cityRequired) {
		this.cityRequired = cityRequired;
	}

	public String getCountyId() {
		return countyId;
	}

	public void setCountyId(String countyId) {
		this.countyId = countyId;
	}

	public String getCountyName() {
		return countyName;
	}

	public void setCountyName(String countyName) {
		this.countyName = countyName;
	}

	public String getCountyRequired() {
		return countyRequired;
	}

	public void setCountyRequired(String countyRequired) {
		this.countyRequired = countyRequired;
	}

	public boolean isShowProvince() {
		return showProvince;
	}

	public void setShowProvince(boolean showProvince) {
		this.showProvince = showProvince;
	}

	public boolean isShowCity() {
		return showCity;
	}

	public void setShowCity(boolean showCity) {
		this.showCity = showCity;
	}

	public boolean isShowCounty() {
		return showCounty;
	}

	public void setShowCounty(boolean showCounty) {
		this.showCounty = showCounty;
	}

	public String getProvinceFilter() {
		return provinceFilter;
	}

	/**
	 * The value is stored as given and later inserted unchanged into the province query, so it
	 * must be a valid SQL condition on aa10.
	 */
	public void setProvinceFilter(String provinceFilter) {
		this.provinceFilter = provinceFilter;
	}

	public String getCityFilter() {
		return cityFilter;
	}

	public void setCityFilter(String cityFilter) {
		this.cityFilter = cityFilter;
	}

	public String getCountyFilter() {
		return countyFilter;
	}

	public void setCountyFilter(String countyFilter) {
		this.countyFilter = countyFilter;
	}

}
