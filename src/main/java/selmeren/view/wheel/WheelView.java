/*
 * Vertical picker that renders a window of adapter items as one multi-line StaticLayout and shifts
 * it by a pixel offset. Drags reach doScroll directly through WheelGestureListener, while flings
 * start the Scroller, which WheelScrollHandler steps into doScroll calls. A finished fling goes to
 * finishScrolling, which snaps to the nearest item, then to stopScrolling, which notifies scroll
 * listeners. currentItem and scrollingOffset together hold the position. Each change of
 * currentItem discards the text layout, and onDraw rebuilds it with only the lines around the new
 * item.
 */
package selmeren.view.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import selmeren.util.WYScreenUtil;

/**
 * Wheel view.
 */
public class WheelView extends View {
	
    /**
     * Both fades run from opaque dark at the outer edge to fully transparent toward the middle.
     */
    private static final int[] SHADOW_COLORS = new int[] {
    	0xFF111111, 0x00AAAAAA, 0x00AAAAAA 
    };
	
    /**
     * Computed once at class initialization. The extra spacing is added under every layout line,
     * so it is part of the item height used for scrolling and snapping.
     */
    private static int ADDITIONAL_LINE_SPACING = WYScreenUtil.getInstance().dpToPx(13);// 额外行间距
    private static final int TEXT_SIZE = WYScreenUtil.getInstance().dpToPx(15);// 字体大小
	/**
	 * One fifth of the text size, so 30 px text gives 6 px.
	 */
	private static final int PADDING = TEXT_SIZE / 5;// 填充（内间距）
	
    private String label;
    private int itemsWidth = 0;
    private int labelWidth = 0;
    WheelAdapter adapter = null;
    /**
     * Sets the desired height and each shadow's height. Through visibleItems / 2 + 1 lines per
     * side it also sets how many lines the layout holds.
     */
    private int visibleItems = 5;// 可见条目
    /**
     * 0 means unknown. Once set from the layout nothing here clears it, not even resetLayouts or a
     * new adapter.
     */
    private int cachedItemHeight = 0;
    
	private TextPaint labelPaint;
	private TextPaint itemPaint;
    private StaticLayout labelLayout;
    private StaticLayout itemsLayout;
	private Drawable centerDrawable;
	private GradientDrawable topShadow;
	private GradientDrawable bottomShadow;
	
    /**
     * Position state shared with the gesture listener and scroll handler. scrollingOffset is the
     * pixel shift of the text from currentItem's resting place, and positive values point toward
     * earlier items. lastScrollY is the last Scroller Y that was applied.
     */
    boolean isCyclic = false;
    boolean isScrolling;
    int scrollingOffset;
    int currentItem = 0;
    Scroller scroller;
    int lastScrollY;
    
    private List changingListeners = new LinkedList();
    private List scrollingListeners = new LinkedList();
    
    private GestureDetector gestureDetector;
    
    private GestureDetector.SimpleOnGestureListener gestureListener = new WheelGestureListener(this);
    
