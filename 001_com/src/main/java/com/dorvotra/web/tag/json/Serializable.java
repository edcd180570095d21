/*
 * Declares one method through which an implementing object hands out its properties as a map keyed
 * by name.
 */
package com.dorvotra.web.tag.json;

import java.util.Map;

public interface Serializable {

	Map<String,Object> properties();
}
