// Stand-in for the SortableTableView library (de.codecrafters.tableview), which no registry here serves.
package de.codecrafters.tableview;

public enum SortingOrder {
    ASCENDING, DESCENDING
}
