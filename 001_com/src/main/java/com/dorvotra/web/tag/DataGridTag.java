/*
 * Builds a grid widget from a JSP tag by gathering column maps and grid options into script
 * properties, then writing the widget's start-up script at the end tag. doEndTag runs in a fixed
 * order: loadState merges the user's saved hidden-column choices into the column maps, the columns
 * are registered, and bindData finds the named data in the page scopes. bindData then either sends
 * the rows to an export or embeds them as JSON, echoing paging and sorting request parameters. The
 * remaining getters and setters each read or write a single key of the widget configuration. Tag
 * fields are cleared in destroy.
 */
package com.dorvotra.web.tag;

import com.dorvotra.hygeia.framework.util.UtilFunc;
import com.dorvotra.hygeia.web.util.JsonHelper;
import com.dorvotra.web.export.ExportHelper;
import com.dorvotra.web.tag.html.Div;
import com.dorvotra.web.tag.html.Empty;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletRequest;
import javax.servlet.jsp.JspException;

import org.apache.commons.lang.math.NumberUtils;

/**
 * Column maps arrive through addColumn, and every other option is stored by the base class under
 * string keys. The script is emitted only from doEndTag, so a setter has no effect once doEndTag
 * has run.
 */
public class DataGridTag extends AbstractTagSupport {
	private static final long serialVersionUID = 1L;

	/**
	 * Top-level column definitions in the order they were added; it stays null until the first
	 * addColumn. loadState changes the hide flags inside these maps, and bindData reads their
	 * code, data, name and local keys.
	 */
	protected List<Map<String, Object>> cols;
	/**
	 * Id of an HTML form that the grid is bound to through a generated bindForm call; the binding
	 * is skipped when this is null or empty.
	 */
	protected String formId;
	/**
	 * Attribute name used to look up the grid's rows in the page scopes. When it is null or empty,
	 * bindData does nothing and the grid gets no embedded data.
	 */
	protected String name;

	public DataGridTag() {
		// Passes the widget name and an Empty element to the base class, so the tag writes no
		// wrapper of its own; doEndTag adds a div only when one is needed.
		super("ligerGrid", new Empty());
	}

	public static String tagName() {
		return "datagrid";
	}

	/**
	 * Clears the three fields this class owns before the base cleanup, so a reused tag instance
	 * does not carry columns or a form binding into its next use.
	 */
	public void destroy() {
		this.cols = null;
		this.formId = null;
		this.name = null;
		super.destroy();
	}

	/**
	 * Adds nothing to the base start; all of the grid's work happens in doEndTag, after the body
	 * has been processed.
	 */
	public int doStartTag() throws JspException {
		return super.doStartTag();
	}

	/**
	 * The order of steps matters here. Hide flags must be merged before the columns are
	 * registered. bindData must run before writeScript, because it sets data, newPage, pageSize,
	 * sortName and sortOrder, which the script has to contain.
	 */
	public int doEndTag() throws JspException {
		loadState();

		if (this.cols != null) {
			setScriptProperty("columns", this.cols);
		}

		bindData();

		// Extends the widget with the grid's custom defaults object before the script is written.
		setWidgetExtend("$.ligerDefaults.Grid.custom");

		// For id userGrid and formId searchForm, this emits userGrid.bindForm($('#searchForm'));.
		if (UtilFunc.hasLength(this.formId)) {
			setWidgetScript(String.format("%1$s.bindForm($('#%2$s'));", getId(), getFormId()));
		}

		// Inside a ScriptTag the grid is written as widget type 1, with no host div and no onInit
		// assignment. Otherwise it needs its own div to render into.
		Object parent = getParent();
		if ((parent instanceof ScriptTag))
			setWidgetType(1);
		else {
			// For id userGrid this gives function(el){if(!userGrid){userGrid = el;}}, which stores
			// the widget in the page variable named by the id, unless that variable already holds
			// a value.
			setOnInit(String.format("function(el){if(!%1$s){%1$s = el;}}", getId()));

			Div div = new Div();
			div.attr("id", getId());
			writeElement(div);
		}

		writeScript();

		return super.doEndTag();
	}

	/**
	 * Does nothing unless columns exist and state saving is enabled. When it runs, it always turns
	 * on saveState with a colon separator, even if no saved values are later found.
	 */
	private void loadState() {
		if ((this.cols != null) && (TagUtils.isEnableSaveState())) {
			String hideCols = null;

			setScriptProperty("saveState", true);
			setScriptProperty("stateSplit", ":");

			// Saved settings are stored per grid id and per page path. An empty or null path
			// leaves hideCols null, so no column flags change.
			String requestPath = TagUtils.getRequestPath(this.pageContext.getRequest());

			if ((requestPath != null) && (requestPath.length() > 0)) {
				StringBuilder hideColsKey = new StringBuilder(1024);
				// For id userGrid on path /user/list, the key is grid_hidecol:userGrid:/user/list.
				hideColsKey.append("grid_hidecol").append(":").append(getId()).append(":").append(requestPath);
				hideCols = TagUtils.getUserConfigValue(hideColsKey.toString());
				StringBuilder hideExpKey = new StringBuilder(1024);
				// Same key layout with the grid_hideexp prefix. A value that contains text is
				// passed to the widget as hideExport.
				hideExpKey.append("grid_hideexp").append(":").append(getId()).append(":").append(requestPath);
				String hideExp = TagUtils.getUserConfigValue(hideExpKey.toString());
				if (UtilFunc.hasText(hideExp)) {
					setScriptProperty("hideExport", hideExp);
				}

			}

			if ((hideCols != null) && (hideCols.length() > 0)) {
				// The saved value is a comma-separated list of column names, for example
				// "age,sex". Each top-level column is checked against it, and handleColumnState
				// then walks that column's children.
				List<String> hiddenNames = UtilFunc.tokenizeToList(hideCols, ",");

				for (Map<String, Object> col : this.cols)
					handleColumnState(col, hiddenNames);
			}
		}
	}

