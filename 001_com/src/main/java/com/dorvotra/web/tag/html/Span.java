/*
 * Element subtype for "span", passing false as the second constructor argument.
 */
package com.dorvotra.web.tag.html;

public class Span extends Element<Span> 
{
	public Span() 
	{
		super("span", false);
	}
}
