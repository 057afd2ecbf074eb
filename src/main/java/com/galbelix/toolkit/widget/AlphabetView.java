package com.galbelix.toolkit.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galbelix.toolkit.common.ContextValidator;
import com.galbelix.toolkit.resources.ResourceUtils;

/**
 * 上下滑动可选择字母的字母表索引view
 */
public class AlphabetView extends View {

    /**
     * Called only when the touched index differs from the previous one, not on every move.
     */
    public interface FocusListener {
        /**
         * Listen to changes of the focused index
         * 
         * @param focusedIndex
         *            the newly focused index
         */
        void onFocusChanged(int focusedIndex);
    }

    /**
     * Offset subtracted from the item height for text size and baseline
     */
    private static final int TEXT_SIZE_OFFSET = 6;

    /**
     * Minimum item height in dp-unit
     */
    private static final int MIN_ITEM_HEIGHT_DP = 5;

    /**
     * Corner radius of the background in pixels
     */
    private static final int CORNER_RADIUS = 8;

    /**
     * minimum view width in dp
     */
    private static final int MIN_WIDTH_DP = 20;

    // Default colors begin....
    private static final int DEFAULT_CHAR_COLOR = 0xff303030;
    private static final int FOCUSED_CHAR_COLOR = 0xffffffff;
    private static final int DEFAULT_BG_COLOR = 0x00000000;
    private static final int FOCUSED_BG_COLOR = 0xaa666666;
    // Default colors end...

    /**
     * No focus indicator
     */
    private static final int NO_FOCUS = -1;

    /**
     * Default alphabet string
     */
    private static final String DEFAULT_ALPHABETS = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";

    /**
     * Current item's height in pixels.
     * <ul>
     * <li>When height / alphabetItemCount is smaller than MIN_ITEM_HEIGHT_DP in pixels,
     * item height will be MIN_ITEM_HEIGHT_DP in pixels.</li>
     * <li>Otherwise, it will be height / alphabetItemCount.</li>
     * </ul>
     */
    private int itemHeight = MIN_ITEM_HEIGHT_DP;

    /**
     * NO_FOCUS (-1) means no touch is in progress, and onDraw then uses the normal colors.
     */
    private int focusedIndex = NO_FOCUS;

    private int normalBgColor = DEFAULT_BG_COLOR;
    private int focusedBgColor = FOCUSED_BG_COLOR;
    private int normalCharColor = DEFAULT_CHAR_COLOR;
    private int focusedCharColor = FOCUSED_CHAR_COLOR;

    private String alphabets = DEFAULT_ALPHABETS;

    /**
     * Bounds of the rounded background
     */
    private final RectF bounds = new RectF();

    private Paint bgPaint = null;
    private Paint charPaint = null;

    /**
     * Text view of the popup indicator
     */
    private TextView popupText = null;

    private PopupWindow popupWindow = null;
    private FocusListener listener = null;

    public AlphabetView(Context context) {
        this(context, null);
    }