	/**
	 * Merges one column's markup hide flag with the user's saved list of hidden names, then does
	 * the same for its child columns. The saved list decides. A column hidden in markup but
	 * missing from the list is shown, and a column in the list but not hidden in markup is hidden.
	 * For hiddenNames ["age","sex"], a hidden "id" becomes visible, a hidden "age" stays hidden, and
	 * a plain "sex" becomes hidden.
	 */
	private void handleColumnState(Map<String, Object> col, List<String> hiddenNames) {
		// The flag is compared through toString, so both a Boolean true and the string "true"
		// count as hidden in markup.
		if ((col.containsKey("hide")) && (("true".equals(col.get("hide").toString())))) {
			if (!hiddenNames.contains(col.get("name"))) {
				col.put("hide", false);
			}

			// Set for every column hidden in markup, whether or not it stays hidden, so the markup
			// value is kept apart from the user's current choice.
			col.put("hideInitValue", true);
		} else if (hiddenNames.contains(col.get("name"))) {
			col.put("hide", true);
		}

		// Child columns are matched against the same list at any depth. A name that appears both
		// in a parent and in a child affects both.
		List<Map<String, Object>> childCols = (List) col.get("columns");
		if ((childCols != null) && (childCols.size() > 0))
			for (Map<String, Object> childCol : childCols)
				handleColumnState(childCol, hiddenNames);
	}

	/**
	 * Appends in call order, which becomes the column order. The list is created on the first
	 * call, so cols stays null for a grid that never adds a column.
	 */
	public final void addColumn(Map<String, Object> col) {
		if (this.cols == null)
			this.cols = new ArrayList();

		this.cols.add(col);
	}

	public final String getFormId() {
		return this.formId;
	}

	public final void setFormId(String formId) {
		this.formId = formId;
	}

	public final String getName() {
		return this.name;
	}

	public final void setName(String name) {
		this.name = name;
	}

	/**
	 * bindData works out the grid's rows and either exports them or embeds them. Only top-level
	 * columns take part in code translation. Child columns are not scanned here.
	 */
	public void bindData() {
		if (!UtilFunc.hasLength(this.name)) {
			return;
		}
		ServletRequest request = this.pageContext.getRequest();
		// An export request targets a single grid by its gridid parameter. Any other grid on the
		// page returns here, so it neither exports nor embeds data.
		boolean export = ExportHelper.isExportRequest(this.pageContext);

		String gridId = request.getParameter("gridid");
		// Example: with gridid=orderGrid on an export request, a grid with id userGrid stops here
		// and only orderGrid exports.
		if ((export) && (!getId().equals(gridId))) {
			return;
		}

		// findAttribute searches the page, request, session and application scopes in that order,
		// so a page-scope attribute hides a request attribute of the same name.
		Object data = this.pageContext.findAttribute(this.name);

		// Each column with a non-empty code produces one descriptor. Its type comes from code,
		// data from data, display from the column name, and local from local.
		List codes = new ArrayList();

		if (this.cols != null) {
			for (Map col : this.cols) {
				if (!UtilFunc.isEmptyString(col.get("code"))) {
					Map code = new HashMap();
					code.put("type", col.get("code"));
					code.put("data", col.get("data"));
					code.put("display", col.get("name"));
					code.put("local", col.get("local"));
					codes.add(code);
				}
			}
		}
		// The map this returns must hold the rows under the key rows, because the export branch
		// reads them from there.
		Map<String, Object> map = TagUtils.buildDataGrid(data, codes);

		if (export) {
			// On export, the rows are passed to the exporter and setData is never called, so no
			// data is embedded in the script.
			ExportHelper.exportDataGrid(this.pageContext, (List) map.get("rows"));
		} else {
			// Paging and sorting parameters apply only to the grid that the request names. A
			// different grid on the same page still gets its data, but keeps its configured paging
			// and sorting.
			if (getId().equals(gridId)) {
				// The page value is passed on as text without a digit check, unlike pagesize.
				String page = request.getParameter("page");
				String pagesize = request.getParameter("pagesize");
				String sort = request.getParameter("sort");
				String dir = request.getParameter("dir");

				if (UtilFunc.hasLength(page)) {
					// Stored as newPage, not page, so the configured starting page and the
					// requested page are kept separately.
					setScriptProperty("newPage", page);
				}
				// Example: pagesize=50 sets pageSize to 50, while 20.5 or -5 fail isDigits and are
				// ignored.
				if (UtilFunc.hasLength(pagesize) && NumberUtils.isDigits(pagesize)) {
					// A pagesize that is not a whole number is ignored, and the configured one stays.
					setPageSize(Integer.parseInt(pagesize));
				}
				if (UtilFunc.hasLength(sort)) {
					setScriptProperty("sortName", sort);
				}
				if (UtilFunc.hasLength(dir)) {
					setScriptProperty("sortOrder", dir);
				}

			}

			// The whole map from buildDataGrid is serialized, so the rows and any other keys it
			// holds reach the widget as a single JSON value.
			setData(JsonHelper.toJson(map));
		}
	}

	/**
	 * From here on, each getter and setter pair maps to one configuration key. The string literal
	 * is what reaches the widget, so renaming a method leaves the output unchanged, but editing a
	 * key changes it.
	 */
	public final String getTitle() {
		return getScriptString("title");
	}

	public final void setTitle(String title) {
		setScriptProperty("title", title);
	}

