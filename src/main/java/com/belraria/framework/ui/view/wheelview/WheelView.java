/*
 * A vertical picker that draws adapter item views from a private LinearLayout, shifted by a pixel
 * offset, with fading shadows and two lines framing the centre row. Touch goes through a
 * GestureDetector: drags feed doScroll directly, flings start a Scroller whose positions
 * computeScroll turns into per-frame deltas for doScroll, and taps jump by the number of rows
 * between the tap and the centre. doScroll and setCurrentItem both change the index through
 * changeCurrentItem, which rebuilds the item views and notifies listeners. getItemHeight reads the
 * first built child, so it is 0 until buildItems has run with an adapter.
 */
package com.belraria.framework.ui.view.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚动选择view：显示适配器的若干项，当前项在中间两条线之间。
 * 拖动、快速滑动或点击上下的项都会改变当前项，并通知 {@link OnWheelChangedListener}。
 */
public class WheelView extends View {

    /**
     * The measured height is the item height times this row count.
     */
    private static final int DEF_VISIBLE_ITEMS = 5;
    /**
     * Each shadow fades from the first colour at the view's edge to the second towards the centre.
     */
    private static final int[] SHADOWS_COLORS = {0xEEFFFFFF, 0x00FFFFFF};

    private WheelViewAdapter viewAdapter;
    /**
     * Index into the adapter, starting at 0; after construction it changes only in
     * changeCurrentItem, and setViewAdapter does not reset it.
     */
    private int currentItem;
    private int visibleItems = DEF_VISIBLE_ITEMS;
    /**
     * When true, every index is wrapped modulo the item count, so scrolling past the last item
     * continues at the first.
     */
    private boolean isCyclic;
    /** 各项相对静止位置向下移动的像素，在 ±半项高之间 */
    private int scrollingOffset;
    /**
     * The Scroller's previous Y, so that computeScroll passes only the difference to doScroll;
     * onFling resets it because every fling starts at 0.
     */
    private int lastScrollY;

