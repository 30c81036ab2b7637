/*
 * Finds the four views GroupMembersActivity uses in the given root view by id and puts them in its
 * fields, then nulls them on unbind. The one-argument constructor uses the window's decor view as
 * the root. Each lookup fails at once if the id is missing or has the wrong type.
 */
package com.renridor.activities.club;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.renridor.R;
import com.renridor.base.BaseToolbarDrawerActivity_ViewBinding;
import com.renridor.views.RecyclerViewCompounded;

public class GroupMembersActivity_ViewBinding extends BaseToolbarDrawerActivity_ViewBinding {
  private GroupMembersActivity target;

  @UiThread
  public GroupMembersActivity_ViewBinding(GroupMembersActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GroupMembersActivity_ViewBinding(GroupMembersActivity target, View source) {
    super(target, source);

    this.target = target;

    target.pointsTv = Utils.findRequiredViewAsType(source, R.id.points, "field 'pointsTv'", TextView.class);
    target.waitingForApprovalTv = Utils.findRequiredViewAsType(source, R.id.waiting_for_approval, "field 'waitingForApprovalTv'", TextView.class);
    target.membersCountTv = Utils.findRequiredViewAsType(source, R.id.members_count, "field 'membersCountTv'", TextView.class);
    target.recyclerViewCompounded = Utils.findRequiredViewAsType(source, R.id.recycler_view_compounded, "field 'recyclerViewCompounded'", RecyclerViewCompounded.class);
  }

  @Override
  public void unbind() {
    GroupMembersActivity target = this.target;
    // Unbinding is allowed once. target is cleared first, so a second call throws here instead of
    // nulling fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pointsTv = null;
    target.waitingForApprovalTv = null;
    target.membersCountTv = null;
    target.recyclerViewCompounded = null;

    super.unbind();
  }
}
