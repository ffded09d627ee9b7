/*
 * A vertical picker that draws a list of items as centred lines of text, scrolls them by drag and
 * fling, and snaps to the nearest whole item. scrollOffset is the shared state: 0 puts item 0 at
 * the vertical centre, and each -itemHeight moves one more item up. onTouchEvent changes the
 * offset and starts Scroller animations through snapScrollBy. computeScroll applies the animated,
 * clamped positions and reports the selection to the listener. onDraw paints every item, repaints
 * the centre band in the selected colour and draws its two dividers. calculateSizes must run
 * before any offset maths, because those steps divide by itemHeight.
 */
package com.garrolix.libs.android.common.widgets;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

import unnamed.CropStyleable;

public class WheelView extends View
{
    public float viewWidth = 0;
    public float viewHeight = 0;

    public int normalTextColor  = 0xffafafaf;// 其他项文字的颜色
    public int dividerColor     = 0xffc5c5c5;// 分隔线的颜色
    public int selectedTextColor = 0xff313131;// 选中项文字的颜色


    public int textSize         = 46;// 文字的大小
    public int itemSpacing      = 2;// 每项间的间距
    public int dividerWidth     = 2;// 分隔线的高度
    public float textHeight     = 0;// 文字的高度
    /**
     * Height of one row, set in calculateSizes; every offset-to-index conversion divides by it, so
     * it must be non-zero before scrolling.
     */
    public float itemHeight     = 0;// 每项的高度

    public int visibleItemCount = 0;// 显示的项数

    public int itemPaddingTop = 10;// 子条目的上填充
    public int itemPaddingBottom = 10;// 子条目的下填充
    public int textPaddingLeft = 0;// 文字左边的边距
    public int textPaddingRight = 0;// 文字右边的边距
    /**
     * Sets the time unit of the fling velocity, in seconds: 0.1 measures pixels per 100 ms. The
     * value 0 left when there are no attributes is treated as 1 in onTouchEvent.
     */
    public float velocityScale = 0;// 滑动速度系数


    public Paint textPaint = new Paint();
    public OnItemSelectedListener onItemSelectedListener = null;
    public List items = new ArrayList();

    /**
     * Zero or negative; the item at index -scrollOffset / itemHeight sits in the centre band.
     */
    public float scrollOffset = 0;
    /**
     * The bound used to cap fling distance in onTouchEvent.
     */
    public float contentLength = 0;

    public Scroller scroller = null;
    /**
     * Starts true, so the first computeScroll that finds no running animation reports the
     * selection once and clears the flag.
     */
    public boolean isScrolling = true;
    public float lastTouchY = 0;

    public int selectedPosition = 0;
    public VelocityTracker velocityTracker = VelocityTracker.obtain();

