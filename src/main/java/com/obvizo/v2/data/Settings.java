/*
 * Parses the sections array once, in load, and then answers typed reads on it. get walks a dotted
 * path through one section's JSON objects, and each typed getter converts what it found or falls
 * back. The map is static and shared with subclasses such as NavbarSettings, and it stays empty
 * until load runs.
 */
package com.obvizo.v2.data;

import android.content.Context;
import android.graphics.Color;

import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * assets/settings.json by section id. A getter reads the path that its name spells; a missing key
 * or section gives "", false, 0, a default font or a disabled gradient.
 */
public class Settings
{
    /**
     * Keeps file order, so getFirstSectionId names the first section listed; a repeated id
     * replaces the earlier object but keeps its place.
     */
    private static final Map<String, JSONObject> sSections = new LinkedHashMap<>();

    public static void load(Context context)
    {
        try (InputStream in = context.getAssets().open("settings.json"))
        {
            JSONArray sections = new JSONObject(new String(in.readAllBytes(), "UTF-8")).getJSONArray("sections");
            // Cleared only after the file has parsed, so a parse failure leaves the earlier
            // sections in place before the throw.
            sSections.clear();
            for (int i = 0; i < sections.length(); i++)
            {
                // Each section needs a string "id"; a missing one fails the whole load.
                sSections.put(sections.getJSONObject(i).getString("id"), sections.getJSONObject(i));
            }
        }
        catch (Exception e)
        {
            throw new IllegalStateException("Cannot read settings.json", e);
        }
    }

    public static String getFirstSectionId()
    {
        // With no sections this is null, and SplashscreenActivity passes it on unless a link names
        // a section.
        return sSections.isEmpty() ? null : sSections.keySet().iterator().next();
    }

    public static Object get(String sectionId, String path)
    {
        Object value = sSections.get(sectionId);
        for (String key : path.split("\\."))
        {
            // For "navbar.titleFont.size" the walk goes section, navbar, titleFont, size; a
            // missing section, a missing key or a non-object step gives null, and every later step
            // keeps it null.
            value = value instanceof JSONObject ? ((JSONObject) value).opt(key) : null;
        }
        return value;
    }

    public static String getString(String sectionId, String path)
    {
        Object value = get(sectionId, path);
        // A JSON number or JSONObject.NULL here reads as "".
        return value instanceof String ? (String) value : "";
    }

    public static boolean getBoolean(String sectionId, String path)
    {
        // Only JSON true counts; "true" as a string reads false.
        return Boolean.TRUE.equals(get(sectionId, path));
    }

    public static int getInt(String sectionId, String path)
    {
        Object value = get(sectionId, path);
        // A decimal is truncated, so 12.7 gives 12.
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    public static int getColor(String sectionId, String path)
    {
        String color = getString(sectionId, path);
        // Color.parseColor takes forms such as "#RRGGBB" and "#AARRGGBB" and throws
        // IllegalArgumentException on text it cannot parse; an absent colour gives 0.
        return color.isEmpty() ? 0 : Color.parseColor(color);
    }

    public static GBSettingsFont getFont(String sectionId, String path)
    {
        // Any present value, even a string, counts as a font; a missing color then gives 0 and a
        // missing size gives 0.
        return get(sectionId, path) == null ? new GBSettingsFont(Color.BLACK, 14)
                : new GBSettingsFont(getColor(sectionId, path + ".color"), getInt(sectionId, path + ".size"));
    }

    public static GBSettingsGradient getGradient(String sectionId, String path)
    {
        return new GBSettingsGradient(getBoolean(sectionId, path + ".enabled"),
                getColor(sectionId, path + ".startColor"), getColor(sectionId, path + ".endColor"));
    }

    public static SettingsConstants.CategoryTemplate getGbsettingsSectionsCategoriesTemplate(String sectionId)
    {
        String template = getString(sectionId, "categories.template");
        // valueOf needs the exact enum name, such as "DROPDOWN"; any other text throws
        // IllegalArgumentException.
        return template.isEmpty() ? null : SettingsConstants.CategoryTemplate.valueOf(template);
    }

    public static SettingsConstants.ModuleType getGbsettingsSectionsType(String sectionId)
    {
        String type = getString(sectionId, "type");
        return type.isEmpty() ? null : SettingsConstants.ModuleType.valueOf(type);
    }

    public static boolean getGbsettingsSectionsSubsectionsEnabled(String sectionId)
    {
        return getBoolean(sectionId, "subsections.enabled");
    }

    public static int getGbsettingsSectionsSubsectionsCount(String sectionId)
    {
        Object items = get(sectionId, "subsections.items");
        return items instanceof JSONArray ? ((JSONArray) items).length() : 0;
    }

    public static String getGbsettingsSectionsSubsectionsTitle(String sectionId, int position)
    {
        Object items = get(sectionId, "subsections.items");
        // optJSONObject gives null for a position out of range or an item that is not an object,
        // and optString gives "" for a missing title.
        JSONObject item = items instanceof JSONArray ? ((JSONArray) items).optJSONObject(position) : null;
        return item == null ? "" : item.optString("title");
    }

    public static boolean getGbsettingsSectionsDisablenotificationplayer(String sectionId)
    {
        return getBoolean(sectionId, "disableNotificationPlayer");
    }

    public static boolean getGbsettingsSectionsLivenobufferwhenstopped(String sectionId)
    {
        return getBoolean(sectionId, "liveNoBufferWhenStopped");
    }
}
