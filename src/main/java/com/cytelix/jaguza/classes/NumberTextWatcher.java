package com.cytelix.jaguza.classes;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.math.BigInteger;
import java.text.DecimalFormat;

/**
 * Regroups the digits of an amount field with thousands separators as the user types:
 * "1500000" shows as "1,500,000". Readers strip the commas with CommonUtilities.removeCommas.
 */
public class NumberTextWatcher implements TextWatcher {

    private final DecimalFormat format = new DecimalFormat("#,###");
    private final EditText editText;

    public NumberTextWatcher(EditText editText) {
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String digits = s.toString().replaceAll("[^0-9]", "");
        String formatted = digits.length() == 0 ? "" : format.format(new BigInteger(digits));
        if (formatted.equals(s.toString())) {
            return;
        }
        // Keep the cursor at the same distance from the end of the text.
        int fromEnd = s.length() - editText.getSelectionEnd();
        editText.removeTextChangedListener(this);
        editText.setText(formatted);
        int cursor = Math.max(0, Math.min(formatted.length(), formatted.length() - fromEnd));
        editText.setSelection(cursor);
        editText.addTextChangedListener(this);
    }
}
