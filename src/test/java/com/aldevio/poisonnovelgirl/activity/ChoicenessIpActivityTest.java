package com.aldevio.poisonnovelgirl.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.aldevio.poisonnovelgirl.AppTest;
import com.aldevio.poisonnovelgirl.R;
import com.aldevio.poisonnovelgirl.Screens;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/** The featured page's copyright (版权) and paid (精品) pages. */
@Config(qualifiers = "h2400dp") // room for every section
public class ChoicenessIpActivityTest extends AppTest {

    /** The item of the page's list that shows TEXT. */
    static View item(RecyclerView list, String text) {
        // Only attached children are searched, so an item off screen is reported as missing; the
        // error lists every shown text.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Screens.texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no " + text + " in " + Screens.texts(list));
    }

    @Test
    public void theCopyrightPageShowsItsSectionsAndOpensABook() {
        ChoicenessIpActivity ip = launch(ChoicenessIpActivity.class, new Intent(RuntimeEnvironment.getApplication(), ChoicenessIpActivity.class));
        RecyclerView list = ip.findViewById(R.id.recyclerview);
        List<String> shown = Screens.texts(list);

        assertTrue(shown.toString(), shown.indexOf("超级IP") < shown.indexOf("长安月下")
                && shown.indexOf("长安月下") < shown.indexOf("星出版") && shown.contains("时光邮局")
                && shown.contains("最适合影视改编") && shown.contains("山海小食堂"));
        item(list, "长安月下").performClick();
        Intent details = nextStarted();
        assertEquals(NovelDetailsActivity.class.getName(), details.getComponent().getClassName());
        // The book id 1002 is looked for in the string form of the extras.
        assertTrue(details.getExtras().toString(), details.getExtras().toString().contains("1002"));
    }

    @Test
    public void thePaidPageShowsTheColumnsGrid() {
        ChoicenessPayActivity pay = launch(ChoicenessPayActivity.class, new Intent(RuntimeEnvironment.getApplication(), ChoicenessPayActivity.class));
        RecyclerView list = pay.findViewById(R.id.recyclerview);
        List<String> shown = Screens.texts(list);

        assertTrue(shown.toString(), shown.indexOf("编辑精选") < shown.indexOf("她的第七个夏天") && shown.contains("山海小食堂"));
        item(list, "时光邮局").performClick();
        Intent details = nextStarted();
        assertEquals(NovelDetailsActivity.class.getName(), details.getComponent().getClassName());
        // The source label 书城-精品编辑精选 must travel in the extras to the details screen.
        assertTrue(details.getExtras().toString(), details.getExtras().toString().contains("书城-精品编辑精选"));
    }
}
