package com.lanretec.app;

import java.util.Enumeration;

import com.lanretec.framework.util.JsonObject;

/**
 * Builds a new OpeningHours around each stored entry on every nextElement call. Every entry must
 * be a JsonObject.
 */
class OpeningHoursEnumeration implements java.util.Enumeration {
	final Branch branch;
	final Enumeration elements;
	
	OpeningHoursEnumeration(Branch branch, Enumeration elements) {
		this.branch = branch;
		this.elements = elements;
	}
	
	@Override
	public boolean hasMoreElements() {
		return elements.hasMoreElements();
	}
	
	@Override
	public Object nextElement() {
		return new OpeningHours(branch.app, (JsonObject) elements.nextElement());
	}
}
