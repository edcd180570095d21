/*
 * Element subtype for "input", passing true as the second constructor argument.
 */
package com.dorvotra.web.tag.html;

public class Input extends Element<Input>
{
	public Input()
	{
		super("input", true);
	}
}