	public final String getWidth() {
		return getScriptString("width");
	}

	public final void setWidth(String width) {
		setScriptProperty("width", width);
	}

	public final String getHeight() {
		return getScriptString("height");
	}

	public final void setHeight(String height) {
		setScriptProperty("height", height);
	}

	/**
	 * Integer options are read back through getScriptInt, so the value returned for a key that was
	 * never set comes from the base class.
	 */
	public final int getColumnWidth() {
		return getScriptInt("columnWidth");
	}

	public final void setColumnWidth(int columnWidth) {
		setScriptProperty("columnWidth", columnWidth);
	}

	public final boolean getResizable() {
		return getScriptBool("resizable");
	}

	public final void setResizable(boolean resizable) {
		setScriptProperty("resizable", resizable);
	}

	public final String getUrl() {
		return getScriptString("url");
	}

	public final void setUrl(String url) {
		setScriptProperty("url", url);
	}

	/**
	 * Holds the JSON written by bindData. When name is set and the request is not an export,
	 * bindData replaces any value given in markup.
	 */
	public final String getData() {
		return getScriptVar("data");
	}

	/**
	 * Goes through setScriptVar, not setScriptProperty, the same way as the other options that
	 * carry script text, such as where and rowAttrRender.
	 */
	public final void setData(String data) {
		setScriptVar("data", data);
	}

	public final boolean isUsePager() {
		return getScriptBool("usePager");
	}

	public final void setUsePager(boolean usePager) {
		setScriptProperty("usePager", usePager);
	}

	/**
	 * This is the configured starting page. A page requested for this grid is stored separately as
	 * newPage by bindData.
	 */
	public final int getPage() {
		return getScriptInt("page");
	}

	public final void setPage(int page) {
		setScriptProperty("page", page);
	}

	public final int getPageSize() {
		return getScriptInt("pageSize");
	}

	/**
	 * bindData also calls this, with the request's pagesize, when the request names this grid.
	 */
	public final void setPageSize(int pageSize) {
		setScriptProperty("pageSize", pageSize);
	}

	public final String getPageSizeOptions() {
		return getScriptVar("pageSizeOptions");
	}

	public final void setPageSizeOptions(String pageSizeOptions) {
		setScriptVar("pageSizeOptions", pageSizeOptions);
	}

	public final String getParms() {
		return getScriptVar("parms");
	}

	public final void setParms(String parms) {
		setScriptVar("parms", parms);
	}

	/**
	 * Returns whatever is stored under columns. When addColumn was used, doEndTag also writes the
	 * column list there through setScriptProperty.
	 */
	public final Object getColumns() {
		return getScriptProperty("columns");
	}

	/**
	 * Takes the columns as script text through setScriptVar, as the alternative to building them
	 * from column maps with addColumn.
	 */
	public final void setColumns(String columns) {
		setScriptVar("columns", columns);
	}

	public final int getMinColToggle() {
		return getScriptInt("minColToggle");
	}

	public final void setMinColToggle(int minColToggle) {
		setScriptProperty("minColToggle", minColToggle);
	}

	public final String getDataAction() {
		return getScriptString("dataAction");
	}

	public final void setDataAction(String dataAction) {
		setScriptProperty("dataAction", dataAction);
	}

	public final boolean isShowTableToggleBtn() {
		return getScriptBool("showTableToggleBtn");
	}

	public final void setShowTableToggleBtn(boolean showTableToggleBtn) {
		setScriptProperty("showTableToggleBtn", showTableToggleBtn);
	}

	public final boolean isSwitchPageSizeApplyComboBox() {
		return getScriptBool("switchPageSizeApplyComboBox");
	}

	public final void setSwitchPageSizeApplyComboBox(boolean switchPageSizeApplyComboBox) {
		setScriptProperty("switchPageSizeApplyComboBox", switchPageSizeApplyComboBox);
	}

	public final int getAllowAdjustColWidth() {
		return getScriptInt("allowAdjustColWidth");
	}

	public final void setAllowAdjustColWidth(int allowAdjustColWidth) {
		setScriptProperty("allowAdjustColWidth", allowAdjustColWidth);
	}

	public final boolean isCheckbox() {
		return getScriptBool("checkbox");
	}

	public final void setCheckbox(boolean checkbox) {
		setScriptProperty("checkbox", checkbox);
	}

	public final boolean isAllowHideColumn() {
		return getScriptBool("allowHideColumn");
	}

	public final void setAllowHideColumn(boolean allowHideColumn) {
		setScriptProperty("allowHideColumn", allowHideColumn);
	}

	public final boolean isEnabledEdit() {
		return getScriptBool("enabledEdit");
	}

	public final void setEnabledEdit(boolean enabledEdit) {
		setScriptProperty("enabledEdit", enabledEdit);
	}

	/**
	 * Uses the getIs prefix for a boolean, matching the isScroll attribute name, unlike the
	 * is-prefixed getters around it.
	 */
	public final boolean getIsScroll() {
		return getScriptBool("isScroll");
	}

	public final void setIsScroll(boolean isScroll) {
		setScriptProperty("isScroll", isScroll);
	}

	public final String getDateFormat() {
		return getScriptString("dateFormat");
	}

	public final void setDateFormat(String dateFormat) {
		setScriptProperty("dateFormat", dateFormat);
	}

	public final boolean isInWindow() {
		return getScriptBool("inWindow");
	}

	public final void setInWindow(boolean inWindow) {
		setScriptProperty("inWindow", inWindow);
	}

	public final String getStatusName() {
		return getScriptString("statusName");
	}

	public final void setStatusName(String statusName) {
		setScriptProperty("statusName", statusName);
	}

