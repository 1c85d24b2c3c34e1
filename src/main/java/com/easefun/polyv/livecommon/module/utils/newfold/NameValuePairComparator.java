/*
 * Orders pairs by name alone using String.compareTo, so uppercase names sort before lowercase ones
 * and values are ignored.
 */
package com.easefun.polyv.livecommon.module.utils.newfold;

import java.util.Comparator;

class NameValuePairComparator implements Comparator<BasicNameValuePair> {

	@Override
	public int compare(BasicNameValuePair first, BasicNameValuePair second) {
		return first.getName().compareTo(second.getName());
	}

}
