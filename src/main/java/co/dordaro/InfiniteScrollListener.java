package co.dordaro;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;

/**
 * Calls onLoadMore once when the scroll view comes near the bottom of its child, and again only
 * after setLoaded re-arms it.
 */
public class InfiniteScrollListener implements NestedScrollView.OnScrollChangeListener {

    /**
     * How close to the bottom, in pixels, the next page is asked for.
     */
    private static final int JARAK = 200;
    private final OnLoadMoreListener listener;
    private boolean loading = false;

    public InfiniteScrollListener(GridLayoutManager layoutManager, OnLoadMoreListener listener) {
        this.listener = listener;
    }

    @Override
    public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        int bawah = v.getChildAt(v.getChildCount() - 1).getMeasuredHeight() - v.getMeasuredHeight();
        if (!loading && scrollY >= bawah - JARAK) {
            loading = true;
            listener.onLoadMore();
        }
    }

    public void setLoaded() {
        loading = false;
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }
}