	public final String getMethod() {
		return getScriptString("method");
	}

	public final void setMethod(String method) {
		setScriptProperty("method", method);
	}

	public final boolean isAsync() {
		return getScriptBool("async");
	}

	public final void setAsync(boolean async) {
		setScriptProperty("async", async);
	}

	public final boolean isFixedCellHeight() {
		return getScriptBool("fixedCellHeight");
	}

	public final void setFixedCellHeight(boolean fixedCellHeight) {
		setScriptProperty("fixedCellHeight", fixedCellHeight);
	}

	public final int getHeightDiff() {
		return getScriptInt("heightDiff");
	}

	public final void setHeightDiff(int heightDiff) {
		setScriptProperty("heightDiff", heightDiff);
	}

	public final int getWidthDiff() {
		return getScriptInt("widthDiff");
	}

	public final void setWidthDiff(int widthDiff) {
		setScriptProperty("widthDiff", widthDiff);
	}

	public final boolean isAutoWidth() {
		return getScriptBool("autoWidth");
	}

	public final void setAutoWidth(boolean autoWidth) {
		setScriptProperty("autoWidth", autoWidth);
	}

	public final String getRoot() {
		return getScriptString("root");
	}

	public final void setRoot(String root) {
		setScriptProperty("root", root);
	}

	public final String getRecord() {
		return getScriptString("record");
	}

	public final void setRecord(String record) {
		setScriptProperty("record", record);
	}

	public final String getPageParmName() {
		return getScriptString("pageParmName");
	}

	public final void setPageParmName(String pageParmName) {
		setScriptProperty("pageParmName", pageParmName);
	}

	public final String getPagesizeParmName() {
		return getScriptString("pagesizeParmName");
	}

	public final void setPagesizeParmName(String pagesizeParmName) {
		setScriptProperty("pagesizeParmName", pagesizeParmName);
	}

	public final String getSortnameParmName() {
		return getScriptString("sortnameParmName");
	}

	public final void setSortnameParmName(String sortnameParmName) {
		setScriptProperty("sortnameParmName", sortnameParmName);
	}

	public final String getSortorderParmName() {
		return getScriptString("sortorderParmName");
	}

	public final void setSortorderParmName(String sortorderParmName) {
		setScriptProperty("sortorderParmName", sortorderParmName);
	}

	public final boolean isAllowUnSelectRow() {
		return getScriptBool("allowUnSelectRow");
	}

	public final void setAllowUnSelectRow(boolean allowUnSelectRow) {
		setScriptProperty("allowUnSelectRow", allowUnSelectRow);
	}

	public final boolean isAlternatingRow() {
		return getScriptBool("alternatingRow");
	}

	public final void setAlternatingRow(boolean alternatingRow) {
		setScriptProperty("alternatingRow", alternatingRow);
	}

	public final String getMouseoverRowCssClass() {
		return getScriptString("mouseoverRowCssClass");
	}

	public final void setMouseoverRowCssClass(String mouseoverRowCssClass) {
		setScriptProperty("mouseoverRowCssClass", mouseoverRowCssClass);
	}

	public final boolean isEnabledSort() {
		return getScriptBool("enabledSort");
	}

	public final void setEnabledSort(boolean enabledSort) {
		setScriptProperty("enabledSort", enabledSort);
	}

	/**
	 * Not final, unlike most accessors, so a subclass can override it; the same holds for
	 * enabledFind, showSort and showFilter.
	 */
	public boolean isEnabledFilter() {
		return getScriptBool("enabledFilter");
	}

	public void setEnabledFilter(boolean enabledFilter) {
		setScriptProperty("enabledFilter", enabledFilter);
	}

	public boolean isEnabledFind() {
		return getScriptBool("enabledFind");
	}

	public void setEnabledFind(boolean enabledFind) {
		setScriptProperty("enabledFind", enabledFind);
	}

	public final String getRowAttrRender() {
		return getScriptVar("rowAttrRender");
	}

	public final void setRowAttrRender(String rowAttrRender) {
		setScriptVar("rowAttrRender", rowAttrRender);
	}

	public final String getGroupColumnName() {
		return getScriptString("groupColumnName");
	}

	public final void setGroupColumnName(String groupColumnName) {
		setScriptProperty("groupColumnName", groupColumnName);
	}

	public final String getGroupColumnDisplay() {
		return getScriptString("groupColumnDisplay");
	}

	public final void setGroupColumnDisplay(String groupColumnDisplay) {
		setScriptProperty("groupColumnDisplay", groupColumnDisplay);
	}

	public final String getGroupRender() {
		return getScriptVar("groupRender");
	}

	public final void setGroupRender(String groupRender) {
		setScriptVar("groupRender", groupRender);
	}

	public final boolean isGroupCheckbox() {
		return getScriptBool("groupCheckbox");
	}

	public final void setGroupCheckbox(boolean groupCheckbox) {
		setScriptProperty("groupCheckbox", groupCheckbox);
	}

	public final String getTotalRender() {
		return getScriptVar("totalRender");
	}

	public final void setTotalRender(String totalRender) {
		setScriptVar("totalRender", totalRender);
	}

	public final boolean isDelayLoad() {
		return getScriptBool("delayLoad");
	}

	public final void setDelayLoad(boolean delayLoad) {
		setScriptProperty("delayLoad", delayLoad);
	}

	/**
	 * Stored as script text through setScriptVar, like the other options that hold code.
	 */
	public final String getWhere() {
		return getScriptVar("where");
	}

	public final void setWhere(String where) {
		setScriptVar("where", where);
	}

	public final boolean isSelectRowButtonOnly() {
		return getScriptBool("selectRowButtonOnly");
	}

