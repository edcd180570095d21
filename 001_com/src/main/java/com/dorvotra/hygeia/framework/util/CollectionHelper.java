/*
 * Tests whether a collection has any element, giving false for null; the class cannot be
 * instantiated.
 */
package com.dorvotra.hygeia.framework.util;

import java.util.Collection;

/**
 * Collection helpers.
 */
public abstract class CollectionHelper {

	private CollectionHelper() {
	}

	public static boolean isNotEmpty(Collection<?> coll) {
		return coll != null && !coll.isEmpty();
	}
}
