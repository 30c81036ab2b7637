/*
 * Binds TutorialActivity's one button as both a field and the click target for clickedButton. It
 * implements Unbinder directly because the activity has no binding superclass. The constructor
 * must run after the layout is set, and unbind clears the field and listener and throws if called
 * a second time.
 */
package com.renridor.activities.club;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renridor.R;
import com.renridor.views.DrawableCenteredButton;

public class TutorialActivity_ViewBinding implements Unbinder
{
    private TutorialActivity target;
    private View fullScreenDialogButtonView;

    @UiThread
    public TutorialActivity_ViewBinding(TutorialActivity target)
    {
        // With the decor view as the root, the lookup finds the button only after setContentView.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public TutorialActivity_ViewBinding(final TutorialActivity target, View source)
    {
        this.target = target;

        View view;
        // findRequiredView and castView throw IllegalStateException if the ID is missing or the
        // view is not a DrawableCenteredButton.
        view = Utils.findRequiredView(source, R.id.full_screen_dialog_button, "field 'fullScreenDialogButton' and method 'clickedButton'");
        target.fullScreenDialogButton = Utils.castView(view, R.id.full_screen_dialog_button, "field 'fullScreenDialogButton'", DrawableCenteredButton.class);
        fullScreenDialogButtonView = view;
        // The listener captures target, which is why unbind removes it.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickedButton();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind()
    {
        TutorialActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Nulling target first makes a second unbind throw instead of clearing again.
        this.target = null;

        target.fullScreenDialogButton = null;

        fullScreenDialogButtonView.setOnClickListener(null);
        fullScreenDialogButtonView = null;
    }
}