	public final void setSelectRowButtonOnly(boolean selectRowButtonOnly) {
		setScriptProperty("selectRowButtonOnly", selectRowButtonOnly);
	}

	public final boolean isWhenRClickToSelect() {
		return getScriptBool("whenRClickToSelect");
	}

	public final void setWhenRClickToSelect(boolean whenRClickToSelect) {
		setScriptProperty("whenRClickToSelect", whenRClickToSelect);
	}

	public final String getContentType() {
		return getScriptString("contentType");
	}

	public final void setContentType(String contentType) {
		setScriptProperty("contentType", contentType);
	}

	public final int getCheckboxColWidth() {
		return getScriptInt("checkboxColWidth");
	}

	public final void setCheckboxColWidth(int checkboxColWidth) {
		setScriptProperty("checkboxColWidth", checkboxColWidth);
	}

	public final int getDetailColWidth() {
		return getScriptInt("detailColWidth");
	}

	public final void setDetailColWidth(int detailColWidth) {
		setScriptProperty("detailColWidth", detailColWidth);
	}

	public final boolean isClickToEdit() {
		return getScriptBool("clickToEdit");
	}

	public final void setClickToEdit(boolean clickToEdit) {
		setScriptProperty("clickToEdit", clickToEdit);
	}

	public final boolean isDetailToEdit() {
		return getScriptBool("detailToEdit");
	}

	public final void setDetailToEdit(boolean detailToEdit) {
		setScriptProperty("detailToEdit", detailToEdit);
	}

	public final int getMinColumnWidth() {
		return getScriptInt("minColumnWidth");
	}

	public final void setMinColumnWidth(int minColumnWidth) {
		setScriptProperty("minColumnWidth", minColumnWidth);
	}

	public final String getTree() {
		return getScriptVar("tree");
	}

	public final void setTree(String tree) {
		setScriptVar("tree", tree);
	}

	public final String getIsChecked() {
		return getScriptVar("isChecked");
	}

	public final void setIsChecked(String isChecked) {
		setScriptVar("isChecked", isChecked);
	}

	public final String getIsCheckable() {
		return getScriptVar("isCheckable");
	}

	public final void setIsCheckable(String isCheckable) {
		setScriptVar("isCheckable", isCheckable);
	}

	public final boolean isFrozen() {
		return getScriptBool("frozen");
	}

	public final void setFrozen(boolean frozen) {
		setScriptProperty("frozen", frozen);
	}

	public final boolean isFrozenDetail() {
		return getScriptBool("frozenDetail");
	}

	public final void setFrozenDetail(boolean frozenDetail) {
		setScriptProperty("frozenDetail", frozenDetail);
	}

	public final boolean isFrozenCheckbox() {
		return getScriptBool("frozenCheckbox");
	}

	public final void setFrozenCheckbox(boolean frozenCheckbox) {
		setScriptProperty("frozenCheckbox", frozenCheckbox);
	}

	public final int getDetailHeight() {
		return getScriptInt("detailHeight");
	}

	public final void setDetailHeight(int detailHeight) {
		setScriptProperty("detailHeight", detailHeight);
	}

	public final boolean isRownumbers() {
		return getScriptBool("rownumbers");
	}

	public final void setRownumbers(boolean rownumbers) {
		setScriptProperty("rownumbers", rownumbers);
	}

	public final boolean isFrozenRownumbers() {
		return getScriptBool("frozenRownumbers");
	}

	public final void setFrozenRownumbers(boolean frozenRownumbers) {
		setScriptProperty("frozenRownumbers", frozenRownumbers);
	}

	public final int getRownumbersColWidth() {
		return getScriptInt("rownumbersColWidth");
	}

	public final void setRownumbersColWidth(int rownumbersColWidth) {
		setScriptProperty("rownumbersColWidth", rownumbersColWidth);
	}

	public final boolean isColDraggable() {
		return getScriptBool("colDraggable");
	}

	public final void setColDraggable(boolean colDraggable) {
		setScriptProperty("colDraggable", colDraggable);
	}

	public final boolean isRowDraggable() {
		return getScriptBool("rowDraggable");
	}

	public final void setRowDraggable(boolean rowDraggable) {
		setScriptProperty("rowDraggable", rowDraggable);
	}

	public final String getRowDraggingRender() {
		return getScriptVar("rowDraggingRender");
	}

	public final void setRowDraggingRender(String rowDraggingRender) {
		setScriptVar("rowDraggingRender", rowDraggingRender);
	}

	public final boolean isAutoCheckChildren() {
		return getScriptBool("autoCheckChildren");
	}

	public final void setAutoCheckChildren(boolean autoCheckChildren) {
		setScriptProperty("autoCheckChildren", autoCheckChildren);
	}

	public final int getRowHeight() {
		return getScriptInt("rowHeight");
	}

	public final void setRowHeight(int rowHeight) {
		setScriptProperty("rowHeight", rowHeight);
	}

	public final int getHeaderRowHeight() {
		return getScriptInt("headerRowHeight");
	}

	public final void setHeaderRowHeight(int headerRowHeight) {
		setScriptProperty("headerRowHeight", headerRowHeight);
	}

	/**
	 * Reads the toolbar back as JSON through getScriptJson, which is why this getter can throw
	 * IOException.
	 */
	public final String getToolbar() throws IOException {
		return getScriptJson("toolbar");
	}

	/**
	 * There are two ways to write the toolbar key: as script text here, or as a map through
	 * setToolbarProperty.
	 */
	public final void setToolbar(String toolbar) {
		setScriptVar("toolbar", toolbar);
	}

