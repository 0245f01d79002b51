/*
 * Neck adjustment screen. Holding the up or down button starts a thread that resends a movement
 * command every 200 ms, and releasing it sends CLEAN. The confirm button sends CHECK_OK. The
 * presenter reports the adjust flag through isAdjustEnable, which feeds an Rx stream that shows or
 * hides a looping scanning animation on the main thread. When the presenter sees the check-OK bit,
 * the screen opens the professional detail page in professional mode and then closes. The
 * presenter is subscribed in onStart and unsubscribed in onStop.
 */
package com.brinevan.project806c.adjustment;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinevan.project806c.R;
import com.brinevan.project806c.base.BaseActivity;
import com.brinevan.project806c.ble.BleCommands;
import com.brinevan.project806c.professionaldetail.ProfessionalDetailActivity;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * <p>Description： 颈椎调节界面 </p>
 * 1.长按按键：循环发送移动指令，松开时发送停止指令；
 * 2.点击确认：发送确认指令。
 */

public class AdjustmentActivity extends BaseActivity implements View.OnClickListener,
        View.OnTouchListener, AdjustContract.View {

    private RelativeLayout mScanningLayout;
    private TextView mScanningView;
    private ImageView mPositionUp, mPositionDown;
    //发送指令
    private volatile boolean isLongClick;
    // The sending thread of the latest press: an earlier one stops even when a new press sets the
    // flag again.
    private volatile Thread mover;
    //数据监听者
    private ObservableEmitter<Boolean> emitter;
    private AdjustPresenterImpl presenter;
    //动画
    private AnimationDrawable animation;
    private static final int MODE_PROFESSIONAL = 0;
    private int mode;

    @Override
    public void createActivity() {
        setContentView(R.layout.activity_neckcheck);
        initView();
        // A missing "MODE" extra counts as professional mode.
        mode = getIntent().getIntExtra("MODE", MODE_PROFESSIONAL);
    }

    private void initView() {
        mScanningLayout = findViewById(R.id.scanningLayout);
        mScanningView = findViewById(R.id.scanning_view);
        mPositionUp = findViewById(R.id.adjustment_up);
        mPositionDown = findViewById(R.id.adjustment_down);
        findViewById(R.id.sure).setOnClickListener(this);//确认
        mPositionUp.setOnTouchListener(this);
        mPositionDown.setOnTouchListener(this);
        //启动p
        presenter = new AdjustPresenterImpl(this);
        setUpScanningAnimator();
    }

    /**
     * Shows the overlay and fetches the animation only once. getCompoundDrawables returns left,
     * top, right and bottom, so index 1 is the top drawable, which must be an AnimationDrawable;
     * setOneShot(false) makes it loop.
     */
    private void setUpScanningAnimator() {
        mScanningLayout.setVisibility(View.VISIBLE);
        if (animation == null) {
            animation = (AnimationDrawable) mScanningView.getCompoundDrawables()[1];
            animation.setOneShot(false);
        }
    }

    @Override
    public void onPositiveClick() {
        // Sends SWITCH before closing the screen.
        presenter.sendCommand(BleCommands.SWITCH);
        finish();
    }

    @Override
    public void showPromptDialog(int msg) {
        showAlertDialog(msg);
    }

    @Override
    public void isAdjustEnable(boolean isEnable) {
        // Observable.create runs its subscribe callback during subscribe(), so emitter is already
        // set when the check below runs and the first value is delivered too.
        if (emitter == null) {
            Observable.create(new ObservableOnSubscribe<Boolean>() {
                @Override
                public void subscribe(@NonNull ObservableEmitter<Boolean> e) throws Exception {
                    emitter = e;
                }
            }).distinctUntilChanged()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Boolean>() {
                        @Override
                        public void onSubscribe(@NonNull Disposable d) {
                            CompositeDisposable compositeDisposable = new CompositeDisposable();
                            compositeDisposable.add(d);
                        }

                        @Override
                        public void onNext(@NonNull Boolean aBoolean) {
                            // If the views are not ready, this sets them up and drops the current
                            // value.
                            if (mScanningLayout == null || animation == null) {
                                setUpScanningAnimator();
                                return;
                            }
                            // true hides the overlay and stops the animation, and false shows it
                            // and starts the animation. distinctUntilChanged turns true, true,
                            // false into true, false, so repeats do nothing, and observeOn keeps
                            // this on the main thread whatever thread calls isAdjustEnable.
                            if (aBoolean) {
                                mScanningLayout.setVisibility(View.GONE);
                                animation.stop();
                            } else {
                                mScanningLayout.setVisibility(View.VISIBLE);
                                animation.start();
                            }
                        }

                        @Override
                        public void onError(@NonNull Throwable e) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }
        if (emitter != null) {
            emitter.onNext(isEnable);
        }
    }


    @Override
    public void startActivity() {
        //是否跳转到proactivty
        if (mode == MODE_PROFESSIONAL) {
            startActivity(new Intent(this, ProfessionalDetailActivity.class));
        }
        finish();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.sure) {
            // Sending CHECK_OK does not navigate; that happens only when a later frame reports the
            // check-OK bit to the presenter.
            presenter.sendCommand(BleCommands.CHECK_OK);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Set before the thread starts so the loop runs its first pass.
                isLongClick = true;
                switch (v.getId()) {
                    case R.id.adjustment_down:
                        controlMovement(BleCommands.MOVEMENT_DOWN);
                        mPositionDown.setImageResource(R.mipmap.manual_down_pressed);
                        return true;
                    case R.id.adjustment_up:
                        controlMovement(BleCommands.MOVEMENT_UP);
                        mPositionUp.setImageResource(R.mipmap.manual_up_pressed);
                        return true;
                    default:
                        // Touches on other views are consumed without effect.
                        return true;
                }

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                isLongClick = false;
                // On release, or when the gesture is cancelled, both icons are restored, whichever
                // button was pressed.
                mPositionUp.setImageResource(R.mipmap.manual_up);
                mPositionDown.setImageResource(R.mipmap.manual_down);
                // CLEAN is sent after the flag is cleared, so the loop exits before or right after
                // this stop command.
                presenter.sendCommand(BleCommands.CLEAN);
                break;
            default:
                break;
        }
        // Consuming every event keeps the later UP and CANCEL events coming to this view.
        return true;
    }

    private void controlMovement(final String command) {
        //新线程控制 时间/命令
        mover = new Thread() {
            @Override
            public void run() {
                while (isLongClick && mover == this) {
                    presenter.sendCommand(command);
                    try {
                        // At 200 ms per command, holding for one second sends about five commands.
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        mover.start();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back opens a confirmation dialog instead of leaving at once.
            showChooseDialog(R.string.end_scanning);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registers the presenter for BLE data and link state while the screen is visible.
        presenter.onSubscribe();
    }

    @Override
    protected void onStop() {
        super.onStop();
        presenter.onUnSubscribe();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the animation only if it is still running.
        if (animation != null && animation.isRunning()) {
            animation.stop();
            animation = null;
        }
    }
}
