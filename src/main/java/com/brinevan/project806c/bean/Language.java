/*
 * One language option: an int name value, fixed once constructed, and a mutable selected flag
 * whose first value comes from the constructor.
 */
package com.brinevan.project806c.bean;

public class Language {
    private boolean isSelected;
    private int languageNameRes;

    public Language(int languageNameRes, boolean isSelected) {
        this.isSelected = isSelected;
        this.languageNameRes = languageNameRes;
    }

    public int getLanguageNameRes() {
        return languageNameRes;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        this.isSelected = selected;
    }
}
