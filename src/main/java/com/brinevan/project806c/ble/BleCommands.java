/*
 * Fixed table of command strings for the chair's Bluetooth link: three receive headers, one send
 * header, and commands grouped under short headings. Every command has six colon-separated fields,
 * with the first always 0A and the last three always 00. The second field is an unpadded code of
 * one to three digits, and the third is 00 except in the body-region groups.
 */
package com.brinevan.project806c.ble;

/**
 * Holds only static final String literals. Java inlines these at each use as compile-time
 * constants, so changing one means rebuilding every class that reads it.
 */
public class BleCommands {
    /**
     * 接收头
     */
    public final static String RECEIVE_HEAD_1 = "AA08B1";
    /**
     * The three receive headers share AA08B and differ only in the final digit, 1 to 3. The send
     * header is AA01A0.
     */
    public final static String RECEIVE_HEAD_2 = "AA08B2";
    public final static String RECEIVE_HEAD_3 = "AA08B3";

    /**
     * 发送头
     */
    public final static String SEND_HEAD = "AA01A0";

    /**
     * 开关机指令
     */
    public final static String SWITCH = "0A:1:00:00:00:00";
    /**
     * 清理指令
     */
    public final static String CLEAN = "0A:00:00:00:00:00";
    /**
     * 暂停唤醒
     */
    public final static String PAUSE = "0A:2:00:00:00:00";
    /**
     * 时间调整
     */
    public final static String TIME_ADD ="0A:5:00:00:00:00";

    /**
     *  零重力按钮
     */
    public final static String ZERO_GRAVITY ="0A:30:00:00:00:00";
    /**
     * 老家指令
     */
    public final static String HOME = "0A:31:00:00:00:00";
    /**
     * 四维按摩调整指令
     */
    public final static String MOVEMENT_UP ="0A:49:00:00:00:00";
    /**
     * Here and in the power, speed, width and gasbag pairs below, the first name takes the lower
     * code: up is 49 and down 50, 4D add is 51 and less 52.
     */
    public final static String MOVEMENT_DOWN ="0A:50:00:00:00:00";
    public final static String MOVEMENT_4D_ADD = "0A:51:00:00:00:00";
    public final static String MOVEMENT_4D_LESS = "0A:52:00:00:00:00";

    /**
     * 捶打力度
     */
    public final static String KNEAD_POWER_ADD = "0A:40:00:00:00:00";
    public final static String KNEAD_POWER_LESS = "0A:41:00:00:00:00";
    /**
     * 捶打速度
     */
    public final static String TAP_SPEED_ADD = "0A:43:00:00:00:00";
    public final static String TAP_SPEED_LESS = "0A:44:00:00:00:00";
    /**
     * 捶打宽度
     */
    public final static String WIDTH_ADD = "0A:46:00:00:00:00";
    public final static String WIDTH_REDUCE = "0A:47:00:00:00:00";
    /**
     * 气囊强度
     */
    public final static String GASBAG_POWER_ADD = "0A:70:00:00:00:00";
    public final static String GASBAG_POWER_LESS = "0A:71:00:00:00:00";
    /**
     * 定位+-
     */
    public final static String POINT = "0A:54:00:00:00:00";
    /**
     * POINT and RANGE are the two constants under the positioning +/- heading, with codes 54 and
     * 55.
     */
    public final static String RANGE = "0A:55:00:00:00:00";
    /**
     * 夹持 点穴
     */
    public final static String SPOT = "0A:57:00:00:00:00";
    /**
     * SPOT is 57, then the roll, knead and tap skills take 58, 59 and 60, while shiatsu jumps to
     * 62.
     */
    public final static String ROLL_SKILL = "0A:58:00:00:00:00";
    public final static String KNEAD_SKILL = "0A:59:00:00:00:00";
    public final static String TAP_SKILL = "0A:60:00:00:00:00";
    public final static String SHIATSU_SKILL = "0A:62:00:00:00:00";


    /**
     * OK键
     */
    public final static String CHECK_OK = "0A:6:00:00:00:00";
    /**
     * 气囊按摩模式
     */
    public final static String AIR = "0A:84:00:00:00:00";

