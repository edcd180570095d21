package com.dorvotra.web.tag.html;

/**
 * Element without markup of its own: only its inner html is written.
 */
public class Empty extends Element<Empty>
{
	public Empty()
	{
		super("", false);
	}
}
