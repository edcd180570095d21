/*
 * Defines the JSP tag handler for a data-form field, backed by an Empty element, which keeps its
 * attributes in a script property map through the AbstractTagSupport setters. Page attributes
 * arrive through the setters; most are stored with setScriptProperty, a few with setScriptVar. At
 * the end of the tag, doEndTag fills in defaults for label, name, required validation and newline.
 * It then hands the finished property map to the enclosing DataFormTag through addField. destroy
 * clears the two plain fields before the superclass cleanup.
 */
package com.dorvotra.web.tag.form;

import com.dorvotra.hygeia.framework.util.UtilFunc;
import com.dorvotra.hygeia.web.util.TextHelper;
import com.dorvotra.web.tag.AbstractTagSupport;
import com.dorvotra.web.tag.DataFormTag;
import com.dorvotra.web.tag.html.Empty;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.jsp.JspException;

public class FieldTag extends AbstractTagSupport
{
    private static final long serialVersionUID = 1L;

    /**
     * Lookup key; when it is set, doEndTag derives the label text and the default field name from
     * it.
     */
    protected String key;
    /**
     * Only recorded here; doEndTag turns it into a required = true entry in the validate script
     * map.
     */
    protected boolean required = false;

    public FieldTag()
    {
        super(new Empty());
    }

    public static String tagName()
    {
        return "dataform-field";
    }

    @SuppressWarnings("unchecked")
    @Override
    public int doEndTag() throws JspException
    {
        // Defaults apply only for a non-empty key, and a display or name that was given explicitly
        // is kept. Example: key "userName" with no label sets label to
        // TextHelper.getText("userName", "userName") and name to "userName".
        if (UtilFunc.hasLength(key))
        {
            if (!UtilFunc.hasLength(getDisplay()))
            {
                setDisplay(TextHelper.getText(key, key));
            }
            if (!UtilFunc.hasLength(getName()))
            {
                setName(key);
            }
        }
        // Adds the rule to an existing validate map so that other rules are kept. The map is
        // written back because getScriptMap may return null, in which case a new map is used.
        if (isRequired())
        {
            Map<String, Object> validate = getScriptMap("validate");
            if (validate == null)
            {
                validate = new HashMap<String, Object>();
            }
            validate.put("required", true);
            setScriptVar("validate", validate);
        }
        // Newline defaults to false, but an explicit newline attribute, whether true or false, is
        // left as given.
        if (!containsProperty("newline"))
        {
            setNewline(false);
        }
        // The defaults are applied first so that the map handed to the form already contains them;
        // the DataFormTag must be an ancestor of this tag.
        DataFormTag dataform = (DataFormTag)this.findAncestorWithClass(DataFormTag.class);
        dataform.addField(properties());
        return super.doEndTag();
    }

    public final String getKey()
    {
        return key;
    }

    public final void setKey(String key)
    {
        this.key = key;
    }

    public final boolean isRequired()
    {
        return required;
    }

    public final void setRequired(boolean required)
    {
        this.required = required;
    }

    /**
     * Resets the plain fields so that a required flag or key does not carry into a later use of
     * this handler.
     */
    @Override
    public void destroy()
    {
        required = false;
        key = null;
        super.destroy();
    }

    @Override
    public final String getId()
    {
        return getScriptString("id");
    }

    @Override
    public final void setId(String id)
    {
        setScriptProperty("id", id);
    }

    public final String getName()
    {
        return getScriptString("name");
    }

    public final void setName(String name)
    {
        setScriptProperty("name", name);
    }

    public final String getDisplay()
    {
        return getScriptString("label");
    }

    public final void setDisplay(String display)
    {
        setScriptProperty("label", display);
    }

    /**
     * Label and display are aliases for the same "label" script property.
     */
    public final String getLabel()
    {
        return getDisplay();
    }

    public final void setLabel(String label)
    {
        setDisplay(label);
    }

    public final String getTextField()
    {
        return getScriptString("textField");
    }

    public final void setTextField(String textField)
    {
        setScriptProperty("textField", textField);
    }

    public final String getType()
    {
        return getScriptString("type");
    }

    public final void setType(String type)
    {
        setScriptProperty("type", type);
    }

    /**
     * Editor, afterContent, attr, validate and options are stored with setScriptVar, unlike the
     * other attributes, which use setScriptProperty.
     */
    public final String getEditor()
    {
        return getScriptVar("editor");
    }

    public final void setEditor(String editor)
    {
        setScriptVar("editor", editor);
    }

    public final int getWidth()
    {
        return getScriptInt("width");
    }

    public final void setWidth(int width)
    {
        setScriptProperty("width", width);
    }

    public final int getLabelWidth()
    {
        return getScriptInt("labelWidth");
    }

    public final void setLabelWidth(int labelWidth)
    {
        setScriptProperty("labelWidth", labelWidth);
    }

    /**
     * The value is stored under the script key "space", not "spaceWidth".
     */
    public final int getSpaceWidth()
    {
        return getScriptInt("space");
    }

    public final void setSpaceWidth(int spaceWidth)
    {
        setScriptProperty("space", spaceWidth);
    }

    public final boolean isHideSpace()
    {
        return getScriptBool("hideSpace");
    }

    public final void setHideSpace(boolean hideSpace)
    {
        setScriptProperty("hideSpace", hideSpace);
    }

    public final boolean isHideLabel()
    {
        return getScriptBool("hideLabel");
    }

    public final void setHideLabel(boolean hideLabel)
    {
        setScriptProperty("hideLabel", hideLabel);
    }

    public final boolean isNewline()
    {
        return getScriptBool("newline");
    }

    public final void setNewline(boolean newline)
    {
        setScriptProperty("newline", newline);
    }

    public final String getRightToken()
    {
        return getScriptString("rightToken");
    }

    public final void setRightToken(String rightToken)
    {
        setScriptProperty("rightToken", rightToken);
    }

    public final String getAfterContent()
    {
        return getScriptVar("afterContent");
    }

    public final void setAfterContent(String afterContent)
    {
        setScriptVar("afterContent", afterContent);
    }

    public final String getLabelAlign()
    {
        return getScriptString("labelAlign");
    }

    public final void setLabelAlign(String labelAlign)
    {
        setScriptProperty("labelAlign", labelAlign);
    }

    public final String getOperator()
    {
        return getScriptString("operator");
    }

    public final void setOperator(String operator)
    {
        setScriptProperty("operator", operator);
    }

    public final String getAttr()
    {
        return getScriptVar("attr");
    }

    public final void setAttr(String attr)
    {
        setScriptVar("attr", attr);
    }

    public final String getValidate()
    {
        return getScriptVar("validate");
    }

    public final void setValidate(String validate)
    {
        setScriptVar("validate", validate);
    }

    public final String getOptions()
    {
        return getScriptVar("options");
    }

    public final void setOptions(String options)
    {
        setScriptVar("options", options);
    }

}
