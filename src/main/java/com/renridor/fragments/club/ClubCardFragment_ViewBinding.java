/*
 * Connects a ClubCardFragment to its inflated layout. The constructor looks up each view by
 * resource id in source and stores it in the fragment's matching field. For clickable views it
 * also attaches a listener that calls the fragment's click method. unbind reverses this by nulling
 * the fragment's fields and detaching every listener. Each clickable view is also kept in a
 * private field here, because unbind needs it after the fragment's own references have been
 * cleared. The constructor must run on the UI thread, and unbind may be called only once per
 * binding.
 */
package com.renridor.fragments.club;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renridor.R;
import com.renridor.views.MemberCard;
import com.renridor.views.RecyclerViewCompounded;

public class ClubCardFragment_ViewBinding implements Unbinder {
  /**
   * The bound fragment. unbind sets it to null, which is how a second unbind is detected.
   */
  private ClubCardFragment target;

  /**
   * The clickable views are kept so unbind can remove their listeners; pointsRecordBgView and
   * addPointsBgView exist only here, because the fragment has no field for them.
   */
  private View membersJoinedContainerView;

  private View createGroupIconView;

  private View createGroupTextView;

  private View leaveGroupIconView;

  private View leaveGroupTextView;

  private View joinGroupIconView;

  private View joinGroupTextView;

  private View referFriendsView;

  private View pointsRecordBgView;

  private View addPointsBgView;

