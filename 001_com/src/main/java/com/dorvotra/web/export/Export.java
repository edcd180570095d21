package com.dorvotra.web.export;

import java.io.OutputStream;
import java.util.List;

/**
 * Callers set columns and data, then call doExport on the stream they will serve with getMimeType.
 */
public interface Export {

	public void setParameters(List<Column> columns, final List data);

	public void doExport(OutputStream out);

	public String getMimeType();
}
