/*
 * Lists the enum names that settings.json values must match exactly.
 */
package com.obvizo.v2.data;

public class SettingsConstants
{
    public enum CategoryTemplate
    {
        CIRCLEBAND, DROPDOWN
    }

    public enum ModuleType
    {
        LIVE
    }
}
