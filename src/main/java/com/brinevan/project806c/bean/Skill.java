/*
 * Mutable entry for one skill: command and skillId strings, int icon, selected-icon and name
 * values, an index and a selection flag, each with a getter and setter. toString prints all seven
 * fields in declaration order.
 */
package com.brinevan.project806c.bean;

/**
 * skillIndex is not set by the constructor and stays 0 until setSkillIndex is called. isSelected
 * starts false.
 */
public class Skill {
    private int iconSelected;
    private String skillId;
    private int skillIndex;
    private String command;
    private int skillIcon;
    private int skillName;
    private boolean isSelected;

    /**
     * The arguments skillIcon, iconSelected and skillName are three ints in a row, so passing them
     * in the wrong order still compiles.
     */
    public Skill(String command, int skillIcon, int iconSelected, int skillName, String skillId) {
        this.command = command;
        this.skillIcon = skillIcon;
        this.skillName = skillName;
        this.iconSelected = iconSelected;
        this.skillId = skillId;
    }

    @Override
    public String toString() {
        // Strings are wrapped in single quotes and the command label is spelled Command. For
        // command 0A:58:00:00:00:00, skillId 2 and all ints 0, the text begins
        // Skill{iconSelected=0, skillId='2', skillIndex=0, Command='0A:58:00:00:00:00'.
        return "Skill{" +
                "iconSelected=" + iconSelected +
                ", skillId='" + skillId + '\'' +
                ", skillIndex=" + skillIndex +
                ", Command='" + command + '\'' +
                ", skillIcon=" + skillIcon +
                ", skillName=" + skillName +
                ", isSelected=" + isSelected +
                '}';
    }

    public int getIconSelected() {
        return iconSelected;
    }

    public void setIconSelected(int iconSelected) {
        this.iconSelected = iconSelected;
    }

    public int getSkillIndex() {
        return skillIndex;
    }

    public void setSkillIndex(int skillIndex) {
        this.skillIndex = skillIndex;
    }

    public String getCommand() {
        return command;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public int getSkillIcon() {
        return skillIcon;
    }

    public void setSkillIcon(int skillIcon) {
        this.skillIcon = skillIcon;
    }

    public int getSkillName() {
        return skillName;
    }

    public void setSkillName(int skillName) {
        this.skillName = skillName;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        this.isSelected = selected;
    }

    public String getSkillId() {
        return skillId;
    }

    public void setSkillId(String skillId) {
        this.skillId = skillId;
    }
}