  @UiThread
  public ClubCardFragment_ViewBinding(final ClubCardFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView and findRequiredViewAsType throw IllegalStateException when the id is
    // missing from source, and the string names the field or method in that message; the typed
    // variant also fails when the view is not of the given class.
    target.memberCard = Utils.findRequiredViewAsType(source, R.id.member_card_container, "field 'memberCard'", MemberCard.class);
    target.cardFootnote = Utils.findRequiredViewAsType(source, R.id.member_card_flip_hint, "field 'cardFootnote'", TextView.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.club_fragment_scrollview, "field 'scrollView'", ScrollView.class);
    target.membersJoinedSpace = Utils.findRequiredView(source, R.id.member_members_joined_space, "field 'membersJoinedSpace'");
    // One view serves as both a field and a click target: the same view object goes into the
    // fragment field and into membersJoinedContainerView.
    view = Utils.findRequiredView(source, R.id.member_members_joined_bg, "field 'membersJoinedContainer' and method 'clickedMembersJoined'");
    target.membersJoinedContainer = view;
    membersJoinedContainerView = view;
    // DebouncingOnClickListener drops further clicks on debounced views until the main thread
    // re-enables them, so a rapid double tap collapses into one call to clickedMembersJoined.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickedMembersJoined();
      }
    });
    target.membersJoinedIcon = Utils.findRequiredViewAsType(source, R.id.member_members_joined_icon, "field 'membersJoinedIcon'", TextView.class);
    target.newMemberAlertIcon = Utils.findRequiredViewAsType(source, R.id.member_new_member_alert, "field 'newMemberAlertIcon'", ImageView.class);
    target.bottomSectionContainer = Utils.findRequiredViewAsType(source, R.id.bottom_section_container, "field 'bottomSectionContainer'", ConstraintLayout.class);
    target.createGroupUnderline = Utils.findRequiredView(source, R.id.member_card_create_group_underline, "field 'createGroupUnderline'");
    // The icon and the text are bound separately but both call clickedCreateGroup, so tapping
    // either does the same thing; the leave and join pairs below follow the same pattern.
    view = Utils.findRequiredView(source, R.id.member_card_create_group_icon, "field 'createGroupIcon' and method 'clickedCreateGroup'");
    // castView checks the view found on the line above against the field type, so the lookup and
    // the cast use the same view.
    target.createGroupIcon = Utils.castView(view, R.id.member_card_create_group_icon, "field 'createGroupIcon'", ImageView.class);
    createGroupIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickedCreateGroup();
      }
    });
    view = Utils.findRequiredView(source, R.id.member_card_create_group_text, "field 'createGroupText' and method 'clickedCreateGroup'");
    target.createGroupText = Utils.castView(view, R.id.member_card_create_group_text, "field 'createGroupText'", TextView.class);
    createGroupTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickedCreateGroup();
      }
    });
    view = Utils.findRequiredView(source, R.id.member_card_leave_group_icon, "field 'leaveGroupIcon' and method 'clickedLeaveGroup'");
    target.leaveGroupIcon = Utils.castView(view, R.id.member_card_leave_group_icon, "field 'leaveGroupIcon'", ImageView.class);
    leaveGroupIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickedLeaveGroup();
      }
    });
    view = Utils.findRequiredView(source, R.id.member_card_leave_group_text, "field 'leaveGrouptext' and method 'clickedLeaveGroup'");
    target.leaveGrouptext = Utils.castView(view, R.id.member_card_leave_group_text, "field 'leaveGrouptext'", TextView.class);
    leaveGroupTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickedLeaveGroup();
      }
    });
    target.joinGroupUnderline = Utils.findRequiredView(source, R.id.member_card_join_group_underline, "field 'joinGroupUnderline'");
    view = Utils.findRequiredView(source, R.id.member_card_join_group_icon, "field 'joinGroupIcon' and method 'clickedJoinGroup'");
    target.joinGroupIcon = Utils.castView(view, R.id.member_card_join_group_icon, "field 'joinGroupIcon'", ImageView.class);
    joinGroupIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickedJoinGroup();
      }
    });
    view = Utils.findRequiredView(source, R.id.member_card_join_group_text, "field 'joinGroupText' and method 'clickedJoinGroup'");
    target.joinGroupText = Utils.castView(view, R.id.member_card_join_group_text, "field 'joinGroupText'", TextView.class);
    joinGroupTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickedJoinGroup();
      }
    });
    view = Utils.findRequiredView(source, R.id.member_card_refer_friends, "field 'referFriends' and method 'clickedReferFriends'");
    target.referFriends = Utils.castView(view, R.id.member_card_refer_friends, "field 'referFriends'", TextView.class);
    referFriendsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickedReferFriends();
      }
    });
    target.infiniteLoop = Utils.findRequiredViewAsType(source, R.id.looping_promotion_recyclerview_compounded, "field 'infiniteLoop'", RecyclerViewCompounded.class);
    // This view is bound for its click only: the fragment has no field for it, so nothing is
    // assigned to target.
    view = Utils.findRequiredView(source, R.id.member_card_points_record_bg, "method 'clickedPointsRecord'");
    pointsRecordBgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickedPointsRecord();
      }
    });
    view = Utils.findRequiredView(source, R.id.member_add_points_bg, "method 'clickedAddPoints'");
    addPointsBgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickedAddPoints();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ClubCardFragment target = this.target;
    // A second call throws here, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fragment's fields lets the view hierarchy be released, and any later use of
    // them in the fragment sees null.
    target.memberCard = null;
    target.cardFootnote = null;
    target.scrollView = null;
    target.membersJoinedSpace = null;
    target.membersJoinedContainer = null;
    target.membersJoinedIcon = null;
    target.newMemberAlertIcon = null;
    target.bottomSectionContainer = null;
    target.createGroupUnderline = null;
    target.createGroupIcon = null;
    target.createGroupText = null;
    target.leaveGroupIcon = null;
    target.leaveGrouptext = null;
    target.joinGroupUnderline = null;
    target.joinGroupIcon = null;
    target.joinGroupText = null;
    target.referFriends = null;
    target.infiniteLoop = null;

    // Listeners are removed through the private copies, because the fragment fields are already
    // null; this also drops each listener's reference to the fragment.
    membersJoinedContainerView.setOnClickListener(null);
    membersJoinedContainerView = null;
    createGroupIconView.setOnClickListener(null);
    createGroupIconView = null;
    createGroupTextView.setOnClickListener(null);
    createGroupTextView = null;
    leaveGroupIconView.setOnClickListener(null);
    leaveGroupIconView = null;
    leaveGroupTextView.setOnClickListener(null);
    leaveGroupTextView = null;
    joinGroupIconView.setOnClickListener(null);
    joinGroupIconView = null;
    joinGroupTextView.setOnClickListener(null);
    joinGroupTextView = null;
    referFriendsView.setOnClickListener(null);
    referFriendsView = null;
    pointsRecordBgView.setOnClickListener(null);
    pointsRecordBgView = null;
    addPointsBgView.setOnClickListener(null);
    addPointsBgView = null;
  }
}
