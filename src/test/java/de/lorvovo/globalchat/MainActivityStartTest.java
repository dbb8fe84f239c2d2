/*
 * Checks only that MainActivity shows the nickname field and the start button. It does not extend
 * BackendTestCase, so no backend runs and nothing here waits on network answers.
 */
package de.lorvovo.globalchat;

import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityStartTest {

    @Test
    public void startsWithNicknameFieldAndStartButton() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.nickname).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.startButton).getVisibility());
    }
}
