package com.dorvotra.web.jquery.components;

/**
 *
 * <b>功能说明：</b>按钮组件属性<br/>
 */
public interface ButtonBean {


	/** 
	 * 	Allows you to configure a button to have an icon on the left side. 
	 */
	public void setButtonIcon(String buttonIcon);
	
	
	/** 
	 * 	Allows you to configure a button to have an icon on the right side.
	 */
	public void setButtonIconSecondary(String buttonIconSecondary);
	
	
	/** 
	 * 	If false specifies that a button should be rendered without text, ignoring the text option.
	 */
	public void setButton(String button);
	
	
	/** 
	 * 	The text label to display on the button
	 */
	public void setButtonText(String text);

}
