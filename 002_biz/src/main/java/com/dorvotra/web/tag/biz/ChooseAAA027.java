/*
 * Renders one jQuery Select whose options are rows from the aa13 table, with columns aliased to
 * "code" and "text". The rows are limited by the current user's AAA027 values according to
 * empower. doStartTag builds the Select fresh on each use, copies the tag attributes onto it,
 * picks a default value, injects its dependencies, writes it to the page and skips any tag body.
 * Any failure while doing this is rethrown as a JspException.
 */
package com.dorvotra.web.tag.biz;

import com.opensymphony.xwork2.inject.Container;
import com.dorvotra.biz.util.UserBizInfo;
import com.dorvotra.hygeia.framework.util.DBHelper;
import com.dorvotra.web.jquery.components.Select;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;

import org.apache.struts2.dispatcher.Dispatcher;
import org.apache.struts2.views.jsp.StrutsBodyTagSupport;

/**
 * @类功能说明：选择所属统筹区
 */
public class ChooseAAA027 extends StrutsBodyTagSupport{

    //请求
    HttpServletRequest request = null;
    //响应
    HttpServletResponse response = null;
    //JSP输出流
    JspWriter out = null;

    //Jquery Select
    private Select selectAAA027 = null;
    //选中的所属统筹区 
    private String selectedValue = null;
    //所属统筹区名称
    private String name = null;
    //标题 
    private String title = "所属统筹区";
    //元素ID 
    private String id = "selectaaa027";
    /**
     * 权限
     * 1：受管辖地区范围控制
     * 0：仅能操作具体一个地区
     */
    private int empower = 1;
    //控件是否只读
    private boolean readonly = false;
    //是否必选
    private String required = "false";
    //选择一个AAA027后调用的事件
    private String afterChooseAAA027Event = null;

    public int doStartTag()throws JspException {
        //取得请求
        request = (HttpServletRequest)pageContext.getRequest();
        response = (HttpServletResponse)pageContext.getResponse();
        out = pageContext.getOut();
        try {
            // The container is fetched before anything else so that the fully configured Select
            // can be injected just before start(out) renders it.
            Container container = Dispatcher.getInstance().getContainer();
            //创建select
            selectAAA027 = new Select(getStack(), (HttpServletRequest)pageContext.getRequest(),
            		(HttpServletResponse)pageContext.getResponse());
            //是否只读
            selectAAA027.setDisabled(String.valueOf(readonly));
            //设置select的名称
            selectAAA027.setName(this.name); 
            //是否必填
            selectAAA027.setRequired(this.required);
            // The header entry is an extra first option with an empty value, labelled "请选择".
            selectAAA027.setHeaderKey("");
            selectAAA027.setHeaderValue("请选择");
            //设置显示在select的label
            selectAAA027.setKey(title);
            //控件ID
            selectAAA027.setId(this.id);
            // The rows carry "code" and "text" columns from the SQL aliases, and these names must
            // stay in step with setListKey and setListValue below.
            selectAAA027.setList(getAAA027List());
            //设置选择默认值，如果没有设置默认值，则默认为当前用户所属统筹区
            if(this.selectedValue == null){//如果没有预设定默认值，
            	// A value is set here only when the value stack holds nothing under name, so a
            	// value already on the stack is not overridden with the user's AAA027.
            	if(getStack().findValue(this.name) == null){//且值栈当中不存在相应值时
            		selectAAA027.setValue(UserBizInfo.getAAA027());//设置为当前用户所属统筹区
            	}
            }else{//如果预设定了默认值，则使用设置
            	selectAAA027.setValue(selectedValue);
            }
            selectAAA027.setListKey("code");//设置list中key值
            selectAAA027.setListValue("text");//设置list中value值
            if(this.afterChooseAAA027Event != null){//如果预设定了选择后调用的事件
            	selectAAA027.setOnchange(this.afterChooseAAA027Event);
            }
            //注入依赖
            container.inject(selectAAA027);      

            selectAAA027.start(out);
        } catch (Exception e) {
            throw new JspException(e);
        }
        return SKIP_BODY;
    }

    public int doEndTag() throws JspException {
        return EVAL_PAGE;
    }

    /**
     * @方法功能说明：获取所属统筹区列表
     * @return 所属统筹区code与所属统筹区名称
     */
	private List getAAA027List() {
		StringBuffer lSQL = new StringBuffer();
		lSQL.append(" select aaa027 code,aaa129 text from aa13 ");
		// With empower 0 the IN list is UserBizInfo.getAAA027(), and with 1 it is
		// UserBizInfo.getAAA027List(), each inserted as text. Any other value adds no where
		// clause, so every aa13 row is returned.
		switch (empower) { // 按权限查询
		case 0:
			lSQL.append( " where aaa027 in ("+UserBizInfo.getAAA027()+")");
			break;
		case 1:
			lSQL.append( " where aaa027 in ("+UserBizInfo.getAAA027List()+")");
			break;
		default:
			break;
		}
		return DBHelper.executeList(lSQL.toString());
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getRequired() {
		return required;
	}

	public void setRequired(String required) {
		this.required = required;
	}

	public int getEmpower() {
		return empower;
	}

	public void setEmpower(int empower) {
		this.empower = empower;
	}

	public boolean isReadonly() {
		return readonly;
	}

	public void setReadonly(boolean readonly) {
		this.readonly = readonly;
	}

	public String getAfterChooseAAA027Event() {
		return afterChooseAAA027Event;
	}

	public void setAfterChooseAAA027Event(String afterChooseAAA027Event) {
		this.afterChooseAAA027Event = afterChooseAAA027Event;
	}
	public String getId() {
		return id;
	}
	
	public void setId(String id) {
		this.id = id;
	}
	public String getSelectedValue() {
		return selectedValue;
	}

	public void setSelectedValue(String selectedValue) {
		this.selectedValue = selectedValue;
	}
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	} 

}
