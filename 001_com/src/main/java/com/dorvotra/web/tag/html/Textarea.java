/*
 * Element subtype for "textarea", using the one-argument Element constructor.
 */
package com.dorvotra.web.tag.html;

public class Textarea extends Element<Textarea>
{
	public Textarea()
	{
		super("textarea");
	}
}
