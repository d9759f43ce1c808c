/*
 * Runs before any activity or service starts, so every later Settings read and DataManager call
 * finds them loaded.
 */
package com.obvizo.v2;

import android.app.Application;

import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.Settings;

/** Loads the settings and hands DataManager the application context. */
public class GBApplication extends Application
{
    @Override
    public void onCreate()
    {
        super.onCreate();
        Settings.load(this);
        DataManager.instance().init(this);
    }
}
