package com.brinevan.project806c;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.brinevan.project806c.utils.HexUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The frame rules every screen rests on: a command's frame and checksum, and hex text ↔ bytes.
 */
@RunWith(RobolectricTestRunner.class)
public class FrameRulesTest {

    @Test
    public void commandBecomesHeaderFieldsAndLowByteOfTheSum() {
        assertEquals("AA01A00A010000000056", HexUtil.toSingleCommand("0A:1:00:00:00:00"));
        // Field 1 is decimal (68 = 0x44), the others pass as written; 0x25E keeps 5E.
        assertEquals("AA01A00A44C50000005e", HexUtil.toSingleCommand("0A:68:C5:00:00:00"));
    }

    @Test
    public void hexTextAndBytesConvertBothWays() {
        byte[] bytes = HexUtil.hexToByte("aa08b1ff");
        assertArrayEquals(new byte[]{(byte) 0xAA, 0x08, (byte) 0xB1, (byte) 0xFF}, bytes);
        assertEquals("AA08B1FF", HexUtil.byte2Hex(bytes));
    }
}
