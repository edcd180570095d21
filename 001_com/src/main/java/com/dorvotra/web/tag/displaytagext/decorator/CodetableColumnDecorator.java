/*
 * Translates a display column value into its code-table label using a map looked up once at
 * construction, and returns the raw value unchanged when the map or a matching entry is missing.
 */
package com.dorvotra.web.tag.displaytagext.decorator;

import com.dorvotra.hygeia.framework.CodetableMapping;

import java.util.Map;

import javax.servlet.jsp.PageContext;

import org.displaytag.decorator.DisplaytagColumnDecorator;
import org.displaytag.properties.MediaTypeEnum;

/**
 * 类CodetableColumnDecorator的实现描述：根据CodeTable，查找表的字段进行中文转换
 */
public class CodetableColumnDecorator implements DisplaytagColumnDecorator {

	private Map codetable = null;

	public CodetableColumnDecorator(String codeType, String codeFilter, String codeSort){
		this.codetable = CodetableMapping.get(codeType, codeFilter, codeSort);
	}

	@Override
	public Object decorate(Object columnValue, PageContext pageContext, MediaTypeEnum media) {
		if(columnValue==null){
			return null;
		}
		if(codetable==null){
			return columnValue;
		}
		// The value's toString() is the lookup key, so a numeric 1 is looked up as "1".
		Object obj = codetable.get(columnValue.toString());
		if(obj==null){
			return columnValue;
		}
		return obj;
	}

}
