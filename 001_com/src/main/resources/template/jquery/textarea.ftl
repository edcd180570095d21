<#--
  Open template of Textarea: the label cell and input cell (see controlheader.ftl) and the
  textarea. textarea-close.ftl closes the input cell.
-->
<#include "/${parameters.templateDir}/${parameters.expandTheme}/controlheader.ftl" />
<textarea<#rt/>
 name="${(parameters.name!"")?html}"<#rt/>
<#if parameters.cols?has_content>
 cols="${parameters.cols?html}"<#rt/>
</#if>
<#if parameters.rows?has_content>
 rows="${parameters.rows?html}"<#rt/>
</#if>
<#if parameters.wrap?has_content>
 wrap="${parameters.wrap?html}"<#rt/>
</#if>
<#if parameters.disabled!false>
 disabled="disabled"<#rt/>
</#if>
<#if parameters.readonly!false>
 readonly="readonly"<#rt/>
</#if>
<#if parameters.tabindex?has_content>
 tabindex="${parameters.tabindex?html}"<#rt/>
</#if>
<#if parameters.id?has_content>
 id="${parameters.id?html}"<#rt/>
</#if>
<#include "/${parameters.templateDir}/${parameters.expandTheme}/css.ftl" />
<#if parameters.title?has_content>
 title="${parameters.title?html}"<#rt/>
</#if>
<#if parameters.placeholder?has_content>
 placeholder="${parameters.placeholder?html}"<#rt/>
</#if>
<#include "/${parameters.templateDir}/${parameters.expandTheme}/scripting-events.ftl" />
<#include "/${parameters.templateDir}/${parameters.expandTheme}/common-attributes.ftl" />
<#include "/${parameters.templateDir}/${parameters.expandTheme}/dynamic-attributes.ftl" />
><#rt/>
<#if parameters.nameValue??>
${parameters.nameValue?html}<#t/>
</#if>
</textarea><#rt/>
