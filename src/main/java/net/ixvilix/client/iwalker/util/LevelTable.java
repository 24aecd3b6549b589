/*
 * Maps step counts to levels using 201 thresholds built once at class load, where level n ends at
 * 10(n+1)(n+2)−1 steps.
 */
package net.ixvilix.client.iwalker.util;

import java.util.ArrayList;
import java.util.List;

/**
 * 用来确定用户的等级.
 *
 */
public class LevelTable {
        
    /**
     * 初始化所有等级的阈值表
     */
    public static final List thresholds = new ArrayList();
    static {
        thresholds.clear();
        for (int n = 0; n < 201; n++) {
            thresholds.add(((n + 1) * 10) * (n + 2) - 1);
        }
    }

    public static int getLevelStart(int level) {
        // Level 0 starts at 0 steps, level 1 at 20 and level 2 at 60.
        return level == 0 ? 0 : getThreshold(level - 1) + 1;
    }

    public static int getThreshold(int level) {
        return (Integer) thresholds.get(level);
    }
    public static int findLevel(int steps){
        return IndexUtil.findFirstAtLeast(steps, thresholds, 200);
    }

}
