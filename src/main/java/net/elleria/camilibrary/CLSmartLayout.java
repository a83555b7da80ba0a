/*
 * Both onMeasure and onLayout get child bounds from getChildRects, which reads each child's frame
 * from its LayoutParams. So each child is measured at exactly the size it is later laid out at, as
 * long as the layout keeps its measured size. The checkLayoutParams and generateLayoutParams
 * overrides give every child this class's LayoutParams, which the casts in getChildRects rely on.
 * A frame is set only through setFrame; params built from XML attributes or from other params
 * start without one.
 */
package net.elleria.camilibrary;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.ViewGroup;

/**
 * Places each child at its frame "x,y,w,h". The units are scaled to this layout's size, the unit
 * space being the extent of all the children's frames; a child without a frame fills the layout.
 */
public class CLSmartLayout extends ViewGroup {
    public static class LayoutParams extends ViewGroup.LayoutParams {
        /**
         * Frame in unit space, with right and bottom as x+w and y+h; null until setFrame is
         * called.
         */
        private Rect rtFrame;

        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        public void setFrame(String sFrame) {
            // "1, 2, 3, 4" gives Rect(1, 2, 4, 6); trim allows spaces, fewer than four parts
            // throws ArrayIndexOutOfBoundsException and a non-integer throws
            // NumberFormatException.
            String[] arValue = sFrame.split(",");
            int iX = Integer.parseInt(arValue[0].trim());
            int iY = Integer.parseInt(arValue[1].trim());
            rtFrame = new Rect(iX, iY, iX + Integer.parseInt(arValue[2].trim()), iY + Integer.parseInt(arValue[3].trim()));
        }
    }

    public CLSmartLayout(Context context) {
        super(context);
    }

    public CLSmartLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getDefaultSize takes the spec's size for EXACTLY and AT_MOST, and the suggested minimum
        // only for UNSPECIFIED.
        int iWidth = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int iHeight = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        setMeasuredDimension(iWidth, iHeight);

        Rect[] arRect = getChildRects(iWidth, iHeight);
        for(int i = 0; i < arRect.length; i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(arRect[i].width(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(arRect[i].height(), MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Rects are recomputed from the final bounds, not kept from onMeasure.
        Rect[] arRect = getChildRects(r - l, b - t);
        for(int i = 0; i < arRect.length; i++)
            getChildAt(i).layout(arRect[i].left, arRect[i].top, arRect[i].right, arRect[i].bottom);
    }

    /**
     * The unit space starts at 0,0 and spans the largest right and bottom of any frame, so empty
     * space left of or above all frames stays empty. With frames "0,0,1,1" and "1,0,1,1" the unit
     * space is 2 by 1; at 300 by 100 px the second child gets Rect(150, 0, 300, 100).
     */
    private Rect[] getChildRects(int iWidth, int iHeight) {
        int iUnitW = 0;
        int iUnitH = 0;
        for(int i = 0; i < getChildCount(); i++) {
            Rect rtFrame = ((LayoutParams)getChildAt(i).getLayoutParams()).rtFrame;
            if(rtFrame == null) continue;
            iUnitW = Math.max(iUnitW, rtFrame.right);
            iUnitH = Math.max(iUnitH, rtFrame.bottom);
        }

        Rect[] arRect = new Rect[getChildCount()];
        for(int i = 0; i < arRect.length; i++) {
            Rect rtFrame = ((LayoutParams)getChildAt(i).getLayoutParams()).rtFrame;
            // Without any frame, or with frames of zero extent, the unit size is 0, so children
            // fill the layout and the division is never by zero.
            if(rtFrame == null || iUnitW == 0 || iUnitH == 0)
                arRect[i] = new Rect(0, 0, iWidth, iHeight);
            else
                arRect[i] = new Rect(rtFrame.left * iWidth / iUnitW, rtFrame.top * iHeight / iUnitH,
                        rtFrame.right * iWidth / iUnitW, rtFrame.bottom * iHeight / iUnitH);
        }
        return arRect;
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // Returning false makes addView convert the params through
        // generateLayoutParams(ViewGroup.LayoutParams).
        return p instanceof LayoutParams;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        // Default params fill the parent and carry no frame.
        return new LayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(p);
    }
}
