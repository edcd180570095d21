/*
 * Element subtype for "img", passing false as the second constructor argument.
 */
package com.dorvotra.web.tag.html;

public class Img extends Element<Img>
{
	public Img()
	{
		super("img", false);
	}
}
