// Stand-in for the SortableTableView library (de.codecrafters.tableview), which no registry here serves.
package de.codecrafters.tableview.listeners;

public interface SwipeToRefreshListener {
    /** Ends the refresh that a swipe down on the table started. */
    interface RefreshIndicator {
        void hide();
    }

    void onRefresh(RefreshIndicator refreshIndicator);
}
