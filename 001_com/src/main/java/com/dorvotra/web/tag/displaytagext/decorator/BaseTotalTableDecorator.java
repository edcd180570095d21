package com.dorvotra.web.tag.displaytagext.decorator;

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
import org.displaytag.decorator.TableDecorator;
import org.displaytag.exception.DecoratorException;
import org.displaytag.exception.ObjectLookupException;
import org.displaytag.model.HeaderCell;
import org.displaytag.model.Row;
import org.displaytag.model.TableModel;
import org.displaytag.util.LookupUtil;

/**
 * Sums the totaled columns of a table (total="true" on the column): the rows written since the
 * last page total row, and the full list. createTotalRow writes either sum as a table row.
 */
public abstract class BaseTotalTableDecorator extends TableDecorator {
	private static Log log = LogFactory.getLog(BaseTotalTableDecorator.class);

	/**
	 * 本页合计行的标签
	 */
	protected String pageTotalLabel = "本页小计:";

	/**
	 * 全部数据合计行的标签
	 */
	protected String totalLabel = "合计:";

	/**
	 * Sums of the rows written since the last page total row, by bean property name.
	 */
	private Map<String, Double> pageTotals = new HashMap<String, Double>();

	@Override
	public void init(PageContext context, Object decorated, TableModel tableModel) {
		super.init(context, decorated, tableModel);
		pageTotals.clear();
	}

	/**
	 * Adds the current row's values of the totaled columns to the page sums. displaytag calls it
	 * once before writing each row.
	 */
	@Override
	public String startRow() {
		Iterator iterator = this.tableModel.getHeaderCellList().iterator();
		while (iterator.hasNext()) {
			HeaderCell cell = (HeaderCell) iterator.next();
			if (cell.isTotaled()) {
				String property = cell.getBeanPropertyName();
				Double total = pageTotals.get(property);
				double value = toDouble(evaluate(property));
				pageTotals.put(property, (total == null ? 0.0 : total.doubleValue()) + value);
			}
		}
		return super.startRow();
	}

	/**
	 * Writes a total row. With pageTotal the totaled columns show the sums of the rows written
	 * since the previous page total row, which then start again from zero; otherwise they show the
	 * sums over the full list. The first column that is not totaled carries the label, other cells
	 * stay empty. Each sum passes through the column's decorators, as the column's values do.
	 * 
	 * @param pageTotal
	 *            true for the page total row, false for the full list
	 * @return the row markup
	 */
	protected String createTotalRow(boolean pageTotal) {
		Map<String, Double> totals;
		if (pageTotal) {
			totals = new HashMap<String, Double>(pageTotals);
			pageTotals.clear();
		} else {
			totals = sumFullList();
		}

		StringBuffer buffer = new StringBuffer(1000);
		buffer.append("\n<tr class=\"").append(pageTotal ? "subtotal" : "total").append("\">");
		boolean isFirstColumn = true;
		Iterator iterator = this.tableModel.getHeaderCellList().iterator();
		while (iterator.hasNext()) {
			HeaderCell cell = (HeaderCell) iterator.next();
			String cssClass = ObjectUtils.toString(cell.getHtmlAttributes().get("class"));

			buffer.append("<td");
			if (StringUtils.isNotEmpty(cssClass)) {
				buffer.append(" class=\"").append(cssClass).append("\"");
			}
			buffer.append(">");

			if (cell.isTotaled()) {
				Object total = totals.get(cell.getBeanPropertyName());
				if (total == null) {
					total = 0.0;
				}
				DisplaytagColumnDecorator[] decorators = cell.getColumnDecorators();
				for (int j = 0; j < decorators.length; j++) {
					try {
						total = decorators[j].decorate(total, this.getPageContext(), this.tableModel.getMedia());
					} catch (DecoratorException e) {
						log.warn(e.getMessage(), e);
					}
				}
				buffer.append(total);
			} else if (isFirstColumn) {
				buffer.append(pageTotal ? pageTotalLabel : totalLabel);
				isFirstColumn = false;
			}

			buffer.append("</td>");
		}
		buffer.append("</tr>");
		return buffer.toString();
	}

	/**
	 * Sums the totaled columns over every row of the table's full list.
	 */
	private Map<String, Double> sumFullList() {
		Map<String, Double> totals = new HashMap<String, Double>();
		List rows = this.tableModel.getRowListFull();
		Iterator iterator = this.tableModel.getHeaderCellList().iterator();
		while (iterator.hasNext()) {
			HeaderCell cell = (HeaderCell) iterator.next();
			if (cell.isTotaled()) {
				String property = cell.getBeanPropertyName();
				double total = 0.0;
				for (int i = 0; i < rows.size(); i++) {
					Object rowObject = ((Row) rows.get(i)).getObject();
					try {
						total += toDouble(LookupUtil.getBeanProperty(rowObject, property));
					} catch (ObjectLookupException e) {
						log.warn(e.getMessage(), e);
					}
				}
				totals.put(property, total);
			}
		}
		return totals;
	}

	/**
	 * Numbers count by value, text is parsed as a number, and null or blank counts as zero.
	 */
	protected double toDouble(Object value) {
		if (value instanceof Number) {
			return ((Number) value).doubleValue();
		}
		if (value == null || StringUtils.isBlank(value.toString())) {
			return 0.0;
		}
		return Double.parseDouble(value.toString().trim());
	}
}