	/**
	 * Stores the toolbar as a map under the same key, for callers that build it in Java rather
	 * than as script text.
	 */
	public final void setToolbarProperty(Map<String, Object> toolbar) {
		setScriptProperty("toolbar", toolbar);
	}

	public final String getHeaderImg() {
		return getScriptString("headerImg");
	}

	public final void setHeaderImg(String headerImg) {
		setScriptProperty("headerImg", headerImg);
	}

	public final int getEditorTopDiff() {
		return getScriptInt("editorTopDiff");
	}

	public final void setEditorTopDiff(int editorTopDiff) {
		setScriptProperty("editorTopDiff", editorTopDiff);
	}

	public final String getIsSelected() {
		return getScriptVar("isSelected");
	}

	public final void setIsSelected(String isSelected) {
		setScriptVar("isSelected", isSelected);
	}

	public final String getDetail() {
		return getScriptVar("detail");
	}

	public final void setDetail(String detail) {
		setScriptVar("detail", detail);
	}

	public final String getIsShowDetailToggle() {
		return getScriptVar("isShowDetailToggle");
	}

	public final void setIsShowDetailToggle(String isShowDetailToggle) {
		setScriptVar("isShowDetailToggle", isShowDetailToggle);
	}

	public final boolean isToolbarShowInLeft() {
		return getScriptBool("toolbarShowInLeft");
	}

	public final void setToolbarShowInLeft(boolean toolbarShowInLeft) {
		setScriptProperty("toolbarShowInLeft", toolbarShowInLeft);
	}

	public final boolean isUnSetValidateAttr() {
		return getScriptBool("unSetValidateAttr");
	}

	public final void setUnSetValidateAttr(boolean unSetValidateAttr) {
		setScriptProperty("unSetValidateAttr", unSetValidateAttr);
	}

	public final String getCodetableParmName() {
		return getScriptString("codetableParmName");
	}

	public final void setCodetableParmName(String codetableParmName) {
		setScriptProperty("codetableParmName", codetableParmName);
	}

	/**
	 * Writes the same showReload key as setShowReload, so when both are set, the later call
	 * decides.
	 */
	public final boolean isEnabledReload() {
		return getScriptBool("showReload");
	}

	public final void setEnabledReload(boolean enabledReload) {
		setScriptProperty("showReload", enabledReload);
	}

	/**
	 * Shares the showExportExcel key with setShowExportExcel; the value set last is the one
	 * written.
	 */
	public final boolean isEnabledExportExcel() {
		return getScriptBool("showExportExcel");
	}

	public final void setEnabledExportExcel(boolean enabledExportExcel) {
		setScriptProperty("showExportExcel", enabledExportExcel);
	}

	/**
	 * The export file name is stored as script text, not as a quoted property.
	 */
	public final String getExportFileName() {
		return getScriptVar("exportFileName");
	}

	public final void setExportFileName(String exportFileName) {
		setScriptVar("exportFileName", exportFileName);
	}

	public final boolean isUseAjax() {
		return getScriptBool("useAjax");
	}

	public final void setUseAjax(boolean useAjax) {
		setScriptProperty("useAjax", useAjax);
	}

	public boolean isShowSort() {
		return getScriptBool("showSort");
	}

	public void setShowSort(boolean showSort) {
		setScriptProperty("showSort", showSort);
	}

	public boolean isShowFilter() {
		return getScriptBool("showFilter");
	}

	public void setShowFilter(boolean showFilter) {
		setScriptProperty("showFilter", showFilter);
	}

	public final boolean isShowPageSize() {
		return getScriptBool("showPageSize");
	}

	public final void setShowPageSize(boolean showPageSize) {
		setScriptProperty("showPageSize", showPageSize);
	}

	public final boolean isShowPageIndex() {
		return getScriptBool("showPageIndex");
	}

	public final void setShowPageIndex(boolean showPageIndex) {
		setScriptProperty("showPageIndex", showPageIndex);
	}

	public final boolean isShowPageButton() {
		return getScriptBool("showPageButton");
	}

	public final void setShowPageButton(boolean showPageButton) {
		setScriptProperty("showPageButton", showPageButton);
	}

	public final boolean isShowPageInfo() {
		return getScriptBool("showPageInfo");
	}

	public final void setShowPageInfo(boolean showPageInfo) {
		setScriptProperty("showPageInfo", showPageInfo);
	}

	/**
	 * Same key as isEnabledReload; both attributes read one value.
	 */
	public final boolean isShowReload() {
		return getScriptBool("showReload");
	}

	public final void setShowReload(boolean showReload) {
		setScriptProperty("showReload", showReload);
	}

	/**
	 * Same key as isEnabledExportExcel.
	 */
	public final boolean isShowExportExcel() {
		return getScriptBool("showExportExcel");
	}

	public final void setShowExportExcel(boolean showExportExcel) {
		setScriptProperty("showExportExcel", showExportExcel);
	}

	public final boolean isShowExportExcel2007() {
		return getScriptBool("showExportExcel2007");
	}

	public final void setShowExportExcel2007(boolean showExportExcel2007) {
		setScriptProperty("showExportExcel2007", showExportExcel2007);
	}

	public final boolean isShowExportPdf() {
		return getScriptBool("showExportPdf");
	}

	public final void setShowExportPdf(boolean showExportPdf) {
		setScriptProperty("showExportPdf", showExportPdf);
	}

	public final String getPageStatMessage() {
		return getScriptString("pageStatMessage");
	}

	public final void setPageStatMessage(String pageStatMessage) {
		setScriptProperty("pageStatMessage", pageStatMessage);
	}

	/**
	 * Uses the getIs prefix to match the isMultiSelect attribute name.
	 */
	public final boolean getIsMultiSelect() {
		return getScriptBool("isMultiSelect");
	}

