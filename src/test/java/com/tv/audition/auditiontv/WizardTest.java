package com.tv.audition.auditiontv;

import static org.junit.Assert.assertEquals;

import com.tv.audition.auditiontv.Activities.uas;
import com.tv.audition.auditiontv.Activities.wizard;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Job 10: the wizard's Next opens the profile details screen. */
public class WizardTest extends AppTestCase {

    @Test
    public void nextOpensProfileDetails() {
        wizard activity = Robolectric.buildActivity(wizard.class).setup().get();
        activity.findViewById(R.id.wizardNext).performClick();
        assertEquals(uas.class.getName(), nextStarted().getComponent().getClassName());
    }
}
