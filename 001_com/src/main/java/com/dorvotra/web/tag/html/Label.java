/*
 * Element subtype for "label", passing false as the second constructor argument.
 */
package com.dorvotra.web.tag.html;

public class Label extends Element<Label>
{
	public Label() 
	{
		super("label", false);
	}
}
