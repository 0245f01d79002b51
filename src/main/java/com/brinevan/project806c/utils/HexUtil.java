/*
 * Converts between hex strings and bytes and builds outgoing command frames. toSingleCommand uses
 * intToHex to rewrite the second colon field and uses addHexString to sum the frame bytes for a
 * checksum.
 */
package com.brinevan.project806c.utils;

import android.util.Log;

import com.brinevan.project806c.ble.BleCommands;

public class HexUtil {

    /**
     * 将byte[]转换成字节字符串
     *
     * @param b
     * @return String
     */
    public static String byte2Hex(byte[] b) {
        String result = "";
        String hex;
        for (byte aB : b) {
            hex = Integer.toHexString(aB & 0xFF);
            if (hex.length() == 1) {
                hex = '0' + hex;
            }
            result += hex.toUpperCase();
        }
        return result;
    }

    /**
     * Returns exactly two uppercase digits: 9 becomes "09", and 300 (0x12c) keeps its last two
     * digits as "2C".
     */
    private static String intToHex(int num) {
        String hexString = Integer.toHexString(num);
        if (hexString.length() < 2) {
            hexString = zeros(2 - hexString.length()) + hexString;
        } else if (hexString.length() > 2) {
            hexString = hexString.substring(hexString.length() - 2, hexString.length());
        }
        return hexString.toUpperCase();
    }

    private static String zeros(int num) {
        String temp = "";
        for (int i = 0; i < num; i++) {
            temp = temp + "0";
        }
        return temp;
    }

    /**
     * 将十六进制字符串转换成byte[]
     *
     * @param str 十六进制字符串
     * @return byte[]，str为null或空时返回null
     */
    public static byte[] hexToByte(String str) {
        if (str == null || str.equals("")) {
            return null;
        }
        str = str.toUpperCase();
        char[] hexChars = str.toCharArray();
        // An odd-length string drops its last character, because only whole pairs are read.
        byte[] bytes = new byte[str.length() / 2];
        Log.i("hexlog", "hexToByte --- hexString = " + str);
        for (int i = 0; i < bytes.length; i++) {
            // The high nibble comes from the even character and the low nibble from the odd one:
            // "A5" gives 0xA5.
            bytes[i] = (byte) ((charToByte(hexChars[2 * i])) << 4 | charToByte(hexChars[2 * i + 1]));
        }
        return bytes;
    }

    /**
     * 将char转换成byte
     *
     * @param c char
     * @return byte
     */
    private static byte charToByte(char c) {
        String hx = "0123456789ABCDEF";
        return (byte) hx.indexOf(c);
    }

    /**
     * 参数例子 0A:90:1:0:0:0
     */
    public static String toSingleCommand(String str) {
        String[] split = str.split(":");
        // Only the second field is decimal and gets converted, so 90 becomes "5A"; the other
        // fields are copied as written, so "0A:90:1:0:0:0" gives "0A5A1000".
        split[1] = intToHex(Integer.valueOf(split[1]));
        String data = "";
        for (String s : split) {
            data += s;
        }

        String hexStr = HexUtil.addHexString(BleCommands.SEND_HEAD + data);
        // The checksum is the low byte of the sum over the head and data bytes, taken as the last
        // two hex digits.
        String checkSum = hexStr.substring(hexStr.length() - 2, hexStr.length());
        return BleCommands.SEND_HEAD + data + checkSum;
    }

    private static String addHexString(String hex) {
        String[] hexStrArray = new String[hex.length() / 2];
        for (int i = 0; i < hex.length() / 2; i++) {
            int j = i * 2;
            hexStrArray[i] = hex.substring(j, j + 2);
        }
        long sum = 0;
        for (String aHexStrArray : hexStrArray) {
            // Each pair is read as one byte value; a long keeps large sums from overflowing.
            sum += Long.parseLong(aHexStrArray, 16);
        }
        return Long.toHexString(sum);
    }
}
