/*
 * Drives the airbag massage tab of a fragment: it shows a scaled body diagram with movement
 * markers, airbag overlays and skill icons, and turns button taps into command strings posted on
 * the default EventBus as TYPE_COMMAND MessageEvents. Device state enters through the public state
 * setters, most of which drop repeats by comparing with a cached last value, and each posts a
 * Message to MyHandler. handleMessage then redraws on the handler's looper thread. The diagram
 * views are created in code only after the container has been laid out, and the isInitOk flag, set
 * at that moment, keeps earlier updates from touching views that don't exist yet. A two-page
 * ViewPager holds the airbag-position buttons and the strength control, with two labels acting as
 * its tabs.
 */
package com.brinevan.project806c.advance;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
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

/**
 * 高级 -- 口袋按摩tab页
 *
 */

public class GasbagMassageFragment extends Fragment  implements View.OnClickListener {

    /**
     * Message.what codes that MyHandler.handleMessage switches on; each state setter posts one of
     * them. They must stay distinct, because equal constants used as case labels in that switch
     * would not compile.
     */
    private static final int MODE_MOVEMENT_POSITION = 1;    // 运动位置
    private static final int MODE_GASBAG_STATE = 2;         // 气囊状态
    private static final int MODE_SKILLS = 3;               // 服务状态
    private static final int MODE_TIME = 4;                 // 设置时间
    private static final int MODE_HEAT = 5;                 // 加热设置状态
    private static final int MODE_GASBAG_BTN = 6;          //气囊位置
    private static final int MODE_LEG_SKILL = 7;        // 腿部按摩
    private static final int GASBAG_POWER = 8;        // 气囊按摩力度

    /**
     * Marker coordinates in a reference frame 481 units wide; initBodyViews scales them by
     * container width / 481. backPositionView holds the matching ImageView at the same index, so
     * one movement index addresses both lists.
     */
    private List<PointF>    backPoints;
    private List<ImageView> backPositionView;

    private TextView mTime;
    private TextView mCalf;
    private TextView mAir;
    private TextView mFoot;
    private TextView mHeat;
    private TextView mStrength;  //气囊力度
    private TextView mGasbagPosition; //气囊位置

    /**
     * The four airbag buttons on pager page 0; by their labels and icons, text1 is neck/shoulder,
     * text2 arm, text3 waist and text4 leg. setBtnGasState swaps their top icons.
     */
    private TextView text1;
    private TextView text2;
    private TextView text3;
    private TextView text4;

    /**
     * heatState, timeStr, positionIndex, gasIndex, btnGasState, legSkillIndex and gasbagPower hold
     * the last value their setter posted, so a repeat is skipped. heatState is also read when a
     * position message is handled, to choose the marker icon.
     */
    private boolean  heatState;
    private String   timeStr;
    private Handler  myHandler;
    private int      positionIndex;
    private int      gasIndex;
    /**
     * Becomes true only inside the runnable posted in onViewCreated, after the body, marker,
     * overlay, skill and roller views exist. The methods that touch those views, or the setters
     * feeding them, check it first.
     */
    private boolean  isInitOk = false;
    private int      btnGasState;
    private int      legSkillIndex;
    private int      gasbagPower;

    private FrameLayout container;

