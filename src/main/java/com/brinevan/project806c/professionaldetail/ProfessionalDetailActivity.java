/*
 * Shows a massage device's live state and turns taps into device commands. createActivity lays out
 * the screen, builds the presenter and the handler, then posts initBodyViews. initBodyViews scales
 * a body figure, 16 back markers, airbag overlays, five technique icons and a foot roller to the
 * container width, then sets isInitOk. Clicks go to presenter.sendCommand. Presenter callbacks
 * drop values that have not changed and post the rest to MyHandler, which redraws the views. The
 * subscription runs from onStart to onStop, and turning power off returns to MainActivity.
 */
package com.brinevan.project806c.professionaldetail;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinevan.project806c.R;
import com.brinevan.project806c.adapter.ViewAdapter;
import com.brinevan.project806c.base.BaseActivity;
import com.brinevan.project806c.bean.Program;
import com.brinevan.project806c.ble.BleCommands;
import com.brinevan.project806c.home.MainActivity;
import com.brinevan.project806c.positionadjust.PositionAdjustActivity;
import com.brinevan.project806c.utils.AppUtil;
import com.brinevan.project806c.utils.ProgramUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ProfessionalDetailActivity extends BaseActivity implements View.OnClickListener, ProfessionalDetailContract.View {

    private ImageView viewMovement4d;
    private ProfessionalDetailPresenterImpl presenter;
    private Resources mResources;
    private TextView fourD;
    private ViewPager mViewPager;
    private TextView mStrength;
    private ImageView viewGasbagPower;
    private TextView titleName;

    /**
     * These codes are used as Message.what, telling MyHandler which redraw to run; each posting
     * callback uses one of them.
     */
    private static final int MODE_MOVEMENT_POSITION = 1;
    private static final int MODE_GASBAG_STATE = 2;
    private static final int MODE_SKILLS = 3;
    private static final int MODE_TIME = 4;
    private static final int MODE_HEAT = 5;
    private static final int MODE_LEG_SKILL = 7;
    private static final int GASBAG_POWER = 8;
    private static final int MODE_MOVEMENT_4D = 9;
    private static final int MODE_PAUSE = 10;
    private static final int MODE_RUNNING_PROGRAM = 13;
    /**
     * This is the only public code, but MyHandler treats it like the private ones: msg.obj carries
     * the new power state as a Boolean.
     */
    public static final int MODE_POWER=11;

    private ImageView mPower;
    private ImageView pauseMassage;
    private TextView mTime;
    private ImageView skillShiatsu,skillRoll,skillKnead,skillTap,skillClap;
    private TextView mHeat;
    private TextView mCalf;
    private TextView mFoot;
    private ImageView roller;
    /**
     * Holds the ViewPager page that is showing, 0 or 1, so the shared add and less buttons know
     * which value to change.
     */
    private int tabPosition;
    /**
     * Holds the last program id sent to the handler. It starts at 0, so a first report of id 0 is
     * never posted and the title is left as the layout sets it.
     */
    private int runningProgramId;
    /**
     * Set only after initBodyViews has created the overlay views. Every callback and redraw method
     * checks it, so nothing touches a view that is still null.
     */
    private boolean isInitOk;

    @Override
    public void createActivity() {
        setContentView(R.layout.activity_professional_detail);
        initView();
        initPoints();
        container = findViewById(R.id.viewContainer);
        // The container has no width until its first layout pass. Posting to it defers building
        // the overlays until the width is known, and every overlay position depends on that width.
        container.post(new Runnable() {
            @Override
            public void run() {
                initBodyViews(container.getWidth());
                // This runs after the overlays exist. Callbacks that arrive before it are dropped
                // without updating their cached fields, so the first value after this point is
                // always posted.
                isInitOk = true;
            }
        });
    }

    @Override
    public void onPositiveClick() {
        // Reacts to the positive callback from BaseActivity by closing this screen.
        finish();
    }

    /**
     * backPoints holds marker coordinates in design units. backPositionView holds one ImageView
     * per point, in the same order, so a movement index selects both.
     */
    private List<PointF> backPoints;
    private List<ImageView> backPositionView;
    private FrameLayout container;
    private ImageView gasbagShoulder, gasbagArm, gasbagWaist, gasbagThigh, gasbagLeg;

    /**
     * Lists 16 marker positions, top to bottom along the back of the figure, in the 481-unit
     * design space used by initBodyViews. Their order is the index that movementPosition reports.
     */
    private void initPoints() {
        backPoints = new ArrayList<>();
        backPositionView = new ArrayList<>();
        backPoints.add(new PointF(97, 122));
        backPoints.add(new PointF(105, 140));
        backPoints.add(new PointF(109, 158));
        backPoints.add(new PointF(104, 176));
        backPoints.add(new PointF(106, 191));
        backPoints.add(new PointF(113, 209));
        backPoints.add(new PointF(121, 224));
        backPoints.add(new PointF(135, 245));
        backPoints.add(new PointF(139, 259));
        backPoints.add(new PointF(152, 277));
        backPoints.add(new PointF(157, 296));
        backPoints.add(new PointF(161, 313));
        backPoints.add(new PointF(178, 327));
        backPoints.add(new PointF(195, 339));
        backPoints.add(new PointF(212, 339));
        backPoints.add(new PointF(229, 333));
    }

    /**
     * Adds the overlays to the container in a fixed order: figure, markers, airbags, technique
     * icons, calf airbag, roller. Views added later are drawn above earlier ones, so the markers
     * and airbags sit on top of the figure. Each margin is a fixed fraction of width, so the
     * layout scales with the container. For example, at width 1000 the figure is placed at left
     * 172 and top 153.
     */
    private void initBodyViews(int width) {
        ImageView imageView = new ImageView(this);
        FrameLayout.LayoutParams pivot = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        pivot.leftMargin = (int) (width * 0.17255718f);
        pivot.topMargin = (int) (width * 0.15384616f);
        imageView.setImageResource(R.mipmap.auto_control_bogy);
        imageView.setLayoutParams(pivot);
        container.addView(imageView);
        for (int i = 0; i < backPoints.size(); i++) {
            ImageView view = new ImageView(this);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Every back point is stored in a 481-unit design space and scaled by the container
            // width on both axes, so the figure keeps its shape. For example, at width 1080, the
            // first point (97, 122) gets leftMargin (int)(1080*97/481) = 217 and topMargin 273.
            layoutParams.leftMargin = (int) (width * (backPoints.get(i).x / 481f));
            layoutParams.topMargin = (int) (width * (backPoints.get(i).y / 481f));
            view.setImageResource(R.mipmap.point_normal);
            view.setLayoutParams(layoutParams);
            // Markers start hidden. MODE_MOVEMENT_POSITION shows at most one of them at a time.
            view.setVisibility(View.GONE);
            backPositionView.add(view);
            container.addView(view);
        }
        // Each airbag overlay starts hidden. showGasbag makes it visible according to one bit (or,
        // for the arm, two bits) of the state value.
        gasbagShoulder = new ImageView(this);
        FrameLayout.LayoutParams shoulderParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        shoulderParams.leftMargin = (int) (width * 0.31392932f);
        shoulderParams.topMargin = (int) (width * 0.37837840f);
        gasbagShoulder.setImageResource(R.mipmap.air_shoulder);
        gasbagShoulder.setLayoutParams(shoulderParams);
        gasbagShoulder.setVisibility(View.GONE);
        container.addView(gasbagShoulder);

        gasbagArm = new ImageView(this);
        FrameLayout.LayoutParams armParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        armParams.leftMargin = (int) (width * 0.39916840f);
        armParams.topMargin = (int) (width * 0.50727654f);
        gasbagArm.setImageResource(R.mipmap.air_arm);
        gasbagArm.setLayoutParams(armParams);
        gasbagArm.setVisibility(View.GONE);
        container.addView(gasbagArm);

        gasbagWaist = new ImageView(this);
        FrameLayout.LayoutParams waistParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        waistParams.leftMargin = (int) (width * 0.28690228f);
        waistParams.topMargin = (int) (width * 0.50311850f);
        gasbagWaist.setImageResource(R.mipmap.air_waist);
        gasbagWaist.setLayoutParams(waistParams);
        gasbagWaist.setVisibility(View.GONE);
        container.addView(gasbagWaist);

        gasbagThigh = new ImageView(this);
        FrameLayout.LayoutParams thighParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        thighParams.leftMargin = (int) (width * 0.41995840f);
        thighParams.topMargin = (int) (width * 0.58419960f);
        gasbagThigh.setImageResource(R.mipmap.air_thigh);
        gasbagThigh.setLayoutParams(thighParams);
        gasbagThigh.setVisibility(View.GONE);
        container.addView(gasbagThigh);


        // The five technique icons stay visible the whole time. showSkills only swaps each icon
        // between its active image and its _pre image, and the _pre image is the one shown at
        // start.
        skillKnead=new ImageView(this);
        FrameLayout.LayoutParams kneadParams=new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        skillKnead.setImageResource(R.mipmap.auto_control_knead_pre);
        kneadParams.leftMargin=(int) (width * 0.70270270f);
        kneadParams.topMargin=(int) (width * 0.12058212f);
        skillKnead.setLayoutParams(kneadParams);
        container.addView(skillKnead);

        skillShiatsu=new ImageView(this);
        FrameLayout.LayoutParams shiatsuParams=new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        skillShiatsu.setImageResource(R.mipmap.auto_control_shiatsu_pre);
        shiatsuParams.leftMargin=(int) (width * 0.76507276f);
        shiatsuParams.topMargin= (int) (width * 0.19126819f);
        skillShiatsu.setLayoutParams(shiatsuParams);
        container.addView(skillShiatsu);

        skillRoll=new ImageView(this);
        FrameLayout.LayoutParams rollParams=new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        skillRoll.setImageResource(R.mipmap.auto_control_roll_pre);
        rollParams.leftMargin=(int) (width * 0.82744280f);
        rollParams.topMargin=(int) (width * 0.26819128f);
        skillRoll.setLayoutParams(rollParams);
        container.addView(skillRoll);

        skillClap=new ImageView(this);
        FrameLayout.LayoutParams clapParams=new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        skillClap.setImageResource(R.mipmap.auto_control_clap_pre);
        clapParams.leftMargin=(int) (width * 0.86694390f);
        clapParams.topMargin=(int) (width * 0.37629938f);
        skillClap.setLayoutParams(clapParams);
        container.addView(skillClap);

        skillTap=new ImageView(this);
        FrameLayout.LayoutParams tapParams=new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        skillTap.setImageResource(R.mipmap.auto_control_tap_pre);
        tapParams.leftMargin=(int) (width * 0.87110186f);
        tapParams.topMargin=(int) (width * 0.47609147f);
        skillTap.setLayoutParams(tapParams);
        container.addView(skillTap);

        // The calf overlay is added after the technique icons, so it is drawn above them. Bit 5 of
        // the airbag state controls it.
        gasbagLeg = new ImageView(this);
        FrameLayout.LayoutParams legParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        legParams.leftMargin = (int) (width * 0.56133056f);
        legParams.topMargin = (int) (width * 0.62785864f);
        gasbagLeg.setImageResource(R.mipmap.air_calf);
        gasbagLeg.setLayoutParams(legParams);
        gasbagLeg.setVisibility(View.GONE);
        container.addView(gasbagLeg);     /* 加入小腿气囊图层*/

        roller=new ImageView(this);
        FrameLayout.LayoutParams rollerParams=new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        roller.setImageResource(R.mipmap.foot_roller);
        rollerParams.leftMargin=(int) (width * 0.76923080f);
        rollerParams.topMargin=(int) (width * 0.80041580f);
        roller.setLayoutParams(rollerParams);
        container.addView(roller);
        // Hidden until the leg state reports the foot.
        roller.setVisibility(View.GONE);
    }

    /**
     * Wires every control to onClick, then creates the presenter and the handler. onStart calls
     * presenter.onSubscribe, so both must exist before onStart runs. The handler is bound to the
     * looper of the thread that runs this method.
     */
    public void initView() {

        titleName = findViewById(R.id.titleName);

        findViewById(R.id.back).setOnClickListener(this);

        mPower = findViewById(R.id.power);
        mPower.setOnClickListener(this);

        mTime = findViewById(R.id.time);
        mTime.setOnClickListener(this);

        pauseMassage = findViewById(R.id.pauseMassage);
        pauseMassage.setOnClickListener(this);

        findViewById(R.id.position).setOnClickListener(this);

        mCalf = findViewById(R.id.calf);
        mCalf.setOnClickListener(this);

        mFoot = findViewById(R.id.foot);
        mFoot.setOnClickListener(this);

        mHeat = findViewById(R.id.heat);
        mHeat.setOnClickListener(this);

        mViewPager = findViewById(R.id.viewPager);

        fourD = findViewById(R.id.four_D);
        fourD.setOnClickListener(this);

        mStrength = findViewById(R.id.strength);
        mStrength.setOnClickListener(this);

        // The presenter is given this activity as its view, so its state reports come back through
        // the callback methods below.
        presenter = new ProfessionalDetailPresenterImpl(this);
        myHandler = new MyHandler(this);
        mResources = getResources();
        initViewPager();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The subscription is started here and stopped in onStop. It is only active while the
        // screen is visible, and it is renewed each time the screen returns.
        presenter.onSubscribe();
    }

    /**
     * Both pages are inflated from the same layout, so both contain addIcon and lessIcon with the
     * same ids. onClick cannot tell the pages apart by id and uses tabPosition instead.
     */
    private void initViewPager() {
        View movement4dPage = LayoutInflater.from(this).inflate(R.layout.view_add_reduce, null);
        viewMovement4d = movement4dPage.findViewById(R.id.control_equipment);
        viewMovement4d.setImageResource(R.mipmap.auto_control_adjust8);
        movement4dPage.findViewById(R.id.addIcon).setOnClickListener(this);
        movement4dPage.findViewById(R.id.lessIcon).setOnClickListener(this);

        View gasbagPowerPage = LayoutInflater.from(this).inflate(R.layout.view_add_reduce, null);
        viewGasbagPower = gasbagPowerPage.findViewById(R.id.control_equipment);
        viewGasbagPower.setImageResource(R.mipmap.auto_control_adjust5);
        gasbagPowerPage.findViewById(R.id.addIcon).setOnClickListener(this);
        gasbagPowerPage.findViewById(R.id.lessIcon).setOnClickListener(this);

        List<View> views = new ArrayList<>();
        views.add(movement4dPage);
        views.add(gasbagPowerPage);
        mViewPager.setAdapter(new ViewAdapter(views));
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Both ways of changing page lead here: a swipe, or setCurrentItem from the 4D and
                // strength labels.
                changeTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Highlights the label of the selected page and clears the other, and records the page in
     * tabPosition. A position other than 0 or 1 changes nothing.
     */
    private void changeTab(int position) {
        switch (position) {
            case 0:
                tabPosition = 0;
                fourD.setBackgroundResource(R.mipmap.auto_control_slider_big);
                fourD.setTextColor(Color.WHITE);
                mStrength.setBackground(null);
                mStrength.setTextColor(getResources().getColor(R.color.home_text_color));
                break;
            case 1:
                tabPosition = 1;
                mStrength.setBackgroundResource(R.mipmap.auto_control_slider_big);
                mStrength.setTextColor(Color.WHITE);
                fourD.setBackground(null);
                fourD.setTextColor(getResources().getColor(R.color.home_text_color));
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Each case either sends one BleCommands value through the presenter or changes
        // navigation. The screen only redraws when the device reports back through the callbacks,
        // not when the button is pressed.
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.power:
                presenter.sendCommand(BleCommands.SWITCH);
                break;
            case R.id.time:
                presenter.sendCommand(BleCommands.TIME_ADD);
                break;
            case R.id.pauseMassage:
                presenter.sendCommand(BleCommands.PAUSE);
                break;
            case R.id.four_D:
                mViewPager.setCurrentItem(0);
                break;
            case R.id.strength:
                mViewPager.setCurrentItem(1);
                break;
            case R.id.calf:
                presenter.sendCommand(BleCommands.CALF);
                break;
            case R.id.foot:
                // The foot button sends the constant named FOOD, as BleCommands defines it.
                presenter.sendCommand(BleCommands.FOOD);
                break;
            case R.id.heat:
                presenter.sendCommand(BleCommands.HEAT);
                break;
            case R.id.addIcon:
                // On page 0 the add button raises the 4D movement value, and on page 1 it raises
                // airbag power. lessIcon below follows the same mapping.
                switch (tabPosition) {
                    case 0:
                        presenter.sendCommand(BleCommands.MOVEMENT_4D_ADD);
                        break;
                    case 1:
                        presenter.sendCommand(BleCommands.GASBAG_POWER_ADD);
                        break;
                }
                break;

            case R.id.lessIcon:
                switch (tabPosition) {
                    case 0:
                        presenter.sendCommand(BleCommands.MOVEMENT_4D_LESS);
                        break;
                    case 1:
                        presenter.sendCommand(BleCommands.GASBAG_POWER_LESS);
                        break;
                }
                break;
            case R.id.position:
                startActivity(new Intent(this, PositionAdjustActivity.class));
                break;
        }
    }

    private int movement4D;

    /**
     * The cache starts at 0, so a first report of 0 is not posted. The image set in initViewPager
     * stays until a different level arrives.
     */
    @Override
    public void movement4D(int index) {
        if (index != movement4D && isInitOk) {
            movement4D = index;
            myHandler.obtainMessage(MODE_MOVEMENT_4D, index).sendToTarget();
        }
    }

    private int gasbagPower;

    @Override
    public void gasbagPower(int index) {
        // Uses the same change filter as movement4D. Index 0, which matches the initial cache,
        // only redraws after some other level has been shown.
        if (index != gasbagPower && isInitOk) {
            gasbagPower = index;
            myHandler.obtainMessage(GASBAG_POWER, index).sendToTarget();
        }
    }

    private boolean powerState;

    @Override
    public void switchState(boolean on) {
        // powerState starts false. A first report of off is therefore not forwarded, and only a
        // change from on to off reaches MODE_POWER and leaves the screen.
        if (on!= powerState && isInitOk) {
            this.powerState = on;
            myHandler.obtainMessage(MODE_POWER, on).sendToTarget();
        }
    }

    @Override
    public void sixSkill(int index1, int index2) {
        // No value is cached here, so every report after init is posted. The two masks travel in
        // arg1 and arg2 with no boxing.
        if (isInitOk) {
            myHandler.obtainMessage(MODE_SKILLS, index1, index2).sendToTarget();
        }
    }

    @Override
    public void showRunningProgram(int index) {
        // Only a changed program id is posted. MODE_RUNNING_PROGRAM turns it into a title.
        if (index != runningProgramId && isInitOk) {
            runningProgramId = index;
            myHandler.obtainMessage(MODE_RUNNING_PROGRAM,index).sendToTarget();
        }
    }

    @Override
    public void showPromptDialog(int messageRes) {
            // Shows the dialog right away, without passing through the handler, and does not check
            // isInitOk.
            showAlertDialog(messageRes);
    }

    @Override
    public void startActivity() {
        startActivity(new Intent(this, PositionAdjustActivity.class));
    }

    private boolean pauseState;

    @Override
    public void pauseState(boolean pause) {
        if (pause != pauseState && isInitOk) {
            pauseState = pause;
            myHandler.obtainMessage(MODE_PAUSE, pause).sendToTarget();
        }
    }

    private String timeStr;

    @Override
    public void time(String value) {
        // timeStr starts null, so the first non-null value after init is always posted. A null
        // value throws NullPointerException at equals.
        if (!value.equals(timeStr) && isInitOk) {
            timeStr = value;
            myHandler.obtainMessage(MODE_TIME, value).sendToTarget();
        }
    }

    private int index;

    @Override
    public void movementPosition(int index) {
        // this.index is the cached marker position, and the parameter hides it, so the comparison
        // has to use this.index.
        if (index != this.index && isInitOk) {
            this.index = index;
            myHandler.obtainMessage(MODE_MOVEMENT_POSITION, index).sendToTarget();
        }
    }

    private int gasIndex;

    @Override
    public void gasBagState(int index) {
        // Only a changed airbag bitmask is posted. The initial cache of 0 matches the all-hidden
        // state the overlays start in.
        if (gasIndex != index && isInitOk) {
            this.gasIndex = index;
            myHandler.obtainMessage(MODE_GASBAG_STATE, index).sendToTarget();
        }
    }

    private int legSkillIndex;

    @Override
    public void legSkillState(int index) {
        if (index != legSkillIndex && isInitOk) {
            this.legSkillIndex = index;
            myHandler.obtainMessage(MODE_LEG_SKILL, index).sendToTarget();
        }
    }

    private boolean heatState;

    @Override
    public void heatState(boolean on) {
        // heatState is also read by MODE_MOVEMENT_POSITION to pick the marker image. It is updated
        // here before the message is posted.
        if (on != heatState && isInitOk) {
            this.heatState = on;
            myHandler.obtainMessage(MODE_HEAT, on).sendToTarget();
        }
    }

    /**
     * Reads one bit per body part, and the arm is on if either bit 1 or bit 2 is set. For example,
     * value 0x19 (binary 011001) shows the shoulder, waist and thigh and hides the arm and calf.
     * Bits above 5 are ignored.
     */
    private void showGasbag(int value) {
        if (isInitOk) {
            gasbagShoulder.setVisibility((value & 0x01) == 0x01 ? View.VISIBLE : View.GONE);        //肩部气囊
            gasbagArm.setVisibility(((value >>> 1) & 0x03) > 0 ? View.VISIBLE : View.GONE);//手臂气囊
            gasbagWaist.setVisibility(((value >>> 3) & 0x01) == 0x01 ? View.VISIBLE : View.GONE); //腰部气囊
            gasbagThigh.setVisibility(((value >>> 4) & 0x01) == 0x01 ? View.VISIBLE : View.GONE);
            gasbagLeg.setVisibility(((value >>> 5) & 0x01) == 0x01 ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Each icon is active if any of its bits is set. Knead uses index1 bits 0, 1 or 3. Shiatsu
     * uses index1 bit 6 or index2 bits 2 or 3. Roll uses index1 bit 2, clap uses index2 bits 0 or
     * 1, and tap uses index2 bits 4 or 5. For example, index1=0x04 with index2=0x10 lights roll
     * and tap only.
     */
    private void showSkills(int index1, int index2) {
        if (isInitOk) {
            int value = 0;
            value = 1 == (index1 & 0x01) ? 1 : (1 == ((index1 >> 1) & 0x01) ? 1 : (1 == ((index1 >> 3) & 0x01) ? 1 : 0));//揉
            skillKnead.setImageResource(value==1?R.mipmap.auto_control_knead:R.mipmap.auto_control_knead_pre);
            value = 1 == ((index1 >> 6) & 0x01) ? 1 : (1 == ((index2 >> 2) & 0x01) ? 1 : (1 == ((index2 >> 3) & 0x01) ? 1 : 0));//指压
            skillShiatsu.setImageResource(value==1?R.mipmap.auto_control_shiatsu:R.mipmap.auto_control_shiatsu_pre);
            skillRoll.setImageResource(1 == ((index1>>>2) & 0x01) ?  R.mipmap.auto_control_roll:R.mipmap.auto_control_roll_pre);//滚动
            value = 1 == (index2 & 0x01) ? 1 : (1 == ((index2 >> 1) & 0x01) ? 1 : 0);//拍
            skillClap.setImageResource(value==1?R.mipmap.auto_control_clap:R.mipmap.auto_control_clap_pre);
            value = 1 == ((index2 >> 4) & 0x01) ? 1 : (1 == ((index2 >> 5) & 0x01) ? 1 : 0);//拿
            skillTap.setImageResource(value==1?R.mipmap.auto_control_tap:R.mipmap.auto_control_tap_pre);
        }
    }

    /**
     * Reads the state as two flags: bit 0 selects the calf icon, and bit 1 selects the foot icon
     * and shows the roller. So 3 selects both. Values outside 0 to 3 leave every view as it was.
     */
    private void setLegSkillState(int i) {
        if (isInitOk) {
            switch (i) {
                case 0:
                    roller.setVisibility(View.GONE);
                    AppUtil.setTextDrawableTop(mResources, mCalf, R.mipmap.auto_control_calf);
                    AppUtil.setTextDrawableTop(mResources, mFoot, R.mipmap.auto_control_foot);
                    break;
                case 1:
                    roller.setVisibility(View.GONE);
                    AppUtil.setTextDrawableTop(mResources, mCalf, R.mipmap.auto_control_calf_selected);
                    AppUtil.setTextDrawableTop(mResources, mFoot, R.mipmap.auto_control_foot);
                    break;
                case 2:
                    roller.setVisibility(View.VISIBLE);
                    AppUtil.setTextDrawableTop(mResources, mCalf, R.mipmap.auto_control_calf);
                    AppUtil.setTextDrawableTop(mResources, mFoot, R.mipmap.auto_control_foot_selected);
                    break;
                case 3:
                    roller.setVisibility(View.VISIBLE);
                    AppUtil.setTextDrawableTop(mResources, mCalf, R.mipmap.auto_control_calf_selected);
                    AppUtil.setTextDrawableTop(mResources, mFoot, R.mipmap.auto_control_foot_selected);
                    break;
            }
        }
    }

    //段位设置
    private void movement4d(int index) {
        // Levels 0 to 7 select the images adjust8_1 to adjust8_8. Any other value keeps the
        // current image.
        if (isInitOk) {
            switch (index) {
                case 0:
                    viewMovement4d.setImageResource(R.mipmap.auto_control_adjust8_1);
                    break;
                case 1:
                    viewMovement4d.setImageResource(R.mipmap.auto_control_adjust8_2);
                    break;
                case 2:
                    viewMovement4d.setImageResource(R.mipmap.auto_control_adjust8_3);
                    break;
                case 3:
                    viewMovement4d.setImageResource(R.mipmap.auto_control_adjust8_4);
                    break;
                case 4:
                    viewMovement4d.setImageResource(R.mipmap.auto_control_adjust8_5);
                    break;
                case 5:
                    viewMovement4d.setImageResource(R.mipmap.auto_control_adjust8_6);
                    break;
                case 6:
                    viewMovement4d.setImageResource(R.mipmap.auto_control_adjust8_7);
                    break;
                case 7:
                    viewMovement4d.setImageResource(R.mipmap.auto_control_adjust8_8);
                    break;
            }
        }
    }

    /**
     * Levels 1 to 5 select adjust5_1 to adjust5_5, and 0 goes back to the base image set in
     * initViewPager. Other values keep the current image.
     */
    private void gasBagPower(int i) {
        if (isInitOk) {
            switch (i) {
                case 0:
                    viewGasbagPower.setImageResource(R.mipmap.auto_control_adjust5);
                    break;
                case 1:
                    viewGasbagPower.setImageResource(R.mipmap.auto_control_adjust5_1);
                    break;
                case 2:
                    viewGasbagPower.setImageResource(R.mipmap.auto_control_adjust5_2);
                    break;
                case 3:
                    viewGasbagPower.setImageResource(R.mipmap.auto_control_adjust5_3);
                    break;
                case 4:
                    viewGasbagPower.setImageResource(R.mipmap.auto_control_adjust5_4);
                    break;
                case 5:
                    viewGasbagPower.setImageResource(R.mipmap.auto_control_adjust5_5);
                    break;
            }
        }
    }

    private MyHandler myHandler;

    /**
     * Holds the activity through a WeakReference, so queued messages do not keep a destroyed
     * activity alive. Messages that arrive after it has been collected are dropped.
     */
    private static class MyHandler extends Handler {

        WeakReference<ProfessionalDetailActivity> activity;

        private MyHandler(ProfessionalDetailActivity activity) {
            this.activity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // The activity may have been collected between posting and handling, so it is checked
            // for null before any field is touched.
            ProfessionalDetailActivity theActivity = activity.get();
            if (theActivity != null) {
                switch (msg.what) {
                    case MODE_MOVEMENT_POSITION:   // index changed
                        // Shows only the marker whose position matches the index and hides all the
                        // others. An index outside 0 to 15 hides them all. The marker's image
                        // reflects heatState at the moment of handling, and a later heat change
                        // does not redraw it.
                        for (int i = 0; i < theActivity.backPositionView.size(); i++) {
                            ImageView point = theActivity.backPositionView.get(i);
                            if (i == (Integer) msg.obj) {
                                point.setVisibility(View.VISIBLE);
                                point.setImageResource(theActivity.heatState ? R.mipmap.point_heat : R.mipmap.point_normal);
                            } else {
                                point.setVisibility(View.GONE);
                            }
                        }
                        break;
                    case MODE_GASBAG_STATE:      //气囊
                        theActivity.showGasbag((Integer) msg.obj);
                        break;
                    case MODE_SKILLS:      //揉,指压,滚动,拍,拿
                        theActivity.showSkills(msg.arg1, msg.arg2);
                        break;
                    case MODE_TIME:     //倒计时
                        // The device reaching zero, reported as the exact string "00 : 00", closes
                        // the screen instead of showing the time.
                        if ("00 : 00".equals(msg.obj)) {
                            theActivity.finish();
                        } else {
                            theActivity.mTime.setText((String) msg.obj);
                        }
                        break;
                    // This updates only the heat button's icon. The back marker picks up the heat
                    // image the next time the movement position changes.
                    case MODE_HEAT: {
                        boolean heat = (boolean) msg.obj;
                        int drawableId = heat ? R.mipmap.auto_control_heat_selected : R.mipmap.auto_control_heat;
                        AppUtil.setTextDrawableTop(theActivity.getResources(), theActivity.mHeat, drawableId);
                        break;
                    }
                    case MODE_LEG_SKILL:
                        theActivity.setLegSkillState((Integer) msg.obj);
                        break;
                    case GASBAG_POWER:
                        theActivity.gasBagPower((Integer) msg.obj);
                        break;
                    case MODE_MOVEMENT_4D:
                        theActivity.movement4d((Integer) msg.obj);
                        break;
                    case MODE_PAUSE:
                        theActivity.pauseMassage.setImageResource((Boolean) msg.obj ? R.mipmap.auto_control_start : R.mipmap.auto_control_pause);
                        break;
                    case MODE_POWER:
                        // Power on only changes the icon. Power off stops the presenter
                        // subscription first, then opens MainActivity and closes this screen, so
                        // no further reports arrive while the screen is leaving.
                        if ((boolean)msg.obj) {
                            theActivity.mPower.setImageResource(R.mipmap.auto_control_power_pressed);
                        } else {
                            theActivity.presenter.onUnSubscribe();
                            theActivity.mPower.setImageResource(R.mipmap.auto_control_power);
                            theActivity.startActivity(new Intent(theActivity, MainActivity.class));
                            theActivity.finish();
                        }
                       break;
                    case MODE_RUNNING_PROGRAM:
                        // An id that ProgramUtil does not know returns null here, and the title is
                        // left unchanged.
                        Program program=ProgramUtil.getProgramById((Integer) msg.obj);
                        if(program!=null){
                            theActivity.titleName.setText(theActivity.getString(program.getProgramName()));
                        }
                        break;
                }
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pairs with onSubscribe in onStart. A power-off in MODE_POWER has already called
        // onUnSubscribe, so that path calls it twice.
        presenter.onUnSubscribe();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
