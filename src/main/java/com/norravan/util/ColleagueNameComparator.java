/*
 * Orders colleagues alphabetically by preferred name, lower-casing both names first so letter case
 * never changes the order.
 */
package com.norravan.util;

import com.norravan.model.Colleague;

import java.util.Comparator;

public class ColleagueNameComparator implements Comparator<Colleague> {

	@Override
	public int compare(Colleague colleague1, Colleague colleague2) {
		return colleague1.getPreferredName().toLowerCase().compareTo(colleague2.getPreferredName().toLowerCase());
	}

}
