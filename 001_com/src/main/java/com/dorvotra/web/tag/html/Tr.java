/*
 * Element subtype for "tr", passing false as the second constructor argument.
 */
package com.dorvotra.web.tag.html;

public class Tr extends Element<Tr>
{
	public Tr()
	{
		super("tr", false);
	}
}