    private ViewPager mViewPager;
    /**
     * Pager pages in order: index 0 holds the position buttons and index 1 the strength control.
     * changeTab and the tab-label clicks rely on this order.
     */
    private List<View> viewList = new ArrayList<>();
    private Resources mResources;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_gasbag_massage, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Order matters: initView creates myHandler and the pager, and initPoints fills backPoints
        // before the posted runnable reads it in initBodyViews.
        initView(view);
        initPoints();
        container = view.findViewById(R.id.viewContainer);
        // Deferred with post so getWidth is read after the container has been laid out. Read here,
        // it would still be 0, and every scaled margin would collapse to 0.
        container.post(new Runnable() {
            @Override
            public void run() {
                initBodyViews(container.getWidth());
                isInitOk = true;
            }
        });
    }

    /**
     * Binds the static controls and creates myHandler. The public setters post through myHandler,
     * so they depend on this having run.
     */
    public void initView(View view) {
        mTime = view.findViewById(R.id.time);
        mCalf = view.findViewById(R.id.calf);
        mAir = view.findViewById(R.id.air);
        mFoot = view.findViewById(R.id.foot);
        mHeat = view.findViewById(R.id.heat);
        mViewPager = view.findViewById(R.id.viewPager);
        mGasbagPosition = view.findViewById(R.id.gasbag_position);
        mStrength = view.findViewById(R.id.strength);

        mTime.setOnClickListener(this);
        view.findViewById(R.id.position).setOnClickListener(this);
        mCalf.setOnClickListener(this);
        mAir.setOnClickListener(this);
        mFoot.setOnClickListener(this);
        mHeat.setOnClickListener(this);
        mGasbagPosition.setOnClickListener(this);
        mStrength.setOnClickListener(this);

        mResources = view.getResources();
        // The no-argument Handler constructor binds to the calling thread's Looper, here the main
        // thread, so every handled message updates views on the UI thread.
        myHandler = new MyHandler(this);
        initViewPager();
    }

    private void initViewPager(){
        // Inflated with a null parent, so the layout root's layout_ attributes are not applied.
        View positionPage = LayoutInflater.from(getActivity()).inflate(R.layout.view_skill,null);
        text1  = positionPage.findViewById(R.id.text_1);
        text2  = positionPage.findViewById(R.id.text_2);
        text3  = positionPage.findViewById(R.id.text_3);
        text4  = positionPage.findViewById(R.id.text_4);

        // Labels and the default unselected icons; setBtnGasState later swaps only the icons.
        text1.setText(R.string.neck_side);
        text2.setText(R.string.arm);
        text3.setText(R.string.waist);
        text4.setText(R.string.leg);
        AppUtil.setTextDrawableTop(mResources,text1,R.mipmap.air_control_shoulder);
        AppUtil.setTextDrawableTop(mResources,text2,R.mipmap.air_control_hand);
        AppUtil.setTextDrawableTop(mResources,text3,R.mipmap.air_control_lower);
        AppUtil.setTextDrawableTop(mResources,text4,R.mipmap.air_control_calf);

        text1.setOnClickListener(this);
        text2.setOnClickListener(this);
        text3.setOnClickListener(this);
        text4.setOnClickListener(this);

        View strengthPage = LayoutInflater.from(getActivity()).inflate(R.layout.view_add_reduce,null);
        // Starts on the level-0 image, matching gasbagPower's initial 0. setGasBagPower posts only
        // on a change, so a first report of 0 relies on this default.
        viewGasbagPower = strengthPage.findViewById(R.id.control_equipment);
        viewGasbagPower.setImageResource(R.mipmap.auto_control_adjust5);

        strengthPage.findViewById(R.id.addIcon).setOnClickListener(this);
        strengthPage.findViewById(R.id.lessIcon).setOnClickListener(this);
        // The fragment instance, and so viewList, outlives its view. Clearing stops pages from a
        // former view from being added again when the view is recreated.
        viewList.clear();
        viewList.add(positionPage);
        viewList.add(strengthPage);

        mViewPager.setAdapter(new ViewAdapter(viewList));
        // Keeps the tab highlight in step with the page after swipes, and after setCurrentItem
        // from the tab labels, which also fires onPageSelected when the page changes.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                changeTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

    }

    private void changeTab(int position){
        // Only pages 0 and 1 exist. The selected label gets the slider background and white text;
        // the other loses its background and returns to the normal text color.
        switch (position) {
            case 0:
                mGasbagPosition.setBackgroundResource(R.mipmap.auto_control_slider_big);
                mGasbagPosition.setTextColor(Color.WHITE);
                mStrength.setBackground(null);
                mStrength.setTextColor(mResources.getColor(R.color.home_text_color));
                break;
            case 1:
                mStrength.setBackgroundResource(R.mipmap.auto_control_slider_big);
                mStrength.setTextColor(Color.WHITE);
                mGasbagPosition.setBackground(null);
                mGasbagPosition.setTextColor(mResources.getColor(R.color.home_text_color));

                break;
        }
    }
    /**
     * 初始化预置位置点
     */
    private void initPoints() {
        // New lists each time, so a recreated view starts without stale markers. The 16 points run
        // from neck through back and hips to leg, and their order is the movement index that
        // movementPosition receives. Example with a container 1000 wide: point 0 (97, 122) gets
        // margins 97/481*1000 = 201.66, cast to 201, and 122/481*1000 = 253.6, cast to 253.
        backPoints = new ArrayList<>();
        backPositionView = new ArrayList<>();

        //颈部左
        backPoints.add(new PointF(97, 122));
        backPoints.add(new PointF(105, 140));
        //背部左
        backPoints.add(new PointF(109, 158));
        backPoints.add(new PointF(104, 176));
        backPoints.add(new PointF(106, 191));
        backPoints.add(new PointF(113, 209));
        backPoints.add(new PointF(121, 224));
        backPoints.add(new PointF(135, 245));
        //臀部左
        backPoints.add(new PointF(139, 259));
        backPoints.add(new PointF(152, 277));
        backPoints.add(new PointF(157, 296));
        //腿
        backPoints.add(new PointF(161, 313));
        backPoints.add(new PointF(178, 327));
        backPoints.add(new PointF(195, 339));
        backPoints.add(new PointF(212, 339));
        backPoints.add(new PointF(229, 333));
    }

    private ImageView gasbagShoulder; //肩部
    private ImageView gasbagArm;  // 手臂
    private ImageView gasbagWaist; // 腰部
    private ImageView gasbagThigh;//  大腿
    private ImageView gasbagLeg;  //  小腿

    //按摩手法
    private ImageView skillKnead;
    private ImageView skillShiatsu;  // 指压揉捏
    private ImageView skillRoll;
    private ImageView skillClap;     // 拍打捶捏
    private ImageView skillTap;      // 捶捏
    private ImageView roller;       //滚轮
    private ImageView viewGasbagPower;  //按摩力度


    /**
     * Every margin, horizontal and vertical alike, is a fraction of the container width, so the
     * diagram scales uniformly and doesn't depend on the container height. Views are added body
     * first, so the markers, overlays and icons added after it draw on top in the FrameLayout.
     */
    private void initBodyViews(int bodyWidth) {
        FrameLayout.LayoutParams bodyParams;
        FrameLayout.LayoutParams layoutParams;
        ImageView bodyImage = new ImageView(getActivity());
        bodyParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Example for width 1000: leftMargin 172.55 becomes 172 and topMargin 153.8 becomes 153,
        // both truncated by the int cast.
        bodyParams.leftMargin = (int) (bodyWidth * 0.17255718f);
        bodyParams.topMargin = (int) (bodyWidth * 0.15384616f);
        bodyImage.setImageResource(R.mipmap.auto_control_bogy);
        bodyImage.setLayoutParams(bodyParams);
        container.addView(bodyImage);

        ImageView pointView;
        for (int i = 0; i < backPoints.size(); i++) {
            pointView = new ImageView(getActivity());
            layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.leftMargin = (int) (bodyWidth * (backPoints.get(i).x / 481.0f));
            layoutParams.topMargin = (int) (bodyWidth * (backPoints.get(i).y / 481.0f));
            pointView.setImageResource(R.mipmap.point_normal);
            pointView.setLayoutParams(layoutParams);
            // Hidden until a position message makes exactly one marker visible.
            pointView.setVisibility(View.GONE);
            backPositionView.add(pointView);
            container.addView(pointView);
        }

        // Each airbag overlay starts hidden; showGasbag toggles it from the airbag state bits.
        gasbagShoulder = new ImageView(getActivity());
        layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = (int) (bodyWidth * 0.31392932f);
        layoutParams.topMargin = (int) (bodyWidth * 0.3783784f);
        gasbagShoulder.setImageResource(R.mipmap.air_shoulder);
        gasbagShoulder.setLayoutParams(layoutParams);
        gasbagShoulder.setVisibility(View.GONE);
        container.addView(gasbagShoulder);

        gasbagArm = new ImageView(getActivity());
        layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = (int) (bodyWidth * 0.3991684f);
        layoutParams.topMargin = (int) (bodyWidth * 0.50727654f);
        gasbagArm.setImageResource(R.mipmap.air_arm);
        gasbagArm.setLayoutParams(layoutParams);
        gasbagArm.setVisibility(View.GONE);
        container.addView(gasbagArm);

        gasbagWaist = new ImageView(getActivity());
        layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = (int) (bodyWidth * 0.28690228f);
        layoutParams.topMargin = (int) (bodyWidth * 0.5031185f);
        gasbagWaist.setImageResource(R.mipmap.air_waist);
        gasbagWaist.setLayoutParams(layoutParams);
        gasbagWaist.setVisibility(View.GONE);
        container.addView(gasbagWaist);

        gasbagThigh = new ImageView(getActivity());
        layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = (int) (bodyWidth * 0.4199584f);
        layoutParams.topMargin = (int) (bodyWidth * 0.5841996f);
        gasbagThigh.setImageResource(R.mipmap.air_thigh);
        gasbagThigh.setLayoutParams(layoutParams);
        gasbagThigh.setVisibility(View.GONE);
        container.addView(gasbagThigh);

        gasbagLeg = new ImageView(getActivity());
        layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = (int) (bodyWidth * 0.56133056f);
        layoutParams.topMargin = (int) (bodyWidth * 0.62785864f);
        gasbagLeg.setImageResource(R.mipmap.air_calf);
        gasbagLeg.setLayoutParams(layoutParams);
        gasbagLeg.setVisibility(View.GONE);
        container.addView(gasbagLeg);

        // Skill icons start on their _pre images, the ones showSkills uses for an inactive skill.
        skillKnead = new ImageView(getActivity());
        layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        skillKnead.setImageResource(R.mipmap.auto_control_knead_pre);
        layoutParams.leftMargin = (int) (bodyWidth * 0.7027027f);
        layoutParams.topMargin = (int) (bodyWidth * 0.12058212f);
        skillKnead.setLayoutParams(layoutParams);
        container.addView(skillKnead);

        skillShiatsu = new ImageView(getActivity());
        layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        skillShiatsu.setImageResource(R.mipmap.auto_control_shiatsu_pre);
        layoutParams.leftMargin = (int) (bodyWidth * 0.76507276f);
        layoutParams.topMargin = (int) (bodyWidth * 0.19126819f);
        skillShiatsu.setLayoutParams(layoutParams);
        container.addView(skillShiatsu);

        skillRoll = new ImageView(getActivity());
        layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        skillRoll.setImageResource(R.mipmap.auto_control_roll_pre);
        layoutParams.leftMargin = (int) (bodyWidth * 0.8274428f);
        layoutParams.topMargin = (int) (bodyWidth * 0.26819128f);
        skillRoll.setLayoutParams(layoutParams);
        container.addView(skillRoll);

        skillClap = new ImageView(getActivity());
        layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        skillClap.setImageResource(R.mipmap.auto_control_clap_pre);
        layoutParams.leftMargin = (int) (bodyWidth * 0.8669439f);
        layoutParams.topMargin = (int) (bodyWidth * 0.37629938f);
        skillClap.setLayoutParams(layoutParams);
        container.addView(skillClap);

        skillTap = new ImageView(getActivity());
        layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        skillTap.setImageResource(R.mipmap.auto_control_tap_pre);
        layoutParams.leftMargin = (int) (bodyWidth * 0.87110186f);
        layoutParams.topMargin = (int) (bodyWidth * 0.47609147f);
        skillTap.setLayoutParams(layoutParams);
        container.addView(skillTap);

        roller = new ImageView(getActivity());
        layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        roller.setImageResource(R.mipmap.foot_roller);
        layoutParams.leftMargin = (int) (bodyWidth * 0.7692308f);
        layoutParams.topMargin = (int) (bodyWidth * 0.8004158f);
        roller.setLayoutParams(layoutParams);
        container.addView(roller);
        // Hidden until setLegSkillState gets 2 or 3.
        roller.setVisibility(View.GONE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Messages still queued would reach a detached fragment, whose getResources throws.
        myHandler.removeCallbacksAndMessages(null);
    }

    /**
     * 按摩服务
     *
     * @param skill1
     * @param skill2
     */
    private void showSkills(int skill1, int skill2) {
        // skill1 and skill2 are bit masks. Every call redraws all five icons from them, lit when
        // any of the icon's bits is set and _pre otherwise, so the result doesn't depend on
        // earlier calls.
        if (!isInitOk) {
            return;
        }
        // skillStartState returns 0 or 1, so OR-ing the results gives 1 when any listed bit is
        // set. Kneading lights for skill1 bits 0, 1 or 3; for example, skill1 = 8 sets bit 3.
        int skillState_kneading = skillStartState(skill1, 0) | skillStartState(skill1, 1) | skillStartState(skill1, 3);
        skillKnead.setImageResource(skillState_kneading == 1 ? R.mipmap.auto_control_knead : R.mipmap.auto_control_knead_pre);
        // Shiatsu combines one bit from skill1 (bit 6) with bits 2 and 3 of skill2.
        int skillState_shiatsu = skillStartState(skill1, 6) | skillStartState(skill2, 2) | skillStartState(skill2, 3);           // 指压揉捏
        skillShiatsu.setImageResource(skillState_shiatsu == 1 ? R.mipmap.auto_control_shiatsu : R.mipmap.auto_control_shiatsu_pre);         // 指压
        // Roll depends on bit 2 of skill1 alone. skill1 = 4 lights roll but not kneading, whose
        // bits are 0, 1 and 3.
        skillRoll.setImageResource(skillStartState(skill1, 2) == 1 ? R.mipmap.auto_control_roll : R.mipmap.auto_control_roll_pre);
        // Example: skill2 = 2 sets bit 1 and lights clap.
        int skillState_clap = skillStartState(skill2, 0) | skillStartState(skill2, 1);     // 拍打捶捏
        skillClap.setImageResource(skillState_clap == 1 ? R.mipmap.auto_control_clap : R.mipmap.auto_control_clap_pre);            // 拍打捶捏
        // Tap lights when bit 4 or bit 5 of skill2 is set.
        int skillState_tap = (skillStartState(skill2, 4) == 1 || skillStartState(skill2, 5) == 1) ? 1 : 0;               // 捶捏
        skillTap.setImageResource(skillState_tap == 1 ? R.mipmap.auto_control_tap : R.mipmap.auto_control_tap_pre);               // 捶捏
    }

    /**
     * 腿部按摩状态
     */
    private void setLegSkillState(int legSkill) {
        // legSkill behaves as two flags: 1 selects calf, 2 selects foot and shows the roller, 3
        // selects both, and 0 neither. Any other value leaves the icons and roller as they were.
        if (!isInitOk) {
            return;
        }
        switch (legSkill) {
            case 0:  //停止
                roller.setVisibility(View.GONE);
                AppUtil.setTextDrawableTop(mResources,mCalf,R.mipmap.auto_control_calf);
                AppUtil.setTextDrawableTop(mResources,mFoot,R.mipmap.auto_control_foot);
                break;
            case 1:   //小腿
                roller.setVisibility(View.GONE);
                AppUtil.setTextDrawableTop(mResources,mCalf,R.mipmap.auto_control_calf_selected);
                AppUtil.setTextDrawableTop(mResources,mFoot,R.mipmap.auto_control_foot);
                break;
            case 2:   //足部
                roller.setVisibility(View.VISIBLE);
                AppUtil.setTextDrawableTop(mResources,mCalf,R.mipmap.auto_control_calf);
                AppUtil.setTextDrawableTop(mResources,mFoot,R.mipmap.auto_control_foot_selected);
                break;
            case 3:
                roller.setVisibility(View.VISIBLE);
                AppUtil.setTextDrawableTop(mResources,mCalf,R.mipmap.auto_control_calf_selected);
                AppUtil.setTextDrawableTop(mResources,mFoot,R.mipmap.auto_control_foot_selected);
                break;

        }
    }

    /**
     * 气囊按钮状态
     * BIT5 全自动, BIT0 肩颈, BIT1 腰部, BIT2 手臂, BIT3 小腿
     */
    private void setBtnGasState(int state) {
        //全自动
        int airDra;
        // There is no isInitOk check here because mAir and text1 to text4 come from initView and
        // initViewPager. Example: state 33 (bits 5 and 0) lights the auto-airbag and shoulder
        // icons and resets the rest.
        boolean isAuto = ((state >>> 5) & 1) == 1;
        if (isAuto) {
            airDra = R.mipmap.manual_air_selected;
        } else {
            airDra = R.mipmap.manual_air;
        }
        int shoulderDra = ((state & 1) == 0) ? R.mipmap.air_control_shoulder : R.mipmap.air_control_shoulder_selected;
        // Arm (text2) reads bit 2 and waist (text3) reads bit 1, so the bit order differs from the
        // button order.
        int handDra = (((state >>> 2) & 1) == 0) ? R.mipmap.air_control_hand : R.mipmap.air_control_hand_selected;
        int lowerDra = (((state >>> 1) & 1) == 0) ? R.mipmap.air_control_lower : R.mipmap.air_control_lower_selected;
        int legDra = (((state >>> 3) & 1) == 0) ? R.mipmap.air_control_calf : R.mipmap.air_control_calf_selected;

        AppUtil.setTextDrawableTop(mResources,mAir,airDra);
        AppUtil.setTextDrawableTop(mResources,text1,shoulderDra);
        AppUtil.setTextDrawableTop(mResources,text2,handDra);
        AppUtil.setTextDrawableTop(mResources,text3,lowerDra);
        AppUtil.setTextDrawableTop(mResources,text4,legDra);

    }

    /**
     * Returns bit number of state as 0 or 1. For example, state 10 and number 1 give 5 & 1 = 1.
     * The mask keeps the result 0 or 1 even for a negative state.
     */
    private int skillStartState(int state, int number) {
        return (state >> number) & 1;
    }

    /*** 气囊状态
     *  1表示打开, 0表示关闭
     BIT0 肩颈启动状态
     BIT1~BIT2 手臂启动状态, 0停止, 1充气, 2放气, 3保压
     BIT3 腰部启动状态
     BIT4 大腿启动状态
     BIT5 小腿启动状态
     *
     */
    private void showGasbag(int state) {
        Log.i("shaloujide", "showGasbag --- state = "+state);
        if(!isInitOk){
            return;
        }

        // Here the arm field is two bits wide (bits 1 and 2), and its overlay shows for any
        // nonzero value. State 6 gives (6 >>> 1) & 3 = 3, so the arm shows, while waist bit 3 is
        // clear.
        gasbagShoulder.setVisibility((state & 0x01) == 1 ? View.VISIBLE : View.GONE);
        gasbagArm.setVisibility(((state >>> 1) & 3) > 0 ? View.VISIBLE : View.GONE);
        gasbagWaist.setVisibility(((state >>> 3) & 1) == 1 ? View.VISIBLE : View.GONE);
        gasbagThigh.setVisibility(((state >>> 4) & 1) == 1 ? View.VISIBLE : View.GONE);
        gasbagLeg.setVisibility(((state >>> 5) & 1) == 1 ? View.VISIBLE : View.GONE);
    }


    /**
     * 空气按摩力度
     * @param level
     */
    private void gasBagPower(int level){
        // Levels 0 to 5 pick one of six images; any other level keeps the current image.
        // viewGasbagPower exists from initViewPager, so this has no isInitOk check.
        switch (level){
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

    @Override
    public void onClick(View v) {
        // Device buttons post a command and return. The position button opens
        // PositionAdjustActivity, and the two tab labels only switch pager pages. Unlisted ids are
        // ignored.
        switch (v.getId()) {
            case R.id.time:               // 时间
                postCommandMessageEvent(BleCommands.TIME_ADD);
                break;
            case R.id.position:          //定位
                startActivity(new Intent(getActivity(),PositionAdjustActivity.class));
                break;
            case R.id.calf:              //小腿预置
                postCommandMessageEvent(BleCommands.CALF);
                break;
            case R.id.foot:              // 足浴
                postCommandMessageEvent(BleCommands.FOOD);
                break;
            case R.id.air:               // 全自动气囊
                postCommandMessageEvent(BleCommands.AIR);
                break;
            case R.id.heat:              //加热
                postCommandMessageEvent(BleCommands.HEAT);
                break;
            case R.id.gasbag_position:  //气囊位置
                mViewPager.setCurrentItem(0);
                break;
            case R.id.strength:          //气囊力度
                mViewPager.setCurrentItem(1);
                break;
            case R.id.text_1:         //肩背
                postCommandMessageEvent(BleCommands.SHOULDER_GAS);
                break;
            case R.id.text_2:        //手臂
                postCommandMessageEvent(BleCommands.ARM_GAS);
                break;
            case R.id.text_3:        //腰部
                postCommandMessageEvent(BleCommands.WAIST_GAS);
                break;
            case R.id.text_4:        // 小腿
                postCommandMessageEvent(BleCommands.LEG_GAS);
                break;
            case R.id.addIcon:
                postCommandMessageEvent(BleCommands.GASBAG_POWER_ADD);
                break;
            case R.id.lessIcon:
                postCommandMessageEvent(BleCommands.GASBAG_POWER_LESS);
                break;
        }
    }

    private void postCommandMessageEvent(String commandMessageEvent) {
        // Wraps the command string in a MessageEvent typed TYPE_COMMAND and posts it on the
        // default bus; nothing is read back here.
        MessageEvent messageEvent = new MessageEvent(commandMessageEvent);
        messageEvent.setEventType(MessageEvent.TYPE_COMMAND);
        EventBus.getDefault().post(messageEvent);
    }

    /**
     * 显示时间
     *
     * @param time
     */
    public void showTime(String time) {
        // time must not be null, since equals is called on it. timeStr starts null, so the first
        // non-null time always posts. mTime comes from initView, so no isInitOk check applies.
        if (!time.equals(this.timeStr)) {
            this.timeStr = time;
            myHandler.obtainMessage(MODE_TIME, time).sendToTarget();
        }
    }

    /**
     * 运动位置
     * @param index
     */
    public void movementPosition(int index) {
        // The setters below cache the last value and post only on a change. The fields start at 0
        // or false, so a first report equal to that is never posted. The position, gasbag and leg
        // setters neither cache nor post a state before isInitOk, so the next report shows it.
        if (index != positionIndex && isInitOk) {
            positionIndex = index;
            myHandler.obtainMessage(MODE_MOVEMENT_POSITION, positionIndex).sendToTarget();
        }
    }

    /**
     * 气囊显示
     * @param state
     */
    public void gasBagState(int state) {
        if (gasIndex != state && isInitOk) {
            gasIndex = state;
            // The int is boxed into Message.obj, and handleMessage unboxes it with an (int) cast.
            myHandler.obtainMessage(MODE_GASBAG_STATE, gasIndex).sendToTarget();
        }
    }

    /**
     * 按摩服务
     */
    public void skillState(int skill1, int skill2) {
        // There is no cache here: every call after init posts, and the two masks travel in arg1
        // and arg2 without boxing.
        if (!isInitOk) {
            return;
        }
        myHandler.obtainMessage(MODE_SKILLS, skill1, skill2).sendToTarget();
    }

    public void btnGasState(int state) {
        // Caches and posts even before isInitOk, since setBtnGasState only touches views created
        // in initView and initViewPager.
        if (state != btnGasState) {
            btnGasState = state;
            myHandler.obtainMessage(MODE_GASBAG_BTN, btnGasState).sendToTarget();
        }
    }

    public void legSkill(int state) {
        if (state != legSkillIndex && isInitOk) {
            legSkillIndex = state;
            myHandler.obtainMessage(MODE_LEG_SKILL, legSkillIndex).sendToTarget();
        }
    }

    public void heatState(boolean heat) {
        // The marker image reads heatState only when a position message is handled. A heat change
        // alone therefore updates the heat button but not the marker already showing.
        if (heat != heatState) {
            this.heatState = heat;
            myHandler.obtainMessage(MODE_HEAT, heatState).sendToTarget();
        }
    }

    public void setGasBagPower(int level) {
        // Like btnGasState, this has no isInitOk check, because the strength image exists from
        // initViewPager.
        if (level != gasbagPower) {
            gasbagPower = level;
            myHandler.obtainMessage(GASBAG_POWER, gasbagPower).sendToTarget();
        }
    }



    /**
     * Static, with a WeakReference, so queued messages don't hold the fragment in memory. Once the
     * fragment is collected, handleMessage drops each message.
     */
    private static class MyHandler extends Handler {

        WeakReference<GasbagMassageFragment> fragment;

        private MyHandler(GasbagMassageFragment fragment) {
            this.fragment = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            GasbagMassageFragment massageFragment = fragment.get();
            if (null != massageFragment) {
                switch (msg.what) {
                    case MODE_LEG_SKILL:
                        massageFragment.setLegSkillState((int) msg.obj);
                        break;
                    case MODE_GASBAG_BTN:
                        massageFragment.setBtnGasState((int) msg.obj);
                        break;
                    case MODE_SKILLS:
                        massageFragment.showSkills(msg.arg1, msg.arg2);
                        break;
                    case MODE_GASBAG_STATE:
                        massageFragment.showGasbag((int) msg.obj);
                        break;
                    case MODE_MOVEMENT_POSITION:
                        // Shows only the marker whose index equals msg.obj and hides every other
                        // one. An index outside 0 to 15 hides them all.
                        for (int i = 0; i < massageFragment.backPositionView.size(); i++) {
                            ImageView view = massageFragment.backPositionView.get(i);
                            if (i == (int) msg.obj) {
                                view.setVisibility(View.VISIBLE);
                                // Uses point_heat while heating is on and point_normal otherwise,
                                // taken from the latest heatState.
                                view.setImageResource(massageFragment.heatState ? R.mipmap.point_heat : R.mipmap.point_normal);
                            } else {
                                view.setVisibility(View.GONE);
                            }
                        }
                        break;
                    case MODE_TIME:
                        massageFragment.mTime.setText((String) msg.obj);
                        break;
                    case MODE_HEAT:
                        boolean isHeat = (boolean) msg.obj;
                        int heatDra = isHeat? R.mipmap.auto_control_heat_selected: R.mipmap.auto_control_heat;
                        AppUtil.setTextDrawableTop(massageFragment.getResources(),massageFragment.mHeat,heatDra);
                        break;
                    case GASBAG_POWER:
                        massageFragment.gasBagPower((int) msg.obj);
                        break;
                }
            }
        }
    }
}
