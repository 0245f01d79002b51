/*
 * Drives a control screen for a device reached through BleCommands, turning taps into MessageEvent
 * objects posted on the default EventBus, each typed either as a command string or as a click
 * index. Device state flows the other way: public setters such as widthState or setKneadPower drop
 * repeated values, record the new one and post a message to MyHandler, which redraws the matching
 * views on the thread that ran initView. A four-page ViewPager holds a skill picker and three
 * add/reduce pages, and the page it reports to changeTab decides which command the shared add and
 * reduce icons send. Holding an arrow starts a thread that resends a movement command until
 * release, which then posts CLEAN.
 */
package com.brinevan.project806c.advance;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinevan.project806c.R;
import com.brinevan.project806c.adapter.ViewAdapter;
import com.brinevan.project806c.bean.MessageEvent;
import com.brinevan.project806c.ble.BleCommands;
import com.brinevan.project806c.positionadjust.PositionAdjustActivity;
import com.brinevan.project806c.utils.AppUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MassageSkillFragment extends Fragment implements View.OnClickListener, View.OnTouchListener {

    /**
     * Message codes for MyHandler: each state setter posts one of these, and handleMessage maps it
     * to the method that redraws the matching view.
     */
    private static final int MODE_WIDTH = 0x01;
    private static final int MODE_MOVEMENT_SPOT = 0x02;
    private static final int MODE_TIME = 0x03;
    private static final int MODE_HEAT = 0x04;
    private static final int MODE_QUICK_GASBAG = 0x05;
    private static final int MODE_LEG_SKILL = 0x06;
    private static final int MODE_KNEAD_POWER = 0x07;
    private static final int MODE_TAP_SPEED = 0x08;
    private static final int MODE_MOVEMENT_4D = 0x09;
    private static final int MODE_SHOW_SKILLS = 0x0A;

    private ImageView mPositionUp;
    private ImageView mPositionDown;
    private TextView mSpotText;
    private TextView mTime;
    private TextView mCalf;
    private TextView mAir;
    private TextView mFoot;
    private TextView mHeat;
    private TextView mSelectSkill;
    private TextView mFourD;
    private TextView mPower;
    private TextView mSpeed;
    private ViewPager mViewPager;
    private LinearLayout mWidthBg;
    /**
     * Starts at -1 so that the first reported width, 0 to 2, always passes the repeat check in
     * widthState.
     */
    private int widthState = -1;
    private TextView text1, text2, text3, text4;
    private ImageView viewMovement4d;
    private ImageView viewKneadPower;
    private ImageView viewTapSpeed;
    /**
     * Written by movementSpotState and read by the spot button in onClick; -1 means no position
     * has been reported yet.
     */
    private int moveState = -1;
    /**
     * Set on the UI thread by onTouch and read by the sender thread, so it is volatile to make a
     * release visible to the loop.
     */
    private volatile boolean isLongClick;
    // The sender thread of the latest press: an earlier one stops even when a new press sets the
    // flag again.
    private volatile Thread mover;
    /**
     * These start at 0 or false, so a first report equal to the default posts nothing and the icon
     * set by the layout stays.
     */
    private int quickState;
    private boolean heatState;
    private int legSkillIndex;

    private int kneadPower;
    private int tapSpeed;
    /**
     * Null until the first report, so the first showTime call always posts, because a string never
     * equals null.
     */
    private String timeStr;
    /**
     * Set only by changeTab; 0 is the skill page, where the add and reduce icons do not exist.
     */
    private int tabPosition;
    private Resources mResource;
    private MyHandler myHandler;
    private String sectionSkillState;

    @Override
    @NonNull
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_massage_skill, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        initView(view);
    }

    /**
     * Messages still queued would reach a detached fragment, whose getResources throws.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        myHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Must run before any state setter, because myHandler is only created here and each setter
     * posts through it.
     */
    public void initView(View view) {
        mWidthBg = view.findViewById(R.id.width_bg);
        mPositionUp = view.findViewById(R.id.position_up);
        mPositionDown = view.findViewById(R.id.position_down);
        mSpotText = view.findViewById(R.id.spot_text);
        mTime = view.findViewById(R.id.time);
        mCalf = view.findViewById(R.id.calf);
        mAir = view.findViewById(R.id.air);
        mFoot = view.findViewById(R.id.foot);
        mHeat = view.findViewById(R.id.heat);
        mSelectSkill = view.findViewById(R.id.select_skill);
        mFourD = view.findViewById(R.id.four_D);
        mPower = view.findViewById(R.id.power);
        mSpeed = view.findViewById(R.id.speed);
        mViewPager = view.findViewById(R.id.viewPager);
        View widthReduce = view.findViewById(R.id.width_reduce);
        View widthAdd = view.findViewById(R.id.width_add);
        View position = view.findViewById(R.id.position);

        position.setOnClickListener(this);
        widthReduce.setOnClickListener(this);
        widthAdd.setOnClickListener(this);
        mSpotText.setOnClickListener(this);
        mTime.setOnClickListener(this);
        mCalf.setOnClickListener(this);
        mAir.setOnClickListener(this);
        mFoot.setOnClickListener(this);
        mHeat.setOnClickListener(this);
        mSelectSkill.setOnClickListener(this);
        mFourD.setOnClickListener(this);
        mPower.setOnClickListener(this);
        mSpeed.setOnClickListener(this);
        mPositionUp.setOnTouchListener(this);
        mPositionDown.setOnTouchListener(this);
        // Kept so that the handler's redraw methods and changeSkillIcon can load drawables and
        // colours.
        mResource = view.getResources();
        // The no-argument Handler constructor binds to the looper of the current thread, so every
        // queued redraw runs on the thread that created the view.
        myHandler = new MyHandler(this);
        initViewPager();
    }

    private void initViewPager() {
        // Pages are inflated with no parent, so layout attributes on their root elements are
        // ignored.
        View skillView = LayoutInflater.from(getActivity()).inflate(R.layout.view_skill, null);
        text1 = skillView.findViewById(R.id.text_1);
        text2 = skillView.findViewById(R.id.text_2);
        text3 = skillView.findViewById(R.id.text_3);
        text4 = skillView.findViewById(R.id.text_4);
        text1.setOnClickListener(this);
        text2.setOnClickListener(this);
        text3.setOnClickListener(this);
        text4.setOnClickListener(this);

        // The three control pages share one layout, so their add and reduce icons carry the same
        // ids and onClick tells them apart by tabPosition.
        View movement4D = LayoutInflater.from(getActivity()).inflate(R.layout.view_add_reduce, null);
        viewMovement4d = movement4D.findViewById(R.id.control_equipment);
        viewMovement4d.setImageResource(R.mipmap.auto_control_adjust8);
        movement4D.findViewById(R.id.addIcon).setOnClickListener(this);
        movement4D.findViewById(R.id.lessIcon).setOnClickListener(this);

        // The locals kneadPower and tapSpeed are page views that hide the int fields of the same
        // names; this method leaves those fields untouched.
        View kneadPower = LayoutInflater.from(getActivity()).inflate(R.layout.view_add_reduce, null);
        viewKneadPower = kneadPower.findViewById(R.id.control_equipment);
        viewKneadPower.setImageResource(R.mipmap.auto_control_adjust5);
        kneadPower.findViewById(R.id.addIcon).setOnClickListener(this);
        kneadPower.findViewById(R.id.lessIcon).setOnClickListener(this);

        View tapSpeed = LayoutInflater.from(getActivity()).inflate(R.layout.view_add_reduce, null);
        viewTapSpeed = tapSpeed.findViewById(R.id.control_equipment);
        viewTapSpeed.setImageResource(R.mipmap.auto_control_adjust5);
        tapSpeed.findViewById(R.id.addIcon).setOnClickListener(this);
        tapSpeed.findViewById(R.id.lessIcon).setOnClickListener(this);


        // The order of this list fixes the page indexes that changeTab and the add/reduce dispatch
        // rely on: 0 skill, 1 4D, 2 power, 3 speed.
        List<View> views = new ArrayList<>();
        views.add(skillView);
        views.add(movement4D);
        views.add(kneadPower);
        views.add(tapSpeed);
        mViewPager.setAdapter(new ViewAdapter(views));

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Fires whether the user swipes or a tab button calls setCurrentItem, so the
                // highlight and tabPosition follow both.
                changeTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // Command buttons post a BleCommands string; tab buttons only move the pager; the four
        // skill texts post a click index.
        switch (v.getId()) {
            case R.id.width_reduce:
                postCommandMessageEvent(BleCommands.WIDTH_REDUCE);
                break;
            case R.id.width_add:
                postCommandMessageEvent(BleCommands.WIDTH_ADD);
                break;
            case R.id.spot_text:
                // a section state starting with "21" always sends 55. Otherwise moveState -1
                // (nothing reported yet) or 0 sends 54, 1 or 2 sends 55, and any other value sends
                // nothing. sectionSkillState is only assigned in changeSkillIcon, and is null
                // until then.
                if (sectionSkillState != null && sectionSkillState.startsWith("21")) {
                    postCommandMessageEvent(BleCommands.RANGE);
                } else {
                    switch (moveState) {
                        case -1:
                        case 0:
                            postCommandMessageEvent(BleCommands.POINT);
                            break;
                        case 1:
                            postCommandMessageEvent(BleCommands.RANGE);
                            break;
                        case 2:
                            postCommandMessageEvent(BleCommands.RANGE);
                            break;
                    }
                }
                break;
            case R.id.time:
                postCommandMessageEvent(BleCommands.TIME_ADD);
                break;
            case R.id.position:
                // Opens a separate screen instead of sending a command.
                startActivity(new Intent(getActivity(), PositionAdjustActivity.class));
                break;
            case R.id.calf:
                postCommandMessageEvent(BleCommands.CALF);
                break;
            case R.id.air:
                postCommandMessageEvent(BleCommands.AIR);
                break;
            case R.id.foot:
                postCommandMessageEvent(BleCommands.FOOD);
                break;
            case R.id.heat:
                postCommandMessageEvent(BleCommands.HEAT);
                break;
            // These only turn the pager; the tab highlight and tabPosition change later, when
            // onPageSelected calls changeTab.
            case R.id.select_skill:
                mViewPager.setCurrentItem(0);
                break;
            case R.id.four_D:
                mViewPager.setCurrentItem(1);
                break;
            case R.id.power:
                mViewPager.setCurrentItem(2);
                break;
            case R.id.speed:
                mViewPager.setCurrentItem(3);
                break;
            // With tabPosition 2, for example, the add icon sends KNEAD_POWER_ADD; on tab 0
            // neither icon sends anything.
            case R.id.addIcon:
                switch (tabPosition) {
                    case 1:
                        postCommandMessageEvent(BleCommands.MOVEMENT_4D_ADD);
                        break;
                    case 2:
                        postCommandMessageEvent(BleCommands.KNEAD_POWER_ADD);
                        break;
                    case 3:
                        postCommandMessageEvent(BleCommands.TAP_SPEED_ADD);
                        break;
                }
                break;
            case R.id.lessIcon:
                switch (tabPosition) {
                    case 1:
                        postCommandMessageEvent(BleCommands.MOVEMENT_4D_LESS);
                        break;
                    case 2:
                        postCommandMessageEvent(BleCommands.KNEAD_POWER_LESS);
                        break;
                    case 3:
                        postCommandMessageEvent(BleCommands.TAP_SPEED_LESS);
                        break;
                }
                break;
            // The skill texts send their index 0 to 3 as a click event, not a command; the
            // selected look comes back later through changeIcon.
            case R.id.text_1:
                postClickMessageEvent(0);
                break;
            case R.id.text_2:
                postClickMessageEvent(1);
                break;
            case R.id.text_3:
                postClickMessageEvent(2);
                break;
            case R.id.text_4:
                postClickMessageEvent(3);
                break;
        }
    }

    /**
     * Click events carry the int index of a skill text, typed TYPE_CLICK so that subscribers can
     * tell them apart from commands.
     */
    private void postClickMessageEvent(int info) {
        MessageEvent event = new MessageEvent(info);
        event.setEventType(MessageEvent.TYPE_CLICK);
        EventBus.getDefault().post(event);
    }

    /**
     * Called from the UI thread and also from the movement sender thread, so the post happens on
     * whichever thread calls it.
     */
    private void postCommandMessageEvent(String command) {
        MessageEvent event = new MessageEvent(command);
        event.setEventType(MessageEvent.TYPE_COMMAND);
        EventBus.getDefault().post(event);
    }

    /**
     * Sets tabPosition and gives the chosen tab the slider background and white text, resetting
     * the other three; indexes outside 0 to 3 change nothing.
     */
    private void changeTab(int position) {
        switch (position) {
            case 0:
                tabPosition = 0;
                setSelectTextBackground(mSelectSkill);
                setTextBackground(mFourD);
                setTextBackground(mSpeed);
                setTextBackground(mPower);
                break;
            case 1:
                tabPosition = 1;
                setSelectTextBackground(mFourD);
                setTextBackground(mSelectSkill);
                setTextBackground(mSpeed);
                setTextBackground(mPower);
                break;
            case 2:
                tabPosition = 2;
                setSelectTextBackground(mPower);
                setTextBackground(mFourD);
                setTextBackground(mSpeed);
                setTextBackground(mSelectSkill);
                break;
            case 3:
                tabPosition = 3;
                setSelectTextBackground(mSpeed);
                setTextBackground(mFourD);
                setTextBackground(mSelectSkill);
                setTextBackground(mPower);
                break;
        }
    }

    /**
     * Not checked for repeats; it only hands the string to the handler so that changeSkillIcon
     * runs on the handler's thread.
     */
    public void changeIcon(String info) {
        myHandler.obtainMessage(MODE_SHOW_SKILLS, info).sendToTarget();
    }

    /**
     * For "C23" the prefix "C2" lights the upper icon, and, since it starts with none of 11, 12 or
     * 21, the third character "3" also lights the full icon, so text2 and text4 both show pressed.
     * The string must be at least two characters long, and three unless it starts with 11, 12 or
     * 21, or substring throws.
     */
    public void changeSkillIcon(String info) {
        // Stored before the icons change, so the spot button in onClick reads the last skill code
        // the handler processed.
        sectionSkillState = info;
        String substring = info.substring(0, 2);
        boolean neck = substring.equals("A1") || substring.equals("A3") || substring.equals("B1")
                || substring.equals("B5");
        boolean upper = substring.equals("C1") || substring.equals("C2") || substring.equals("C5")
                || substring.equals("C7");
        boolean lower = substring.equals("D1") || substring.equals("D2") || substring.equals("D5")
                || substring.equals("D8");

        // the third character is only read when the prefix checks fail
        boolean full = info.startsWith("11") || info.startsWith("12") || info.startsWith("21")
                || "3".equals(info.substring(2, 3)) || "4".equals(info.substring(2, 3))
                || "5".equals(info.substring(2, 3)) || "6".equals(info.substring(2, 3));
        AppUtil.setTextDrawableTop(mResource, text1, neck ? R.mipmap.options_neck_pressed : R.mipmap.options_neck);
        AppUtil.setTextDrawableTop(mResource, text2, upper ? R.mipmap.options_upper_pressed : R.mipmap.options_upper);
        AppUtil.setTextDrawableTop(mResource, text3, lower ? R.mipmap.options_lower_pressed : R.mipmap.options_lower);
        AppUtil.setTextDrawableTop(mResource, text4, full ? R.mipmap.options_full_pressed : R.mipmap.options_full);
    }

    /**
     * Marks a tab as chosen: slider image behind it and white text.
     */
    private void setSelectTextBackground(TextView textView) {
        textView.setBackgroundResource(R.mipmap.manual_slider);
        textView.setTextColor(Color.WHITE);
    }

    /**
     * Removes the tab background and restores the normal text colour.
     */
    private void setTextBackground(TextView textView) {
        textView.setBackground(null);
        textView.setTextColor(mResource.getColor(R.color.home_text_color));
    }

    /**
     * Stores and posts only on a change; for example, 1 then 1 again posts once. The stored value
     * changes at once on the caller's thread, while the redraw waits in the queue.
     */
    public void widthState(int state) {
        if (widthState != state) {
            widthState = state;
            myHandler.obtainMessage(MODE_WIDTH, state).sendToTarget();
        }
    }

    /**
     * Not checked for repeats: every report updates moveState immediately, so a spot click sees
     * the newest value even before the redraw runs. The data argument is not read.
     */
    public void movementSpotState(int info, String data) {
        moveState = info;
        myHandler.obtainMessage(MODE_MOVEMENT_SPOT, info).sendToTarget();
    }

    /**
     * A null argument throws here, because equals is called on it.
     */
    public void showTime(String info) {
        if (!info.equals(timeStr)) {
            timeStr = info;
            myHandler.obtainMessage(MODE_TIME, info).sendToTarget();
        }
    }

    /**
     * Only a change posts; the boolean is boxed into the message and unboxed in handleMessage.
     */
    public void heatState(boolean info) {
        if (info != heatState) {
            heatState = info;
            myHandler.obtainMessage(MODE_HEAT, info).sendToTarget();
        }
    }

    /**
     * For example, 0x20 (32) shifted right by 5 gives 1, so the air icon lights; 0x1F (31) gives
     * 0; 0x60 (96) shifts to 3, and the mask keeps only 1.
     */
    public void quickState(int info) {
        // bit 5 holds the quick gasbag state
        int state = (info >>> 5) & 0x01;
        if (state != quickState) {
            quickState = state;
            myHandler.obtainMessage(MODE_QUICK_GASBAG, quickState).sendToTarget();
        }
    }

    /**
     * Only a change posts; legSkillState reads the value as calf and foot flags.
     */
    public void legSkill(int info) {
        if (info != legSkillIndex) {
            legSkillIndex = info;
            myHandler.obtainMessage(MODE_LEG_SKILL, info).sendToTarget();
        }
    }

    /**
     * Not checked for repeats, so each report redraws the 4D level image.
     */
    public void setMovement4D(int info) {
        myHandler.obtainMessage(MODE_MOVEMENT_4D, info).sendToTarget();
    }

    /**
     * Only a change posts; values outside 0 to 5 are stored but leave the image as it was.
     */
    public void setKneadPower(int info) {
        if (info != kneadPower) {
            kneadPower = info;
            myHandler.obtainMessage(MODE_KNEAD_POWER, info).sendToTarget();
        }
    }

    /**
     * Same rule as setKneadPower: repeats are dropped and only 0 to 5 change the image.
     */
    public void setTapSpeed(int info) {
        if (info != tapSpeed) {
            tapSpeed = info;
            myHandler.obtainMessage(MODE_TAP_SPEED, info).sendToTarget();
        }
    }

    /**
     * Holds the fragment weakly, so queued messages do not keep a destroyed fragment in memory; a
     * message arriving after it is collected is dropped by the null check.
     */
    private static class MyHandler extends Handler {
        WeakReference<MassageSkillFragment> fragment;

        private MyHandler(MassageSkillFragment fragment) {
            this.fragment = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            // The reference is read once, so the fragment cannot be collected halfway through a
            // message.
            MassageSkillFragment massageSkillFragment = fragment.get();
            if (massageSkillFragment != null) {
                switch (msg.what) {
                    case MODE_WIDTH:
                        massageSkillFragment.widthUi((Integer) msg.obj);
                        break;
                    case MODE_MOVEMENT_SPOT:
                        massageSkillFragment.movementUi((Integer) msg.obj);
                        break;
                    case MODE_TIME:
                        // Text updates need no helper; every other case swaps a drawable or image.
                        massageSkillFragment.mTime.setText((String) msg.obj);
                        break;
                    case MODE_HEAT:
                        // The heat and air cases use the fragment's getResources rather than
                        // mResource, so they rely on the fragment still being attached.
                        int heatR = (boolean) msg.obj ? R.mipmap.auto_control_heat_selected : R.mipmap.auto_control_heat;
                        AppUtil.setTextDrawableTop(massageSkillFragment.getResources(), massageSkillFragment.mHeat, heatR);
                        break;
                    case MODE_QUICK_GASBAG:
                        // msg.obj holds the boxed value of quickState, 0 or 1; only 1 selects the
                        // lit air icon.
                        int airR = (int) msg.obj == 1 ? R.mipmap.manual_air_selected : R.mipmap.manual_air;
                        AppUtil.setTextDrawableTop(massageSkillFragment.getResources(), massageSkillFragment.mAir, airR);
                        break;
                    case MODE_LEG_SKILL:
                        massageSkillFragment.legSkillState((Integer) msg.obj);
                        break;
                    case MODE_KNEAD_POWER:
                        massageSkillFragment.kneadPower((Integer) msg.obj);
                        break;
                    case MODE_TAP_SPEED:
                        massageSkillFragment.tapSpeed((Integer) msg.obj);
                        break;
                    case MODE_MOVEMENT_4D:
                        massageSkillFragment.movement4d((Integer) msg.obj);
                        break;
                    case MODE_SHOW_SKILLS:
                        // The last case, so no break is needed.
                        massageSkillFragment.changeSkillIcon((String) msg.obj);
                }
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // Only these two arrows have this listener, so only their ids can appear in the inner
        // switch.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Set before the thread starts, so the thread's first check of the flag passes and
                // the first command goes out at once.
                isLongClick = true;
                switch (v.getId()) {
                    case R.id.position_up:
                        controlMovement(BleCommands.MOVEMENT_UP);
                        mPositionUp.setImageResource(R.mipmap.manual_up_pressed);
                        break;
                    case R.id.position_down:
                        controlMovement(BleCommands.MOVEMENT_DOWN);
                        mPositionDown.setImageResource(R.mipmap.manual_down_pressed);
                        break;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // the sender loop checks the flag before each send, so it stops within one 200 ms
                // sleep of this. A cancelled gesture ends the hold as a release does.
                isLongClick = false;
                // Both arrows are reset on release, whichever one was pressed.
                mPositionUp.setImageResource(R.mipmap.manual_up);
                mPositionDown.setImageResource(R.mipmap.manual_down);
                // Sent after the flag is cleared, on the UI thread, to end the movement that the
                // repeated commands started.
                postCommandMessageEvent(BleCommands.CLEAN);
                break;
        }
        // returning true consumes every touch event on the arrows, so they never reach onClick.
        // Events other than down, up and cancel are ignored.
        return true;
    }

    // resends the command every 200 ms while the button is held
    private void controlMovement(final String command) {
        // Holding for one second sends the command about five times: at 0, 200, 400, 600 and 800
        // ms, with the check after the last sleep ending the loop. A thread replaced by a newer
        // press fails the mover test and exits after its current sleep.
        mover = new Thread() {
            @Override
            public void run() {
                while (isLongClick && mover == this) {
                    postCommandMessageEvent(command);
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        // An interrupt only cuts the sleep short; the loop then checks the flag
                        // again and may send once more.
                        e.printStackTrace();
                    }
                }
            }
        };
        mover.start();
    }

    /**
     * Values 0 to 2 pick one of three backgrounds; any other value leaves the current one,
     * although widthState has already stored it.
     */
    private void widthUi(int info) {
        switch (info) {
            case 0:
                mWidthBg.setBackgroundResource(R.mipmap.width_bg_1);
                break;
            case 1:
                mWidthBg.setBackgroundResource(R.mipmap.width_bg_2);
                break;
            case 2:
                mWidthBg.setBackgroundResource(R.mipmap.width_bg_3);
                break;
        }
    }

    /**
     * All three known states use the same selected background and differ only in the label: 0
     * full, 1 spot, 2 range. Other values change nothing.
     */
    private void movementUi(int info) {
        switch (info) {
            case 0:
                mSpotText.setBackground(mResource.getDrawable(R.mipmap.manual_spot_selected));
                mSpotText.setText(R.string.full);
                break;
            case 1:
                mSpotText.setBackground(mResource.getDrawable(R.mipmap.manual_spot_selected));
                mSpotText.setText(R.string.spot);
                break;
            case 2:
                mSpotText.setBackground(mResource.getDrawable(R.mipmap.manual_spot_selected));
                mSpotText.setText(R.string.range);
                break;
        }
    }

    /**
     * The value works as two flags: 1 lights the calf, 2 the foot, 3 both, and 0 neither; any
     * other value leaves both icons as they are.
     */
    private void legSkillState(int info) {
        switch (info) {
            case 0:
                AppUtil.setTextDrawableTop(mResource, mCalf, R.mipmap.auto_control_calf);
                AppUtil.setTextDrawableTop(mResource, mFoot, R.mipmap.auto_control_foot);
                break;
            case 1:
                AppUtil.setTextDrawableTop(mResource, mCalf, R.mipmap.auto_control_calf_selected);
                AppUtil.setTextDrawableTop(mResource, mFoot, R.mipmap.auto_control_foot);
                break;
            case 2:
                AppUtil.setTextDrawableTop(mResource, mCalf, R.mipmap.auto_control_calf);
                AppUtil.setTextDrawableTop(mResource, mFoot, R.mipmap.auto_control_foot_selected);
                break;
            case 3:
                AppUtil.setTextDrawableTop(mResource, mCalf, R.mipmap.auto_control_calf_selected);
                AppUtil.setTextDrawableTop(mResource, mFoot, R.mipmap.auto_control_foot_selected);
                break;
        }
    }

    /**
     * Nine images for levels 0 to 8; out-of-range levels leave the current image.
     */
    private void movement4d(int info) {
        switch (info) {
            case 0:
                viewMovement4d.setImageResource(R.mipmap.auto_control_adjust8);
                break;
            case 1:
                viewMovement4d.setImageResource(R.mipmap.auto_control_adjust8_1);
                break;
            case 2:
                viewMovement4d.setImageResource(R.mipmap.auto_control_adjust8_2);
                break;
            case 3:
                viewMovement4d.setImageResource(R.mipmap.auto_control_adjust8_3);
                break;
            case 4:
                viewMovement4d.setImageResource(R.mipmap.auto_control_adjust8_4);
                break;
            case 5:
                viewMovement4d.setImageResource(R.mipmap.auto_control_adjust8_5);
                break;
            case 6:
                viewMovement4d.setImageResource(R.mipmap.auto_control_adjust8_6);
                break;
            case 7:
                viewMovement4d.setImageResource(R.mipmap.auto_control_adjust8_7);
                break;
            case 8:
                viewMovement4d.setImageResource(R.mipmap.auto_control_adjust8_8);
                break;
        }
    }

    /**
     * Six images for levels 0 to 5, the same set of images that kneadPower uses for its own view.
     */
    private void tapSpeed(int info) {
        switch (info) {
            case 0:
                viewTapSpeed.setImageResource(R.mipmap.auto_control_adjust5);
                break;
            case 1:
                viewTapSpeed.setImageResource(R.mipmap.auto_control_adjust5_1);
                break;
            case 2:
                viewTapSpeed.setImageResource(R.mipmap.auto_control_adjust5_2);
                break;
            case 3:
                viewTapSpeed.setImageResource(R.mipmap.auto_control_adjust5_3);
                break;
            case 4:
                viewTapSpeed.setImageResource(R.mipmap.auto_control_adjust5_4);
                break;
            case 5:
                viewTapSpeed.setImageResource(R.mipmap.auto_control_adjust5_5);
                break;
        }
    }

    /**
     * Levels 0 to 5 map to the matching image; any other level keeps the previous image.
     */
    private void kneadPower(int info) {
        switch (info) {
            case 0:
                viewKneadPower.setImageResource(R.mipmap.auto_control_adjust5);
                break;
            case 1:
                viewKneadPower.setImageResource(R.mipmap.auto_control_adjust5_1);
                break;
            case 2:
                viewKneadPower.setImageResource(R.mipmap.auto_control_adjust5_2);
                break;
            case 3:
                viewKneadPower.setImageResource(R.mipmap.auto_control_adjust5_3);
                break;
            case 4:
                viewKneadPower.setImageResource(R.mipmap.auto_control_adjust5_4);
                break;
            case 5:
                viewKneadPower.setImageResource(R.mipmap.auto_control_adjust5_5);
                break;
        }

    }
}
