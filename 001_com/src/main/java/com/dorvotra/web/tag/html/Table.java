/*
 * Element subtype for "table", passing false as the second constructor argument.
 */
package com.dorvotra.web.tag.html;

public class Table extends Element<Table>
{
	public Table()
	{
		super("table", false);
	}
}
