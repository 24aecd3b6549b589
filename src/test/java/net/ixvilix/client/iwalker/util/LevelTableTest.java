package net.ixvilix.client.iwalker.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The level rule that donations and the profile show: level n runs up to 10(n+1)(n+2)-1 points. */
public class LevelTableTest {

    @Test
    public void levelsChangeJustPastEachThreshold() {
        assertEquals(0, LevelTable.findLevel(0));
        assertEquals(0, LevelTable.findLevel(19));
        assertEquals(1, LevelTable.findLevel(20));
        assertEquals(1, LevelTable.findLevel(59));
        assertEquals(2, LevelTable.findLevel(60));
        assertEquals(20, LevelTable.getLevelStart(1));
        assertEquals(200, LevelTable.findLevel(Integer.MAX_VALUE));
    }
}
