/*
 * Checks the sleep timer screen, which offers durations on a WheelPicker. The picked position
 * comes back in the result intent under Constants.CUSTOMTIMECOUNT, and the last choice is
 * preselected when the screen opens again. Back finishes with no result.
 */
package dortavik.jindk.com.dortavik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;

import com.aigestudio.wheelpicker.WheelPicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class TimingActivityTest {

    @Test
    public void chosenTimeIsReturnedAndPreselectedNextTime() {
        TimingActivity activity = start();
        WheelPicker wheel = activity.findViewById(R.id.TimingPickerView);
        assertEquals("Sleep Timer", activity.getSupportActionBar().getTitle());
        // With nothing chosen before, position 1 is preselected.
        assertEquals(1, wheel.getCurrentItemPosition());
        assertEquals("1 min", wheel.getText().toString());

        wheel.setSelectedItemPosition(6);
        ((ViewGroup) wheel.getParent()).getChildAt(1).performClick();
        assertTrue(activity.isFinishing());
        ShadowActivity result = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, result.getResultCode());
        // Position 6 comes back as 10.
        assertEquals(10, result.getResultIntent().getIntExtra(Constants.CUSTOMTIMECOUNT, 0));

        TimingActivity again = start();
        WheelPicker againWheel = again.findViewById(R.id.TimingPickerView);
        // The earlier choice is remembered, so the new screen opens on position 6.
        assertEquals(6, againWheel.getCurrentItemPosition());
        againWheel.setSelectedItemPosition(Constants.SETTING_TIMER_ARRAY.length - 1);
        again.clickTimeAction(againWheel);
        // The last position comes back as -1.
        assertEquals(-1, shadowOf(again).getResultIntent().getIntExtra(Constants.CUSTOMTIMECOUNT, 0));
    }

    @Test
    public void backFinishesWithNoResult() {
        TimingActivity activity = start();
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        // Cancelling leaves no result intent at all.
        assertNull(shadowOf(activity).getResultIntent());
    }

    @Test
    public void labelsShowShutdownMinutesHoursAndNever() {
        WheelPicker wheel = start().findViewById(R.id.TimingPickerView);
        String[] expected = {"Shut down", "1 min", "50 min", "1 h", "10 h", "Never"};
        // Position 0 means shut down and 21 means never; positions 10 and 11 show the step from
        // minute labels to hour labels.
        int[] positions = {0, 1, 10, 11, 20, 21};
        for (int i = 0; i < positions.length; i++) {
            wheel.setSelectedItemPosition(positions[i]);
            assertEquals(expected[i], wheel.getText().toString());
        }
    }

    private static TimingActivity start() {
        return Robolectric.buildActivity(TimingActivity.class).setup().get();
    }
}
