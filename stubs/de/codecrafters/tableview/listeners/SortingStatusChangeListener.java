// Stand-in for the SortableTableView library (de.codecrafters.tableview), which no registry here serves.
package de.codecrafters.tableview.listeners;

import de.codecrafters.tableview.SortingStatus;

public interface SortingStatusChangeListener {
    void onSortingStatusChanged(SortingStatus sortingStatus);
}
