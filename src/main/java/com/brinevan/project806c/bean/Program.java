/*
 * One program entry: a command string, int name, icon and selected-icon values, an int id and a
 * selection flag. Only id lacks a setter, so it keeps its constructed value. isSelected is not a
 * constructor argument and starts false.
 */
package com.brinevan.project806c.bean;

public class Program {
    private String command;
    private int programName;
    private int programIcon;
    private boolean isSelected;
    private int selectIcon;
    private int id;

    /**
     * The id argument comes before selectIcon, the reverse of the field order, and both are ints,
     * so swapped arguments still compile.
     */
    public Program(String command, int programName, int programIcon, int id, int selectIcon) {
        this.command = command;
        this.programName = programName;
        this.programIcon = programIcon;
        this.id = id;
        this.selectIcon = selectIcon;
    }

    public String getCommand() {
        return command;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public int getProgramName() {
        return programName;
    }

    public void setProgramName(int programName) {
        this.programName = programName;
    }

    public int getProgramIcon() {
        return programIcon;
    }

    public void setProgramIcon(int programIcon) {
        this.programIcon = programIcon;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        this.isSelected = selected;
    }

    public int getSelectIcon() {
        return selectIcon;
    }

    public void setSelectIcon(int selectIcon) {
        this.selectIcon = selectIcon;
    }

    public int getId() {
        return id;
    }
}
