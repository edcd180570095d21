/*
 * Defines the JSP tag handler for a data-grid column, backed by an Empty element, whose attributes
 * live in a script property map. Columns may nest. A nested tag ends before its enclosing tag, so
 * each child's doEndTag pushes its property map into the parent's cols list through addColumn. The
 * parent then stores that list as its "columns" property before reporting itself upward. The
 * outermost column reports to the enclosing DataGridTag instead, and with neither ancestor a
 * JspException is thrown.
 */
package com.dorvotra.web.tag.grid;

import com.dorvotra.hygeia.framework.util.UtilFunc;
import com.dorvotra.hygeia.web.util.TextHelper;
import com.dorvotra.web.tag.AbstractTagSupport;
import com.dorvotra.web.tag.DataGridTag;
import com.dorvotra.web.tag.html.Empty;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.servlet.jsp.JspException;

public class ColumnTag extends AbstractTagSupport{

	private static final long serialVersionUID = 1L;
	
	/**
	 * Ancestor classes searched in doEndTag; a column may sit inside another column or directly
	 * inside a grid.
	 */
	protected static Class<?>[] parentTags = new Class[] { ColumnTag.class, DataGridTag.class };

	/**
	 * Property maps of nested child columns, created lazily by addColumn; it stays null for a leaf
	 * column, so no "columns" property is set.
	 */
	protected List<Map<String, Object>> cols;
	protected String key;
	
	public ColumnTag() {
		super(new Empty());
	}

	public static String tagName(){
		return "datagrid-column";
	}
	
	@Override
	public int doEndTag() throws JspException {
		// The same defaults as the form field, but the text goes to "display". Example: key
		// "price" with no display gives display TextHelper.getText("price", "price") and name
		// "price".
		if(UtilFunc.hasLength(key)){
			if(!UtilFunc.hasLength(getDisplay())){
				setDisplay(TextHelper.getText(key, key));
			}
			if(!UtilFunc.hasLength(getName())){
				setName(key);
			}
			// Operation columns are recognised by key "operate" or by display text "操作". The
			// display check runs after defaulting, so a key whose looked-up text equals that
			// literal also counts. Sorting and export are switched off only when the page did not
			// set them.
			if("operate".equals(key) || "操作".equals(getDisplay())){
				if(!containsProperty("isSort")){
					setIsSort(false);
				}
				if(!containsProperty("isExport")){
					setIsExport(false);
				}
			}
		}
		// Children have already ended by this point, so cols holds every nested column in the
		// order its tag closed.
		if(cols!=null){
			setScriptProperty("columns", cols);
		}
		// Properties are passed upward only after the defaults and child columns are set, so the
		// parent receives the complete map.
		Object parent = findAncestor(parentTags);
		//ColumnTag可以作为父节点
		if(parent instanceof ColumnTag)
		{
			((ColumnTag)parent).addColumn(properties());
		}else if(parent instanceof DataGridTag)
		{
			((DataGridTag)parent).addColumn(properties());
		}else{
			// The message names both allowed parents, built from the two tagName values.
			StringBuilder message = new StringBuilder();
			message.append("The ").append(tagName())
					.append(" tag should be nested in a ")
					.append(DataGridTag.tagName()).append(" or ")
					.append(tagName())
					.append(" tag.");
			throw new JspException(message.toString());
		}
		return super.doEndTag();
	}

	/**
	 * Called by nested ColumnTag children; it appends in call order and does not skip duplicates.
	 */
	public final void addColumn(Map<String, Object> col)
	{
		if(cols==null)
			cols = new ArrayList<Map<String,Object>>();
		cols.add(col);
	}
	
	public final String getKey()
	{
		return key;
	}

	public final void setKey(String key) 
	{
		this.key = key;
	}
	
	/**
	 * Clears the child list and key before the superclass cleanup, so that neither carries into a
	 * later use of this handler.
	 */
	@Override
	public void destroy() 
	{
		cols = null;
		key = null;
		super.destroy();
	}

	@Override
	public final String getId()
	{
		return getScriptString("id");
	}

	@Override
	public final void setId(String id)
	{
		setScriptProperty("id", id);
	}

	public final String getName() 
	{
		return getScriptString("name");
	}

	public final void setName(String name) 
	{
		setScriptProperty("name", name);
	}

	/**
	 * Stored under "display", whereas FieldTag keeps its label under "label"; getLabel and
	 * setLabel are aliases for it.
	 */
	public final String getDisplay() 
	{
		return getScriptString("display");
	}

	public final void setDisplay(String display) 
	{
		setScriptProperty("display", display);
	}
	
