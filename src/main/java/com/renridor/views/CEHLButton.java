package com.renridor.views;

import android.content.Context;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

/**
 * Submit button with two states. Active it behaves as a normal button; dimmed it looks disabled
 * but still takes taps, which go to the dimmed listener (so the screen can show why it cannot
 * submit) instead of the click listener.
 */
public class CEHLButton extends AppCompatButton {

    private static final float DIMMED_ALPHA = 0.4f;

    private boolean active = true;
    private OnDimmedButtonClickListener dimmedButtonClickListener;

    public CEHLButton(Context context) {
        super(context);
    }

    public CEHLButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CEHLButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public interface OnDimmedButtonClickListener {
        void onDimmedClick();
    }

    /**
     * true shows the button active, false dims it. The view itself stays enabled so a dimmed
     * button still receives taps.
     */
    public void setButtonStatus(boolean enabled) {
        active = enabled;
        // Only the alpha changes; isEnabled() stays true.
        setAlpha(enabled ? 1f : DIMMED_ALPHA);
    }

    public void setDimmedButtonClick(OnDimmedButtonClickListener listener) {
        dimmedButtonClickListener = listener;
    }

    @Override
    public boolean performClick() {
        // Taps and accessibility clicks both come through performClick, so the click listener
        // never runs while the button is dimmed.
        if (!active) {
            if (dimmedButtonClickListener != null) {
                dimmedButtonClickListener.onDimmedClick();
            }
            // Reports the click as handled even when no dimmed listener is set.
            return true;
        }
        return super.performClick();
    }
}
