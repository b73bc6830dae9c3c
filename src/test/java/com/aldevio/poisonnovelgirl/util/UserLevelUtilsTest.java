/*
 * Checks that getLevelImg maps levels to badge drawables in bands of five: 0–4 get the first, 5–9
 * the second and so on up to 20–24 for the fifth, and every level from 25 upward gets the sixth.
 */
package com.aldevio.poisonnovelgirl.util;

import static org.junit.Assert.assertEquals;

import com.aldevio.poisonnovelgirl.R;

import org.junit.Test;

public class UserLevelUtilsTest {

    @Test
    public void everyFiveLevelsHaveTheirIconAndTheSixthLastsBeyond() {
        assertEquals(R.drawable.badge_level_one, UserLevelUtils.getLevelImg(0));
        assertEquals(R.drawable.badge_level_one, UserLevelUtils.getLevelImg(4));
        assertEquals(R.drawable.badge_level_two, UserLevelUtils.getLevelImg(5));
        assertEquals(R.drawable.badge_level_five, UserLevelUtils.getLevelImg(24));
        assertEquals(R.drawable.badge_level_six, UserLevelUtils.getLevelImg(25));
        assertEquals(R.drawable.badge_level_six, UserLevelUtils.getLevelImg(80));
    }
}
