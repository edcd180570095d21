/*
 * Element subtype for "thead", passing false as the second constructor argument.
 */
package com.dorvotra.web.tag.html;

public class THead extends Element<THead>
{
	public THead()
	{
		super("thead", false);
	}
}
