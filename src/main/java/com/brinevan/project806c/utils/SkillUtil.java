/*
 * Supplies the lists of massage skills that a picker shows for a body area. skillListFull is built
 * once at class load and returned for MODE_FULL or any unknown mode, while the neck, back and
 * waist lists are cleared and refilled on every getSkillList call. The type argument only chooses
 * icons and order: type 1 gives every area entry the star icon, and any other type gives roll,
 * knead or shiatsu icons. The same command strings appear under both types.
 */
package com.brinevan.project806c.utils;

import com.brinevan.project806c.R;
import com.brinevan.project806c.bean.Skill;

import java.util.ArrayList;
import java.util.List;

public class SkillUtil {
    /**
     * Values for the mode argument of getSkillList. MODE_FULL and any unknown mode both return
     * skillListFull.
     */
    public static final int MODE_NECK = 0;
    public static final int MODE_BACK = 1;
    public static final int MODE_WAIST = 2;
    public static final int MODE_FULL = 3;
    /**
     * One static list per area is shared by both types, so a later call for the same mode refills
     * the object an earlier caller still holds, possibly with the other type's order.
     */
    private static List<Skill> skillListNeck = new ArrayList<>();
    private static List<Skill> skillListBack = new ArrayList<>();
    private static List<Skill> skillListWaist = new ArrayList<>();

    /**
     * Never cleared here, so it keeps the four entries added at class load.
     */
    private static List<Skill> skillListFull = new ArrayList<>();

    static {
        Skill skill, skill1, skill2, skill3;
        // The second field is decimal: 59, 60, 62 and 58 go out as 3B, 3C, 3E and 3A once
        // HexUtil.toSingleCommand converts it.
        skill = new Skill("0A:59:00:00:00:00", R.mipmap.pop_knead, R.mipmap.pop_knead_selected, R.string.knead_skill, "11");
        skill1 = new Skill("0A:60:00:00:00:00", R.mipmap.pop_tap, R.mipmap.pop_tap_selected, R.string.tap_skill, "00");
        skill2 = new Skill("0A:62:00:00:00:00", R.mipmap.pop_shiatsu, R.mipmap.pop_shiatsu_selected, R.string.shiatsu_skill, "00");
        skill3 = new Skill("0A:58:00:00:00:00", R.mipmap.pop_roll, R.mipmap.pop_roll_selected, R.string.roll_skill, "21");
        skillListFull.add(skill);
        skillListFull.add(skill1);
        skillListFull.add(skill2);
        skillListFull.add(skill3);
    }