    /** 适配器的item view放在这里测量和绘制 */
    private final LinearLayout itemsLayout;
    private final Paint linePaint = new Paint();
    private final GradientDrawable topShadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, SHADOWS_COLORS);
    private final GradientDrawable bottomShadow = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, SHADOWS_COLORS);
    private final GestureDetector gestureDetector;
    private final Scroller scroller;

    private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // itemsLayout is never added as a child of this view; buildItems measures and lays it out
        // by hand and onDraw draws it onto the canvas.
        itemsLayout = new LinearLayout(context);
        itemsLayout.setOrientation(LinearLayout.VERTICAL);
        linePaint.setColor(0xFFCCCCCC);
        // One dp in pixels, so the centre lines keep the same physical thickness on every screen.
        linePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceY is the previous Y minus the current Y, so negating it makes a downward
                // finger movement positive, as doScroll expects.
                doScroll((int) -distanceY);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                lastScrollY = 0;
                // The fling starts at 0 with a nearly unbounded range; computeScroll feeds its
                // position changes into doScroll, so a downward fling moves towards earlier items.
                scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
                invalidate();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                int h = getItemHeight();
                // Rows between the tap and the centre: with a height of 250 and rows of 50, a tap
                // at y=230 gives round(105/50)=2, so the item two rows below becomes current.
                int items = h == 0 ? 0 : Math.round((e.getY() - getHeight() / 2f) / h);
                if (items != 0) {
                    setCurrentItem(currentItem + items);
                }
                return true;
            }
        });
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        // The measured height depends on the row count, and onMeasure rebuilds the items for the
        // new range.
        requestLayout();
    }

    public void setCyclic(boolean isCyclic) {
        this.isCyclic = isCyclic;
        // Rebuilt at once because the slots beyond either end show wrapped items in cyclic mode
        // and empty items otherwise.
        buildItems(getWidth());
        invalidate();
    }

    public WheelViewAdapter getViewAdapter() {
        return viewAdapter;
    }

    public void setViewAdapter(WheelViewAdapter viewAdapter) {
        this.viewAdapter = viewAdapter;
        // Dropping the old views keeps buildItems from passing views of the previous adapter as
        // convert views to the new one.
        itemsLayout.removeAllViews();
        scrollingOffset = 0;
        requestLayout();
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * 设置当前项；没有适配器或超出范围（非循环时）则忽略
     */
    public void setCurrentItem(int index) {
        int count = viewAdapter == null ? 0 : viewAdapter.getItemsCount();
        if (count == 0) {
            return;
        }
        if (isCyclic) {
            // Java's % keeps the sign, so the sum wraps negatives: index -1 with count 5 gives (-1
            // + 5) % 5 = 4.
            index = (index % count + count) % count;
        } else if (index < 0 || index >= count) {
            return;
        }
        // Stopping a running fling keeps computeScroll from moving the selection away from the
        // index just set.
        scroller.forceFinished(true);
        scrollingOffset = 0;
        changeCurrentItem(index);
        invalidate();
    }

    private void changeCurrentItem(int index) {
        // Listeners hear only real changes; the rebuild recentres the item views on the new index.
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            buildItems(getWidth());
            for (OnWheelChangedListener listener : changingListeners) {
                listener.onChanged(this, old, index);
            }
        }
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    /**
     * 把当前项上下各 visibleItems/2+1 个位置的view放进itemsLayout并排好
     */
    private void buildItems(int width) {
        // Builds 2*half+1 slots centred on currentItem; with 5 visible rows half is 3, so 7 views:
        // one row beyond each edge is kept for rows scrolled partly into view.
        int half = visibleItems / 2 + 1;
        // The previous children are kept by slot and offered back to the adapter as convert views.
        View[] old = new View[itemsLayout.getChildCount()];
        for (int i = 0; i < old.length; i++) {
            old[i] = itemsLayout.getChildAt(i);
        }
        itemsLayout.removeAllViews();
        if (viewAdapter == null) {
            return;
        }
        int count = viewAdapter.getItemsCount();
        for (int slot = 0; slot <= 2 * half; slot++) {
            int index = currentItem - half + slot;
            // The count check avoids a modulo by zero when the adapter is empty.
            if (isCyclic && count > 0) {
                index = (index % count + count) % count;
            }
            View convert = slot < old.length ? old[slot] : null;
            // Indices outside the adapter in non-cyclic mode get an empty item, so the current
            // item normally stays in slot half, where onDraw centres it.
            View view = index >= 0 && index < count ? viewAdapter.getItem(index, convert, itemsLayout)
                    : viewAdapter.getEmptyItem(convert, itemsLayout);
            if (view != null) {
                itemsLayout.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            }
        }
        // A width of 0 is measured UNSPECIFIED, letting items take their natural width for
        // onMeasure; the height is always unspecified so each item keeps its wrapped height.
        itemsLayout.measure(MeasureSpec.makeMeasureSpec(width, width > 0 ? MeasureSpec.EXACTLY : MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        itemsLayout.layout(0, 0, itemsLayout.getMeasuredWidth(), itemsLayout.getMeasuredHeight());
    }

    private int getItemHeight() {
        return itemsLayout.getChildCount() == 0 ? 0 : itemsLayout.getChildAt(0).getMeasuredHeight();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // Rebuilding here gives getItemHeight a value for the height calculation below.
        buildItems(widthMode == MeasureSpec.UNSPECIFIED ? 0 : MeasureSpec.getSize(widthMeasureSpec));
        int width = widthMode == MeasureSpec.EXACTLY ? MeasureSpec.getSize(widthMeasureSpec)
                : resolveSize(itemsLayout.getMeasuredWidth(), widthMeasureSpec);
        // For example, rows of 48 pixels and 5 visible rows ask for a height of 240.
        setMeasuredDimension(width, resolveSize(getItemHeight() * visibleItems, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Items are rebuilt where the current item or cyclic mode changes; here only for a new width.
        if (itemsLayout.getWidth() != getWidth()) {
            buildItems(getWidth());
        }
        int h = getItemHeight();
        // No adapter or no measured items yet, so neither items nor lines are drawn.
        if (h == 0) {
            return;
        }
        int half = visibleItems / 2 + 1;
        canvas.save();
        canvas.clipRect(0, 0, getWidth(), getHeight());
        // Puts slot half on the centre band: height 240, rows of 48 and half 3 give 96 - 144 =
        // -48, so slot 3's top lands at 144 - 48 = 96, the band's top.
        canvas.translate(0, (getHeight() - h) / 2f - half * h + scrollingOffset);
        itemsLayout.draw(canvas);
        canvas.restore();

        // The shadows cover the space above and below the centre row, and the two lines sit on its
        // edges.
        int shadow = (getHeight() - h) / 2;
        topShadow.setBounds(0, 0, getWidth(), shadow);
        topShadow.draw(canvas);
        bottomShadow.setBounds(0, getHeight() - shadow, getWidth(), getHeight());
        bottomShadow.draw(canvas);
        canvas.drawLine(0, shadow, getWidth(), shadow, linePaint);
        canvas.drawLine(0, shadow + h, getWidth(), shadow + h, linePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Events are consumed even when nothing can scroll.
        if (!isEnabled() || viewAdapter == null) {
            return true;
        }
        // A new touch stops any fling and keeps parent views from taking over the drag.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            scroller.forceFinished(true);
            if (getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        }
        // The detector reports an up as unhandled when it ends a plain drag (not a tap or fling),
        // and then the leftover offset is dropped.
        if (!gestureDetector.onTouchEvent(event) && event.getAction() == MotionEvent.ACTION_UP) {
            justify();
        }
        return true;
    }

    /**
     * 移动delta像素（正数向下，即向前面的项），每移过半项高就换一次当前项
     */
    private void doScroll(int delta) {
        int h = getItemHeight();
        int count = viewAdapter == null ? 0 : viewAdapter.getItemsCount();
        if (h == 0 || count == 0) {
            return;
        }
        scrollingOffset += delta;
        // Whole rows passed, rounded: with rows of 50 and an offset of 30, shift is 1, the
        // previous item becomes current and the offset becomes -20, so it stays within half a row.
        int shift = Math.round((float) scrollingOffset / h);
        int pos = currentItem - shift;
        if (isCyclic) {
            pos = (pos % count + count) % count;
            scrollingOffset -= shift * h;
        } else {
            // 到头后不再换项，只能多拉出半项
            pos = Math.max(0, Math.min(count - 1, pos));
            // Only the rows actually moved are taken off the offset, and the clamp then allows
            // half a row of overscroll at either end.
            scrollingOffset -= (currentItem - pos) * h;
            scrollingOffset = Math.max(-h / 2, Math.min(h / 2, scrollingOffset));
        }
        changeCurrentItem(pos);
        invalidate();
    }

    private void justify() {
        // Drops the partial offset at once, without animation, so the current item sits exactly in
        // the centre band.
        scrollingOffset = 0;
        invalidate();
    }

    @Override
    public void computeScroll() {
        // computeScrollOffset is true while the fling still runs; invalidating asks for the next
        // frame until it finishes.
        if (scroller.computeScrollOffset()) {
            int y = scroller.getCurrY();
            doScroll(y - lastScrollY);
            lastScrollY = y;
            if (scroller.isFinished()) {
                justify();
            } else {
                invalidate();
            }
        }
    }
}
