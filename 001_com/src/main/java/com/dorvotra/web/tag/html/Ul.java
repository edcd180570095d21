/*
 * Element subtype for "ul", using the one-argument Element constructor.
 */
package com.dorvotra.web.tag.html;

public class Ul extends Element<Ul>
{
	public Ul()
	{
		super("ul");
	}
}
