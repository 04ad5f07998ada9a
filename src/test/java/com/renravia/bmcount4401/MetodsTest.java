/*
 * Plain unit tests, without Android, for the static helpers in Metods: address checking, hex and
 * nibble conversions, CRC checks, event names and file-name cleanup.
 */
package com.renravia.bmcount4401;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MetodsTest {

    @Test
    public void makeSocketRejectsWhatIsNoDottedIpv4() {
        for (String ip : new String[] {"", "1.2.3.a", "1.2.3", "1.2.3.", "1..2.3", "256.1.1.1"}) {
            assertFalse(ip, Metods.makeSocket(ip));
        }
        // Spaces inside the address are ignored, and 255 is still in range.
        assertTrue(Metods.makeSocket(" 10.0. 0.255"));
    }

    @Test
    public void hexConversions() {
        assertEquals("4660", Metods.arToDec('1', '2', '3', '4'));
        assertEquals("AF", Metods.byToStr(0x1AF));
        assertEquals("JO", Metods.byToStrNatur(0xAF));
        assertEquals("25", Metods.byToStrNatur(0x25));
        // Only the low three bytes are kept, so 0x7F12AB0F gives 12AB0F.
        assertEquals("12AB0F", Metods.byToStrEvent(0x7F12AB0F));
        assertEquals(175, Metods.strHexToInt('A', 'F'));
        assertEquals(9, Metods.strHexToInt('0', '9'));
    }

    @Test
    public void crcChecks() {
        assertTrue(Metods.controlCRC8("1234A2", 2));
        assertFalse(Metods.controlCRC8("1234A3", 2));
        // The count argument matters: the same string passes with 2 but fails with 1.
        assertFalse(Metods.controlCRC8("1234A2", 1));
        assertTrue(Metods.controlCRC("123456789906E", 9));
        assertFalse(Metods.controlCRC("123456789906F", 9));
        assertFalse(Metods.controlCRC("123456789906E", 8));
    }

    @Test
    public void eventNames() {
        assertEquals("Unknown_OUT", Metods.eventTab("0A"));
        // The lookup is case-sensitive, so lowercase 0a is not found and gets the generic name.
        assertEquals("Un_event", Metods.eventTab("0a"));
    }

    @Test
    public void fileNameKeepsOnlyLettersDigitsAndUnderscore() {
        assertEquals("Счт12a_btxt", Metods.controlStringToFileName("Счёт 1/2:a_b.txt"));
    }
}
