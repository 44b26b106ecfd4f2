// Stand-in for the expandable floating action button library (not served here): a tap shows or
// hides the option buttons that share its parent.
package com.nambimobile.widgets.efab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class ExpandableFab extends FloatingActionButton {

    public ExpandableFab(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(view -> {
            ViewGroup parent = (ViewGroup) getParent();
            for (int i = 0; i < parent.getChildCount(); i++) {
                View option = parent.getChildAt(i);
                if (option != this) {
                    option.setVisibility(option.getVisibility() == VISIBLE ? GONE : VISIBLE);
                }
            }
        });
    }
}
