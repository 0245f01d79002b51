/*
 * Drives the advanced massage, neck adjustment, program list and position screens under
 * Robolectric, using helpers inherited from AppHostTest. Two directions are checked. Clicks and
 * holds must write exact frames, each read back once with nextFrame, so the asserts must follow
 * the order of the writes. Status frames built by status() and passed to send() must set icons,
 * texts and visibility, and decide which activity starts or finishes. Views inside fragments are
 * found by fragment tag and by private field name through ReflectionHelpers, so renaming a tag or
 * a field breaks these tests.
 */
package com.brinevan.project806c;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.AnimationDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.brinevan.project806c.adjustment.AdjustmentActivity;
import com.brinevan.project806c.advance.AdvanceActivity;
import com.brinevan.project806c.home.MainActivity;
import com.brinevan.project806c.positionadjust.PositionAdjustActivity;
import com.brinevan.project806c.professional.ProfessionalActivity;
import com.brinevan.project806c.professionaldetail.ProfessionalDetailActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

public class AdvancedScreensTest extends AppHostTest {

    /**
     * Clicks the view, runs queued work with idle(), then reads exactly one frame and compares it
     * with frameOf(command); callers rely on the click writing nothing else.
     */
    private void clickWrites(View root, int id, String command) throws InterruptedException {
        root.findViewById(id).performClick();
        idle();
        assertEquals(frameOf(command), nextFrame());
    }

