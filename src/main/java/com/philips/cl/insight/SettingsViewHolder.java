/*
 * Plain container of view references, tables, toggles, rows, an enabled flag and a label, with no
 * methods. Its package-private fields are filled and read by code in the same package.
 */
package com.philips.cl.insight;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

class SettingsViewHolder {
    TextView titleView;
    TextView labelView;
    TextView statusView;
    TextView messageView;
    TextView subtitleView;
    TextView detailView;
    TextView footerView;
    TextView valueView;
    ImageView statusIcon;
    /**
     * This is a boxed Boolean, so it is null until assigned, unlike a primitive flag that defaults
     * to false.
     */
    Boolean enabled;
    TableLayout generalTable;
    TableLayout tableOne;
    TableLayout tableTwo;
    TableLayout tableThree;
    TableLayout tableFour;
    TableLayout tableFive;
    TableLayout tableSix;
    LinearLayout accountLayout;
    ToggleButton toggleOne;
    ToggleButton toggleTwo;
    ToggleButton toggleThree;
    ToggleButton toggleFour;
    View rowOne;
    View rowTwo;
    View rowThree;
    View rowFour;
    View rowFive;
    View rowSix;
    View rowSeven;
    View rowEight;
    View rowNine;
    String label;
}
