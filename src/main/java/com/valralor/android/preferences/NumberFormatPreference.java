/*
 * Dialog preference that picks a number format as a two-character string: the decimal separator
 * followed by the grouping separator, where "X" means no grouping. Two radio groups map their
 * checked button ids to characters through separatorMap. onCheckedChanged rebuilds the string and
 * refreshes a sample number. The string is persisted only when the dialog is confirmed; a cancel
 * reloads it, with a default of ".,".
 */
package com.valralor.android.preferences;

import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.valralor.android.theme.ThemeManager;
import com.shaytasticsoftware.calctasticfree.R;

public class NumberFormatPreference extends DialogPreference implements RadioGroup.OnCheckedChangeListener {
    private TextView displayText = null;
    private RadioGroup decimalGroup = null;
    private RadioButton miscOption = null;
    private RadioGroup groupSelector = null;
    private String separators = ".,";
    /**
     * Maps radio ids to separator characters. The group_misc entry is kept as the opposite of the
     * decimal separator and is rewritten whenever a decimal button is checked.
     */
    private SparseArray<String> separatorMap = new SparseArray<>();

    public NumberFormatPreference(Context context, AttributeSet attrs) {
        super(context, attrs);

        separatorMap.put(R.id.decimal_point, ".");
        separatorMap.put(R.id.decimal_comma, ",");
        separatorMap.put(R.id.group_none, "X");
        separatorMap.put(R.id.group_space, " ");
        separatorMap.put(R.id.group_misc, ",");
    }

    /**
     * Checks the decimal button first, which fires onCheckedChanged and retargets group_misc. So
     * for a stored ",." the grouping loop then finds group_misc mapped to ".". Every child of
     * groupSelector must be a RadioButton whose id is in separatorMap.
     */
    private void selectRadios() {
        RadioButton decimalButton = (RadioButton) decimalGroup.findViewById(separatorMap.get(R.id.decimal_point).equals(separators.substring(0, 1)) ? R.id.decimal_point
                : R.id.decimal_comma);
        decimalButton.setChecked(true);

        for(int i = 0; i < groupSelector.getChildCount(); i++) {
            RadioButton button = (RadioButton) groupSelector.getChildAt(i);
            if(separatorMap.get(button.getId()).equals(separators.substring(1, 2))) {
                button.setChecked(true);
                break;
            }
        }
    }

    /**
     * Strings outside these six pairs leave the sample text as it was.
     */
    private void updateDisplay() {
        if(separators.equals(".,")) {
            displayText.setText("1,234,567.89");
        }
        else if(separators.equals(".X")) {
            displayText.setText("1234567.89");
        }
        else if(separators.equals(". ")) {
            displayText.setText("1 234 567.89");
        }
        else if(separators.equals(",.")) {
            displayText.setText("1.234.567,89");
        }
        else if(separators.equals(",X")) {
            displayText.setText("1234567,89");
        }
        else if(separators.equals(", ")) {
            displayText.setText("1 234 567,89");
        }
    }

    @Override
    public void onBindDialogView(View view) {
        super.onBindDialogView(view);

        displayText = (TextView) view.findViewById(R.id.number_format_display);
        miscOption = (RadioButton) view.findViewById(R.id.group_misc);
        decimalGroup = (RadioGroup) view.findViewById(R.id.decimal_selector);
        groupSelector = (RadioGroup) view.findViewById(R.id.group_selector);

        decimalGroup.setOnCheckedChangeListener(this);
        groupSelector.setOnCheckedChangeListener(this);

        displayText.setTypeface(ThemeManager.getSelectedTypeface());

        separators = getPersistedString(".,");

        selectRadios();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // separatorMap is updated before separators is rebuilt below, so switching the decimal
        // separator while group_misc is checked changes both characters together.
        if(checkedId == R.id.decimal_point) {
            miscOption.setText("Comma");
            separatorMap.put(R.id.group_misc, ",");
        }
        else if(checkedId == R.id.decimal_comma) {
            miscOption.setText("Point");
            separatorMap.put(R.id.group_misc, ".");
        }

        // separators changes only once both groups have a selection; NO_ID means nothing is checked.
        if(decimalGroup.getCheckedRadioButtonId() != View.NO_ID && groupSelector.getCheckedRadioButtonId() != View.NO_ID) {
            // Example: decimal_comma with group_misc gives "," + "." = ",.", which is shown as
            // 1.234.567,89.
            String decimal = separatorMap.get(decimalGroup.getCheckedRadioButtonId());
            String grouping = separatorMap.get(groupSelector.getCheckedRadioButtonId());
            separators = decimal + grouping;
        }

        updateDisplay();
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        if(positiveResult) {
            persistString(separators);
        }
        else {
            separators = getPersistedString(".,");
        }

        super.onDialogClosed(positiveResult);
    }
}
