/*
 * Lets the user pick one of two interface languages from a list, applies it to the app's resources
 * and saves it, then returns to MainActivity. createActivity marks the mode from
 * AppUtil.getLanguageStyle in the adapter, and the item click handler only changes languageMode
 * and reveals the complete button when one of the first two rows differs from it. Tapping complete
 * calls toggleLanguage, which sets the locale and stores the mode in the "LanguageStyle"
 * preferences, and then MainActivity is started and this screen finishes.
 */
package com.brinevan.project806c.language;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.brinevan.project806c.R;
import com.brinevan.project806c.adapter.LanguageAdapter;
import com.brinevan.project806c.base.BaseActivity;
import com.brinevan.project806c.home.MainActivity;
import com.brinevan.project806c.utils.AppUtil;

import java.util.Locale;

public class LanguageActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Language chosen so far: 0 selects simplified Chinese and 1 selects English in
     * toggleLanguage; it starts as the value from AppUtil.getLanguageStyle.
     */
    private int languageMode;

    private LanguageAdapter adapter;
    private ImageView completeView;

    @Override
    public void createActivity() {
        setContentView(R.layout.activity_language);
        findViewById(R.id.back).setOnClickListener(this);
        completeView = findViewById(R.id.complete);
        completeView.setOnClickListener(this);
        adapter = new LanguageAdapter(this);
        languageMode = AppUtil.getLanguageStyle(this);
        // The mode doubles as a row position, so row 0 is mode 0 and row 1 is mode 1.
        adapter.setOnItemSelected(languageMode);
        ListView languageList = findViewById(R.id.languageList);
        languageList.setAdapter(adapter);
        languageList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The highlight follows every tapped row, including the ones the checks below
                // ignore.
                adapter.setOnItemSelected(position);
                // Rows from index 2 onward map to no mode, so languageMode stays as it was and
                // complete is not shown.
                if (position >= 2) return;
                // Tapping the mode already held keeps complete hidden, so there is nothing to
                // apply.
                if (position == languageMode) {
                    return;
                }
                if (position == 0) {
                    languageMode = 0;
                } else if (position == 1) {
                    languageMode = 1;
                }
                completeView.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onPositiveClick() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                // Back returns to MainActivity without applying or saving the selection.
                startActivity(new Intent(LanguageActivity.this, MainActivity.class));
                finish();
                break;
            case R.id.complete:
                completeView.setImageResource(R.mipmap.icon_complete);
                // The locale is applied and saved first, and only then is MainActivity started.
                toggleLanguage(languageMode);
                startActivity(new Intent(LanguageActivity.this, MainActivity.class));
                finish();
                break;
        }
    }

    /**
     * 切换语言
     */
    public void toggleLanguage(int mode) {
        // The configuration from getResources is changed in place and pushed back with
        // updateConfiguration; a mode other than 0 or 1 keeps the current locale but is still
        // saved.
        Resources resources = getResources();
        Configuration configuration = resources.getConfiguration();
        switch (mode) {
            case 0:
                configuration.setLocale(Locale.SIMPLIFIED_CHINESE);
                break;
            case 1:
                configuration.setLocale(Locale.ENGLISH);
                break;
        }
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        //保存当前设置
        saveLanguageStyle(mode);
    }

    private void saveLanguageStyle(int languageType) {
        // The mode is kept as an int under key "style" in the private "LanguageStyle" file; apply
        // commits it without blocking the caller.
        SharedPreferences sp = getSharedPreferences("LanguageStyle", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("style", languageType);
        editor.apply();
    }


}
