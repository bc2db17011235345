package com.zalrotra.common.weather.alerts;

import java.util.ArrayList;
import java.util.List;

/**
 * The kinds of severe weather the user can be alerted to, with which are chosen.
 */
public class AlertConditionList {

	/**
	 * The three lists are parallel: index i of names, ids and selected is one condition, and add
	 * keeps them the same length. An index out of range throws from the list.
	 */
	public final List<String> names = new ArrayList<String>();
	final List<String> ids = new ArrayList<String>();
	private final List<Boolean> selected = new ArrayList<Boolean>();

	void add(String id, String name) {
		ids.add(id);
		names.add(name);
		selected.add(false);
	}

	public int size() {
		return ids.size();
	}

	public String getId(int index) {
		return ids.get(index);
	}

	public void setSelected(int index, boolean isSelected) {
		selected.set(index, isSelected);
	}

	public boolean isSelected(int index) {
		return selected.get(index);
	}
}
