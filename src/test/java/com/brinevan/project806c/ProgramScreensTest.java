/*
 * Walks the language, program, detail and position screens starting from home, and moves between
 * screens with follow, which stops the screen left behind. Program and detail tests first link the
 * chair and report power on through openFromHome. They then tap a control, read the frame the app
 * wrote with nextFrame, and compare it with frameOf. AA08B1 and AA08B2 status frames, sent back
 * with send, set what the screens show. Frames are read strictly in sequence, so each written
 * frame must be read, or dropped on purpose, before the next comparison.
 */
package com.brinevan.project806c;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brinevan.project806c.home.MainActivity;
import com.brinevan.project806c.language.LanguageActivity;
import com.brinevan.project806c.positionadjust.PositionAdjustActivity;
import com.brinevan.project806c.professional.ProfessionalActivity;
import com.brinevan.project806c.professionaldetail.ProfessionalDetailActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.Locale;

public class ProgramScreensTest extends AppHostTest {

    /**
     * Reads a string as the simplified Chinese resources give it: it copies the current
     * configuration and swaps only its locale, so the expected text comes from the same resources
     * the app uses.
     */
    private static String chinese(Context context, int res) {
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(Locale.SIMPLIFIED_CHINESE);
        return context.createConfigurationContext(configuration).getString(res);
    }

    @Test
    public void languageCompleteSavesAndReopensHomeInChinese() {
        ActivityController<MainActivity> home = launch(MainActivity.class, null);
        home.get().findViewById(R.id.language).performClick();
        ActivityController<LanguageActivity> language = follow(home, LanguageActivity.class);
        ListView list = language.get().findViewById(R.id.languageList);
        // On entry, row 1 carries the selection mark, matching the English start-up language; row
        // 0 is picked below.
        ImageView englishMark = list.getAdapter().getView(1, null, list).findViewById(R.id.itemSelected);
        assertNotNull(englishMark.getDrawable());
        View complete = language.get().findViewById(R.id.complete);
        // Complete stays hidden until a different row is tapped.
        assertEquals(View.GONE, complete.getVisibility());
        list.performItemClick(null, 0, 0);
        assertEquals(View.VISIBLE, complete.getVisibility());
        complete.performClick();
        // Picking row 0 saves style 0, the value that start-up turns into simplified Chinese.
        assertEquals(0, app.getSharedPreferences("LanguageStyle", Context.MODE_PRIVATE).getInt("style", -1));
        home = follow(language, MainActivity.class);
        TextView professional = home.get().findViewById(R.id.professional_massage);
        // The reopened home screen must show the Chinese text of the same resource.
        assertEquals(chinese(app, R.string.label_professional), professional.getText().toString());
    }

    @Test
    public void languageBackReturnsHomeUnchanged() {
        ActivityController<MainActivity> home = launch(MainActivity.class, null);
        home.get().findViewById(R.id.language).performClick();
        ActivityController<LanguageActivity> language = follow(home, LanguageActivity.class);
        ((ListView) language.get().findViewById(R.id.languageList)).performItemClick(null, 0, 0);
        language.get().findViewById(R.id.back).performClick();
        home = follow(language, MainActivity.class);
        // getInt falls back to 1, so this passes whether nothing was saved or 1 was saved; either
        // way, the row 0 choice was dropped by back.
        assertEquals(1, app.getSharedPreferences("LanguageStyle", Context.MODE_PRIVATE).getInt("style", 1));
        TextView professional = home.get().findViewById(R.id.professional_massage);
        // Home keeps the English text of the current resources.
        assertEquals(app.getString(R.string.label_professional), professional.getText().toString());
    }

    private ActivityController<ProfessionalActivity> openPrograms() {
        return openFromHome(R.id.professional_massage, ProfessionalActivity.class);
    }