    public static List<Skill> getSkillList(int type, int mode) {
        Skill skill, skill1, skill2, skill3;
        // Any type other than 1 takes the else branch, including 0 and negative values.
        if (type == 1) {
            switch (mode) {
                case MODE_NECK:
                    // Clearing first keeps repeated calls at four entries; without it, each call
                    // would append four more.
                    skillListNeck.clear();
                    // 68 is sent as hex 44; the third field, such as A1, is copied into the frame
                    // unchanged and repeated as the last constructor argument.
                    skill = new Skill("0A:68:A1:00:00:00", R.mipmap.pop_star, R.mipmap.pop_star_selected, R.string.neck_roll, "A1");
                    skill1 = new Skill("0A:68:A3:00:00:00", R.mipmap.pop_star, R.mipmap.pop_star_selected, R.string.neck_knead, "A3");
                    skill2 = new Skill("0A:68:B1:00:00:00", R.mipmap.pop_star, R.mipmap.pop_star_selected, R.string.shoulder_roll, "B1");
                    skill3 = new Skill("0A:68:B5:00:00:00", R.mipmap.pop_star, R.mipmap.pop_star_selected, R.string.shoulder_shiatsu, "B5");
                    skillListNeck.add(skill);
                    skillListNeck.add(skill1);
                    skillListNeck.add(skill2);
                    skillListNeck.add(skill3);
                    return skillListNeck;
                case MODE_BACK:
                    skillListBack.clear();
                    // In this branch the back list runs C1, C2, C5, C7; the other branch puts C5
                    // second, so list positions differ by type.
                    skill = new Skill("0A:68:C1:00:00:00", R.mipmap.pop_star, R.mipmap.pop_star_selected, R.string.back_roll_up, "C1");
                    skill1 = new Skill("0A:68:C2:00:00:00", R.mipmap.pop_star, R.mipmap.pop_star_selected, R.string.back_roll_down, "C2");
                    skill2 = new Skill("0A:68:C5:00:00:00", R.mipmap.pop_star, R.mipmap.pop_star_selected, R.string.back_knead, "C5");
                    skill3 = new Skill("0A:68:C7:00:00:00", R.mipmap.pop_star, R.mipmap.pop_star_selected, R.string.back_knead_shiatsu, "C7");
                    skillListBack.add(skill);
                    skillListBack.add(skill1);
                    skillListBack.add(skill2);
                    skillListBack.add(skill3);
                    return skillListBack;
                case MODE_WAIST:
                    skillListWaist.clear();
                    // The waist list follows the same pattern: D1, D2, D5, D8 here versus D1, D5,
                    // D2, D8 for other types.
                    skill = new Skill("0A:68:D1:00:00:00", R.mipmap.pop_star, R.mipmap.pop_star_selected, R.string.waist_roll_up, "D1");
                    skill1 = new Skill("0A:68:D2:00:00:00", R.mipmap.pop_star, R.mipmap.pop_star_selected, R.string.waist_roll_down, "D2");
                    skill2 = new Skill("0A:68:D5:00:00:00", R.mipmap.pop_star, R.mipmap.pop_star_selected, R.string.waist_knead, "D5");
                    skill3 = new Skill("0A:68:D8:00:00:00", R.mipmap.pop_star, R.mipmap.pop_star_selected, R.string.waist_shiatsu, "D8");
                    skillListWaist.add(skill);
                    skillListWaist.add(skill1);
                    skillListWaist.add(skill2);
                    skillListWaist.add(skill3);
                    return skillListWaist;
                default:
                    // Unknown modes fall through to the shared full list, whose commands differ
                    // from the area lists.
                    return skillListFull;
            }
        } else {
            switch (mode) {
                case MODE_NECK:
                    // The neck order A1, A3, B1, B5 matches the type 1 branch, so only the icons
                    // change here.
                    skillListNeck.clear();
                    // Icons here follow each skill's kind, roll, knead or shiatsu, instead of the
                    // star used for type 1.
                    skill = new Skill("0A:68:A1:00:00:00", R.mipmap.pop_roll, R.mipmap.pop_roll_selected, R.string.neck_roll, "A1");
                    skill1 = new Skill("0A:68:A3:00:00:00", R.mipmap.pop_knead, R.mipmap.pop_knead_selected, R.string.neck_knead, "A3");
                    skill2 = new Skill("0A:68:B1:00:00:00", R.mipmap.pop_roll, R.mipmap.pop_roll_selected, R.string.shoulder_roll, "B1");
                    skill3 = new Skill("0A:68:B5:00:00:00", R.mipmap.pop_shiatsu, R.mipmap.pop_shiatsu_selected, R.string.shoulder_shiatsu, "B5");
                    skillListNeck.add(skill);
                    skillListNeck.add(skill1);
                    skillListNeck.add(skill2);
                    skillListNeck.add(skill3);
                    return skillListNeck;
                case MODE_BACK:
                    skillListBack.clear();
                    skill = new Skill("0A:68:C1:00:00:00", R.mipmap.pop_roll, R.mipmap.pop_roll_selected, R.string.back_roll_up, "C1");
                    skill1 = new Skill("0A:68:C5:00:00:00", R.mipmap.pop_knead, R.mipmap.pop_knead_selected, R.string.back_knead, "C5");
                    skill2 = new Skill("0A:68:C2:00:00:00", R.mipmap.pop_roll, R.mipmap.pop_roll_selected, R.string.back_roll_down, "C2");
                    skill3 = new Skill("0A:68:C7:00:00:00", R.mipmap.pop_shiatsu, R.mipmap.pop_shiatsu_selected, R.string.back_knead_shiatsu, "C7");
                    skillListBack.add(skill);
                    skillListBack.add(skill1);
                    skillListBack.add(skill2);
                    skillListBack.add(skill3);
                    return skillListBack;
                case MODE_WAIST:
                    skillListWaist.clear();
                    skill = new Skill("0A:68:D1:00:00:00", R.mipmap.pop_roll, R.mipmap.pop_roll_selected, R.string.waist_roll_up, "D1");
                    skill1 = new Skill("0A:68:D5:00:00:00", R.mipmap.pop_knead, R.mipmap.pop_knead_selected, R.string.waist_knead, "D5");
                    skill2 = new Skill("0A:68:D2:00:00:00", R.mipmap.pop_roll, R.mipmap.pop_roll_selected, R.string.waist_roll_down, "D2");
                    skill3 = new Skill("0A:68:D8:00:00:00", R.mipmap.pop_shiatsu, R.mipmap.pop_shiatsu_selected, R.string.waist_shiatsu, "D8");
                    skillListWaist.add(skill);
                    skillListWaist.add(skill1);
                    skillListWaist.add(skill2);
                    skillListWaist.add(skill3);
                    return skillListWaist;
                default:
                    // Same fallback as the type 1 branch; the full list ignores type.
                    return skillListFull;
            }
        }
    }
}
