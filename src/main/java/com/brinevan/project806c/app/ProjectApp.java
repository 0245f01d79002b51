/*
 * Applies the stored language choice to the app's resources when the process starts. onCreate
 * reads the setting through AppUtil, and toggleLanguage sets the matching locale on the shared
 * resource configuration.
 */
package com.brinevan.project806c.app;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.support.multidex.MultiDexApplication;
import android.util.DisplayMetrics;

import com.brinevan.project806c.utils.AppUtil;

import java.util.Locale;

public class ProjectApp extends MultiDexApplication {
    @Override
    public void onCreate() {
        super.onCreate();
        toggleLanguage(AppUtil.getLanguageStyle(this));
    }

    public void toggleLanguage(int whichLanguage) {
        Resources resources = this.getResources();
        Configuration configuration = resources.getConfiguration();
        // 0 chooses Simplified Chinese and 1 chooses English; any other value keeps the current
        // locale but still reapplies the configuration.
        switch (whichLanguage) {
            case 0:
                configuration.setLocale(Locale.SIMPLIFIED_CHINESE);//显示中文
                break;
            case 1:
                configuration.setLocale(Locale.ENGLISH);
                break;
        }
        DisplayMetrics dm = resources.getDisplayMetrics();
        resources.updateConfiguration(configuration, dm);
    }
}
