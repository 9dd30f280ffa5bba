// Stand-in for the SortableTableView library (de.codecrafters.tableview), which no registry here serves.
package de.codecrafters.tableview;

/** The column the table is sorted by (-1 when unsorted) and its order. */
public class SortingStatus {
    private final int sortedColumnIndex;
    private final SortingOrder sortedOrder;

    SortingStatus(int sortedColumnIndex, SortingOrder sortedOrder) {
        this.sortedColumnIndex = sortedColumnIndex;
        this.sortedOrder = sortedOrder;
    }

    public boolean isTableSorted() {
        return sortedColumnIndex >= 0;
    }

    public int getSortedColumnIndex() {
        return sortedColumnIndex;
    }

    public SortingOrder getSortedOrder() {
        return sortedOrder;
    }
}
