// Stand-in for the SortableTableView library (de.codecrafters.tableview), which no registry here serves.
package de.codecrafters.tableview;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;

import java.util.List;

/**
 * An ArrayAdapter over the given list; each row is the getCellView of every column, laid out in
 * the table's column weights.
 */
public abstract class TableDataAdapter<T> extends ArrayAdapter<T> {
    private final List<T> data;
    SortableTableView<T> tableView;

    public TableDataAdapter(Context context, List<T> data) {
        super(context, 0, data);
        this.data = data;
    }

    public List<T> getData() {
        return data;
    }

    public T getRowData(int rowIndex) {
        return getItem(rowIndex);
    }

    public LayoutInflater getLayoutInflater() {
        return LayoutInflater.from(getContext());
    }

    public Resources getResources() {
        return getContext().getResources();
    }

    public abstract View getCellView(int rowIndex, int columnIndex, ViewGroup parentView);

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LinearLayout row = new LinearLayout(getContext());
        for (int column = 0; column < tableView.columnCount; column++) {
            View cell = getCellView(position, column, row);
            if (cell == null) {
                cell = new View(getContext());
            }
            row.addView(cell, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT,
                    tableView.columnModel.getColumnWeight(column)));
        }
        if (tableView.rowBackgroundProvider != null) {
            row.setBackgroundColor(tableView.rowBackgroundProvider.getRowColor(position));
        }
        return row;
    }
}
