/*
 * Drives the audition form on home's second tab through Robolectric. openForm signs in, taps a
 * dashboard category and finds the Form fragment, choose and fill set its spinners and text
 * fields, and answer waits for a MaterialDialog by title and presses one of its buttons. Each
 * submit is checked against what follows it: the post to formSubmit, the terms and confirmation
 * dialogs in their order, field errors, and the camera activity started at the end. The main
 * looper is idled after clicks and selections so that work the app posts to the main thread has
 * run before the next check.
 */
package com.tv.audition.auditiontv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.Spinner;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.tv.audition.auditiontv.Activities.AuditionTV;
import com.tv.audition.auditiontv.Activities.camera;
import com.tv.audition.auditiontv.Fragments.Form;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import backend.BackendServer;

/** The audition form (tab 1), posted to formSubmit, then the terms dialogs. */
public class AuditionFormTest extends SignedInTestCase {

    /**
     * answer() presses a dialog only when its title text equals one of these titles exactly.
     */
    private static final String TERMS = "Please agree to below T&Cs before proceeding further";
    private static final String CONFIRM = "Audition TV";

    @Test
    public void validFormIsPostedAndAgreeingToTheTermsStartsTheCamera() throws Exception {
        // Grid item 0, where, unlike item 7 below, the language spinner is chosen as well.
        Form form = openForm(0);
        choose(form, R.id.cat, R.id.gen, R.id.lang, R.id.exp, R.id.train);
        fill(form);
        // once home's screen sync has stored its flags, the email user's flag as read back from
        // storage after a restart: an equal string, not the literal the app wrote
        waitUntil(() -> prefs().readPreference("cx") != null);
        // Clearing first makes the next write store the new String instance, because an equal
        // value written straight over the literal would leave the literal stored.
        prefs().writePreference("manual", null);
        prefs().writePreference("manual", new String("true"));
        form.getView().findViewById(R.id.frm_submit).performClick();

        // Both dialogs must be accepted, terms first and then CONFIRM, before the camera starts.
        answer(TERMS, DialogAction.POSITIVE);
        answer(CONFIRM, DialogAction.POSITIVE);
        assertEquals(camera.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("false", prefs().readPreference("recorded"));
        // With the manual flag "true", the type field of the last formSubmit post is "man".
        assertEquals("man", BackendServer.lastPost("/api/formSubmit").get("type"));
    }

    @Test
    public void blankFieldIsNotPostedAndASecondApplicationIsWarnedFirst() {
        Form form = openForm(7);
        // Fashion & Modeling: no language asked, vital stats required
        assertEquals(View.GONE, form.getView().findViewById(R.id.lang).getVisibility());
        // lang is left out because this category hides it.
        choose(form, R.id.cat, R.id.gen, R.id.exp, R.id.train);
        fill(form);
        View submit = form.getView().findViewById(R.id.frm_submit);
        // vs is never set before this click, so the submit may only mark that field.
        submit.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Only the empty vs gets an error, wrsa (set by fill) stays clear, and no dialog opens, so
        // nothing is sent.
        assertNotNull(form.vs.getError());
        assertNull(form.wrsa.getError());
        assertNull(ShadowDialog.getLatestDialog());

        form.vs.setText("34-26-36");
        // This is the first application that is actually posted, so the terms dialog opens
        // directly, without an alert first.
        submit.performClick();
        // the first application (the blank form was never posted); disagreeing starts nothing
        answer(TERMS, DialogAction.NEGATIVE);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());

        // A third submit is a second application, so an "Alert" dialog opens before the terms and
        // must be accepted first.
        submit.performClick();
        answer("Alert", DialogAction.POSITIVE);
        answer(TERMS, DialogAction.POSITIVE);
        answer(CONFIRM, DialogAction.POSITIVE);
        assertEquals(camera.class.getName(), nextStarted().getComponent().getClassName());
    }

    /** Home of a signed-in user, with the category of grid item icon tapped. */
    private Form openForm(int icon) {
        // Home is built only after signIn, so it starts with the signed-in state already stored.
        signIn(false, "done");
        AuditionTV home = Robolectric.buildActivity(AuditionTV.class).setup().get();
        GridView grid = (GridView) home.findViewById(R.id.dashboard_grid);
        // The clicked view comes from the adapter, so it exists for any index the adapter holds,
        // whether or not the grid has a child there; position and id are both icon.
        grid.performItemClick(grid.getAdapter().getView(icon, null, grid), icon, icon);
        shadowOf(Looper.getMainLooper()).idle();
        // The first Form among the support fragments is returned, and if there is none the test
        // fails.
        for (android.support.v4.app.Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof Form) {
                return (Form) f;
            }
        }
        throw new AssertionError("no Form tab");
    }

    private static void choose(Form form, int... spinners) {
        for (int id : spinners) {
            ((Spinner) form.getView().findViewById(id)).setSelection(1);
        }
        // Spinner selection callbacks are delivered through the main looper, so it is idled once
        // after all the selections.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void fill(Form form) {
        form.wrsa.setText("I love the stage");
        form.qsa.setText("Music school");
        form.yra.setText("Won the city contest");
    }

    /** Waits for the dialog with this title and presses one of its buttons. */
    private static void answer(final String title, DialogAction button) {
        // A one-slot array lets the anonymous Callable hand the matched dialog back out, since a
        // captured local must be effectively final.
        final MaterialDialog[] shown = new MaterialDialog[1];
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog d = ShadowDialog.getLatestDialog();
                // Only a MaterialDialog that is showing counts, and anything else resets the slot
                // to null so the wait goes on.
                shown[0] = d instanceof MaterialDialog && d.isShowing() ? (MaterialDialog) d : null;
                return shown[0] != null && title.equals(shown[0].getTitleView().getText().toString());
            }
        });
        // shown[0] is the dialog that last matched. Idling after the press lets whatever the press
        // posts run before the next answer or assertion.
        shown[0].getActionButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
