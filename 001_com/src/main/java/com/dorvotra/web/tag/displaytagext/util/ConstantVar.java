/*
 * String keys for an extended-info page-context entry and its page-size and sum-display fields.
 */
package com.dorvotra.web.tag.displaytagext.util;

public class ConstantVar
{
    public static final String PageContextExtInfo = "dorvotra_extinfo";
    public static final String PageContextExtInfo_PageSize = "pagesize";
    public static final String PageContextExtInfo_ShowPageSum = "show_page_sum";
    public static final String PageContextExtInfo_ShowAllSum = "show_all_sum";
}
