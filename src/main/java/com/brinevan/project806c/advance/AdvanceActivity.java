/*
 * Runs the advanced massage screen: a skill tab and a gasbag tab share one fragment container, a
 * section-skill grid can be opened, and power and pause buttons sit on top. AdvancePresenterImpl
 * decodes device packets and calls this activity through AdvanceContract.View. Power, pause and
 * section-skill reports are queued on MyHandler; other reports go straight to whichever fragment
 * exists. Power and pause clicks, grid item clicks and MODE_SECTION_SKILL events send commands
 * through the presenter. The presenter is subscribed in onStart and unsubscribed in onStop, and
 * EventBus is registered and unregistered at the same points.
 */
package com.brinevan.project806c.advance;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinevan.project806c.R;
import com.brinevan.project806c.adapter.SectionSkillAdapter;
import com.brinevan.project806c.base.BaseActivity;
import com.brinevan.project806c.bean.MessageEvent;
import com.brinevan.project806c.bean.Skill;
import com.brinevan.project806c.ble.BleCommands;
import com.brinevan.project806c.home.MainActivity;
import com.brinevan.project806c.utils.AppUtil;
import com.brinevan.project806c.utils.SkillUtil;

import java.lang.ref.WeakReference;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AdvanceActivity extends BaseActivity implements View.OnClickListener, AdvanceContract.View {


    //电源、暂停按钮
    private ImageView mPower, mPauseMassage;
    //技师按摩
    private TextView mSkillMassage;
    //气囊按摩
    private TextView mAirMassage;
    /**
     * Container of the section-skill grid. Its visibility gates sectionSkill, so device reports
     * refresh the grid only while the container is shown.
     */
    private ConstraintLayout mSkillLayout;

    //功能按摩Fragment
    private MassageSkillFragment massageSkillFragment;
    //气囊按摩Fragment
    private GasbagMassageFragment gasbagMassageFragment;
    //用来显示分段技能
    private RecyclerView recycleView;

    /**
     * MODE_PAUSE, MODE_POWER and MODE_SECTION_SKILL are the message codes MyHandler switches on.
     * MODE_ADVANCE and MODE_SECTION_SKILL are also the EventBus event types read in
     * onMessageEvent, and MODE_ADVANCE is the value put in the MODE extra. MODE_PAUSE and
     * MODE_ADVANCE share the value 1 but are read on separate paths.
     */
    public static final int MODE_PAUSE = 1;
    public static final int MODE_POWER = 10;
    public static final int MODE_ADVANCE = 1;
    public static final int MODE_SECTION_SKILL = 2;

    private AdvancePresenterImpl presenter;
    private MyHandler myHandler;
    /**
     * Page shown in the section-skill grid, from 0 to 3. It stays -1 until upDateSectionSkill
     * runs, and while it is outside 0–3, upDateSkillLayoutIfVisible changes nothing.
     */
    private int skillCurrentPageIndex = -1;
    /**
     * Last power and pause states reported by the presenter, used to drop repeats. Both start
     * false, so a first report of false counts as no change and posts nothing.
     */
    private boolean powerState;
    private boolean pauseState;
    /**
     * Chooses which fragment initFragment shows: true for the skill fragment, false for the gasbag
     * fragment.
     */
    private boolean isLeftSelected;
    /**
     * Set once the timer reaches zero, so the SWITCH command in time is sent only once.
     */
    private boolean isTimeOver;

    /**
     * Applies the power, pause and section-skill reports on the looper of the thread that created
     * it, which is the thread running createActivity. It holds the activity through a
     * WeakReference, so a queued message does not keep the activity reachable; a message handled
     * after the activity is collected is dropped.
     */
    private static class MyHandler extends Handler {

        WeakReference<AdvanceActivity> activity;

        private MyHandler(AdvanceActivity activity) {
            this.activity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            AdvanceActivity activity = this.activity.get();
            if (activity != null) {
                switch (msg.what) {
                    // msg.obj is the paused flag: true shows the start icon, false shows the pause
                    // icon.
                    case MODE_PAUSE:
                        activity.mPauseMassage.setImageResource(
                                (boolean) msg.obj ? R.mipmap.auto_control_start : R.mipmap.auto_control_pause);
                        break;
                    case MODE_POWER:
                        if ((boolean) msg.obj) {
                            activity.mPower.setImageResource(R.mipmap.auto_control_power_pressed);
                        } else {
                            // On power off the presenter is detached first, so packets that arrive
                            // while MainActivity opens no longer reach this activity.
                            activity.presenter.onUnSubscribe();
                            activity.mPower.setImageResource(R.mipmap.auto_control_power);
                            activity.startActivity(new Intent(activity, MainActivity.class));
                            activity.finish();
                        }
                        break;
                    case MODE_SECTION_SKILL:
                        // msg.obj is the segment text joined with the index in sectionSkill, e.g.
                        // "11" and 3 give "113".
                        activity.upDateSkillLayoutIfVisible((String) msg.obj);
                        break;
                }
            }
        }

    }


    @Override
    public void createActivity() {
        // initView must run before initFragment because it sets isLeftSelected to true, which
        // makes the first call show the skill fragment. It also creates the presenter that onStart
        // uses.
        setContentView(R.layout.activity_advance);
        initView();
        initFragment();
    }

    private void initView() {
        mPower = findViewById(R.id.power);
        mSkillMassage = findViewById(R.id.skill_massage);
        mAirMassage = findViewById(R.id.air_massage);
        mPauseMassage = findViewById(R.id.pauseMassage);
        recycleView = findViewById(R.id.skillRecycleView);
        mSkillLayout = findViewById(R.id.skill_layout);


        mPower.setOnClickListener(this);
        mSkillMassage.setOnClickListener(this);
        mAirMassage.setOnClickListener(this);
        mPauseMassage.setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.closeView).setOnClickListener(this);

        // Two columns with scrolling turned off on both axes, so the grid never scrolls inside its
        // layout.
        recycleView.setLayoutManager(new GridLayoutManager(AdvanceActivity.this, 2) {
            @Override
            public boolean canScrollHorizontally() {
                return false;
            }

            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        //默认进来显示的分段技能
        SectionSkillAdapter adapter = new SectionSkillAdapter(AdvanceActivity.this);
        recycleView.setAdapter(adapter);
        adapter.setOnItemClicker(new SectionSkillAdapter.OnItemClicker() {
            @Override
            public void onClick(Skill skill) {
                //分段技能点击后发送蓝牙指令
                presenter.sendCommand(skill.getCommand());
            }
        });

        presenter = new AdvancePresenterImpl(this);
        myHandler = new MyHandler(this);

        //默认显示的是功能按摩
        this.isLeftSelected = true;
    }

    /**
     * Both fragments live in fragmentContainer and are only hidden or shown, never removed, so
     * each keeps its state across tab switches. Each one is first looked up by its tag, "Skill" or
     * "Gasbag", so a fragment the FragmentManager restored after recreation is reused instead of
     * being added a second time.
     */
    private void initFragment() {
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = supportFragmentManager.beginTransaction();
        if (isLeftSelected) {
            if (massageSkillFragment == null) {
                massageSkillFragment = (MassageSkillFragment) supportFragmentManager.findFragmentByTag("Skill");
                if (massageSkillFragment == null) {
                    massageSkillFragment = new MassageSkillFragment();
                    transaction.add(R.id.fragmentContainer, massageSkillFragment, "Skill");
                }
            }
            // The gasbag fragment may not exist yet. On this branch it is only fetched by tag so
            // it can be hidden if present; it is never created here.
            if (gasbagMassageFragment == null) {
                gasbagMassageFragment = (GasbagMassageFragment) supportFragmentManager.findFragmentByTag("Gasbag");
            }
            if (gasbagMassageFragment != null) {
                transaction.hide(gasbagMassageFragment);
            }
            transaction.show(massageSkillFragment);
        } else {
            if (gasbagMassageFragment == null) {
                gasbagMassageFragment = (GasbagMassageFragment) supportFragmentManager.findFragmentByTag("Gasbag");
                if (gasbagMassageFragment == null) {
                    gasbagMassageFragment = new GasbagMassageFragment();
                    transaction.add(R.id.fragmentContainer, gasbagMassageFragment, "Gasbag");
                }
            }
            if (massageSkillFragment != null) {
                transaction.hide(massageSkillFragment);
            }
            transaction.show(gasbagMassageFragment);
        }
        transaction.commit();
    }

    @Override
    public void onPositiveClick() {
        finish();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Subscribing here and unsubscribing in onStop limits presenter reports and EventBus
        // events to the period when the activity is started.
        presenter.onSubscribe();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        presenter.onUnSubscribe();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Marks the skills on the open section page that match the reported command. Pages 0–2 compare
     * the first two characters with each skill id; page 3 also reads the third character. The
     * command needs at least two characters, or three on page 3. Example: "113" on page 3 selects
     * kneadSkill at level 1 and shiatsuSkill at level 1, and clears tapSkill.
     */
    private void upDateSkillLayoutIfVisible(String command) {
        int languageStyle = AppUtil.getLanguageStyle(this);
        List<Skill> list = null;
        switch (skillCurrentPageIndex) {
            case 0:
                list = SkillUtil.getSkillList(languageStyle, SkillUtil.MODE_NECK);
                for (Skill skill :
                        list) {
                    // Each skill whose id equals the first two characters is selected and all
                    // others are cleared, e.g. "052" selects id "05". The third character is
                    // ignored on these pages.
                    skill.setSelected(skill.getSkillId().equals(command.substring(0, 2)));
                }
                break;
            case 1:
                list = SkillUtil.getSkillList(languageStyle, SkillUtil.MODE_BACK);
                for (Skill skill : list) {
                    skill.setSelected(skill.getSkillId().equals(command.substring(0, 2)));
                }
                break;
            case 2:
                list = SkillUtil.getSkillList(languageStyle, SkillUtil.MODE_WAIST);
                for (Skill skill : list) {
                    skill.setSelected(skill.getSkillId().equals(command.substring(0, 2)));
                }
                break;
            case 3:
                list = SkillUtil.getSkillList(languageStyle, SkillUtil.MODE_FULL);
                // The full-body list is read by position. It must hold at least four skills in
                // this order, or get throws.
                Skill kneadSkill = list.get(0);
                Skill tapSkill = list.get(1);
                Skill shiatsuSkill = list.get(2);
                Skill rollSkill = list.get(3);
                rollSkill.setSelected(false);

                // Only "0" and "3" to "6" are handled. Any other character, such as from an index
                // of 10 or more or a negative one, leaves tapSkill and shiatsuSkill as the list
                // returned them.
                String index = command.substring(2, 3);
                // Trace for "215": index "5" selects tapSkill at level 1 and clears shiatsuSkill.
                // Then the prefix "21" selects rollSkill and clears kneadSkill.
                switch (index) {
                    case "0":
                        tapSkill.setSelected(false);
                        tapSkill.setSkillIndex(0);
                        shiatsuSkill.setSelected(false);
                        shiatsuSkill.setSkillIndex(0);
                        break;
                    case "3":
                        shiatsuSkill.setSelected(true);
                        shiatsuSkill.setSkillIndex(1);
                        tapSkill.setSelected(false);
                        tapSkill.setSkillIndex(0);
                        break;
                    case "4":
                        shiatsuSkill.setSelected(true);
                        shiatsuSkill.setSkillIndex(2);
                        tapSkill.setSelected(false);
                        tapSkill.setSkillIndex(0);
                        break;
                    case "5":
                        tapSkill.setSelected(true);
                        tapSkill.setSkillIndex(1);
                        shiatsuSkill.setSelected(false);
                        shiatsuSkill.setSkillIndex(0);
                        break;
                    case "6":
                        tapSkill.setSelected(true);
                        tapSkill.setSkillIndex(2);
                        shiatsuSkill.setSelected(false);
                        shiatsuSkill.setSkillIndex(0);
                        break;
                }

                // rollSkill was cleared above, so only "21" selects it; other prefixes leave
                // kneadSkill as loaded.
                if (command.startsWith("11")) {
                    kneadSkill.setSelected(true);
                    kneadSkill.setSkillIndex(1);

                    rollSkill.setSelected(false);

                } else if (command.startsWith("12")) {
                    kneadSkill.setSelected(true);
                    kneadSkill.setSkillIndex(2);

                    rollSkill.setSelected(false);
                } else if (command.startsWith("21")) {
                    rollSkill.setSelected(true);

                    kneadSkill.setSelected(false);
                    kneadSkill.setSkillIndex(0);
                } else if (command.startsWith("00")) {
                    rollSkill.setSelected(false);

                    kneadSkill.setSelected(false);
                    kneadSkill.setSkillIndex(0);
                }

                break;
            default:
                break;

        }

        //用更新后的集合刷新分段技能列表
        if (list != null) {
            // Each refresh builds a new adapter and sets its click listener again, so the grid's
            // adapter is replaced rather than updated.
            SectionSkillAdapter adapter = new SectionSkillAdapter(AdvanceActivity.this);
            adapter.setSkillsList(list);
            recycleView.setAdapter(adapter);
            adapter.setOnItemClicker(new SectionSkillAdapter.OnItemClicker() {
                @Override
                public void onClick(Skill skill) {
                    //分段技能点击后发送蓝牙指令
                    presenter.sendCommand(skill.getCommand());
                }
            });
        }

    }


    /**
     * Runs on the main thread because of ThreadMode.MAIN, and only while registered between
     * onStart and onStop. Event type 1 opens the section page at the event's click index; event
     * type 2 sends the event's command to the device.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent messageEvent) {
        //根据事件类型判断
        switch (messageEvent.getEventType()) {
            case MODE_ADVANCE: //显示点击的分段技能列表
                upDateSectionSkill(messageEvent.getClickIndex());
                break;
            //发送事件中的指令
            case MODE_SECTION_SKILL:
                presenter.sendCommand(messageEvent.getCommand());
                break;
        }
    }

    /**
     * Shows the section layout and records the page so later device reports can mark its skills,
     * then fills the grid with that page's skills. An index outside 0–3 leaves the adapter without
     * a list, and later reports then change nothing.
     */
    public void upDateSectionSkill(int index) {
        mSkillLayout.setVisibility(View.VISIBLE);
        skillCurrentPageIndex = index;
        int languageStyle = AppUtil.getLanguageStyle(this);
        //默认进来显示的分段技能
        SectionSkillAdapter adapter = new SectionSkillAdapter(AdvanceActivity.this);
        switch (index) {
            case 0:
                adapter.setSkillsList(SkillUtil.getSkillList(languageStyle, SkillUtil.MODE_NECK));
                break;
            case 1:
                adapter.setSkillsList(SkillUtil.getSkillList(languageStyle, SkillUtil.MODE_BACK));
                break;
            case 2:
                adapter.setSkillsList(SkillUtil.getSkillList(languageStyle, SkillUtil.MODE_WAIST));
                break;
            case 3:
                adapter.setSkillsList(SkillUtil.getSkillList(languageStyle, SkillUtil.MODE_FULL));
                break;
        }

        recycleView.setAdapter(adapter);
        adapter.setOnItemClicker(new SectionSkillAdapter.OnItemClicker() {
            @Override
            public void onClick(Skill skill) {
                //分段技能点击后发送蓝牙指令
                presenter.sendCommand(skill.getCommand());
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.power:
                // Power and pause only send a command here. Their icons change when the device
                // reports the new state through switchState and pauseState.
                presenter.sendCommand(BleCommands.SWITCH);
                break;
            case R.id.skill_massage:
                // Highlights the chosen tab, clears the other one, and re-runs initFragment to
                // swap which fragment is shown.
                mSkillMassage.setBackgroundResource(R.mipmap.advanced_top_selected);
                mAirMassage.setBackground(null);
                isLeftSelected = true;
                initFragment();
                break;
            case R.id.air_massage:
                mAirMassage.setBackgroundResource(R.mipmap.advanced_top_selected);
                mSkillMassage.setBackground(null);
                isLeftSelected = false;
                initFragment();
                break;
            case R.id.pauseMassage:
                presenter.sendCommand(BleCommands.PAUSE);
                break;
            case R.id.back:
                finish();
                break;
            case R.id.closeView:
                // Hiding the layout also stops sectionSkill from posting grid updates, since that
                // method checks this visibility.
                mSkillLayout.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void showPromptDialog(int messageRes) {
        showAlertDialog(messageRes);
    }

    /**
     * Called by the presenter to open the adjustment page. The MODE extra carries MODE_ADVANCE,
     * which is 1.
     */
    @Override
    public void startActivity(Class currentActivityClass) {
        Intent intent = new Intent(this, currentActivityClass);
        intent.putExtra("MODE", MODE_ADVANCE);
        startActivity(intent);
    }

    @Override
    public void switchState(boolean state) {
        // Posts only on a change, so repeated packets with power on post once. The first false
        // report after start posts nothing, because powerState starts false.
        if (state != powerState) {
            powerState = state;
            myHandler.obtainMessage(MODE_POWER, state).sendToTarget();
        }
    }

    @Override
    public void widthState(int width) {
        // The forwarding methods from here down skip a fragment that is still null. The gasbag
        // fragment stays null until its tab is first opened or initFragment finds it by tag, so
        // its reports are dropped until then.
        if (massageSkillFragment != null) {
            massageSkillFragment.widthState(width);
        }
    }

    @Override
    public void movementSpotState(int spot, String command) {
        if (massageSkillFragment != null) {
            massageSkillFragment.movementSpotState(spot, command);
        }
    }

    @Override
    public void pauseState(boolean state) {
        // Uses the same change filter as switchState, with pauseState as the last seen value.
        if (state != pauseState) {
            pauseState = state;
            myHandler.obtainMessage(MODE_PAUSE, state).sendToTarget();
        }
    }

    @Override
    public void sectionSkill(String clickIndex, int index) {
        // Posts only while the section layout is visible. The text is clickIndex followed by the
        // decimal index, e.g. "11" and 3 give "113"; a negative byte puts a minus sign in the
        // third place.
        if (mSkillLayout.getVisibility() == View.VISIBLE) {
            myHandler.obtainMessage(MODE_SECTION_SKILL, clickIndex + index).sendToTarget();
        }

    }

    @Override
    public void changeIcon(String command) {
        if (massageSkillFragment != null) {
            massageSkillFragment.changeIcon(command);
        }
    }

    @Override
    public void gasBagState(int state) {
        if (gasbagMassageFragment != null) {
            gasbagMassageFragment.gasBagState(state);
        }
    }

    @Override
    public void heatState(boolean state) {
        // Heat, gasbag-button and leg reports go to each fragment that exists, not just the one
        // shown.
        if (massageSkillFragment != null) {
            massageSkillFragment.heatState(state);
        }
        if (gasbagMassageFragment != null) {
            gasbagMassageFragment.heatState(state);
        }
    }

    @Override
    public void gasbagBtn(int state) {
        if (massageSkillFragment != null) {
            massageSkillFragment.quickState(state);
        }
        if (gasbagMassageFragment != null) {
            gasbagMassageFragment.btnGasState(state);
        }
    }

    @Override
    public void legSkillState(int state) {
        if (massageSkillFragment != null) {
            massageSkillFragment.legSkill(state);
        }
        if (gasbagMassageFragment != null) {
            gasbagMassageFragment.legSkill(state);
        }
    }

    @Override
    public void movementPosition(int position) {
        if (gasbagMassageFragment != null) {
            gasbagMassageFragment.movementPosition(position);
        }
    }

    @Override
    public void time(String time) {
        // A report of "00 : 00" means the timer ran out. The first such report sends SWITCH and
        // finishes without updating the fragments; because isTimeOver is then set, later zero
        // reports skip SWITCH and fall through to the fragment updates.
        if ("00 : 00".equals(time) && !isTimeOver) {
            isTimeOver = true;
            presenter.sendCommand(BleCommands.SWITCH);
            finish();
            return;
        }
        if (massageSkillFragment != null) {
            massageSkillFragment.showTime(time);
        }
        if (gasbagMassageFragment != null) {
            gasbagMassageFragment.showTime(time);
        }

    }

    @Override
    public void sixSkill(int skill, int level) {
        if (gasbagMassageFragment != null) {
            gasbagMassageFragment.skillState(skill, level);
        }
    }

    @Override
    public void gasbagPower(int power) {
        if (gasbagMassageFragment != null) {
            gasbagMassageFragment.setGasBagPower(power);
        }
    }

    @Override
    public void kneadPower(int power) {
        if (massageSkillFragment != null) {
            massageSkillFragment.setKneadPower(power);
        }
    }

    @Override
    public void tapSpeed(int speed) {
        if (massageSkillFragment != null) {
            massageSkillFragment.setTapSpeed(speed);
        }
    }

    @Override
    public void movement4D(int speed) {
        if (massageSkillFragment != null) {
            massageSkillFragment.setMovement4D(speed);
        }
    }

}
