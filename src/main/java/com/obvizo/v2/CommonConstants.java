/*
 * Holds the prefix that marks a URL as one of the app's own deep links.
 */
package com.obvizo.v2;

public class CommonConstants
{
    /** The scheme of the app's own deep links, such as "patrononeapp://#!section=home". */
    public static final String DEEP_LINKING_CUSTOM_SCHEME = "patrononeapp://";
}
