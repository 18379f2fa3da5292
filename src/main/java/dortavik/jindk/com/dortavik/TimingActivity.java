/*
 * Lets the user pick a timer duration on a curved wheel built from Constants.SETTING_TIMER_ARRAY
 * and returns the chosen value to the caller. initView turns each timer value into a label, fills
 * the wheel and restores the index saved by the last choice. clickTimeAction stores the current
 * wheel index and finishes with RESULT_OK and the raw timer value as an extra.
 */
package dortavik.jindk.com.dortavik;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import com.aigestudio.wheelpicker.WheelPicker;

import java.util.ArrayList;

//The shared preference used by this activity:
//INT "CustomTimeIndex" to save the current index of the wheel view;
//the selected time value is returned as the "CustomTimeCount" extra.
public class TimingActivity extends BaseActivity {

    private WheelPicker wheelPickerView;
    /**
     * Labels are kept in the same order as SETTING_TIMER_ARRAY, so a wheel position is also an
     * index into that array.
     */
    private ArrayList<String> optionsItems = new ArrayList<String>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_timing);

        initView();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private void initView(){

        for (int i = 0; i < Constants.SETTING_TIMER_ARRAY.length; i++){

            int time = Constants.SETTING_TIMER_ARRAY[i];
            String showTime;
            // Values are read as minutes: 0 gets the shutdown label, 1 to 59 show as minutes, 60
            // to 999 show as whole hours by integer division so 90 shows as 1 hour, and anything
            // else, negatives included, gets the never label.
            if(time == 0){
                showTime = getString(R.string.setting_timer_shutdown);
            }else if(time > 0 && time < 60){

                showTime = Integer.toString(time) + " " + getString(R.string.setting_timer_minute);
            }else if(time >= 60 && time < 1000){

                showTime = Integer.toString(time / 60) + " " + getString(R.string.setting_timer_hour);

            }else{
                showTime = getString(R.string.setting_timer_never);
            }

            optionsItems.add(showTime);
        }

        wheelPickerView = findViewById(R.id.TimingPickerView);

        wheelPickerView.setData(optionsItems);

        wheelPickerView.setSelectedItemTextColor(0xFF303F9F);

        wheelPickerView.setCurved(true);

        SharedPreferences sp = getSharedPreferences(Constants.APPNAME, MODE_PRIVATE);

        // With nothing saved yet the wheel starts at index 1.
        int selectedIndex = sp.getInt(Constants.CUSTOMTIMEINDEX, 1);

        wheelPickerView.setSelectedItemPosition(selectedIndex);

        getSupportActionBar().setTitle(R.string.setting_timer_title);
    }

    public void clickTimeAction(View view){

        // The raw timer value is returned, not its label, so the caller gets numbers such as 90
        // rather than text.
        int time = Constants.SETTING_TIMER_ARRAY[wheelPickerView.getCurrentItemPosition()];

        SharedPreferences sp = getSharedPreferences(Constants.APPNAME, MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(Constants.CUSTOMTIMEINDEX, wheelPickerView.getCurrentItemPosition());
        // commit writes synchronously, so the index is stored before the activity finishes and is
        // restored the next time initView runs.
        editor.commit();

        Intent intent =new Intent();
        intent.putExtra(Constants.CUSTOMTIMECOUNT, time);
        setResult(RESULT_OK, intent);
        finish();
    }
}
