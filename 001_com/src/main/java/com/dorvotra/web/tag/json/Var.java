/*
 * Holds a single string given at construction and writes it unchanged to a Writer when asked.
 */
package com.dorvotra.web.tag.json;

import java.io.IOException;
import java.io.Writer;

public class Var {
	
	private String var;
	
	public Var(String var){
		this.var = var;
	}
	
	/**
	 * Appends the stored text as it is, adding no quotes or escaping around it.
	 */
	public void write(Writer out) throws IOException{
		out.append(this.var);
	}	
	
	public String getVar() {
		return var;
	}

}
