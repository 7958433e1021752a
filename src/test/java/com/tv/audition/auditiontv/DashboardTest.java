/*
 * Checks home's dashboard grid and banner slider on one signed-in AuditionTV. Tapping a category
 * must store it, move both the tab layout and the pager to index 1, and set up that tab's form for
 * the category. Tapping a slide must start the web page activity with that banner's page as the
 * "url" extra.
 */
package com.tv.audition.auditiontv;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import com.thefinestartist.finestwebview.FinestWebViewActivity;
import com.tv.audition.auditiontv.Activities.AuditionTV;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The home dashboard (tab 0). */
public class DashboardTest extends SignedInTestCase {

    @Test
    public void categoryOpensItsFormAndBannerOpensItsPage() {
        signIn(false, "done");
        AuditionTV home = Robolectric.buildActivity(AuditionTV.class).setup().get();
        GridView grid = (GridView) home.findViewById(R.id.dashboard_grid);

        // getChildAt is used, so the grid must already have laid out child 2 after setup(), with
        // id 0.
        grid.performItemClick(grid.getChildAt(2), 2, 0);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Dancing Kids", prefs().readPreference("selectedCategory"));
        assertEquals(1, ((TabLayout) home.findViewById(R.id.tabs)).getSelectedTabPosition());
        assertEquals(1, ((ViewPager) home.findViewById(R.id.viewpager)).getCurrentItem());
        assertEquals("Dancing Kids", ((TextView) home.findViewById(R.id.formHeader)).getText().toString());
        // For this category the language field is hidden and the age spinner's entry at position 1
        // is "5 - 8".
        assertEquals(View.GONE, home.findViewById(R.id.lang).getVisibility());
        assertEquals("5 - 8", ((Spinner) home.findViewById(R.id.age)).getAdapter().getItem(1).toString());

        // each slide carries its page: the n-th banner (description of n blanks) opens bannern.html
        ViewGroup slides = (ViewGroup) home.findViewById(R.id.daimajia_slider_viewpager);
        View slide = slides.getChildAt(0);
        // n counts the description's characters: for example, a description of three blanks gives
        // banner3.html.
        int n = ((TextView) slide.findViewById(R.id.description)).getText().length();
        slide.performClick();
        // The intent the slide's click started, handed back by nextStarted().
        Intent page = nextStarted();
        assertEquals(FinestWebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://www.site.example/banner" + n + ".html", page.getStringExtra("url"));
    }
}
