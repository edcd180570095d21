/*
 * Contract for anything that writes its own markup to a given Writer.
 */
package com.dorvotra.web.tag.html;

import java.io.IOException;
import java.io.Writer;

public interface Node
{
	void write(Writer sw) throws IOException;
}
