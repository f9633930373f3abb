/*
 * Builds an auth string from the inherited params, writing each entry as key:value and joining the
 * entries with commas in key-set order.
 */
package com.fpt.api.skybiometry;

import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

class Credentials extends Parameters {
	
	private final List<String> vals;
	
	public Credentials() {
		vals = new LinkedList<String>();
	}
	
	public String getAuthString() {
		// The list is cleared first so that repeated calls do not keep pairs from earlier calls.
		vals.clear();
		Set<String> keys = params.keySet();
		for(String key : keys) {
			vals.add(key + ":" + params.get(key));
		}
		return StringUtils.join(vals, ",");
	}
	
}
