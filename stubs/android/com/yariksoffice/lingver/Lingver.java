package com.yariksoffice.lingver;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * Stand-in for the Lingver library (not served by any registry here): keeps the language the app
 * chose in its own preferences and applies it to the default locale and the app's resources, at
 * init (so it survives a restart) and whenever it is set. Only the members the app calls.
 */
public class Lingver {

    private static final String PREFS = "lingver";
    private static final String KEY_LANGUAGE = "language";

    private static Lingver instance;

    private final SharedPreferences preferences;

    private Lingver(Application application) {
        preferences = application.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static Lingver init(Application application) {
        instance = new Lingver(application);
        String language = instance.preferences.getString(KEY_LANGUAGE, null);
        if (language != null) {
            instance.apply(application, new Locale(language));
        }
        return instance;
    }

    public static Lingver getInstance() {
        if (instance == null) {
            throw new IllegalStateException("Lingver.init(application) was not called");
        }
        return instance;
    }

    public void setLocale(Context context, String language) {
        preferences.edit().putString(KEY_LANGUAGE, language).apply();
        apply(context, new Locale(language));
    }

    private void apply(Context context, Locale locale) {
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
}