	public final void setIsMultiSelect(boolean isMultiSelect) {
		setScriptProperty("isMultiSelect", isMultiSelect);
	}

	/**
	 * Holds the names of the columns to merge as script text, for example an array expression,
	 * through setScriptVar.
	 */
	public final String getMergeColumnNames() {
		return getScriptVar("mergeColumnNames");
	}

	public final void setMergeColumnNames(String mergeColumnNames) {
		setScriptVar("mergeColumnNames", mergeColumnNames);
	}

	public final String getRownumbersRender() {
		return getScriptVar("rownumbersRender");
	}

	public final void setRownumbersRender(String rownumbersRender) {
		setScriptVar("rownumbersRender", rownumbersRender);
	}

	/**
	 * summaryExp, summaryParmName, useCount and countParmName are plain options that the tag
	 * passes to the widget unchanged.
	 */
	public final String getSummaryExp() {
		return getScriptString("summaryExp");
	}

	public final void setSummaryExp(String summaryExp) {
		setScriptProperty("summaryExp", summaryExp);
	}

	public final String getSummaryParmName() {
		return getScriptString("summaryParmName");
	}

	public final void setSummaryParmName(String summaryParmName) {
		setScriptProperty("summaryParmName", summaryParmName);
	}

	public final boolean isUseCount() {
		return getScriptBool("useCount");
	}

	public final void setUseCount(boolean useCount) {
		setScriptProperty("useCount", useCount);
	}

	public final String getCountParmName() {
		return getScriptString("countParmName");
	}

	public final void setCountParmName(String countParmName) {
		setScriptProperty("countParmName", countParmName);
	}

	/**
	 * From here to the end, the accessors use getScriptEvent and setScriptEvent, which keep
	 * handler code apart from plain options and script variables.
	 */
	public final String getOnEndEdit() {
		return getScriptEvent("onEndEdit");
	}

	public final void setOnEndEdit(String onEndEdit) {
		setScriptEvent("onEndEdit", onEndEdit);
	}

	public final String getOnRowDragDrop() {
		return getScriptEvent("onRowDragDrop");
	}

	public final void setOnRowDragDrop(String onRowDragDrop) {
		setScriptEvent("onRowDragDrop", onRowDragDrop);
	}

	public final String getOnDragCol() {
		return getScriptEvent("onDragCol");
	}

	public final void setOnDragCol(String onDragCol) {
		setScriptEvent("onDragCol", onDragCol);
	}

	public final String getOnToggleCol() {
		return getScriptEvent("onToggleCol");
	}

	public final void setOnToggleCol(String onToggleCol) {
		setScriptEvent("onToggleCol", onToggleCol);
	}

	public final String getOnChangeSort() {
		return getScriptEvent("onChangeSort");
	}

	public final void setOnChangeSort(String onChangeSort) {
		setScriptEvent("onChangeSort", onChangeSort);
	}

	public final String getOnSuccess() {
		return getScriptEvent("onSuccess");
	}

	public final void setOnSuccess(String onSuccess) {
		setScriptEvent("onSuccess", onSuccess);
	}

	public final String getOnDblClickRow() {
		return getScriptEvent("onDblClickRow");
	}

	public final void setOnDblClickRow(String onDblClickRow) {
		setScriptEvent("onDblClickRow", onDblClickRow);
	}

	public final String getOnSelectRow() {
		return getScriptEvent("onSelectRow");
	}

	public final void setOnSelectRow(String onSelectRow) {
		setScriptEvent("onSelectRow", onSelectRow);
	}

	public final String getOnUnSelectRow() {
		return getScriptEvent("onUnSelectRow");
	}

	public final void setOnUnSelectRow(String onUnSelectRow) {
		setScriptEvent("onUnSelectRow", onUnSelectRow);
	}

	public final String getOnBeforeCheckRow() {
		return getScriptEvent("onBeforeCheckRow");
	}

	public final void setOnBeforeCheckRow(String onBeforeCheckRow) {
		setScriptEvent("onBeforeCheckRow", onBeforeCheckRow);
	}

	public final String getOnCheckRow() {
		return getScriptEvent("onCheckRow");
	}

	public final void setOnCheckRow(String onCheckRow) {
		setScriptEvent("onCheckRow", onCheckRow);
	}

	public final String getOnBeforeCheckAllRow() {
		return getScriptEvent("onBeforeCheckAllRow");
	}

	public final void setOnBeforeCheckAllRow(String onBeforeCheckAllRow) {
		setScriptEvent("onBeforeCheckAllRow", onBeforeCheckAllRow);
	}

	public final String getOnCheckAllRow() {
		return getScriptEvent("onCheckAllRow");
	}

	public final void setOnCheckAllRow(String onCheckAllRow) {
		setScriptEvent("onCheckAllRow", onCheckAllRow);
	}

	public final String getOnBeforeShowData() {
		return getScriptEvent("onBeforeShowData");
	}

	public final void setOnBeforeShowData(String onBeforeShowData) {
		setScriptEvent("onBeforeShowData", onBeforeShowData);
	}

	public final String getOnAfterShowData() {
		return getScriptEvent("onAfterShowData");
	}

	public final void setOnAfterShowData(String onAfterShowData) {
		setScriptEvent("onAfterShowData", onAfterShowData);
	}

	public final String getOnError() {
		return getScriptEvent("onError");
	}

	public final void setOnError(String onError) {
		setScriptEvent("onError", onError);
	}

	public final String getOnSubmit() {
		return getScriptEvent("onSubmit");
	}

	public final void setOnSubmit(String onSubmit) {
		setScriptEvent("onSubmit", onSubmit);
	}

