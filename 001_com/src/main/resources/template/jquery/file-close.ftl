<#include "/${parameters.templateDir}/${parameters.expandTheme}/controlfooter.ftl" />