    public AlphabetView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AlphabetView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        readAttributes(attrs);
        initPaints();
    }

    private void readAttributes(AttributeSet attrs) {
        Context context = getContext();
        // Each color falls back to its default when the attribute is absent. The TypedArray is
        // recycled once all reads are done.
        TypedArray a = context.obtainStyledAttributes(attrs, ResourceUtils.getResIdArray(context, "styleable", "FtAlphabetView"));
        normalBgColor = a.getColor(ResourceUtils.getResId(context, "styleable", "FtAlphabetView_bgColorNormal"),
        		DEFAULT_BG_COLOR);
        focusedBgColor = a.getColor(ResourceUtils.getResId(context, "styleable", "FtAlphabetView_bgdColorFocused"),
        		FOCUSED_BG_COLOR);
        normalCharColor = a.getColor(ResourceUtils.getResId(context, "styleable", "FtAlphabetView_charColorNormal"),
        		DEFAULT_CHAR_COLOR);
        focusedCharColor = a.getColor(ResourceUtils.getResId(context, "styleable", "FtAlphabetView_charColorFocused"),
        		FOCUSED_CHAR_COLOR);
        a.recycle();
    }

    private void initPaints() {
        charPaint = new Paint();
        charPaint.setAntiAlias(true);
        charPaint.setColor(normalCharColor);

        bgPaint = new Paint();
        bgPaint.setAntiAlias(true);
        bgPaint.setColor(normalBgColor);
        bgPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        float density = getResources().getDisplayMetrics().density;
        int minHeight = (int) (MIN_ITEM_HEIGHT_DP * density);
        int minWidth = (int) (MIN_WIDTH_DP * density);
        // alphabets must not be empty, or this divides by zero. For example, 540 px over the 27
        // default characters gives 20 px per item. At density 2 the minimum is 10 px, so 200 px
        // gives 7 px, and the height grows to 10 × 27 = 270 px.
        int calculatedHeight = heightSize / alphabets.length();

        if (calculatedHeight < minHeight) {
            heightSize = minHeight * alphabets.length();
            itemHeight = minHeight;
        } else {
            itemHeight = calculatedHeight;
        }

        // For example, 20 px items give 14 px text. Items 6 px high or less give a zero or
        // negative size.
        charPaint.setTextSize(itemHeight - TEXT_SIZE_OFFSET);

        // Padding is added to the given width, and the result is raised to at least 20 dp.
        widthSize += (getPaddingLeft() + getPaddingRight());
        if (widthSize < minWidth) {
            widthSize = minWidth;
        }

        // The background fills the view in its own coordinates, at the size measured here.
        bounds.set(0, 0, widthSize, heightSize);

        setMeasuredDimension(widthSize, heightSize);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // draw background
        bgPaint.setColor(focusedIndex == NO_FOCUS ? normalBgColor : focusedBgColor);
        canvas.drawRoundRect(bounds, CORNER_RADIUS, CORNER_RADIUS, bgPaint);

        // draw texts
        for (int i = 0; i < alphabets.length(); i++) {
            String text = alphabets.substring(i, i + 1);
            float startX = (getWidth() / 2) - (charPaint.measureText(text) / 2);

            charPaint.setColor(i == focusedIndex ? focusedCharColor : normalCharColor);

            // The baseline sits 6 px above the bottom of item i. For example, item 0 with 20 px
            // items is drawn at y=14.
            canvas.drawText(text, startX, (i + 1) * itemHeight - TEXT_SIZE_OFFSET, charPaint);
        }

    }

    // Consume this event from parent
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // This stops a scrolling parent from stealing the drag, so MOVE events keep arriving here.
        getParent().requestDisallowInterceptTouchEvent(true);

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Integer division maps y to an item. For example, y=45 with 20 px items gives
                // index 2. Touches above or below the list leave the current focus as it is.
                int index = (int) (event.getY() / itemHeight);
                if (index < 0 || index >= alphabets.length()) {
                    break;
                }

                // The popup refreshes on every in-range move, while the listener and redraw run
                // only when the index changes.
                showPopup(index);

                if (focusedIndex != index) {// index is changed
                	focusedIndex = index;
                	notifyFocus(index);
                    invalidate();
                }

                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Clearing focus restores the normal background and character colors on the next
                // draw.
                focusedIndex = NO_FOCUS;
                invalidate();

                dismissPopup();
                break;

            default:
                break;
        }

        // Always consuming the event keeps the whole gesture coming to this view after
        // ACTION_DOWN.
        return true;
    }

    /**
     * Focused index change listener.
     * 
     * <p>
     * The newly focused index is given as {@link FocusListener#onFocusChanged(int)
     * a parameter}.
     * </p>
     * 
     * @param listener
     *            listener, pass <code>null</code> to unregister
     * 
     * @see #setAlphabets(String)
     */
    public void setOnAlphabetFocusChangedListener(FocusListener listener) {
    	// The listener changes only while the context passes ContextValidator. Otherwise the
    	// previous listener is kept.
    	if(ContextValidator.isValid(getContext())) {
    		this.listener = listener;
    	}
        
    }

    /**
     * Set alphabet string for index, the keys will be in the order of the string
     * 
     * @param alphabets
     *            the alphabet string
     * @see #setOnAlphabetFocusChangedListener(FocusListener)
     * @see #DEFAULT_ALPHABETS
     */
    public void setAlphabets(String alphabets) {
    	
        // Item height is computed in onMeasure, so a new string takes effect at the next measure
        // pass.
        this.alphabets = alphabets;
    }

    private void showPopup(int index) {
        // The popup is built on the first touch and reused afterwards.
        if (popupWindow == null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            Context context = getContext();
            int layoutId = ResourceUtils.getResId(context, "layout", "ft_alphabet_toast_view");
            int textViewId = ResourceUtils.getResId(context, "id", "ft_alphabet_popup_text");
            View popupView = inflater.inflate(layoutId, null);
            popupText = (TextView) popupView.findViewById(textViewId);
            popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        popupText.setText(alphabets.substring(index, index + 1));

        if (popupWindow.isShowing()) {
            popupWindow.update();
        } else {
            popupWindow.showAtLocation(getRootView(), Gravity.CENTER, 0, 0);
        }
    }

    private void dismissPopup() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    private void notifyFocus(int index) {
        if (listener != null) {
            listener.onFocusChanged(index);
        }
    }
}