    /**
     * Home → programs → waist relax → the chair reports it running (check bit set) → detail.
     */
    private ActivityController<ProfessionalDetailActivity> openDetail() throws InterruptedException {
        ActivityController<ProfessionalActivity> programs = openPrograms();
        programItem(programs.get(), 1, 0).performClick();
        idle();
        // Reads and drops the program's frame, so later nextFrame calls in detail tests begin with
        // frames the detail screen writes.
        nextFrame();
        // With power on, byte 11 at 0x02 and byte 15 at 13, the program screen treats waist relax
        // as running and starts the detail screen.
        send(status("AA08B1", 4, 0x01, 11, 0x02, 15, 13));
        return follow(programs, ProfessionalDetailActivity.class);
    }

    @Test
    public void programTapWritesItsFrameAndOpensDetail() throws InterruptedException {
        ActivityController<ProfessionalActivity> programs = openPrograms();
        ProfessionalActivity screen = programs.get();
        // The second page marker selects page 1, and only that marker shows the selected image.
        screen.findViewById(R.id.second_point).performClick();
        idle();
        assertEquals(R.mipmap.point_selected, imageOf((ImageView) screen.findViewById(R.id.second_point)));
        assertEquals(R.mipmap.point, imageOf((ImageView) screen.findViewById(R.id.first_point)));
        TextView waistRelax = programItem(screen, 1, 0);
        assertEquals(screen.getString(R.string.waist_relax), waistRelax.getText().toString());
        waistRelax.performClick();
        idle();
        // Field 132 is written as 0x84, so the frame is AA01A00A84, four 00 fields, then D9, the
        // low byte of 170+1+160+10+132 = 473 = 0x1D9.
        assertEquals(frameOf("0A:132:00:00:00:00"), nextFrame());
        send(status("AA08B1", 4, 0x01, 11, 0x02, 15, 13));
        // The icon turns selected only after the status reports the program, not at the tap.
        assertEquals(R.mipmap.waist_relax_selected, topIconOf(programItem(screen, 1, 0)));
        follow(programs, ProfessionalDetailActivity.class);
    }

    @Test
    public void runningProgramIsMarkedOnItsOwnPageOnly() {
        ProfessionalActivity screen = openPrograms().get();
        screen.findViewById(R.id.third_point).performClick();
        idle();
        // Byte 15 picks which program shows as running: 6 marks page 2 row 3, and 10 returns that
        // row to its plain icon.
        send(status("AA08B1", 4, 0x01, 15, 6));
        assertEquals(R.mipmap.neck_shiatsu_selected, topIconOf(programItem(screen, 2, 3)));
        send(status("AA08B1", 4, 0x01, 15, 10));
        assertEquals(R.drawable.program_neck_shiastu, topIconOf(programItem(screen, 2, 3)));
        screen.findViewById(R.id.first_point).performClick();
        idle();
        // The value 10, still in effect, marks page 0 row 1 once that page is shown, so each value
        // lights only its own program.
        assertEquals(R.mipmap.neck_recover_selected, topIconOf(programItem(screen, 0, 1)));
    }

