// Stand-in for the SortableTableView library (de.codecrafters.tableview), which no registry here serves.
package de.codecrafters.tableview.listeners;

public interface TableDataLongClickListener<T> {
    /** Returns true when the long press is consumed. */
    boolean onDataLongClicked(int rowIndex, T clickedData);
}