    public WheelView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);

        if (null != attrs)
        {
            // The text size comes from the platform textSize attribute, in pixels, and replaces
            // the default of 46.
            TypedArray typedArray1 = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.textSize});
            textSize = typedArray1.getDimensionPixelSize(0, textSize);
            typedArray1.recycle();

            Resources.Theme currentTheme = context.getTheme();
            TypedArray typedArray2 = currentTheme.obtainStyledAttributes(attrs, CropStyleable.DividerStyle, defStyle, 0);

            dividerWidth = typedArray2.getDimensionPixelSize(CropStyleable.DividerStyle_width, dividerWidth);

            typedArray2.recycle();

            TypedArray typedArray3 = context.obtainStyledAttributes(attrs, CropStyleable.WheelView, defStyle, 0);

            normalTextColor = typedArray3.getColor(CropStyleable.WheelView_color, normalTextColor);
            selectedTextColor = typedArray3.getColor(CropStyleable.WheelView_color, selectedTextColor);
            dividerColor = typedArray3.getColor(CropStyleable.WheelView_color, dividerColor);
            itemSpacing = typedArray3.getDimensionPixelSize(CropStyleable.WheelView_itemSpacing, itemSpacing);
            itemPaddingTop = typedArray3.getDimensionPixelSize(CropStyleable.WheelView_itemPaddingTop, itemPaddingTop);
            itemPaddingBottom = typedArray3.getDimensionPixelSize(CropStyleable.WheelView_itemPaddingBottom, itemPaddingBottom);
            textPaddingLeft = typedArray3.getDimensionPixelSize(CropStyleable.WheelView_textPaddingLeft, textPaddingLeft);
            textPaddingRight = typedArray3.getDimensionPixelSize(CropStyleable.WheelView_textPaddingRight, textPaddingRight);
            // When this attribute is missing the fallback is 0.1, not the field's initial 0.
            velocityScale = typedArray3.getFloat(CropStyleable.WheelView_velocityScale, 0.1F);

            typedArray3.recycle();
        }

        textPaint.setTextSize(textSize);// 设置绘制文字的大小
        textPaint.setAntiAlias(true);

        scroller = new Scroller(context);

        // viewHeight is still 0 here, so visibleItemCount covers only the padding; onSizeChanged
        // repeats the calculation with the real size.
        calculateSizes();
    }

    public final void calculateSizes()
    {
        Rect localRect = new Rect();
        // Row height is measured from the bounds of a fixed two-character sample, so it does not
        // change with the items' own text.
        textPaint.getTextBounds("星期", 0, 2, localRect);

        textHeight = localRect.height();
        // For example, padding 10 + 10 and a text height of 34 give itemHeight 54.
        itemHeight = 1.0F * itemPaddingTop + itemPaddingBottom + textHeight;

        float tmp = 1.0F * (viewHeight - getPaddingTop() - getPaddingBottom()) + itemHeight - 1;
        // Adding itemHeight - 1 before the integer division rounds up: a usable height of 300 and
        // itemHeight 54 give (300 + 53) / 54 = 6 rows.
        visibleItemCount = (int) (tmp / itemHeight);

        contentLength = 1.0F * getPaddingLeft() + getPaddingRight() + items.size() * itemHeight;
    }

    // 根据滚动偏移计算选中的位置并通知监听
    public final void dispatchSelected(boolean finished)
    {
        // The cast truncates toward zero: an offset of -130 with itemHeight 54 gives 2.4, so item
        // 2. The listener is called only when the list is non-empty.
        selectedPosition = ((int) -(scrollOffset / itemHeight));
        if ((onItemSelectedListener != null) && (items != null) && (items.size() > 0))
        {
            onItemSelectedListener.onItemSelected(selectedPosition);
        }

    }

    //修正位置数值
    public final float clampOffset(float offset)
    {
        // A positive offset would push item 0 below the centre, so it is capped at 0.
        if (offset > 0)
        {
            offset = 0;
        }

        // The lower bound puts the last item in the centre: 5 items, itemHeight 54 and no padding
        // give -216. The int cast truncates a fractional bound toward zero.
        float tmp = -itemHeight * items.size() - getPaddingTop() - getPaddingBottom() + itemHeight;
        if (offset < tmp)
        {
            offset = (int) tmp;
        }
        return offset;
    }

    @Override
    public void computeScroll()
    {
        // While the animation runs, each frame takes its position, clamps it and reports the
        // selection. Once it ends, isScrolling makes the final report happen only once.
        if (scroller.computeScrollOffset())
        {
            scrollOffset = clampOffset(scroller.getCurrY());
            dispatchSelected(false);
            postInvalidate();
        }
        else if (isScrolling)
        {
            isScrolling = false;
            dispatchSelected(true);
        }
        super.computeScroll();
    }

    //通过滚动选择位置
    public void snapScrollBy(float offset)
    {
        // Rounds the intended offset to a whole row and animates there over 1000 ms. For example,
        // offset -100 plus -60 gives -160 / 54 = -2.96, which rounds to -3, so the target is -162.
        // The target is not clamped here; computeScroll clamps each frame.
        offset += scrollOffset;
        int tmp = Math.round(offset / itemHeight);
        float target = tmp * itemHeight;
        float current = scrollOffset;
        isScrolling = true;

        scroller.startScroll(0, (int)current, 0,  (int)(target - current), 1000);
        postInvalidate();
    }

    @Override
    public void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        float centerY = viewHeight / 2.0F;
        float centerX = viewWidth / 2.0F;

        // The ascent is negative, so j shifts the baseline below each item's anchor to centre the
        // text vertically: an ascent of -40 gives j = 18.
        int i = (int)textPaint.getFontMetrics().ascent;

        int j = -i / 2 - 2;

        // Item k is anchored at centerY + scrollOffset + k * itemHeight. Only items whose anchor
        // lies between 0 and viewHeight are drawn.
        float itemY = centerY + scrollOffset;
        textPaint.setColor(normalTextColor);
        int index;
        for (index = 0; index < items.size(); index++)
        {
            if ((itemY >= 0) && (itemY <= viewHeight))
            {
                String f = items.get(index).toString();
                float width = textPaint.measureText(f);
                float f_x = centerX - width / 2.0F;
                float f_y = j + itemY;

                canvas.drawText(f, f_x, f_y, textPaint);
            }
            itemY += itemHeight;
        }

        canvas.save();

        int left = getPaddingLeft();
        int right = (int) (viewWidth - getPaddingRight());
        int top = (int) (centerY - itemHeight / 2.0F);
        int bottom = (int) (centerY + itemHeight / 2.0F);

        // 选中区域内用选中颜色重绘文字
        canvas.clipRect(new Rect(left, top, right, bottom));

        textPaint.setColor(selectedTextColor);

        itemY = centerY + scrollOffset;
        for (index = 0; index < items.size(); index++)
        {
            if ((itemY >= 0) && (itemY <= viewHeight))
            {
                String f = items.get(index).toString();
                float textWidth = textPaint.measureText(f);
                canvas.drawText(f, centerX - textWidth / 2.0F, j + itemY, textPaint);
            }
            itemY += itemHeight;
        }
        canvas.restore();

        textPaint.setColor(dividerColor);
        textPaint.setStrokeWidth(dividerWidth);

        // The dividers use textPaint with the stroke width from dividerWidth and mark the top and
        // bottom edges of the selection band.
        itemY = centerY - itemHeight / 2.0F;
        canvas.drawLine(getPaddingLeft(), itemY, viewWidth - getPaddingRight(), itemY, textPaint);

        itemY = centerY + itemHeight / 2.0F;
        canvas.drawLine(getPaddingLeft(), itemY, viewWidth - getPaddingRight(), itemY, textPaint);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {

        int wideMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int wideSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        calculateSizes();

        // 默认高度：9 项
        float f = getPaddingTop() + getPaddingBottom() + itemHeight * 9.0F;

        int wide = 0;
        int height = (int) f;

        // Without EXACTLY or AT_MOST the width stays 0. AT_MOST takes the whole allowed width,
        // while the height uses the smaller of the preferred and allowed values.
        if (wideMode != MeasureSpec.EXACTLY)
        {
            if (wideMode == MeasureSpec.AT_MOST)
            {
                wide = wideSize;
            }
        }
        else
        {
            wide = wideSize;
        }

        if (heightMode != MeasureSpec.EXACTLY)
        {
            if (heightMode == MeasureSpec.AT_MOST)
            {
                height = Math.min(height, heightSize);
            }
        }
        else
        {
            height = heightSize;
        }
        setMeasuredDimension(wide, height);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);
        // onDraw takes the view's size from these fields.
        viewWidth = w;
        viewHeight = h;
        calculateSizes();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        velocityTracker.addMovement(event);
        float touchY = event.getY();
        int action = event.getAction() & event.getActionMasked();
        switch (action)
        {
            default:
                break;

            // The action codes are: 0 down, 1 up, 2 move, 3 cancel, 4 outside. On down, a running
            // fling is stopped so the finger catches the wheel.
            case 0: // 按下
                if (!scroller.isFinished())
                {
                    scroller.abortAnimation();
                }
                lastTouchY = touchY;
                break;

            case 2: // 滑动
                // The finger's movement since the last event is added directly to the offset and
                // then clamped. snapScrollBy(0) then starts a snap toward the nearest row, which
                // computeScroll moves forward between touch events.
                int i = (int) (touchY - lastTouchY);
                scrollOffset += i;
                //修正位置数值
                scrollOffset = clampOffset((int) scrollOffset);
                snapScrollBy(0);

                lastTouchY = touchY;

                postInvalidate();
                return true;

            case 1: // 抬起
            case 3: // 取消
            case 4: // 离开
                // 计算当前速度，时间单位由 velocityScale 决定
                int velocity = (int) (((velocityScale <= 0) ? 1.0F : velocityScale) * 1000.0F);
                velocityTracker.computeCurrentVelocity(velocity);

                velocity = (int) velocityTracker.getYVelocity();
                // Flings slower than 50 units do not move the wheel further. Faster ones are
                // capped so that scrollOffset plus velocity stays between -contentLength and 0.
                // For example, an offset of -100 with velocity 300 is cut to 100, which targets 0.
                if (Math.abs(velocity) >= 50)
                {
                    float f = scrollOffset;
                    if (velocity + f< -contentLength)
                    {
                        velocity = (int) (-contentLength - f);
                    }
                    if ((velocity + f) > 0.0F)
                    {
                        velocity = (int) (0.0F - f);
                    }
                    snapScrollBy(velocity);
                }
                break;

        }

        postInvalidate();
        // Every event is consumed, so the view keeps receiving the rest of the gesture.
        return true;
    }

    /**
     * 设置数据
     * @param list 显示的项
     */
    public void setItems(List<String> list)
    {
        this.items = list;
        // Applies the current selection again so it is clamped to the new list size and
        // scrollOffset matches it. requestLayout is needed because the list can change the
        // measured size.
        setSelectedPosition(selectedPosition);
        requestLayout();// 重新布局
        postInvalidate();// 重绘
    }

    /**
     * 设置当前选择的item变化回调函数
     * @param listener 选中项改变监听
     */
    public void setOnItemSelectedListener(OnItemSelectedListener listener)
    {
        this.onItemSelectedListener = listener;
    }

    /**
     * 设置当选择的位置
     * @param position 选中的位置
     */
    public void setSelectedPosition(int position)
    {
        // With an empty list, size - 1 is -1, which the next check raises to 0. The listener is
        // still called, with 0.
        if (position >= items.size())
        {
            position = items.size() - 1;
        }
        if (position < 0)
        {
            position = 0;
        }
        selectedPosition = position;
        scrollOffset = -selectedPosition * itemHeight;
        if (onItemSelectedListener != null)
        {
            onItemSelectedListener.onItemSelected(position);
        }
        postInvalidate();
    }

    /**
     * 选中项改变监听
     */
    public interface OnItemSelectedListener
    {
        /**
         * Receives the index of the item in the centre band. It may be called on every animation
         * frame, not just once a scroll has settled.
         */
        void onItemSelected(int position);
    }
}