    @Test
    public void detailShowsTheChairStateAndWritesItsCommands() throws InterruptedException {
        ActivityController<ProfessionalDetailActivity> detail = openDetail();
        ProfessionalDetailActivity screen = detail.get();
        // The two status frames together set the images checked below; with AA08B2 byte 9 at 5 and
        // byte 8 at 7, the time reads 05 : 07.
        send(status("AA08B1", 4, 0x03, 5, 0x01, 7, 0x09, 8, 0xC0, 9, 0x03, 12, 0x01, 15, 13, 17, 0x20));
        send(status("AA08B2", 5, 3, 8, 7, 9, 5));
        assertEquals(screen.getString(R.string.waist_relax), ((TextView) screen.findViewById(R.id.titleName)).getText());
        assertEquals("05 : 07", ((TextView) screen.findViewById(R.id.time)).getText().toString());
        assertEquals(R.mipmap.auto_control_power_pressed, imageOf((ImageView) screen.findViewById(R.id.power)));
        assertEquals(R.mipmap.auto_control_start, imageOf((ImageView) screen.findViewById(R.id.pauseMassage)));
        List<ImageView> points = ReflectionHelpers.getField(screen, "backPositionView");
        assertEquals(View.VISIBLE, points.get(2).getVisibility());
        assertEquals(R.mipmap.point_heat, imageOf(points.get(2)));
        assertEquals(View.VISIBLE, ((View) ReflectionHelpers.getField(screen, "gasbagShoulder")).getVisibility());
        assertEquals(View.VISIBLE, ((View) ReflectionHelpers.getField(screen, "gasbagWaist")).getVisibility());
        assertEquals(View.GONE, ((View) ReflectionHelpers.getField(screen, "gasbagArm")).getVisibility());
        assertEquals(R.mipmap.auto_control_knead, imageOf((ImageView) ReflectionHelpers.getField(screen, "skillKnead")));
        assertEquals(View.VISIBLE, ((View) ReflectionHelpers.getField(screen, "roller")).getVisibility());
        assertEquals(R.mipmap.auto_control_calf_selected, topIconOf((TextView) screen.findViewById(R.id.calf)));
        assertEquals(R.mipmap.auto_control_foot_selected, topIconOf((TextView) screen.findViewById(R.id.foot)));
        assertEquals(R.mipmap.auto_control_heat_selected, topIconOf((TextView) screen.findViewById(R.id.heat)));
        assertEquals(R.mipmap.auto_control_adjust8_3, imageOf((ImageView) ReflectionHelpers.getField(screen, "viewMovement4d")));
        assertEquals(R.mipmap.auto_control_adjust5_3, imageOf((ImageView) ReflectionHelpers.getField(screen, "viewGasbagPower")));

        // Buttons and commands pair by index. Null means no frame is read after strength; any
        // frame strength wrote would meet the 70 comparison, because frames are read in order.
        // After strength, addIcon and lessIcon write 70 and 71 instead of 51 and 52.
        int[] buttons = {R.id.power, R.id.time, R.id.pauseMassage, R.id.calf, R.id.foot, R.id.heat, R.id.addIcon,
                R.id.lessIcon, R.id.strength, R.id.addIcon, R.id.lessIcon};
        String[] commands = {"1", "5", "2", "110", "111", "103", "51", "52", null, "70", "71"};
        for (int i = 0; i < buttons.length; i++) {
            screen.findViewById(buttons[i]).performClick();
            idle();
            if (commands[i] != null) {
                assertEquals(frameOf("0A:" + commands[i] + ":00:00:00:00"), nextFrame());
            }
        }
        // Position only starts PositionAdjustActivity, which is checked from its intent and not
        // opened.
        screen.findViewById(R.id.position).performClick();
        assertEquals(PositionAdjustActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // Power reported off closes the detail screen and returns to home.
        send(status("AA08B1", 4, 0x00));
        follow(detail, MainActivity.class);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void detailStartsWithLevelZeroGasbagImageAndNoRoller() throws InterruptedException {
        ProfessionalDetailActivity screen = openDetail().get();
        // With only the power and program bytes set, the gasbag level shows its level-zero image
        // and the roller is hidden.
        send(status("AA08B1", 4, 0x01, 15, 13));
        assertEquals(R.mipmap.auto_control_adjust5, imageOf((ImageView) ReflectionHelpers.getField(screen, "viewGasbagPower")));
        assertEquals(View.GONE, ((View) ReflectionHelpers.getField(screen, "roller")).getVisibility());
    }

    @Test
    public void detailClosesWhenTimeRunsOut() throws InterruptedException {
        ActivityController<ProfessionalDetailActivity> detail = openDetail();
        // Bytes 8 and 9 of an AA08B2 frame both at 0 close the detail screen.
        send(status("AA08B2", 8, 0, 9, 0));
        assertTrue(detail.get().isFinishing());
    }
}
