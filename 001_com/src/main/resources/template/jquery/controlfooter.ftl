<#--
  Closes the input cell that controlheader.ftl opened; nothing with parentTheme "simple".
-->
<#if (parameters.parentTheme!"") != "simple">
</td><#lt/>
</#if>
