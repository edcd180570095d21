package com.dorvotra.hygeia.framework.util;

import com.dorvotra.hygeia.framework.exception.HygeiaException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.beanutils.PropertyUtils;

/**
 * JavaBean helpers built on commons-beanutils.
 */
public abstract class BeanHelper {

	private BeanHelper() {
	}

	/**
	 * Turns a list of rows into a list of maps, in the same order. Map rows are kept as they are;
	 * each bean becomes a map of its readable properties with their values unconverted, so
	 * numbers and dates stay numbers and dates.
	 */
	@SuppressWarnings("rawtypes")
	public static List<Map> toList(List<?> beans) {
		List<Map> result = new ArrayList<Map>(beans.size());
		for (Object bean : beans) {
			if (bean instanceof Map) {
				result.add((Map) bean);
			} else {
				try {
					result.add(PropertyUtils.describe(bean));
				} catch (Exception ex) {
					throw new HygeiaException("Cannot read the properties of " + bean.getClass().getName(), ex);
				}
			}
		}
		return result;
	}

	/**
	 * Every readable property of the bean with its value as a string; a property whose value is
	 * null maps to null.
	 */
	@SuppressWarnings("unchecked")
	public static Map<String, String> describe(Object bean) {
		try {
			return BeanUtils.describe(bean);
		} catch (Exception ex) {
			throw new HygeiaException("Cannot read the properties of " + bean.getClass().getName(), ex);
		}
	}
}
