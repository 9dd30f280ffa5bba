// Stand-in for the SortableTableView library (de.codecrafters.tableview), which no registry here serves:
// a header row from the header adapter, the rows of the data adapter in a ListView, sorting by a
// column's comparator, and a swipe down that starts a refresh.
package de.codecrafters.tableview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import de.codecrafters.tableview.listeners.SortingStatusChangeListener;
import de.codecrafters.tableview.listeners.SwipeToRefreshListener;
import de.codecrafters.tableview.listeners.TableDataClickListener;
import de.codecrafters.tableview.listeners.TableDataLongClickListener;
import de.codecrafters.tableview.model.TableColumnWeightModel;
import de.codecrafters.tableview.toolkit.SortStateViewProviders.SortStateViewProvider;
import de.codecrafters.tableview.toolkit.TableDataRowBackgroundProviders.TableDataRowBackgroundProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SortableTableView<T> extends LinearLayout {
    private static final int HEADER_COLOR = 0xFF424242;

    int columnCount;
    TableColumnWeightModel columnModel = new TableColumnWeightModel(0);
    TableDataRowBackgroundProvider rowBackgroundProvider;

    private final LinearLayout headerView;
    private final ProgressBar refreshView;
    private final ListView bodyView;
    private TableHeaderAdapter headerAdapter;
    private TableDataAdapter<T> dataAdapter;
    private SortStateViewProvider sortStateViewProvider;
    private final SparseArray<Comparator<T>> comparators = new SparseArray<>();
    private SortingStatus sortingStatus = new SortingStatus(-1, null);
    private final List<TableDataClickListener<T>> clickListeners = new ArrayList<>();
    private final List<TableDataLongClickListener<T>> longClickListeners = new ArrayList<>();
    private final List<SortingStatusChangeListener> sortingListeners = new ArrayList<>();
    private boolean swipeToRefreshEnabled;
    private SwipeToRefreshListener swipeToRefreshListener;
    private boolean refreshing;
    private float swipeStartY = Float.NaN;

    public SortableTableView(Context context, AttributeSet attributes) {
        super(context, attributes);
        setOrientation(VERTICAL);
        headerView = new LinearLayout(context);
        headerView.setBackgroundColor(HEADER_COLOR);
        refreshView = new ProgressBar(context);
        refreshView.setVisibility(GONE);
        bodyView = new ListView(context);
        addView(headerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(refreshView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(bodyView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));

        bodyView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                for (TableDataClickListener<T> listener : clickListeners) {
                    listener.onDataClicked(position, dataAdapter.getRowData(position));
                }
            }
        });
        bodyView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                boolean consumed = false;
                for (TableDataLongClickListener<T> listener : longClickListeners) {
                    consumed |= listener.onDataLongClicked(position, dataAdapter.getRowData(position));
                }
                return consumed;
            }
        });
    }

    public void setColumnCount(int columnCount) {
        this.columnCount = columnCount;
        renderHeader();
    }

    public void setColumnModel(TableColumnWeightModel columnModel) {
        this.columnModel = columnModel;
        renderHeader();
    }

    public void setColumnComparator(int columnIndex, Comparator<T> comparator) {
        comparators.put(columnIndex, comparator);
    }

    public void setHeaderAdapter(TableHeaderAdapter headerAdapter) {
        this.headerAdapter = headerAdapter;
        renderHeader();
    }

    public void setHeaderSortStateViewProvider(SortStateViewProvider provider) {
        this.sortStateViewProvider = provider;
        renderHeader();
    }

    public void setDataRowBackgroundProvider(TableDataRowBackgroundProvider provider) {
        this.rowBackgroundProvider = provider;
    }

    public void setDataAdapter(TableDataAdapter<T> dataAdapter) {
        this.dataAdapter = dataAdapter;
        dataAdapter.tableView = this;
        bodyView.setAdapter(dataAdapter);
    }

    public void addDataClickListener(TableDataClickListener<T> listener) {
        clickListeners.add(listener);
    }

    public void addDataLongClickListener(TableDataLongClickListener<T> listener) {
        longClickListeners.add(listener);
    }

    public void addSortingStatusChangeListener(SortingStatusChangeListener listener) {
        sortingListeners.add(listener);
    }

    public SortingStatus getSortingStatus() {
        return sortingStatus;
    }

    /** Sorts the data adapter's list in place; a column without a comparator is not sortable. */
    public void sort(int columnIndex, SortingOrder order) {
        Comparator<T> comparator = comparators.get(columnIndex);
        if (comparator == null) {
            return;
        }
        sortingStatus = new SortingStatus(columnIndex, order);
        if (dataAdapter != null) {
            Collections.sort(dataAdapter.getData(), order == SortingOrder.ASCENDING ? comparator : Collections.reverseOrder(comparator));
            dataAdapter.notifyDataSetChanged();
        }
        renderHeader();
        for (SortingStatusChangeListener listener : sortingListeners) {
            listener.onSortingStatusChanged(sortingStatus);
        }
    }

    private void renderHeader() {
        headerView.removeAllViews();
        if (headerAdapter == null) {
            return;
        }
        for (int column = 0; column < columnCount; column++) {
            final int columnIndex = column;
            LinearLayout cell = new LinearLayout(getContext());
            cell.addView(headerAdapter.getHeaderView(column, cell));
            // In this stub only the sorted column gets an icon, and the provider is asked with a
            // SortingOrder. The library's provider instead takes a sort state and also gives icons
            // for sortable columns that are not sorted.
            if (sortStateViewProvider != null && sortingStatus.getSortedColumnIndex() == column) {
                ImageView arrow = new ImageView(getContext());
                arrow.setImageResource(sortStateViewProvider.getSortStateViewResource(sortingStatus.getSortedOrder()));
                cell.addView(arrow);
            }
            cell.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean ascendingNow = sortingStatus.getSortedColumnIndex() == columnIndex
                            && sortingStatus.getSortedOrder() == SortingOrder.ASCENDING;
                    sort(columnIndex, ascendingNow ? SortingOrder.DESCENDING : SortingOrder.ASCENDING);
                }
            });
            headerView.addView(cell, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, columnModel.getColumnWeight(column)));
        }
    }

    public void setSwipeToRefreshEnabled(boolean enabled) {
        swipeToRefreshEnabled = enabled;
    }

    public void setSwipeToRefreshListener(SwipeToRefreshListener listener) {
        swipeToRefreshListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return swipe(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return swipe(event) || (swipeToRefreshEnabled && event.getActionMasked() == MotionEvent.ACTION_DOWN);
    }

    /** A drag down by a fifth of the table's height, with the rows scrolled to the top, starts a refresh. */
    private boolean swipe(MotionEvent event) {
        if (!swipeToRefreshEnabled || swipeToRefreshListener == null || refreshing) {
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            swipeStartY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && !bodyView.canScrollVertically(-1)
                && event.getY() - swipeStartY > getHeight() / 5f) {
            refreshing = true;
            refreshView.setVisibility(VISIBLE);
            swipeToRefreshListener.onRefresh(new SwipeToRefreshListener.RefreshIndicator() {
                @Override
                public void hide() {
                    refreshing = false;
                    refreshView.setVisibility(GONE);
                }
            });
            return true;
        }
        return false;
    }
}
