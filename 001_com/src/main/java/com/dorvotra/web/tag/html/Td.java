/*
 * Element subtype for "td", passing false as the second constructor argument.
 */
package com.dorvotra.web.tag.html;

public class Td extends Element<Td>
{
	public Td()
	{
		super("td", false);
	}
}
