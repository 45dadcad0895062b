// Stand-in for SlidingUpPanelLayout: child 0 is the content, child 1 the panel, whose top panelHeight
// pixels show at the bottom when collapsed and which covers the layout when expanded.
package com.sothree.slidinguppanel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

public class SlidingUpPanelLayout extends ViewGroup {
    public enum PanelState { EXPANDED, COLLAPSED }

    private PanelState state = PanelState.COLLAPSED;
    private int panelHeight;

    public SlidingUpPanelLayout(Context context, AttributeSet attrs) { super(context, attrs); }

    public PanelState getPanelState() { return state; }

    public void setPanelState(PanelState state) {
        this.state = state;
        requestLayout();
    }

    public void setPanelHeight(int panelHeight) {
        this.panelHeight = panelHeight;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int w = MeasureSpec.getSize(widthSpec), h = MeasureSpec.getSize(heightSpec);
        setMeasuredDimension(w, h);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int w = r - l, h = b - t;
        getChildAt(0).layout(0, 0, w, h);
        int top = state == PanelState.EXPANDED ? 0 : h - panelHeight;
        getChildAt(1).layout(0, top, w, top + h);
    }
}
