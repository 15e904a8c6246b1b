/*
 * Maps the string codes of a fixed set of server templates to display names, and returns INVALID
 * for any code that is not registered. Each constant adds itself to TYPES in the private
 * constructor, so TYPES holds them in declaration order. parse searches that list without regard
 * to case.
 */
package com.norravan.model;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * ServerTemplateType maps a server template number to a readable name.
 * Unknown numbers resolve to INVALID.
 */
public class ServerTemplateType {
	private String name;

	private String typeNumber;

	/**
	 * This list must stay declared above the constants. Static initializers run in text order, and
	 * each constructor call appends to this list, so declaring it lower would leave it null when
	 * the first constant is built.
	 */
	public static final List<ServerTemplateType> TYPES = new ArrayList<ServerTemplateType>();

	public static final ServerTemplateType DOCUMENTSLIBRARY = new ServerTemplateType(
			"Document Library", "101");
	public static final ServerTemplateType LINKS = new ServerTemplateType(
			"Links", "103");
	public static final ServerTemplateType ANNOUNCEMENTS = new ServerTemplateType(
			"Announcements", "104");
	public static final ServerTemplateType CONTACTS = new ServerTemplateType(
			"Contacts", "105");
	public static final ServerTemplateType TASKS = new ServerTemplateType(
			"Tasks", "107");
	public static final ServerTemplateType PICTURELIBRARY = new ServerTemplateType(
			"Picture Library", "109");
	public static final ServerTemplateType INVALID = new ServerTemplateType(
			"Invalid Type", "-1");

	/**
	 * A null number, or a code such as "102" that no constant carries, falls through to INVALID.
	 * Otherwise the first match in declaration order wins, and "-1" returns INVALID itself.
	 */
	public static ServerTemplateType parse(String number) {
		ServerTemplateType type = INVALID;

		if (number != null) {
			for (ServerTemplateType t : TYPES) {
				if (number.equalsIgnoreCase(t.getTypeNumber())) {
					type = t;
					break;
				}
			}
		}
		return type;
	}

	private ServerTemplateType(String name, String number) {
		this.name = name;
		this.typeNumber = number;
		TYPES.add(this);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTypeNumber() {
		return typeNumber;
	}

	public void setTypeNumber(String typeNumber) {
		this.typeNumber = typeNumber;
	}
}
