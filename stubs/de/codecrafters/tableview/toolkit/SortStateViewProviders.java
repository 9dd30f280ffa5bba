// Stand-in for the SortableTableView library (de.codecrafters.tableview), which no registry here serves.
package de.codecrafters.tableview.toolkit;

import de.codecrafters.tableview.SortingOrder;

/** Icons shown beside a sorted column's header. */
public final class SortStateViewProviders {
    /** Gives the drawable for a column sorted in the order given, or 0 when it is not sorted (null). */
    public interface SortStateViewProvider {
        int getSortStateViewResource(SortingOrder order);
    }

    public static SortStateViewProvider brightArrows() {
        return new SortStateViewProvider() {
            @Override
            public int getSortStateViewResource(SortingOrder order) {
                if (order == null) {
                    return 0;
                }
                return order == SortingOrder.ASCENDING ? android.R.drawable.arrow_up_float : android.R.drawable.arrow_down_float;
            }
        };
    }
}
