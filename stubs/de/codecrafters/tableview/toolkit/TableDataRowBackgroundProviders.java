// Stand-in for the SortableTableView library (de.codecrafters.tableview), which no registry here serves.
package de.codecrafters.tableview.toolkit;

/** Row background colours by row index. */
public final class TableDataRowBackgroundProviders {
    public interface TableDataRowBackgroundProvider {
        int getRowColor(int rowIndex);
    }

    public static TableDataRowBackgroundProvider alternatingRowColors(final int evenColor, final int oddColor) {
        return new TableDataRowBackgroundProvider() {
            @Override
            public int getRowColor(int rowIndex) {
                return rowIndex % 2 == 0 ? evenColor : oddColor;
            }
        };
    }
}
