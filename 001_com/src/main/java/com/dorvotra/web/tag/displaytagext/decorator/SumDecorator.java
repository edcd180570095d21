package com.dorvotra.web.tag.displaytagext.decorator;

import com.dorvotra.web.tag.displaytagext.util.ConstantVar;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.jsp.PageContext;

import org.apache.commons.lang.ObjectUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.displaytag.decorator.DisplaytagColumnDecorator;
import org.displaytag.exception.DecoratorException;
import org.displaytag.model.HeaderCell;
import org.displaytag.model.TableModel;

public class SumDecorator extends BaseTotalTableDecorator {
	private static Log log = LogFactory.getLog(SumDecorator.class);

	private boolean showAllTotal = true;

	private boolean showPageTotal = true;

	private Map grandTotal = null;

	private String grandTotalLabel = "合计:";

	// 每页条数
	protected int pageSize = -1;

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public boolean isShowGrandTotal() {
		return showAllTotal;
	}

	public void setShowGrandTotal(boolean showGrandTotal) {
		this.showAllTotal = showGrandTotal;
	}

	public boolean isShowPageTotal() {
		return showPageTotal;
	}

	public void setShowPageTotal(boolean showPageTotal) {
		this.showPageTotal = showPageTotal;
	}

	public void setGrandTotalLabel(String grandTotalLabel) {
		this.grandTotalLabel = grandTotalLabel;
	}

	@Override
	public void init(PageContext context, Object decorated, TableModel tableModel) {
		super.init(context, decorated, tableModel);

		// init requires the page attribute "dorvotra_extinfo" with "pagesize" and "show_page_sum"
		// entries. A missing entry throws NullPointerException, and a non-numeric pagesize throws
		// NumberFormatException.
		Map mapInfo = (Map) context.getAttribute(ConstantVar.PageContextExtInfo);
		setPageSize(Integer.parseInt(mapInfo.get(ConstantVar.PageContextExtInfo_PageSize).toString()));
		String showPageSum = mapInfo.get(ConstantVar.PageContextExtInfo_ShowPageSum).toString();
		// Only "1" shows page totals; any other value hides them.
		showPageTotal = showPageSum.equals("1");

		// Totals left by an earlier init are cleared, so a reused decorator never adds to old
		// sums.
		if (grandTotal == null) {
			grandTotal = new HashMap();
		} else {
			grandTotal.clear();
		}
		// 对所有合计列按完整数据列表求和
		List<Map> fullList = (List) decorated;
		Iterator i = tableModel.getHeaderCellList().iterator();
		while (i.hasNext()) {
			HeaderCell cell = (HeaderCell) i.next();
			if (cell.isTotaled()) {
				double total = 0.0;
				for (Map row : fullList) {
					total += toDouble(row.get(cell.getBeanPropertyName()));
				}
				if (grandTotal == null) {
					grandTotal = new HashMap();
				}
				grandTotal.put(cell.getBeanPropertyName(), total);
			}
		}
	}

	/**
	 * Appends the page total row and the grand total row after the last row of the page or of the list.
	 * 
	 * @return the markup of the total rows, or an empty string.
	 */
	@Override
	public String finishRow() {
		StringBuffer buffer = new StringBuffer(1000);

		// Total rows follow the last row of a page (view index pageSize - 1) or the last row of
		// the list. With pageSize 10 and 23 rows they follow rows 10, 20 and 23. With pageSize -1
		// only the list end matches.
		if (showPageTotal && (this.getViewIndex() == (pageSize - 1) || this.getListIndex() == ((List) getDecoratedObject()).size() - 1)) {
			buffer.append(createTotalRow(true));
		}

		if (showAllTotal && (this.getViewIndex() == (pageSize - 1) || this.getListIndex() == ((List) getDecoratedObject()).size() - 1)) {
			buffer.append(createGrandTotalRow());
		}

		return buffer.toString();
	}

	/**
	 * Totaled columns show the full-list sum. The first non-totaled column carries the label, and
	 * the other cells stay empty.
	 */
	private String createGrandTotalRow() {
		StringBuffer buffer = new StringBuffer(1000);

		buffer.append("\n<tr class=\"total\">");
		List headerCells = this.tableModel.getHeaderCellList();
		boolean isFirstColumn = true;
		for (Iterator iterator = headerCells.iterator(); iterator.hasNext();) {
			HeaderCell cell = (HeaderCell) iterator.next();
			String cssClass = ObjectUtils.toString(cell.getHtmlAttributes().get("class")); // get the class from the column

			buffer.append("<td");

			if (StringUtils.isNotEmpty(cssClass)) {
				buffer.append(" class=\"");
				buffer.append(cssClass);
				buffer.append("\"");
			}

			buffer.append(">");

			if (cell.isTotaled()) { // if cell is total, deal with some format
				String totalPropertyName = cell.getBeanPropertyName();
				Object total = grandTotal.get(totalPropertyName);

				DisplaytagColumnDecorator[] decorators = cell.getColumnDecorators();
				// Each decorator gets the previous one's output. If one fails, it is logged and
				// the value from before it is kept.
				for (int j = 0; j < decorators.length; j++) {
					try {
						total = decorators[j].decorate(total, this.getPageContext(), this.tableModel.getMedia());
					} catch (DecoratorException e) {
						log.warn(e.getMessage(), e);
						// ignore error
					}
				}

				buffer.append(total);
			} else {
				// if first column, write the "total:" label
				if (isFirstColumn) {
					buffer.append(grandTotalLabel);
					isFirstColumn = false;
				}
			}

			buffer.append("</td>");
		}

		buffer.append("</tr>");
		return buffer.toString();

	}

}
