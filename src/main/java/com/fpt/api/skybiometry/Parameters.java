/*
 * Base for request parameter holders, keeping names in insertion order.
 */
package com.fpt.api.skybiometry;

import java.util.LinkedHashMap;
import java.util.Map;

class Parameters {
	protected final Map<String, String> params = new LinkedHashMap<String, String>();
}
