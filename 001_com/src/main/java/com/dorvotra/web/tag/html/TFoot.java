/*
 * Element subtype for "tfoot", passing false as the second constructor argument.
 */
package com.dorvotra.web.tag.html;

public class TFoot extends Element<TFoot>
{
	public TFoot()
	{
		super("tfoot", false);
	}
}
