/*
 * Renders a collapsible panel box at end of tag. The markup has a header with an optional toggle
 * title and icon, and a toolbar with optional addition and collapse links. A body wraps the tag's
 * buffered content. Attributes are held in fields, and a key can fill a missing title and icon
 * through TextHelper. Everything is written in one pass in doEndTag after the CSS class and
 * collapsed marker have been set.
 */
package com.dorvotra.web.tag;

import com.dorvotra.hygeia.framework.util.UtilFunc;
import com.dorvotra.hygeia.web.util.TextHelper;

import javax.servlet.jsp.JspException;

public class PanelBoxTag extends AbstractTagSupport {

    private static final long serialVersionUID = 1L;

    public static String tagName() { return "panelbox"; }
    
    protected String key;
    protected String title;
    protected String iconClass;
    /**
     * Collapse links are shown by default, while the addition link is off and the panel starts
     * expanded.
     */
    protected boolean allowCollapse = true;
    protected boolean allowAddition = false;
    protected boolean isCollapse = false;
    protected String toolbar;
    protected String htmlTitle;

    @Override
    public void destroy() {
        this.key = null;
        this.title = null;
        this.iconClass = null;
        this.toolbar = null;
        this.htmlTitle = null;
        super.destroy();
    }

    @Override
    public int doStartTag() throws JspException {
        return super.doStartTag();
    }

    /**
     * End of Tag
     */
    public int doEndTag() throws JspException {
        // The base class is always prefixed: cssClass "wide" becomes "panelBox wide", and no
        // cssClass gives just "panelBox".
        StringBuilder css = new StringBuilder("panelBox");
        if (UtilFunc.hasLength(this.cssClass)) {
            css.append(" ");
            css.append(this.cssClass);
        }
        setCssClass(css.toString());

        // The key only fills a title or icon that was left blank, and it is passed to getText as
        // both arguments.
        if (UtilFunc.hasLength(this.key)) {
            if (UtilFunc.isEmpty(this.title))
                this.title = TextHelper.getText(this.key, this.key);
            if (UtilFunc.isEmpty(this.iconClass)) {
                this.iconClass = TextHelper.getIcon(this.key);
            }
        }
        // The default icon applies only to null. An empty iconClass stays empty and later fails
        // hasLength, so no icon element is written.
        if (this.iconClass == null) { this.iconClass = "icon-columns"; }
        // With icons turned off globally, a titled panel drops its icon. An untitled panel keeps
        // the field, but icons are only written inside the titled branch anyway.
        if (!TagUtils.isShowIcon() && this.title != null && this.title.length() > 0) {
            this.iconClass = null;
        }

        if (this.isCollapse)
            setHtmlProperty("data", "collapsed");

        // The CSS class and data property are set above, before the opening element is written.
        writeStartTag();
        StringBuilder html = new StringBuilder();
        html.append("<div class=\"panelBoxHeader\">");
        html.append("<div class=\"panelBoxTitle\">");

        boolean toggle = false;
        if (UtilFunc.hasLength(this.title)) {
            // Only plain-text titles get the toggle span. For example, "Orders" is wrapped, while
            // "<b>Orders</b>" is written without it.
            if (this.allowCollapse && (this.title == null || this.title.indexOf("<") < 0)) {
                html.append("<span data-action=\"toggle\" title=\"收起或者展开面板\" style=\"cursor:pointer;\">");
                toggle = true;
            }
            if (UtilFunc.hasLength(this.iconClass)) {
                html.append("<i class=\"").append(this.iconClass).append("\"></i>");
            }

        }
        // The title is appended as-is. htmlTitle follows outside the toggle span.
        if (this.title != null) html.append(this.title);
        if (toggle) {
            html.append("</span>");
        }
        if (this.htmlTitle != null) { html.append(this.htmlTitle); }
        html.append("</div>");

        html.append("<div class=\"panelBoxToolbar\">");
        // Toolbar markup is written first, then the addition link, then the collapse link, each
        // only when enabled.
        if (this.toolbar != null) {
            html.append(this.toolbar);
        }
        if (this.allowAddition)
            html.append("<a href=\"#\" data-action=\"addition\" title=\"展开更多\"><i class=\"icon-plus\"></i></a>");
        if (this.allowCollapse) {
            html.append("<a href=\"#\" data-action=\"collapse\" title=\"收起面板\"><i class=\"icon-chevron-up\"></i></a>");
        }
        html.append("</div>");
        html.append("</div>");
        html.append("<div class=\"panelBoxBody\">");
        html.append("<div class=\"panelBoxBodyMain\">");


        TagUtils.write(this.pageContext, html.toString());

        // body() returns the buffered body content, and nothing is written when it is empty.
        String body = body();
        if (UtilFunc.hasLength(body)) {
            TagUtils.write(this.pageContext, body);
        }

        // These close panelBoxBodyMain, panelBoxBody and one more enclosing level, to balance the
        // body divs opened above.
        TagUtils.write(this.pageContext, "</div></div></div>");

        return super.doEndTag();
    }

    public final String getTitle() {
        return this.title;
    }

    public final String getKey() {
        return this.key;
    }

    public final void setKey(String value) {
        this.key = value;
    }

    public final void setTitle(String value) {
        this.title = value;
    }

    public final String getIconClass() {
        return iconClass;
    }

    public final void setIconClass(String value) {
        this.iconClass = value;
    }

    public final boolean isAllowCollapse() {
        return allowCollapse;
    }

    public final void setAllowCollapse(boolean value) {
        this.allowCollapse = value;
    }


    public final boolean isAllowAddition() {
        return allowAddition;
    }

    public final void setAllowAddition(boolean value) {
        this.allowAddition = value;
    }

    public final boolean getIsCollapse() {
        return this.isCollapse;
    }

    public final void setIsCollapse(boolean value) {
        this.isCollapse = value;
    }

    public final String getToolbar() {
        return this.toolbar;
    }

    public final void setToolbar(String value) {
        this.toolbar = value;
    }

    public final String getHtmlTitle() {
        return this.htmlTitle;
    }

    public final void setHtmlTitle(String value) { this.htmlTitle = value; }
}
