/*
 * Dialog preference that lets the user pick a vibration length in milliseconds with a seek bar and
 * feel it with a test button. The length lives in duration, which the seek bar updates while the
 * dialog is open. It is written to storage only when the dialog closes with a positive result;
 * otherwise it is reloaded from storage, with a default of 15.
 */
package com.valralor.android.preferences;

import android.content.Context;
import android.os.Vibrator;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.shaytasticsoftware.calctasticfree.R;

public class HapticFeedbackPreference extends DialogPreference implements
        View.OnClickListener, View.OnTouchListener, SeekBar.OnSeekBarChangeListener {
    private Vibrator vibrator = null;
    private Button testButton = null;
    private TextView statusText = null;
    private SeekBar seekBar = null;
    private int duration = 0;

    public HapticFeedbackPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        duration = 15;
    }

    @Override
    public void onBindDialogView(View view) {
        super.onBindDialogView(view);

        statusText = (TextView) view.findViewById(R.id.feedback_status);
        seekBar = (SeekBar) view.findViewById(R.id.feedback_seekbar);
        testButton = (Button) view.findViewById(R.id.feedback_test_button);

        // Listeners are attached before setProgress below. If that call changes the bar,
        // onProgressChanged keeps duration and the label in step.
        seekBar.setOnSeekBarChangeListener(this);
        testButton.setOnTouchListener(this);
        testButton.setOnClickListener(this);

        duration = getPersistedInt(15);

        statusText.setText(duration + "ms");
        seekBar.setProgress(duration);
    }

    @Override
    public void onClick(View v) {
        // do nothing
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        if(positiveResult) {
            persistInt(duration);
        }
        else {
            duration = getPersistedInt(15);
        }

        super.onDialogClosed(positiveResult);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        duration = progress;
        statusText.setText(progress + "ms");
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // do nothing
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // do nothing
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // A zero length skips the vibrator call. Vibration starts on finger down, and returning
        // false lets the button still handle the touch and fire its click.
        if(event.getAction() == MotionEvent.ACTION_DOWN && duration > 0) {
            vibrator.vibrate(duration);
        }

        return false;
    }
}
