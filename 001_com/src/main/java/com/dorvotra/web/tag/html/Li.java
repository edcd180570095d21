/*
 * Element subtype for "li", using the one-argument Element constructor.
 */
package com.dorvotra.web.tag.html;

public class Li extends Element<Li> 
{
	public Li() 
	{
		super("li");
	}
}
