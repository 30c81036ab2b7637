/*
 * Binds ReferFriendsActivity's three TextViews and wires the share button to share(), on top of
 * the bindings the superclass sets up. unbind reverses this: it clears the activity's fields,
 * detaches the share listener, then calls the superclass unbind, and it throws if called a second
 * time.
 */
package com.renridor.activities.club;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renridor.R;
import com.renridor.base.BaseToolbarDrawerActivity_ViewBinding;

public class ReferFriendsActivity_ViewBinding extends BaseToolbarDrawerActivity_ViewBinding
{
    private ReferFriendsActivity target;
    private View shareButtonView;

    @UiThread
    public ReferFriendsActivity_ViewBinding(ReferFriendsActivity target)
    {
        // Views are looked up from the decor view, so this must run after the activity's layout is
        // set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ReferFriendsActivity_ViewBinding(final ReferFriendsActivity target, View source)
    {
        super(target, source);

        this.target = target;

        // Each lookup throws IllegalStateException naming the field if the ID is absent or is not
        // a TextView.
        target.referralCodeText = Utils.findRequiredViewAsType(source, R.id.refer_friends_code, "field 'referralCodeText'", TextView.class);
        target.referralQuota = Utils.findRequiredViewAsType(source, R.id.refer_friends_quota, "field 'referralQuota'", TextView.class);
        target.referralSubtitle = Utils.findRequiredViewAsType(source, R.id.refer_friends_subtitle, "field 'referralSubtitle'", TextView.class);

        View view;

        // The share button has no field on the activity; its view is kept here only so unbind can
        // remove the listener.
        view = Utils.findRequiredView(source, R.id.refer_friends_share_button, "method 'share'");
        shareButtonView = view;
        // The debouncing listener ignores a click that arrives while a previous debounced click is
        // still pending, so a quick double tap launches one share intent.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.share();
            }
        });
    }

    @Override
    public void unbind()
    {
        ReferFriendsActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Nulling target before clearing anything makes a repeated unbind fail fast.
        this.target = null;

        target.referralCodeText = null;
        target.referralQuota = null;
        target.referralSubtitle = null;

        shareButtonView.setOnClickListener(null);
        shareButtonView = null;

        super.unbind();
    }
}
