/*
 * Element subtype for "select", passing false as the second constructor argument.
 */
package com.dorvotra.web.tag.html;

public class Select extends Element<Select>
{
	public Select()
	{
		super("select", false);
	}
}