	public final String getLabel() 
	{
		return getDisplay();
	}

	public final void setLabel(String label) 
	{
		setDisplay(label);
	}

	public final String getTotalSummary() 
	{
		return getScriptVar("totalSummary");
	}

	public final void setTotalSummary(String totalSummary) 
	{
		setScriptVar("totalSummary", totalSummary);
	}

	/**
	 * Returns whatever is under "columns"; doEndTag sets this to the list of child maps when there
	 * are children.
	 */
	public final Object getColumns() 
	{
		return getScriptProperty("columns");
	}

	public final void setColumns(String columns) 
	{
		setScriptVar("columns", columns);
	}

	public final boolean isFrozen() 
	{
		return getScriptBool("frozen");
	}

	public final void setFrozen(boolean frozen) 
	{
		setScriptProperty("frozen", frozen);
	}

	public final boolean getIsAllowHide() 
	{
		return getScriptBool("isAllowHide");
	}

	public final void setIsAllowHide(boolean isAllowHide) 
	{
		setScriptProperty("isAllowHide", isAllowHide);
	}

	public final boolean getIsSort() 
	{
		return getScriptBool("isSort");
	}

	public final void setIsSort(boolean isSort) 
	{
		setScriptProperty("isSort", isSort);
	}

	public final boolean getIsFilter() 
	{
		return getScriptBool("isFilter");
	}

	public final void setIsFilter(boolean isFilter) 
	{
		setScriptProperty("isFilter", isFilter);
	}

	public final String getType() 
	{
		return getScriptString("type");
	}

	public final void setType(String type)
	{
		setScriptProperty("type", type);
	}

	/**
	 * Width is kept as a string here, unlike minWidth and exportWidth, which are ints.
	 */
	public final String getWidth() 
	{
		return getScriptString("width");
	}

	public final void setWidth(String width)
	{
		setScriptProperty("width", width);
	}

	public final int getMinWidth() 
	{
		return getScriptInt("minWidth");
	}

	public final void setMinWidth(int minWidth)
	{
		setScriptProperty("minWidth", minWidth);
	}

	public final String getFormat() 
	{
		return getScriptString("format");
	}

	public final void setFormat(String format)
	{
		setScriptProperty("format", format);
	}

	public final String getAlign() 
	{
		return getScriptString("align");
	}

	public final void setAlign(String align)
	{
		setScriptProperty("align", align);
	}

	public final boolean isHide() 
	{
		return getScriptBool("hide");
	}

	public final void setHide(boolean hide) 
	{
		setScriptProperty("hide", hide);
	}

	public final String getEditor() 
	{
		return getScriptVar("editor");
	}

	public final void setEditor(String editor)
	{
		setScriptVar("editor", editor);
	}

	public final String getRender() 
	{
		return getScriptVar("render");
	}

	public final void setRender(String render) 
	{
		setScriptVar("render", render);
	}

	public final String getHeaderRender() 
	{
		return getScriptVar("headerRender");
	}

	public final void setHeaderRender(String headerRender)
	{
		setScriptVar("headerRender", headerRender);
	}

	public final String getTextField() 
	{
		return getScriptString("textField");
	}

	public final void setTextField(String textField)
	{
		setScriptProperty("textField", textField);
	}

	public final String getValueField() 
	{
		return getScriptString("valueField");
	}

	public final void setValueField(String valueField)
	{
		setScriptProperty("valueField", valueField);
	}

	public final String getCode() 
	{
		return getScriptString("code");
	}

	public final void setCode(String code) 
	{
		setScriptProperty("code", code);	
	}

	public final String getLocal() 
	{
		return getScriptString("local");
	}

	public final void setLocal(String local)
	{
		setScriptProperty("local", local);
	}

	public final String getData() 
	{
		return getScriptString("data");
	}

	public final void setData(String data) 
	{
		setScriptProperty("data", data);
	}

	public final boolean getIsExport() 
	{
		return getScriptBool("isExport");
	}

	public final void setIsExport(boolean isExport) 
	{
		setScriptProperty("isExport", isExport);
	}

	public final int getExportWidth() 
	{
		return getScriptInt("exportWidth");
	}

	public final void setExportWidth(int exportWidth)
	{
		setScriptProperty("exportWidth", exportWidth);
	}

	public final String getClsRender() 
	{
		return getScriptVar("clsRender");
	}

	public final void setClsRender(String clsRender)
	{
		setScriptVar("clsRender", clsRender);
	}

	public final String getAttrRender() 
	{
		return getScriptVar("attrRender");
	}

	public final void setAttrRender(String attrRender)
	{
		setScriptVar("attrRender", attrRender);
	}

}
