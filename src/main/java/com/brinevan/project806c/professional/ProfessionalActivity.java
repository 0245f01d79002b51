/*
 * Shows the professional-mode screen: three vertically paged grids of programs, a power button and
 * page dots. Device status reaches the screen through the presenter's calls to switchState and
 * showRunningProgram. Each call is dropped when the value has not changed; otherwise it is posted
 * to MyHandler, which updates the power icon or marks the running program in the fragment that
 * holds it. EventBus events either open the detail screen or send a command. The presenter and the
 * EventBus registration are active only between onStart and onStop, so createActivity must run
 * first to build the presenter.
 */
package com.brinevan.project806c.professional;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.brinevan.project806c.R;
import com.brinevan.project806c.adapter.ProgramPagerAdapter;
import com.brinevan.project806c.adjustment.AdjustmentActivity;
import com.brinevan.project806c.base.BaseActivity;
import com.brinevan.project806c.bean.MessageEvent;
import com.brinevan.project806c.ble.BleCommands;
import com.brinevan.project806c.professionaldetail.ProfessionalDetailActivity;
import com.brinevan.project806c.utils.ProgramUtil;
import com.tmall.ultraviewpager.UltraViewPager;

import io.reactivex.disposables.CompositeDisposable;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ProfessionalActivity extends BaseActivity implements ProfessionalContract.View, View.OnClickListener {

    private ImageView mPower;
    /**
     * Last reported power state, default false, so a first report of "off" posts nothing and the
     * icon stays as the layout sets it.
     */
    private boolean powerState;
    /**
     * Last reported running program id, default 0, so a first report of 0 is ignored like a
     * repeat.
     */
    private int runningProgramId;
    /**
     * Message codes for MyHandler; msg.obj holds a Boolean for MODE_POWER and an Integer id for
     * MODE_RUNNING_PROGRAM.
     */
    public static final int MODE_POWER = 1;
    public static final int MODE_RUNNING_PROGRAM = 2;
    private MyHandler myHandler;
    private UltraViewPager ultraViewPager;
    /**
     * Index 0, 1 and 2 hold the fragments for program groups 1, 2 and 3, and MyHandler and
     * onDestroy address them by these indexes.
     */
    private List<ProfessionalFragment> fragmentList;
    private ImageView point1;
    private ImageView point2;
    private ImageView point3;
    private ProfessionalPresenterImpl presenter;

    private CompositeDisposable mDisposables;

    @Override
    protected void onStart() {
        super.onStart();
        // Uses the presenter made in initView, so this throws if createActivity has not run yet.
        presenter.onSubscribe();
        EventBus.getDefault().register(this);
    }

    @Override
    public void createActivity() {
        setContentView(R.layout.activity_profession);
        initView();
    }

    /**
     * 初始化View
     */
    private void initView() {
        mPower = findViewById(R.id.power);
        ultraViewPager = findViewById(R.id.program_pager);
        point1 = findViewById(R.id.first_point);
        point2 = findViewById(R.id.second_point);
        point3 = findViewById(R.id.third_point);
        mPower.setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);
        point1.setOnClickListener(this);
        point2.setOnClickListener(this);
        point3.setOnClickListener(this);
        // The Handler is bound to the thread that runs initView, so the UI updates in
        // handleMessage run on that thread.
        myHandler = new MyHandler(this);
        presenter = new ProfessionalPresenterImpl(this);
        mDisposables = new CompositeDisposable();
        ultraViewPager.setScrollMode(UltraViewPager.ScrollMode.VERTICAL);
        ultraViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Any position other than 0 or 1 lights the third dot.
                switch (position) {
                    case 0:
                        point1.setImageResource(R.mipmap.point_selected);
                        point2.setImageResource(R.mipmap.point);
                        point3.setImageResource(R.mipmap.point);
                        break;
                    case 1:
                        point2.setImageResource(R.mipmap.point_selected);
                        point1.setImageResource(R.mipmap.point);
                        point3.setImageResource(R.mipmap.point);
                        break;
                    default:
                        point3.setImageResource(R.mipmap.point_selected);
                        point1.setImageResource(R.mipmap.point);
                        point2.setImageResource(R.mipmap.point);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        fragmentList = new ArrayList<>();
        // count runs 1, 2, 3, giving three fragments; the pager, the dots and MyHandler all assume
        // exactly three.
        for (int count = 1; count < 4; count++) {
            ProfessionalFragment fragment = new ProfessionalFragment();
            fragment.setProgramList(ProgramUtil.getProgramList(count));
            fragmentList.add(fragment);
        }
        ultraViewPager.setAdapter(new ProgramPagerAdapter(getSupportFragmentManager(), fragmentList));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent messageEvent) {
        // A tagged event opens the detail screen directly; any other event's command goes to the
        // device.
        if (messageEvent.isTag()) {
            Intent intent = new Intent(ProfessionalActivity.this, ProfessionalDetailActivity.class);
            startActivity(intent);
        } else {
            presenter.sendCommand(messageEvent.getCommand());
        }
    }

    @Override
    public void showPromptDialog(int value) {
        showAlertDialog(value);
    }

    @Override
    public void showRunningProgram(int runningProgramId) {
        // A repeated id returns early, so the fragments are not redrawn for an unchanged status.
        if (this.runningProgramId == runningProgramId)
            return;
        this.runningProgramId = runningProgramId;
        // The int is boxed into msg.obj and unboxed by the cast in handleMessage.
        myHandler.obtainMessage(MODE_RUNNING_PROGRAM, runningProgramId).sendToTarget();
    }

    @Override
    public void startActivity(Class clazz) {
        Intent intent;
        // Only AdjustmentActivity gets the "MODE" extra, set to 0; any other class is started
        // without extras.
        if (clazz == AdjustmentActivity.class) {
            intent = new Intent(ProfessionalActivity.this, AdjustmentActivity.class);
            intent.putExtra("MODE", 0);
        } else {
            intent = new Intent(ProfessionalActivity.this, clazz);
        }
        startActivity(intent);
    }

    @Override
    public void switchState(boolean state) {
        // A repeated state returns early; a new state is saved before the icon update is posted.
        if (state == powerState)
            return;
        powerState = state;
        myHandler.obtainMessage(MODE_POWER, state).sendToTarget();
    }

    @Override
    public void onPositiveClick() {
        finish();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mDisposables != null) {
            mDisposables.clear();
        }
        // Detaches the presenter from the BLE service, so device data no longer reaches this
        // screen while it is stopped.
        presenter.onUnSubscribe();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.first_point:
                ultraViewPager.setCurrentItem(0);
                break;
            case R.id.second_point:
                ultraViewPager.setCurrentItem(1);
                break;
            case R.id.third_point:
                ultraViewPager.setCurrentItem(2);
                break;
            case R.id.power:
                // The icon is not changed here; it changes only when a later status frame reports
                // the new state through switchState.
                presenter.sendCommand(BleCommands.SWITCH);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Id 0 marks only programs whose id is 0, so every other program's selected flag is
        // cleared.
        fragmentList.get(0).showRunProgram(0);
        fragmentList.get(1).showRunProgram(0);
        fragmentList.get(2).showRunProgram(0);
    }

    /**
     * Static with a weak reference, so queued messages do not keep a finished activity alive.
     */
    private static class MyHandler extends Handler {
        WeakReference<ProfessionalActivity> activity;

        private MyHandler(ProfessionalActivity activity) {
            this.activity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            int index;
            ProfessionalActivity professionalActivity = activity.get();
            // The activity has been collected, so the message is dropped.
            if (professionalActivity == null) {
                return;
            }
            switch (msg.what) {
                case MODE_POWER:
                    professionalActivity.mPower.setImageResource((Boolean) msg.obj
                            ? R.mipmap.home_power_selected : R.mipmap.home_power);
                    break;
                // Program ids map to pages: 9–12 to page 0, 13–16 to page 1, 1–8 to page 2. For
                // example, 10 is marked on page 0 and the other two are cleared. Any other id,
                // including 0, clears all three.
                case MODE_RUNNING_PROGRAM:
                    index = (int) msg.obj;
                    if (1 <= index && index <= 8) {
                        professionalActivity.fragmentList.get(0).showRunProgram(0);
                        professionalActivity.fragmentList.get(1).showRunProgram(0);
                        professionalActivity.fragmentList.get(2).showRunProgram(index);
                    } else if (9 <= index && index <= 12) {
                        professionalActivity.fragmentList.get(0).showRunProgram(index);
                        professionalActivity.fragmentList.get(1).showRunProgram(0);
                        professionalActivity.fragmentList.get(2).showRunProgram(0);
                    } else if (13 <= index && index <= 16) {
                        professionalActivity.fragmentList.get(1).showRunProgram(index);
                        professionalActivity.fragmentList.get(0).showRunProgram(0);
                        professionalActivity.fragmentList.get(2).showRunProgram(0);
                    } else {
                        professionalActivity.fragmentList.get(0).showRunProgram(0);
                        professionalActivity.fragmentList.get(1).showRunProgram(0);
                        professionalActivity.fragmentList.get(2).showRunProgram(0);
                    }
                    break;
            }
        }
    }
}
