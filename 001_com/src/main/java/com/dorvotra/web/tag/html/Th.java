/*
 * Element subtype for "th", passing false as the second constructor argument.
 */
package com.dorvotra.web.tag.html;

public class Th extends Element<Th> 
{
	public Th() 
	{
		super("th", false);
	}
}