    public WheelView(Context context) {
        super(context);
        init(context);
    }
    
    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }
	
	private void init(Context context) {
		gestureDetector = new GestureDetector(context, gestureListener);
		// With long press off, holding still before a drag does not stop GestureDetector's scroll
		// callbacks.
		gestureDetector.setIsLongpressEnabled(false);
		scroller = new Scroller(context);
	}
    
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Before the first measurement the real view width is used as an exact spec; after that
        // the stored widths rebuild the layout.
        if (itemsLayout == null) {
        	if (itemsWidth == 0) {
                measureWidth(getWidth(), MeasureSpec.EXACTLY);
            } else {
        		createLayouts(itemsWidth, labelWidth);
        	}
        }
        
        if (itemsWidth > 0) {
            canvas.save();
        	canvas.translate(10, -PADDING);
        	drawItems(canvas);
            drawLabel(canvas);
            canvas.restore();
        }
        
        drawCenterRect(canvas);

        drawShadows(canvas);
    }
	
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    	int widthMode = MeasureSpec.getMode(widthMeasureSpec);
    	int heightMode = MeasureSpec.getMode(heightMeasureSpec);
    	int widthSize = MeasureSpec.getSize(widthMeasureSpec);
    	int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // measureWidth runs first because it builds itemsLayout, which calculateDesiredHeight
        // needs; with no layout the desired height is 0.
        int width = measureWidth(widthSize, widthMode);
        
        int height;
        if (heightMode == MeasureSpec.EXACTLY) {
            height = heightSize;
        } else {
            height = calculateDesiredHeight(itemsLayout);
            if (heightMode == MeasureSpec.AT_MOST) {
                height = Math.min(height, heightSize);
            }
        }
        
        setMeasuredDimension(width, height);
    }

    private int calculateDesiredHeight(Layout layout) {
        if (layout == null) {
            return 0;
        }
		// For example, item height 60 with five items, PADDING 6 and spacing 26 gives 300 - 12 -
		// 26 = 262, raised to the suggested minimum if smaller.
		int desired = getItemHeight() * visibleItems - PADDING * 2 - ADDITIONAL_LINE_SPACING;
		return Math.max(desired, getSuggestedMinimumHeight());
	}

	final int getItemHeight() {
		if (cachedItemHeight != 0) {
			return cachedItemHeight;
		} else if (itemsLayout != null && itemsLayout.getLineCount() > 2) {
			cachedItemHeight = itemsLayout.getLineTop(2) - itemsLayout.getLineTop(1);
			return cachedItemHeight;
		} else {
			return this.getHeight() / visibleItems;			
		}
	}
	
    @Override
	public boolean onTouchEvent(MotionEvent event) {
    	// The event is always consumed. An ACTION_UP the detector leaves unhandled, such as the
    	// end of a plain drag, snaps at once. A fling's UP is handled, and its snap comes later
    	// from the scroll handler.
    	if (getAdapter() != null) {
			boolean scrolled = gestureDetector.onTouchEvent(event);
			if (!scrolled && event.getAction() == MotionEvent.ACTION_UP) {
				finishScrolling();
			}
    	}
    	
    	return true;
	}

    /**
     * Draws shadows on top and bottom of control
     * @param canvas the canvas for drawing
     */
    private void drawShadows(Canvas canvas) {
    	// Each shadow takes one item's share of the height, so 50 px of a 250 px view.
    	topShadow.setBounds(0, 0, getWidth(), getHeight() / visibleItems);
    	topShadow.draw(canvas);
    	bottomShadow.setBounds(0, getHeight() - getHeight() / visibleItems, getWidth(), getHeight());
    	bottomShadow.draw(canvas);
    }
    
	/**
	 * A positive adapter hint wins. Otherwise the longest text, counted in characters, is taken
	 * from two items above the current one to four below; current 6 of 10 scans indices 4 to 9.
	 */
	private int getMaxTextLength() {
		WheelAdapter adapter = getAdapter();
    	if (adapter == null) {
    		return 0;
    	}
    	
    	int adapterLength = adapter.getMaximumLength();
    	if (adapterLength > 0) {
    		return adapterLength;
    	}
    	
    	String maxText = null;
    	int addItems = visibleItems / 2;
    	for (int i = Math.max(currentItem - addItems, 0); i < Math.min(currentItem + visibleItems, adapter.getItemsCount()); i++) {
    		String text = adapter.getItem(i);
    		if (text != null && (maxText == null || maxText.length() < text.length())) {
    			maxText = text;
    		}
    	}
    	
    	return maxText != null ? maxText.length() : 0;
    }
    
    private String getItemText(int index) {
    	if (adapter == null || adapter.getItemsCount() == 0) {
    		return null;
    	}
    	int count = adapter.getItemsCount();
    	// Outside the range only cyclic wheels return text, by wrapping: with 12 items, -1 maps to
    	// 11 and 13 maps to 1.
    	if ((index < 0 || index >= count) && !isCyclic) {
    		return null;
    	} else {
    		while (index < 0) {
    			index = count + index;
    		}
    	}
    	
    	index %= count;
    	return adapter.getItem(index);
    }

    /**
     * Builds the text of the items around the current one, one item per line
     * @param useCurrentValue not used
     * @return the text
     */
    private String buildItemsText(boolean useCurrentValue) {
        StringBuilder itemsText = new StringBuilder();
        int addItems = visibleItems / 2 + 1;
        for (int i = currentItem - addItems; i <= currentItem + addItems; i++) {
        	String text = getItemText(i);
        	if (text != null) {
                itemsText.append(text);            		
        	}
            if (i < currentItem + addItems) {
                itemsText.append("\n");
            }
        }
        return itemsText.toString();
    }
    
    /**
     * Returns the index of the current item
     * @return the index
     */
    public int getCurrentItem() {
        return currentItem;
    }
        
    private int measureWidth(int widthSize, int mode) {
    	initResources();
    	// Calculate size of text labels and text items
    	int maxTxtLength = getMaxTextLength();
		if (maxTxtLength > 0) {
			// Character count times the width of a zero, plus 10, so 4 characters at 17 px give
			// 78.
			itemsWidth = (int) (maxTxtLength * FloatMath.ceil(Layout.getDesiredWidth("0", itemPaint)));
		} else {
			itemsWidth = 0;
		}
		itemsWidth += 10;// make it some more
		
		labelWidth = 0;
		if (label != null && label.length() > 0) {
			labelWidth = (int) FloatMath.ceil(Layout.getDesiredWidth(label, labelPaint));
		}
		
		boolean recalculate;
    	// Check against our minimum width
    	if (mode == MeasureSpec.EXACTLY) {
    		recalculate = true;
    	} else {
    		int width = itemsWidth + labelWidth + 20;
    		if (labelWidth > 0) {
    			width += 8;
    		}
    		width = Math.max(width, getSuggestedMinimumWidth());

    		if (mode == MeasureSpec.AT_MOST && widthSize < width) {
    			recalculate = true;
    		} else {
    			widthSize = width;
    			recalculate = false;
    		}
    	}
    	
		if (recalculate) {
			// Split the given width between items and label
			int pureWidth = widthSize - 8 - 20;
    		if (pureWidth <= 0) {
    			labelWidth = itemsWidth = 0;
    		}
    		if (labelWidth > 0) {
    			itemsWidth = (int) ((double) itemsWidth * pureWidth / (itemsWidth + labelWidth));
    			labelWidth = pureWidth - itemsWidth;
			} else {
				itemsWidth = pureWidth + 8;
			}
    	}

    	// Do the items text layouts
		if (itemsWidth > 0) {
			createLayouts(itemsWidth, labelWidth);
		}

		// Returns the given size when it was split, and the desired width otherwise.
		return widthSize;
    }

	private void drawLabel(Canvas canvas) {
		labelPaint.setColor(0xF0000000);
		labelPaint.drawableState = getDrawableState();

		Rect bounds = new Rect();
		itemsLayout.getLineBounds(visibleItems / 2, bounds);

        if (labelLayout != null) {
			canvas.save();
        	canvas.translate(itemsLayout.getWidth() + 8, bounds.top);
        	labelLayout.draw(canvas);
			canvas.restore();
        }
	}

    private void drawItems(Canvas canvas) {
        canvas.save();
        canvas.translate(0, - itemsLayout.getLineTop(1) + scrollingOffset);
        itemPaint.setColor(0xff000000);
        itemPaint.drawableState = getDrawableState();
        itemsLayout.draw(canvas);
        canvas.restore();
	}

	private void drawCenterRect(Canvas canvas) {
		// One item high and centred, so 95 to 155 on a 250 px view with 60 px items.
		int center = getHeight() / 2;
		int offset = getItemHeight() / 2;
		centerDrawable.setBounds(0, center - offset, getWidth(), center + offset);
		centerDrawable.draw(canvas);
	}

    /**
     * Paints and drawables are created once, but the background is set again on every call, which
     * means on each measurement.
     */
    private void initResources() {
    	if (itemPaint == null) {
        	itemPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG | TextPaint.FAKE_BOLD_TEXT_FLAG);
        	itemPaint.setTextSize(TEXT_SIZE);
    	}

    	if (labelPaint == null) {
    		labelPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG | TextPaint.DITHER_FLAG | TextPaint.FAKE_BOLD_TEXT_FLAG);
        	labelPaint.setTextSize(TEXT_SIZE);
        	labelPaint.setShadowLayer(0.1f, 0, 0.1f, 0xFFC0C0C0);
		}

		if (centerDrawable == null) {
			centerDrawable = getContext().getResources().getDrawable(2130837660);
		}

		if (topShadow == null) {
			topShadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, SHADOW_COLORS);
		}

		if (bottomShadow == null) {
			bottomShadow = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, SHADOW_COLORS);
		}

        setBackgroundResource(2130837659);
	}
    
	/**
	 * The items layout is rebuilt only when missing or narrower than requested, so a wider one is
	 * kept. With a label the items align to the opposite edge, toward the label; otherwise they
	 * are centred. A label layout no wider than requested is widened in place.
	 */
	private void createLayouts(int widthItems, int widthLabel) {
        if (itemsLayout == null) {
			itemsLayout = new StaticLayout(buildItemsText(isScrolling), itemPaint, widthItems, widthLabel > 0 ? Layout.Alignment.ALIGN_OPPOSITE : Layout.Alignment.ALIGN_CENTER, 1, ADDITIONAL_LINE_SPACING, false);
        } else if (itemsLayout.getWidth() < widthItems) {
        	itemsLayout = new StaticLayout(buildItemsText(isScrolling), itemPaint, widthItems, widthLabel > 0 ? Layout.Alignment.ALIGN_OPPOSITE : Layout.Alignment.ALIGN_CENTER, 1, ADDITIONAL_LINE_SPACING, false);
        }
        if (widthLabel > 0) {
            if (labelLayout != null && labelLayout.getWidth() <= widthLabel) {
            	labelLayout.increaseWidthTo(widthLabel);
            } else {
                labelLayout = new StaticLayout(label, labelPaint, widthLabel, Layout.Alignment.ALIGN_NORMAL, 1, ADDITIONAL_LINE_SPACING, false);
            }
        }
	}
	
	/**
     * Resets layouts
     */
    private void resetLayouts() {
    	// Widths, the label layout and cachedItemHeight survive; onDraw rebuilds the items layout
    	// on the next draw.
    	itemsLayout = null;
        scrollingOffset = 0;
    }

    /**
     * Scrolls the wheel
     * @param delta the scrolling value
     */
    void doScroll(int delta) {
        // Whole items in the offset move currentItem and the remainder stays as offset. For
        // example height 40, item 5 and offset 30 plus delta 20 give 50, count 1, item 4 and
        // offset 10.
        scrollingOffset += delta;
        
        int count = scrollingOffset / getItemHeight();
        int pos = currentItem - count;
        if (isCyclic && adapter.getItemsCount() > 0) {
            // fix position by rotating
            while (pos < 0) {
                pos += adapter.getItemsCount();
            }
            pos %= adapter.getItemsCount();
        } else if (isScrolling) {
            // A drag past an end limits count to the items available, so the extra pixels stay in
            // the offset for finishScrolling to pull back; item 0 with offset 50 keeps offset 50.
            if (pos < 0) {
                count = currentItem;
                pos = 0;
            } else if (pos >= adapter.getItemsCount()) {
                count = currentItem - adapter.getItemsCount() + 1;
                pos = adapter.getItemsCount() - 1;
            }
        } else {
            // fix position
            pos = Math.max(pos, 0);
            pos = Math.min(pos, adapter.getItemsCount() - 1);
        }
        
        // Saved because setCurrentItem resets the offset to 0 through resetLayouts.
        int offset = scrollingOffset;
        if (pos != currentItem) {
        	setCurrentItem(pos, false);
        } else {
            invalidate();
        }
        
        // update offset
        scrollingOffset = offset - count * getItemHeight();
        // Large offsets fold to between one and two view heights, so height 200 and offset 450
        // give 250.
        if (scrollingOffset > getHeight()) {
        	scrollingOffset = scrollingOffset % getHeight() + getHeight();        	
        }
    }
	
	/**
	 * WheelScrollHandler follows a finished message 0 with justifying, so MSG_SCROLL must stay 0.
	 */
	private final int MSG_SCROLL = 0;
	private final int MSG_JUSTIFY = 1;
	
	// Handlers
	Handler scrollHandler = new WheelScrollHandler(this);

	/**
	 * Sends the given scroll message after removing pending ones
	 * @param message the message to send
	 */
	void sendScrollMessage(int message) {
		// Removing both message kinds first keeps a single animation loop running.
		cancelScrollMessages();
		scrollHandler.sendEmptyMessage(message);
	}

	/**
	 * Justifies wheel
	 */
	final void finishScrolling() {
	    // The justify scroller starts at Y 0, which is why lastScrollY is reset. Past half an
	    // item, on cyclic wheels or when needToIncrease holds, the target moves toward the
	    // neighbour by itemHeight + 1. Height 40 and offset 25 scroll to -16, pushing the offset
	    // to 41, one item on with 1 px left. Offset 15 just scrolls back to 0.
	    if (adapter != null) {
	    	lastScrollY = 0;
			int itemHeight = getItemHeight();
	        int offset = scrollingOffset;
	        boolean needToIncrease = offset > 0 ? currentItem < adapter.getItemsCount() : currentItem > 0;
	        if (isCyclic || needToIncrease) {
	        	if (Math.abs((float) offset) > (float) itemHeight / 2) {
	        		if (offset < 0) {
	        			offset += itemHeight + 1;	        			
	        		} else {
	        			offset -= itemHeight + 1;
	        		}
	        	}
	        }
	        if (Math.abs(offset) > 1) {
	        	scroller.startScroll(0, 0, 0, offset, 400);
	        	sendScrollMessage(MSG_JUSTIFY);
	        } else {
	        	stopScrolling();
	        }
	    }
	}

	/**
	 * Stops scrolling
	 */
	void stopScrolling() {
        // End listeners fire only if a scroll had started, but the layout reset and redraw always
        // run.
        if (isScrolling) {
        	notifyScrollingEnd();
            isScrolling = false;
        }
        resetLayouts();
        invalidate();
	}

	/**
	 * Marks the wheel as scrolling and notifies the listeners
	 */
	final void startScrolling() {
        if (!isScrolling) {
            isScrolling = true;
            notifyScrollingStart();
        }
	}
	
	final void cancelScrollMessages() {
		scrollHandler.removeMessages(MSG_SCROLL);
		scrollHandler.removeMessages(MSG_JUSTIFY);
	}

    /**
     * Gets wheel adapter
     * @return the adapter
     */
    public WheelAdapter getAdapter() {
        return adapter;
    }
    
    /**
     * Sets wheel adapter
     * @param adapter the new wheel adapter
     */
    public void setAdapter(WheelAdapter adapter) {
        // currentItem is kept, so callers set it after a swap; items past the new count draw as
        // empty lines.
        this.adapter = adapter;
        resetLayouts();
        invalidate();
    }
    
    /**
     * Scrolls the wheel
     * @param itemsToScroll items to scroll
     * @param time scrolling duration
     */
    public void scroll(int itemsToScroll, int time) {
    	// A rising Scroller Y gives negative deltas. Two items of 40 px from offset 0 drive the
    	// offset to -80 and move currentItem forward by 2, and MSG_SCROLL makes a justify follow.
    	scroller.forceFinished(true);
    	
    	lastScrollY = scrollingOffset;
    	int offset = itemsToScroll * getItemHeight();

    	scroller.startScroll(0, lastScrollY, 0, offset - lastScrollY, time);
		sendScrollMessage(MSG_SCROLL);
    	
    	startScrolling();
    }
        
    /**
     * Sets the current item without animation
     * @param index the item index
     */
    public void setCurrentItem(int index) {
    	setCurrentItem(index, false);
    }
    
    /**
     * Sets the current item
     * @param index the item index
     * @param animated the animation flag
     */
    public void setCurrentItem(int index, boolean animated) {
    	// Out-of-range indices wrap on cyclic wheels and are ignored otherwise. Animated changes
    	// scroll the plain difference and report each step through doScroll. Immediate changes
    	// reset the layout and notify change listeners once.
    	if (adapter == null || adapter.getItemsCount() == 0) {
    		return;
    	}
    	
    	if (index < 0 || index >= adapter.getItemsCount()) {
    		if (isCyclic) {
        		while (index < 0) {
        			index += adapter.getItemsCount();
        		}
        		index %= adapter.getItemsCount();
    		} else{
    			return;
    		}
    	}
    	if (index != currentItem) {
    		if (animated) {
    			scroll(index - currentItem, 400);
    		} else {
            	resetLayouts();
            	
    			int old = currentItem;
    			
    			currentItem = index;
    			
    			notifyChangedListeners(old, currentItem);

    			invalidate();
    		}
    	}
    }

    /**
     * Sets label
     * @param label the label to set
     */
    public void setLabel(String label) {
    	// An equal label is ignored; a new one drops the label layout so it is rebuilt.
    	if (this.label == null || !this.label.equals(label)) {
    		this.label = label;
    		labelLayout = null;
    		invalidate();
    	}
    }
    
    /**
     * Adds wheel scrolling listener
     * @param listener the listener 
     */
    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

	protected void notifyChangedListeners(int oldValue, int newValue) {
		for (Iterator it = changingListeners.iterator(); it.hasNext(); ) {
			OnWheelChangedListener listener = (OnWheelChangedListener)it.next();
			listener.onChanged(this, oldValue, newValue);
		}
	}

	protected void notifyScrollingStart() {
		for (Iterator it = scrollingListeners.iterator(); it.hasNext(); ) {
			OnWheelScrollListener listener = (OnWheelScrollListener)it.next();
			listener.onScrollingStarted(this);
		}
	}
	
	protected void notifyScrollingEnd() {
		for (Iterator it = scrollingListeners.iterator(); it.hasNext(); ) {
			OnWheelScrollListener listener = (OnWheelScrollListener)it.next();
			listener.onScrollingFinished(this);
		}
	}

    /**
     * Sets whether the wheel is cyclic
     * @param cyclic the value to set
     */
    public void setCyclic(boolean cyclic) {
        this.isCyclic = cyclic;
        invalidate();
        resetLayouts();
    }

}
