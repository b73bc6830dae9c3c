/*
 * Maps a user level to its badge drawable.
 */
package com.aldevio.poisonnovelgirl.util;

import com.aldevio.poisonnovelgirl.R;

public class UserLevelUtils {

    /**
     * One level icon per five levels, from badge_level_one (LV.0-4) up to badge_level_six
     * (LV.25 and above); LV.15 and above are the high levels whose names the lists show in red.
     */
    private static final int[] LEVEL_IMGS = {R.drawable.badge_level_one, R.drawable.badge_level_two,
            R.drawable.badge_level_three, R.drawable.badge_level_four, R.drawable.badge_level_five,
            R.drawable.badge_level_six};

    /**
     * 用户等级图标
     */
    public static int getLevelImg(int level) {
        // Integer division puts five levels on each icon, and min caps the index at the last icon.
        // Level 12 gives index 2, badge_level_three; level 40 gives 8, which is capped to 5,
        // badge_level_six.
        return LEVEL_IMGS[Math.min(level / 5, LEVEL_IMGS.length - 1)];
    }
}