	public final String getOnReload() {
		return getScriptEvent("onReload");
	}

	public final void setOnReload(String onReload) {
		setScriptEvent("onReload", onReload);
	}

	public final String getOnToFirst() {
		return getScriptEvent("onToFirst");
	}

	public final void setOnToFirst(String onToFirst) {
		setScriptEvent("onToFirst", onToFirst);
	}

	public final String getOnToPrev() {
		return getScriptEvent("onToPrev");
	}

	public final void setOnToPrev(String onToPrev) {
		setScriptEvent("onToPrev", onToPrev);
	}

	public final String getOnToNext() {
		return getScriptEvent("onToNext");
	}

	public final void setOnToNext(String onToNext) {
		setScriptEvent("onToNext", onToNext);
	}

	public final String getOnToLast() {
		return getScriptEvent("onToLast");
	}

	public final void setOnToLast(String onToLast) {
		setScriptEvent("onToLast", onToLast);
	}

	public final String getOnAfterAddRow() {
		return getScriptEvent("onAfterAddRow");
	}

	public final void setOnAfterAddRow(String onAfterAddRow) {
		setScriptEvent("onAfterAddRow", onAfterAddRow);
	}

	public final String getOnBeforeEdit() {
		return getScriptEvent("onBeforeEdit");
	}

	public final void setOnBeforeEdit(String onBeforeEdit) {
		setScriptEvent("onBeforeEdit", onBeforeEdit);
	}

	public final String getOnBeforeSubmitEdit() {
		return getScriptEvent("onBeforeSubmitEdit");
	}

	public final void setOnBeforeSubmitEdit(String onBeforeSubmitEdit) {
		setScriptEvent("onBeforeSubmitEdit", onBeforeSubmitEdit);
	}

	public final String getOnAfterEdit() {
		return getScriptEvent("onAfterEdit");
	}

	public final void setOnAfterEdit(String onAfterEdit) {
		setScriptEvent("onAfterEdit", onAfterEdit);
	}

	public final String getOnLoading() {
		return getScriptEvent("onLoading");
	}

	public final void setOnLoading(String onLoading) {
		setScriptEvent("onLoading", onLoading);
	}

	public final String getOnLoaded() {
		return getScriptEvent("onLoaded");
	}

	public final void setOnLoaded(String onLoaded) {
		setScriptEvent("onLoaded", onLoaded);
	}

	public final String getOnContextmenu() {
		return getScriptEvent("onContextmenu");
	}

	public final void setOnContextmenu(String onContextmenu) {
		setScriptEvent("onContextmenu", onContextmenu);
	}

	public final String getOnBeforeCancelEdit() {
		return getScriptEvent("onBeforeCancelEdit");
	}

	public final void setOnBeforeCancelEdit(String onBeforeCancelEdit) {
		setScriptEvent("onBeforeCancelEdit", onBeforeCancelEdit);
	}

	public final String getOnAfterSubmitEdit() {
		return getScriptEvent("onAfterSubmitEdit");
	}

	public final void setOnAfterSubmitEdit(String onAfterSubmitEdit) {
		setScriptEvent("onAfterSubmitEdit", onAfterSubmitEdit);
	}

	public final String getOnGroupExtend() {
		return getScriptEvent("onGroupExtend");
	}

	public final void setOnGroupExtend(String onGroupExtend) {
		setScriptEvent("onGroupExtend", onGroupExtend);
	}

	public final String getOnGroupCollapse() {
		return getScriptEvent("onGroupCollapse");
	}

	public final void setOnGroupCollapse(String onGroupCollapse) {
		setScriptEvent("onGroupCollapse", onGroupCollapse);
	}

	public final String getOnLoadData() {
		return getScriptEvent("onLoadData");
	}

	public final void setOnLoadData(String onLoadData) {
		setScriptEvent("onLoadData", onLoadData);
	}

	public final String getOnLoadedData() {
		return getScriptEvent("onLoadedData");
	}

	public final void setOnLoadedData(String onLoadedData) {
		setScriptEvent("onLoadedData", onLoadedData);
	}

	/**
	 * doEndTag calls setOnInit itself with a generated handler whenever the grid is not nested in
	 * a ScriptTag.
	 */
	public final String getOnInit() {
		return getScriptEvent("onInit");
	}

	/**
	 * When the grid stands alone, this setter is called from doEndTag after the markup attributes
	 * have been applied.
	 */
	public final void setOnInit(String onInit) {
		setScriptEvent("onInit", onInit);
	}

	public final String getOnTreeExpand() {
		return getScriptEvent("onTreeExpand");
	}

	public final void setOnTreeExpand(String onTreeExpand) {
		setScriptEvent("onTreeExpand", onTreeExpand);
	}

	public final String getOnTreeCollapse() {
		return getScriptEvent("onTreeCollapse");
	}

	public final void setOnTreeCollapse(String onTreeCollapse) {
		setScriptEvent("onTreeCollapse", onTreeCollapse);
	}

	public final String getOnTreeExpanded() {
		return getScriptEvent("onTreeExpanded");
	}

	public final void setOnTreeExpanded(String onTreeExpanded) {
		setScriptEvent("onTreeExpanded", onTreeExpanded);
	}

	/**
	 * The four tree events cover both stages of a change: onTreeExpand and onTreeCollapse, then
	 * onTreeExpanded and onTreeCollapsed.
	 */
	public final String getOnTreeCollapsed() {
		return getScriptEvent("onTreeCollapsed");
	}

	public final void setOnTreeCollapsed(String onTreeCollapsed) {
		setScriptEvent("onTreeCollapsed", onTreeCollapsed);
	}
}