    private static int backgroundOf(View view) {
        // Robolectric records which drawable resource the background was created from, so the
        // result can be compared with R.mipmap ids.
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    private static int imageField(Object owner, String field) {
        // Reads a private field by name; if the field holds a view that is not an ImageView, the
        // cast throws.
        return imageOf((ImageView) ReflectionHelpers.getField(owner, field));
    }

    /**
     * A hold of up whose gesture is cancelled, then at once a hold of down: up moves, one stop,
     * down moves, one stop, and the up icon is released with the cancel.
     */
    private void assertMovesEndOnCancelAndOnNextPress(View up, View down) throws InterruptedException {
        hold(up, MotionEvent.ACTION_CANCEL);
        assertEquals(R.mipmap.manual_up, imageOf((ImageView) up));
        hold(down);
        // The field 49 check comes first because the up hold wrote its frames before the down
        // hold.
        assertMovesThenStop("0A:49:00:00:00:00");
        assertMovesThenStop("0A:50:00:00:00:00");
    }

    @Test
    public void skillTabWritesItsCommandsAndFollowsTheChair() throws InterruptedException {
        ActivityController<AdvanceActivity> advance = openFromHome(R.id.advanced_massage, AdvanceActivity.class);
        AdvanceActivity screen = advance.get();
        // The tag "Skill" must match the one AdvanceActivity gives this fragment; otherwise
        // findFragmentByTag returns null and getView throws.
        Fragment fragment = screen.getSupportFragmentManager().findFragmentByTag("Skill");
        View skill = fragment.getView();
        clickWrites(skill, R.id.spot_text, "0A:54:00:00:00:00");
        // Every icon, text and time expected below follows from the bytes of these two statuses,
        // so changing a byte means changing its assertion.
        send(status("AA08B1", 4, 0x01, 8, 0x44, 9, 0x40, 10, 0x23, 12, 0x81, 13, 0xA1, 14, 3, 17, 0x01));
        send(status("AA08B2", 8, 30, 9, 12));
        assertEquals(R.mipmap.width_bg_2, backgroundOf(skill.findViewById(R.id.width_bg)));
        assertEquals(screen.getString(R.string.spot), ((TextView) skill.findViewById(R.id.spot_text)).getText());
        // The text puts the value given after 9 first and the value given after 8 second, each
        // padded to two digits; the air tab's 8,1,9,2 giving "02 : 01" shows the padding.
        assertEquals("12 : 30", ((TextView) skill.findViewById(R.id.time)).getText().toString());
        assertEquals(R.mipmap.auto_control_heat_selected, topIconOf((TextView) skill.findViewById(R.id.heat)));
        assertEquals(R.mipmap.manual_air_selected, topIconOf((TextView) skill.findViewById(R.id.air)));
        assertEquals(R.mipmap.auto_control_calf_selected, topIconOf((TextView) skill.findViewById(R.id.calf)));
        assertEquals(R.mipmap.auto_control_adjust5_2, imageField(fragment, "viewKneadPower"));
        assertEquals(R.mipmap.auto_control_adjust5_3, imageField(fragment, "viewTapSpeed"));
        assertEquals(R.mipmap.auto_control_adjust8_4, imageField(fragment, "viewMovement4d"));
        assertEquals(R.mipmap.options_neck_pressed, topIconOf((TextView) skill.findViewById(R.id.text_1)));
        assertEquals(R.mipmap.options_upper, topIconOf((TextView) skill.findViewById(R.id.text_2)));
        assertEquals(R.mipmap.options_full_pressed, topIconOf((TextView) skill.findViewById(R.id.text_4)));

        // Paired by index with fields: buttons[i] must write field fields[i], so both arrays need
        // the same length and order.
        int[] buttons = {R.id.width_reduce, R.id.width_add, R.id.spot_text, R.id.time, R.id.calf, R.id.air,
                R.id.foot, R.id.heat};
        String[] fields = {"47", "46", "55", "5", "110", "84", "111", "103"};
        for (int i = 0; i < buttons.length; i++) {
            clickWrites(skill, buttons[i], "0A:" + fields[i] + ":00:00:00:00");
        }
        // A tab click writes no frame of its own, because the next frame read is the addIcon one.
        // The same addIcon and lessIcon write different fields depending on which tab was clicked
        // last.
        int[] tabs = {R.id.four_D, R.id.power, R.id.speed};
        String[][] adjust = {{"51", "52"}, {"40", "41"}, {"43", "44"}};
        for (int i = 0; i < tabs.length; i++) {
            skill.findViewById(tabs[i]).performClick();
            clickWrites(skill, R.id.addIcon, "0A:" + adjust[i][0] + ":00:00:00:00");
            clickWrites(skill, R.id.lessIcon, "0A:" + adjust[i][1] + ":00:00:00:00");
        }
        assertMovesEndOnCancelAndOnNextPress(skill.findViewById(R.id.position_up), skill.findViewById(R.id.position_down));

        // Neither click is followed by a frame read, and the next frame read must be the row's, so
        // opening the overlay must write nothing.
        skill.findViewById(R.id.select_skill).performClick();
        skill.findViewById(R.id.text_2).performClick();
        idle();
        View overlay = screen.findViewById(R.id.skill_layout);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        row((RecyclerView) screen.findViewById(R.id.skillRecycleView), 2).performClick();
        assertEquals(frameOf("0A:68:C5:00:00:00"), nextFrame());
        // closeView must hide the overlay with GONE, not INVISIBLE.
        screen.findViewById(R.id.closeView).performClick();
        assertEquals(View.GONE, overlay.getVisibility());
        // Searched from the decor view, which also holds the skill fragment's power tab; the
        // search must reach the activity button that writes field 1.
        clickWrites(screen.getWindow().getDecorView(), R.id.power, "0A:1:00:00:00:00");
        clickWrites(screen.getWindow().getDecorView(), R.id.pauseMassage, "0A:2:00:00:00:00");
    }

    @Test
    public void airTabWritesItsCommandsAndFollowsTheChair() throws InterruptedException {
        ActivityController<AdvanceActivity> advance = openFromHome(R.id.advanced_massage, AdvanceActivity.class);
        AdvanceActivity screen = advance.get();
        // Switching tabs hides the Skill fragment and shows Gasbag rather than replacing it, as
        // the isVisible and isHidden checks require.
        screen.findViewById(R.id.air_massage).performClick();
        idle();
        Fragment fragment = screen.getSupportFragmentManager().findFragmentByTag("Gasbag");
        assertTrue(fragment.isVisible());
        assertTrue(screen.getSupportFragmentManager().findFragmentByTag("Skill").isHidden());
        View air = fragment.getView();
        // As on the skill tab, the expectations down to the time text follow from these status
        // bytes.
        send(status("AA08B1", 4, 0x01, 5, 0x04, 7, 0x09, 8, 0x80, 9, 0x02, 12, 0x15, 13, 0x00));
        send(status("AA08B2", 5, 5, 8, 1, 9, 2));
        assertEquals(View.VISIBLE, ((View) ReflectionHelpers.getField(fragment, "gasbagShoulder")).getVisibility());
        assertEquals(View.VISIBLE, ((View) ReflectionHelpers.getField(fragment, "gasbagWaist")).getVisibility());
        assertEquals(View.GONE, ((View) ReflectionHelpers.getField(fragment, "gasbagLeg")).getVisibility());
        assertEquals(R.mipmap.air_control_shoulder_selected, topIconOf((TextView) air.findViewById(R.id.text_1)));
        assertEquals(R.mipmap.air_control_hand_selected, topIconOf((TextView) air.findViewById(R.id.text_2)));
        assertEquals(R.mipmap.air_control_lower, topIconOf((TextView) air.findViewById(R.id.text_3)));
        assertEquals(R.mipmap.auto_control_roll, imageField(fragment, "skillRoll"));
        assertEquals(R.mipmap.auto_control_adjust5_2, imageField(fragment, "viewGasbagPower"));
        assertEquals(R.mipmap.auto_control_foot_selected, topIconOf((TextView) air.findViewById(R.id.foot)));
        assertEquals(View.VISIBLE, ((View) ReflectionHelpers.getField(fragment, "roller")).getVisibility());
        // A list field read by reflection; entry 3 must be visible and show point_heat.
        List<ImageView> points = ReflectionHelpers.getField(fragment, "backPositionView");
        assertEquals(R.mipmap.point_heat, imageOf(points.get(3)));
        assertEquals(View.VISIBLE, points.get(3).getVisibility());
        assertEquals("02 : 01", ((TextView) air.findViewById(R.id.time)).getText().toString());

        // Same index pairing as on the skill tab. The shared buttons time, calf, foot, air and
        // heat write the same fields on both tabs, while text_1 to text_4 write this tab's own
        // fields.
        int[] buttons = {R.id.text_1, R.id.text_2, R.id.text_3, R.id.text_4, R.id.time, R.id.calf, R.id.foot,
                R.id.air, R.id.heat};
        String[] fields = {"74", "75", "78", "79", "5", "110", "111", "84", "103"};
        for (int i = 0; i < buttons.length; i++) {
            clickWrites(air, buttons[i], "0A:" + fields[i] + ":00:00:00:00");
        }
        // The strength tab points addIcon and lessIcon at fields 70 and 71.
        air.findViewById(R.id.strength).performClick();
        clickWrites(air, R.id.addIcon, "0A:70:00:00:00:00");
        clickWrites(air, R.id.lessIcon, "0A:71:00:00:00:00");
    }

    @Test
    public void airTabSurvivesRecreationAndReattachment() {
        ActivityController<AdvanceActivity> advance = openFromHome(R.id.advanced_massage, AdvanceActivity.class);
        advance.get().findViewById(R.id.air_massage).performClick();
        idle();
        // After recreation, the restored Gasbag fragment is hidden, yet a status sent now must
        // still update its heat icon.
        advance.recreate();
        FragmentManager manager = advance.get().getSupportFragmentManager();
        Fragment air = manager.findFragmentByTag("Gasbag");
        assertTrue(air.isHidden());
        send(status("AA08B1", 4, 0x01, 12, 0x01));
        assertEquals(R.mipmap.auto_control_heat_selected, topIconOf((TextView) air.getView().findViewById(R.id.heat)));
        // Detaching destroys the fragment's view and attaching builds a new one; the rebuilt pager
        // must still report two pages.
        manager.beginTransaction().detach(air).commitNow();
        manager.beginTransaction().attach(air).commitNow();
        assertEquals(2, ((ViewPager) air.getView().findViewById(R.id.viewPager)).getAdapter().getCount());
    }

    @Test
    public void statusQueuedWhenAdvancedClosesIsDropped() {
        ActivityController<AdvanceActivity> advance = openFromHome(R.id.advanced_massage, AdvanceActivity.class);
        advance.get().findViewById(R.id.air_massage).performClick();
        idle();
        // Queued with chair.send rather than send, and the screen is ended before idle() runs the
        // queue. There is no assertion, so the test passes as long as handling that late status
        // throws nothing.
        chair.send(status("AA08B1", 4, 0x01, 12, 0x81));
        end(advance);
        idle();
    }

    @Test
    public void commandsWithoutServiceAreDropped() {
        // Each screen is launched directly, with a null second argument, instead of from home; the
        // chair's frame list must stay empty after every click.
        launch(AdvanceActivity.class, null).get().findViewById(R.id.power).performClick();
        launch(AdjustmentActivity.class, null).get().findViewById(R.id.sure).performClick();
        launch(PositionAdjustActivity.class, null).get().findViewById(R.id.power).performClick();
        launch(ProfessionalDetailActivity.class, null).get().findViewById(R.id.power).performClick();
        launch(ProfessionalActivity.class, null).get().findViewById(R.id.power).performClick();
        idle();
        assertTrue(chair.getFrames().isEmpty());
    }

    @Test
    public void advancedCheckBitOpensNeckAdjustmentOnceInModeOne() {
        ActivityController<AdvanceActivity> advance = openFromHome(R.id.advanced_massage, AdvanceActivity.class);
        // The same status sent twice must start only one AdjustmentActivity, which the null
        // next-started activity below checks.
        send(status("AA08B1", 4, 0x01, 11, 0x01));
        send(status("AA08B1", 4, 0x01, 11, 0x01));
        ActivityController<AdjustmentActivity> adjustment = follow(advance, AdjustmentActivity.class);
        // MODE is 1 here; opened from the program list, the same screen gets MODE 0.
        assertEquals(1, adjustment.getIntent().getIntExtra("MODE", -1));
        assertEquals(null, shadowOf(advance.get()).getNextStartedActivity());
        // 0x02 after 11 finishes the adjustment screen without starting another.
        send(status("AA08B1", 4, 0x01, 11, 0x02));
        assertTrue(adjustment.get().isFinishing());
        assertEquals(null, shadowOf(adjustment.get()).getNextStartedActivity());
    }

    @Test
    public void advancedTimeOverWritesPowerAndPowerOffGoesHome() throws InterruptedException {
        ActivityController<AdvanceActivity> advance = openFromHome(R.id.advanced_massage, AdvanceActivity.class);
        // Both values are zero, which is "00 : 00" by the time pattern above; the screen must
        // write POWER and finish.
        send(status("AA08B2", 8, 0, 9, 0));
        assertEquals(POWER, nextFrame());
        assertTrue(advance.get().isFinishing());
        // A fresh screen gets both statuses before the check, so this covers a change from 0x01 to
        // 0x00 after 4, not a first status of 0x00.
        ActivityController<AdvanceActivity> again = launch(AdvanceActivity.class, null);
        send(status("AA08B1", 4, 0x01));
        send(status("AA08B1", 4, 0x00));
        follow(again, MainActivity.class);
        assertTrue(again.get().isFinishing());
    }

    @Test
    public void neckAdjustmentScansMovesConfirmsAndOpensDetail() throws InterruptedException {
        ActivityController<ProfessionalActivity> programs = openFromHome(R.id.professional_massage, ProfessionalActivity.class);
        // The first item of the first page writes field 128 before any status arrives.
        programItem(programs.get(), 0, 0).performClick();
        idle();
        assertEquals(frameOf("0A:128:00:00:00:00"), nextFrame());
        send(status("AA08B1", 4, 0x01));
        ActivityController<AdjustmentActivity> adjustment = follow(programs, AdjustmentActivity.class);
        AdjustmentActivity screen = adjustment.get();
        assertEquals(0, adjustment.getIntent().getIntExtra("MODE", -1));
        View scanning = screen.findViewById(R.id.scanningLayout);
        // getCompoundDrawables returns left, top, right and bottom, so index 1 is the top
        // drawable, which must be an AnimationDrawable.
        AnimationDrawable animation = (AnimationDrawable) ((TextView) screen.findViewById(R.id.scanning_view)).getCompoundDrawables()[1];
        // A status without 11 keeps the scanning layout shown and animating; 0x04 after 11 hides
        // it and stops the animation.
        send(status("AA08B1", 4, 0x01));
        assertEquals(View.VISIBLE, scanning.getVisibility());
        assertTrue(animation.isRunning());
        send(status("AA08B1", 4, 0x01, 11, 0x04));
        assertEquals(View.GONE, scanning.getVisibility());
        assertFalse(animation.isRunning());
        assertMovesEndOnCancelAndOnNextPress(screen.findViewById(R.id.adjustment_up), screen.findViewById(R.id.adjustment_down));
        // sure writes field 6; the 0x02 status after it must open the detail screen and finish
        // this one.
        clickWrites(screen.getWindow().getDecorView(), R.id.sure, "0A:6:00:00:00:00");
        send(status("AA08B1", 4, 0x01, 11, 0x02));
        follow(adjustment, ProfessionalDetailActivity.class);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void neckAdjustmentBackAsksThenWritesPowerAndCloses() throws InterruptedException {
        ActivityController<AdvanceActivity> advance = openFromHome(R.id.advanced_massage, AdvanceActivity.class);
        send(status("AA08B1", 4, 0x01, 11, 0x01));
        AdjustmentActivity screen = follow(advance, AdjustmentActivity.class).get();
        // Back is passed to onKeyDown directly; it must only open the confirm dialog and leave the
        // screen open until the positive button is pressed.
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        MaterialDialog choose = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(screen.getString(R.string.end_scanning), choose.getContentView().getText().toString());
        assertFalse(screen.isFinishing());
        choose.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals(POWER, nextFrame());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void positionAdjustWritesItsCommandsAndFollowsTheChair() throws InterruptedException {
        ActivityController<PositionAdjustActivity> position = openFromHome(R.id.position_adjustment, PositionAdjustActivity.class);
        PositionAdjustActivity screen = position.get();
        View root = screen.getWindow().getDecorView();
        int[] buttons = {R.id.power, R.id.btn_zero_gravity, R.id.btn_led, R.id.btn_restore, R.id.back_up,
                R.id.back_down, R.id.leg_up, R.id.leg_down, R.id.small_leg_up, R.id.small_leg_down};
        String[] fields = {"1", "30", "115", "31", "24", "25", "22", "23", "27", "26"};
        // All ten clicks come first, with no idle(), and then ten frames are read, so this also
        // checks that frames keep the click order; fields pairs with buttons by index.
        for (int button : buttons) {
            root.findViewById(button).performClick();
        }
        for (String field : fields) {
            assertEquals(frameOf("0A:" + field + ":00:00:00:00"), nextFrame());
        }
        // The icons below follow from these two statuses: back_up and leg_up must be selected
        // while back_down stays unselected.
        send(status("AA08B1", 4, 0x01, 18, 0x45));
        send(status("AA08B2", 4, 0x40));
        assertEquals(R.mipmap.auto_control_power_pressed, imageOf((ImageView) screen.findViewById(R.id.power)));
        assertEquals(R.mipmap.back_up_selected, imageOf((ImageView) screen.findViewById(R.id.back_up)));
        assertEquals(R.mipmap.back_down, imageOf((ImageView) screen.findViewById(R.id.back_down)));
        assertEquals(R.mipmap.leg_up_selected, imageOf((ImageView) screen.findViewById(R.id.leg_up)));
        assertEquals(R.mipmap.position_zerogravity_selected, topIconOf((TextView) screen.findViewById(R.id.btn_zero_gravity)));
        assertEquals(R.mipmap.led_selected, topIconOf((TextView) screen.findViewById(R.id.btn_led)));
    }
}
