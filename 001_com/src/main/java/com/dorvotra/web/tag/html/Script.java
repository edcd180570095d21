/*
 * Element for "script" that sets its type attribute to text/javascript.
 */
package com.dorvotra.web.tag.html;

public class Script extends Element<Script>
{
	public Script()
	{
		super("script");
		attr("type", "text/javascript");
	}
}
