<#--
  Open template of Select: the label cell and input cell (see controlheader.ftl) and the select
  with its options, written by Struts' simple select. select-close.ftl closes the input cell.
-->
<#include "/${parameters.templateDir}/${parameters.expandTheme}/controlheader.ftl" />
<#include "/${parameters.templateDir}/simple/select.ftl" />
