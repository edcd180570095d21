/*
 * Element subtype for the "a" tag, using the one-argument Element constructor.
 */
package com.dorvotra.web.tag.html;

public class Anchor extends Element<Anchor>
{
	public Anchor()
	{
		super("a");
	}
}
