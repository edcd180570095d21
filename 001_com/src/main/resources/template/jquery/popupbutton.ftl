<#--
  The popup button after an input, written when hasButton is set (buttonId or onbuttonclick
  given). It closes the input-group div that the including template opened before the input.
-->
<#if hasButton>
<span class="input-group-btn"><button type="button" class="popupButton"<#rt/>
<#if parameters.buttonId?has_content>
 id="${parameters.buttonId?html}"<#rt/>
</#if>
<#if parameters.onbuttonclick?has_content>
 onclick="${parameters.onbuttonclick?html}"<#rt/>
</#if>
<#if parameters.buttonTitle?has_content>
 title="${parameters.buttonTitle?html}"<#rt/>
</#if>
<#if parameters.buttonDisabled!false>
 disabled="disabled"<#rt/>
</#if>
><#rt/>
<#if parameters.buttonIcon?has_content>
<i class="${parameters.buttonIcon?html}"></i><#t/>
</#if>
${(parameters.buttonText!"")?html}</button></span></div><#lt/>
</#if>
