/*
 * Builds TagScreenFragment from the seeded m1/recommendtag/getOne data and adds it over
 * MainActivity's content with a back-stack entry. It then checks that the page's background is
 * opaque, and that a tapped chip is selected with text keeping a contrast of at least 3 against
 * the chip's fill.
 */
package com.aldevio.poisonnovelgirl.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.PixelFormat;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.graphics.ColorUtils;
import android.view.View;
import android.widget.TextView;

import com.aldevio.poisonnovelgirl.AppTest;
import com.aldevio.poisonnovelgirl.Screens;
import com.aldevio.poisonnovelgirl.activity.MainActivity;
import com.aldevio.poisonnovelgirl.model.TypeNEntity;
import com.google.gson.Gson;

import org.json.JSONObject;
import org.junit.Test;

import standin.StandInBackend;

/**
 * The filter page of a channel. Nothing in the app opens it: it is put over the library as the
 * app puts its other pages there, with the library's filters (m1/recommendtag/getOne).
 */
public class TagScreenFragmentTest extends AppTest {

    @Test
    public void aChosenFilterReadsOverTheLibrary() throws Exception {
        resetAppState();
        // The data object of the seed JSON is parsed by Gson into the TypeNEntity that newIntance
        // takes.
        TypeNEntity filters = new Gson().fromJson(new JSONObject(StandInBackend.seed("m1/recommendtag/getOne"))
                .getJSONObject("data").toString(), TypeNEntity.class);
        // Built before startApp; the fragment is attached only by the transaction below.
        TagScreenFragment page = TagScreenFragment.newIntance("甜宠", filters, "2", 0);
        MainActivity main = startApp();
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).addToBackStack(null).commit();
        Screens.settle();
        View root = page.getView();
        assertEquals(PixelFormat.OPAQUE, root.getBackground().getOpacity()); // the library does not show through

        TextView chip = Screens.text(root, "古代言情");
        chip.performClick();
        Screens.settle();
        assertTrue(chip.isSelected());
        // getCurrent returns the drawable for the chip's present state, so the colour read is the
        // selected fill; the cast requires that drawable to be a GradientDrawable.
        int background = ((GradientDrawable) chip.getBackground().getCurrent()).getColor().getDefaultColor();
        // calculateContrast returns a ratio from 1 for identical colours up to 21 for black on
        // white; 3 is the floor asserted.
        assertTrue(ColorUtils.calculateContrast(chip.getCurrentTextColor(), background) >= 3); // its red text reads
    }
}
