// Stand-in for the LabelledSpinner view of com.satsuware.ui:usefulviews, which no registry
// serves: a label above a Spinner, with the members the app calls.
package com.satsuware.usefulviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.List;

public class LabelledSpinner extends LinearLayout {
    private final TextView label;
    private final Spinner spinner;

    public interface OnItemChosenListener {
        void onItemChosen(View labelledSpinner, AdapterView<?> adapterView, View itemView, int position, long id);

        void onNothingChosen(View labelledSpinner, AdapterView<?> adapterView);
    }

    /**
     * Reads nothing from attrs, so a label or entries given in layout XML are not shown, unlike
     * the library's view, which applies them.
     */
    public LabelledSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        label = new TextView(context);
        spinner = new Spinner(context);
        addView(label);
        addView(spinner);
    }

    public void setLabelText(CharSequence text) {
        label.setText(text);
    }

    public void setItemsArray(List<?> items) {
        ArrayAdapter<Object> adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item);
        adapter.addAll(items);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
    }


    public void setOnItemChosenListener(final OnItemChosenListener listener) {
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                listener.onItemChosen(LabelledSpinner.this, parent, view, position, id);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                listener.onNothingChosen(LabelledSpinner.this, parent);
            }
        });
    }
}
