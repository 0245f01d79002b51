package com.brinevan.project806c.advance;

import com.brinevan.project806c.base.BasePresenter;
import com.brinevan.project806c.base.BaseView;

/**
 * Pairs the advanced screen with its presenter.
 */
public interface AdvanceContract {

    /**
     * Adds nothing to BasePresenter.
     */
    interface Presenter extends BasePresenter {

    }

    /**
     * Callbacks the presenter makes for each status frame it parses. Most integer states arrive
     * already masked from their bit fields: widthState is 0–7, gasBagState 0–63, and gasbagPower,
     * kneadPower, tapSpeed and movement4D 0–15. time carries text such as "05 : 30".
     */
    interface View extends BaseView<Presenter> {

        /**
         * 弹出警告信息
         *
         * @param messageRes 提示字符串的资源id
         */
        void showPromptDialog(int messageRes);

        /**
         * 跳转到指定页面
         *
         * @param currentActivityClass
         */
        void startActivity(Class currentActivityClass);

        /**
         * 切换电源键背景
         *
         * @param state true下压
         */
        void switchState(boolean state);

        /**
         * 发送宽度状态码
         *
         * @param state
         */
        void widthState(int state);

        /**
         * 发送区域状态码
         *
         * @param state
         * @param command
         */
        void movementSpotState(int state, String command);

        /**
         * 更改暂停键
         *
         * @param state
         */
        void pauseState(boolean state);

        /**
         * 是否在分段技能播放界面
         *
         * @param clickIndex
         * @param index
         */
        void sectionSkill(String clickIndex, int index);

        /**
         * 更改分段技能播放后快捷键图标
         *
         * @param command
         */
        void changeIcon(String command);

        /**
         * 气囊强度
         *
         * @param state
         */
        void gasBagState(int state);

        /**
         * 加热
         *
         * @param state
         */
        void heatState(boolean state);

        /**
         * 气囊加热
         *
         * @param state
         */
        void gasbagBtn(int state);

        /**
         * 腿包
         *
         * @param state
         */
        void legSkillState(int state);

        /**
         * 滚捶位置
         *
         * @param state
         */
        void movementPosition(int state);

        /**
         * 剩余时间
         *
         * @param time
         */
        void time(String time);

        /**
         * 6个气囊状态
         *
         * @param sixSkill
         * @param arg
         */
        void sixSkill(int sixSkill, int arg);

        /**
         * 气囊按摩
         *
         * @param gasbagPower
         */
        void gasbagPower(int gasbagPower);

        /**
         * 捏揉强度
         *
         * @param kneadMode
         */
        void kneadPower(int kneadMode);

        /**
         * 敲捶频率
         *
         * @param tapSpeed
         */
        void tapSpeed(int tapSpeed);

        /**
         * 4D状态
         *
         * @param movement
         */
        void movement4D(int movement);
    }
}
