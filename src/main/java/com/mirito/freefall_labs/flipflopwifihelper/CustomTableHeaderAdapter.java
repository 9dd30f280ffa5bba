/*
 * Builds the table's header row: each column gets a new padded TextView, labelled from a string
 * resource id and coloured and sized from values set on the adapter.
 */
package com.mirito.freefall_labs.flipflopwifihelper;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.codecrafters.tableview.TableHeaderAdapter;

/**
 * One header cell per column, its text from the string ids; columns past the end of the array
 * get a blank cell.
 */
public class CustomTableHeaderAdapter extends TableHeaderAdapter {

    private final int[] stringIds;
    private int textColor;
    private int textSize;

    public CustomTableHeaderAdapter(Context context, int[] stringIds) {
        super(context);
        this.stringIds = stringIds;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    @Override
    public View getHeaderView(int columnIndex, ViewGroup parentView) {
        // Colour and size are read when each cell is built, so setTextColor and setTextSize only
        // reach cells created after they are called; until then both keep Java's default of 0.
        TextView textView = new TextView(getContext());
        if (columnIndex < stringIds.length) {
            textView.setText(stringIds[columnIndex]);
        }
        textView.setPadding(5, 15, 5, 15);
        textView.setTextColor(textColor);
        textView.setTextSize(textSize);
        return textView;
    }
}
