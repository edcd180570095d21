<#--
  Opens the cells of a control. With parentTheme "simple" nothing is written. Otherwise the label
  cell is written when there is a label, and the input cell is opened with the colspan given;
  controlfooter.ftl closes it.
-->
<#if (parameters.parentTheme!"") != "simple">
<#if parameters.label??>
<td class="tdLabel"><label<#rt/>
<#if parameters.id??>
 for="${parameters.id?html}"<#rt/>
</#if>
 class="label"><#rt/>
<#if parameters.required!false>
<span class="required">*</span><#t/>
</#if>
${parameters.label?html}${(parameters.labelseparator!"")?html}</label></td><#lt/>
</#if>
<td class="tdInput"<#rt/>
<#if parameters.colspan?has_content>
 colspan="${parameters.colspan?html}"<#rt/>
</#if>
><#rt/>
</#if>
