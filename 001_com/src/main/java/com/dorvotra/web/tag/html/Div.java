/*
 * Element subtype for "div", passing false as the second constructor argument.
 */
package com.dorvotra.web.tag.html;

public class Div extends Element<Div>
{
	public Div()
	{
		super("div", false);
	}
}