    /**
     * RGB灯带
     */
    public final static String RGB_LED = "0A:115:00:00:00:00";
    /**
     * 九大道具
     */
    public final static String SHOULDER_GAS = "0A:74:00:00:00:00";
    public final static String ARM_GAS = "0A:75:00:00:00:00";
    public final static String WAIST_GAS = "0A:78:00:00:00:00";
    public final static String LEG_GAS = "0A:79:00:00:00:00";
    public final static String HEAT = "0A:103:00:00:00:00";
    /**
     * 按摩腿托
     */
    public final static String BACK_UP_DOWN_LEG = "0A:24:00:00:00:00";
    public final static String BACK_DOWN_UP_LEG = "0A:25:00:00:00:00";
    public final static String LEG_UP = "0A:22:00:00:00:00";
    public final static String LEG_DOWN = "0A:23:00:00:00:00";
    /**
     * Unlike the other pairs here, up takes the higher code: SMALL_LEG_UP is 27 and SMALL_LEG_DOWN
     * is 26.
     */
    public final static String SMALL_LEG_UP = "0A:27:00:00:00:00";
    public final static String SMALL_LEG_DOWN = "0A:26:00:00:00:00";

    /**
     * 食物
     */
    public final static String FOOD = "0A:111:00:00:00:00";
    public final static String CALF = "0A:110:00:00:00:00";
    /**
     * 程序
     */
    public final static String PROGRAM_ID1 = "0A:120:00:00:00:00";
    /**
     * Program codes run consecutively, so PROGRAM_IDn carries code 119 + n. For example,
     * PROGRAM_ID1 is 120, PROGRAM_ID7 is 126 and PROGRAM_ID16 is 135.
     */
    public final static String PROGRAM_ID2 = "0A:121:00:00:00:00";
    public final static String PROGRAM_ID3 = "0A:122:00:00:00:00";
    public final static String PROGRAM_ID4 = "0A:123:00:00:00:00";
    public final static String PROGRAM_ID5 = "0A:124:00:00:00:00";
    public final static String PROGRAM_ID6 = "0A:125:00:00:00:00";
    public final static String PROGRAM_ID7 = "0A:126:00:00:00:00";
    public final static String PROGRAM_ID8 = "0A:127:00:00:00:00";
    public final static String PROGRAM_ID9 = "0A:128:00:00:00:00";
    public final static String PROGRAM_ID10 = "0A:129:00:00:00:00";
    public final static String PROGRAM_ID11 = "0A:130:00:00:00:00";
    public final static String PROGRAM_ID12 = "0A:131:00:00:00:00";
    public final static String PROGRAM_ID13 = "0A:132:00:00:00:00";
    public final static String PROGRAM_ID14 = "0A:133:00:00:00:00";
    public final static String PROGRAM_ID15 = "0A:134:00:00:00:00";
    public final static String PROGRAM_ID16="0A:135:00:00:00:00";
    /**
     * 颈部按摩
     */
    public final static String NECK_ROLL = "0A:68:A1:00:00:00";
    /**
     * Body-region commands all use code 68 and put a sub-code in the third field: a letter, A for
     * neck, B for shoulder, C for back and D for waist, followed by one digit.
     */
    public final static String NECK_KNEAD = "0A:68:A3:00:00:00";

    /**
     * 背部按摩
     */
    public final static String BACK_ROLL_UP = "0A:68:C1:00:00:00";
    /**
     * Back and waist match digit for digit: 1 is roll up, 2 is roll down and 5 is knead. C7
     * combines knead and shiatsu for the back.
     */
    public final static String BACK_ROLL_DOWN = "0A:68:C2:00:00:00";
    public final static String BACK_KNEAD ="0A:68:C5:00:00:00";
    public final static String BACK_KNEAD_SHIATSU ="0A:68:C7:00:00:00";

    /**
     * 肩部按摩
     */
    public final static String SHOULDER_ROLL = "0A:68:B1:00:00:00";
    /**
     * Shoulder shiatsu uses digit 5, which back and waist give to knead, so the digit alone does
     * not identify the action.
     */
    public final static String SHOULDER_SHIATSU = "0A:68:B5:00:00:00";

    /**
     * 腰部按摩
     */
    public final static String WAIST_ROLL_UP = "0A:68:D1:00:00:00";
    public final static String WAIST_ROLL_DOWN = "0A:68:D2:00:00:00";
    public final static String WAIST_KNEAD = "0A:68:D5:00:00:00";
    public final static String WAIST_SHIATSU = "0A:68:D8:00:00:00";

}
