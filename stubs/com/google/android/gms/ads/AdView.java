// Stand-in for AdMob's banner AdView: no network; once loaded it is a grey box of its size saying "Ad".
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {
    private AdSize adSize;
    private AdListener listener;
    private boolean loaded;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("Ad");
        setGravity(Gravity.CENTER);
        setBackgroundColor(0xFFBDBDBD);
    }

    public void setAdSize(AdSize adSize) { this.adSize = adSize; }

    public void setAdUnitId(String adUnitId) { }

    public void setAdListener(AdListener listener) { this.listener = listener; }

    // Answers at once (on the main looper); a click "opens" the ad, which closes straight away.
    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            loaded = true;
            requestLayout();
            setOnClickListener(v -> {
                if (listener != null) {
                    listener.onAdClosed();
                }
            });
            if (listener != null) listener.onAdLoaded();
        });
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        if (!loaded) {
            setMeasuredDimension(0, 0);
            return;
        }
        int w = resolveSize(adSize.getWidthInPixels(getContext()), widthSpec);
        int h = adSize.getHeightInPixels(getContext());
        super.onMeasure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
    }
}
