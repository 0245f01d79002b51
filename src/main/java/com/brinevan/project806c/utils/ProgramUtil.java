/*
 * Holds fixed tables of massage programs built once at class load: four waist, four neck and eight
 * automatic entries, plus a combined list of all sixteen. getProgramList hands out one group for
 * display, and getProgramById scans the combined list. Each entry starts with a command string in
 * the "0A:n:..." form that HexUtil.toSingleCommand turns into a frame, with the decimal n becoming
 * two hex digits.
 */
package com.brinevan.project806c.utils;

import com.brinevan.project806c.R;
import com.brinevan.project806c.bean.Program;

import java.util.ArrayList;
import java.util.List;

public class ProgramUtil {

    /**
     * Initialised at its declaration, which runs before the block below that fills it.
     */
    private static List<Program> waistPrograms = new ArrayList<>();

    static {
        Program program, program1, program2, program3;
        // Program numbers 132 to 135 are sent as 84 to 87 in hex.
        program = new Program("0A:132:00:00:00:00", R.string.waist_relax, R.drawable.program_waist_relax, 13, R.mipmap.waist_relax_selected);
        program1 = new Program("0A:133:00:00:00:00", R.string.waist_recover, R.drawable.program_waist_recover, 14, R.mipmap.back_recover_selected);
        program2 = new Program("0A:134:00:00:00:00", R.string.waist_deep, R.drawable.program_waist_deep, 15, R.mipmap.back_deep_selected);
        program3 = new Program("0A:135:00:00:00:00", R.string.waist_kidney, R.drawable.program_waist_kidney, 16, R.mipmap.back_kidney_selected);
        waistPrograms.add(program);
        waistPrograms.add(program1);
        waistPrograms.add(program2);
        waistPrograms.add(program3);
    }

    /**
     * No initializer here; the next block assigns it, so it stays null until that block runs.
     */
    private static List<Program> neckPrograms;

    static {
        neckPrograms = new ArrayList<>();
        Program program, program1, program2, program3;
        // Program numbers 128 to 131 are sent as 80 to 83 in hex.
        program = new Program("0A:128:00:00:00:00", R.string.neck_relax, R.drawable.program_neck_relax, 9, R.mipmap.neck_relax_selected);
        program1 = new Program("0A:129:00:00:00:00", R.string.neck_recover, R.drawable.program_neck_recover, 10, R.mipmap.neck_recover_selected);
        program2 = new Program("0A:130:00:00:00:00", R.string.neck_rolling, R.drawable.program_neck_rolling, 11, R.mipmap.neck_rolling_selected);
        program3 = new Program("0A:131:00:00:00:00", R.string.neck_shiatsu, R.drawable.program_neck_shiastu, 12, R.mipmap.neck_shiatsu_selected);
        neckPrograms.add(program);
        neckPrograms.add(program1);
        neckPrograms.add(program2);
        neckPrograms.add(program3);
    }

    private static List<Program> autoPrograms;

    static {
        autoPrograms = new ArrayList<>();
        Program program, program1, program2, program3, program4, program5, program6, program7;
        // Program numbers 120 to 127 are sent as 78 to 7F in hex.
        program = new Program("0A:120:00:00:00:00", R.string.auto_demo, R.drawable.program_auto_demo, 1, R.mipmap.auto_demo_selected);
        program1 = new Program("0A:121:00:00:00:00", R.string.auto_relax, R.drawable.program_auto_relax, 2, R.mipmap.auto_relax_selected);
        program2 = new Program("0A:122:00:00:00:00", R.string.auto_swing, R.drawable.program_auto_swing, 3, R.mipmap.auto_swing_selected);
        program3 = new Program("0A:123:00:00:00:00", R.string.auto_stretch, R.drawable.program_auto_stretch, 4, R.mipmap.auto_stretch_selected);
        program4 = new Program("0A:124:00:00:00:00", R.string.auto_scraping, R.drawable.program_auto_scraping, 5, R.mipmap.auto_scraping_selected);
        program5 = new Program("0A:125:00:00:00:00", R.string.neck_shiatsu, R.drawable.program_neck_shiastu, 6, R.mipmap.neck_shiatsu_selected);
        program6 = new Program("0A:126:00:00:00:00", R.string.auto_gentle, R.drawable.program_auto_relief, 7, R.mipmap.auto_gentle_relief_selected);
        program7 = new Program("0A:127:00:00:00:00", R.string.auto_rejuvenate, R.drawable.program_auto_rejuvenate, 8, R.mipmap.auto_rejuvenate_selected);
        // Entries are added out of construction order, so the list reads 120, 124, 121, 125, 122,
        // 126, 123, 127; this is the order getProgramList hands to callers.
        autoPrograms.add(program);
        autoPrograms.add(program4);
        autoPrograms.add(program1);
        autoPrograms.add(program5);
        autoPrograms.add(program2);
        autoPrograms.add(program6);
        autoPrograms.add(program3);
        autoPrograms.add(program7);
    }

    /**
     * Holds the same Program objects as the group lists, not copies, so a change to an entry shows
     * through both.
     */
    private static List<Program> programs = new ArrayList<>();

    static {
        // This block must stay after the three list blocks. Static initializers run in textual
        // order, and neckPrograms and autoPrograms are null until their own blocks run. The
        // concatenation order decides which entry getProgramById finds first if an id repeats.
        programs.addAll(waistPrograms);
        programs.addAll(neckPrograms);
        programs.addAll(autoPrograms);
    }

    /**
     * Linear scan over all sixteen entries in waist, neck, auto order; returns the first match, or
     * null when no entry has the id, so callers must check for null.
     */
    public static Program getProgramById(int id) {
        for (Program program : programs) {
            if (program.getId() == id) {
                return program;
            }
        }
        return null;
    }

    /**
     * 1 returns neckPrograms, 2 returns waistPrograms, and any other value returns autoPrograms.
     * The shared static lists themselves are returned, so a caller's changes affect every later
     * lookup.
     */
    public static List<Program> getProgramList(int i) {
        switch (i) {
            case 1:
                // Group numbers here differ from SkillUtil's MODE constants, where 0 is neck and 2
                // is waist.
                return neckPrograms;
            case 2:
                return waistPrograms;
            default:
                return autoPrograms;
        }
    }
}
