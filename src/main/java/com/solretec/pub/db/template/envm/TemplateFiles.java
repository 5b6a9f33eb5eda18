/*
 * Holds one template name constant; the class cannot be instantiated.
 */
package com.solretec.pub.db.template.envm;

public class TemplateFiles {
	public static final String bean_template = "bean_template";

	private TemplateFiles() {
		super();
	}
}
