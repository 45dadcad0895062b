// Stand-in for the design library's Snackbar: a bar with text and action, gone after its time.
package android.support.design.widget;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class Snackbar {
    public static final int LENGTH_LONG = 0;

    private final FrameLayout parent;
    private final LinearLayout bar;
    private final int duration;

    private Snackbar(View view, CharSequence text, int duration) {
        // As the library: android.R.id.content, else the outermost FrameLayout.
        FrameLayout found = null;
        for (ViewParent v = view instanceof ViewParent ? (ViewParent) view : view.getParent(); v instanceof View; v = v.getParent()) {
            if (v instanceof FrameLayout) {
                found = (FrameLayout) v;
                if (found.getId() == android.R.id.content) break;
            }
        }
        // With no FrameLayout above the view this stays null and show fails, where the library
        // throws in make.
        parent = found;
        this.duration = duration;
        bar = new LinearLayout(view.getContext());
        bar.setBackgroundColor(0xFF323232);
        TextView message = new TextView(view.getContext());
        message.setText(text);
        message.setTextColor(Color.WHITE);
        message.setPadding(24, 24, 24, 24);
        bar.addView(message, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
    }

    public static Snackbar make(View view, int resId, int duration) {
        return new Snackbar(view, view.getResources().getText(resId), duration);
    }

    public Snackbar setAction(int resId, View.OnClickListener listener) {
        Button action = new Button(bar.getContext());
        action.setText(resId);
        action.setOnClickListener(v -> {
            listener.onClick(v);
            dismiss();
        });
        bar.addView(action);
        return this;
    }

    public void show() {
        parent.addView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        // Every duration but LENGTH_LONG hides after 1500 ms, so LENGTH_INDEFINITE also hides,
        // unlike the library.
        new Handler(Looper.getMainLooper()).postDelayed(this::dismiss, duration == LENGTH_LONG ? 2750 : 1500);
    }

    private void dismiss() {
        parent.removeView(bar);
    }
}
