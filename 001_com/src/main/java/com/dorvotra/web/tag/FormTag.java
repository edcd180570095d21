package com.dorvotra.web.tag;

import com.dorvotra.hygeia.framework.util.UtilFunc;

import java.util.Random;

/** 表单标签。 */
public class FormTag extends org.apache.struts2.views.jsp.ui.FormTag {

	private static final long serialVersionUID = 1L;
	
    /** 随机数。 */
    private static final transient Random RANDOM = new Random();
    
	/** 标签对应的域是否为必填项脚本 */
	protected String required;
		
	/**
	 * 设置标签对应的域是否为必填项脚本。
	 * @param required
	 *            标签对应的域是否为必填项脚本
	 */
	public final void setRequired(String required) {
		this.required = required;
	}

    @Override
    protected void populateParams() {
        // A reused handler keeps only the id the page gives, not the one chosen here.
        String givenId = id;
        // When no id is given, a non-blank name is used as the form id.
        if (!UtilFunc.hasLength(id) && UtilFunc.hasText(name)) {
            // 未指定标识时，将名称作为表单的标识号
            id = name;
        }

        if (id == null || id.length() == 0) {
            int rand = RANDOM.nextInt();
            // Math.abs(Integer.MIN_VALUE) is still negative, so that one value is mapped to
            // MAX_VALUE to keep the id suffix non-negative.
            if (rand == Integer.MIN_VALUE) {
                rand = Integer.MAX_VALUE;
            } else {
                rand = Math.abs(rand);
            }
            id = new StringBuilder("form_").append(rand).toString();
        }
        
		super.populateParams();
		id = givenId;
	}
}
