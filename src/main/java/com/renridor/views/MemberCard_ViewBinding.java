/*
 * Connects a MemberCard to its inflated layout. The constructor looks up each bound child by id,
 * casts it to the field's type, stores it in the card, and attaches click listeners that forward
 * to flipCard, clickedAddPointNow and shareGroupID. unbind undoes this: it nulls every view field
 * and removes the four listeners, and it may run only once. The description strings passed to the
 * Utils lookups name the field and method involved, so a missing id or wrong view type can be
 * traced back to its field.
 */
package com.renridor.views;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renridor.R;
import com.facebook.drawee.view.SimpleDraweeView;

public class MemberCard_ViewBinding implements Unbinder {
  /**
   * Holds the bound card until unbind; a null value marks the binding as already cleared.
   */
  private MemberCard target;

  /**
   * The four views that received click listeners, kept so unbind can remove those listeners after
   * the card's own fields have been nulled.
   */
  private View addPointBgClick;
  private View flipFrontClick;
  private View shareBgClick;
  private View flipBackClick;

  @UiThread
  public MemberCard_ViewBinding(MemberCard target) {
    // The card itself is the lookup root, because init inflates the member card layout directly
    // into it.
    this(target, target);
  }

  @UiThread
  public MemberCard_ViewBinding(final MemberCard target, View source) {
    this.target = target;

    // Reused for each clickable child: it is found once, cast to the field's type, stored in a
    // click field and then given its listener.
    View view;
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.card_progress_bar, "field 'progressBar'", ProgressBar.class);
    target.cardFrontContainer = Utils.findRequiredView(source, R.id.card_front_container, "field 'cardFrontContainer'");
    target.cardFrontBg = Utils.findRequiredViewAsType(source, R.id.card_front_bg, "field 'cardFrontBg'", ImageView.class);
    target.inactiveLabelBg = Utils.findRequiredViewAsType(source, R.id.card_front_inactive_label_bg, "field 'inactiveLabelBg'", ImageView.class);
    target.inactiveLabelText = Utils.findRequiredViewAsType(source, R.id.card_front_inactive_label_text, "field 'inactiveLabelText'", TextView.class);
    // This description names both the field and the click method, because this one view serves
    // both bindings.
    view = Utils.findRequiredView(source, R.id.card_front_add_point_label_bg, "field 'addPointBg' and method 'clickedAddPointNow'");
    target.addPointBg = Utils.castView(view, R.id.card_front_add_point_label_bg, "field 'addPointBg'", ImageView.class);
    addPointBgClick = view;
    // A debouncing listener drops quick repeat clicks, so a double tap does not run
    // clickedAddPointNow twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickedAddPointNow();
      }
    });
    target.addPointArrow = Utils.findRequiredViewAsType(source, R.id.card_front_add_point_label_arrow, "field 'addPointArrow'", ImageView.class);
    target.addPointText = Utils.findRequiredViewAsType(source, R.id.card_front_add_point_label_text, "field 'addPointText'", TextView.class);
    target.cardFrontPointsUnit = Utils.findRequiredViewAsType(source, R.id.card_front_points_unit, "field 'cardFrontPointsUnit'", TextView.class);
    target.addPointInfo = Utils.findRequiredViewAsType(source, R.id.card_front_add_point_label_info, "field 'addPointInfo'", ImageView.class);
    target.groupLeaderText = Utils.findRequiredViewAsType(source, R.id.card_group_leader_text, "field 'groupLeaderText'", TextView.class);
    target.cardFrontName = Utils.findRequiredViewAsType(source, R.id.card_front_name, "field 'cardFrontName'", TextView.class);
    target.cardFrontNumber = Utils.findRequiredViewAsType(source, R.id.card_front_number, "field 'cardFrontNumber'", TextView.class);
    target.cardFrontPoints = Utils.findRequiredViewAsType(source, R.id.card_front_points, "field 'cardFrontPoints'", TextView.class);
    target.expiryDateLabel = Utils.findRequiredViewAsType(source, R.id.card_front_expiry_date, "field 'expiryDateLabel'", TextView.class);
    target.cardFrontExpiryDateValue = Utils.findRequiredViewAsType(source, R.id.card_front_expiry_date_value, "field 'cardFrontExpiryDateValue'", TextView.class);
    // Both the front hint and the back arrow below call flipCard, so either face flips the card
    // through the same method and the same cardAtFront flag.
    view = Utils.findRequiredView(source, R.id.card_front_hint, "field 'cardFrontHint' and method 'flipCard'");
    target.cardFrontHint = Utils.castView(view, R.id.card_front_hint, "field 'cardFrontHint'", ImageView.class);
    flipFrontClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.flipCard();
      }
    });
    // The share background is both the groupIdBg field, whose drawable toggleCardType sets, and
    // the button that triggers shareGroupID.
    view = Utils.findRequiredView(source, R.id.card_share_bg, "field 'groupIdBg' and method 'shareGroupID'");
    target.groupIdBg = Utils.castView(view, R.id.card_share_bg, "field 'groupIdBg'", ImageView.class);
    shareBgClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.shareGroupID();
      }
    });
    target.shareIcon = Utils.findRequiredViewAsType(source, R.id.card_share_icon, "field 'shareIcon'", ImageView.class);
    target.groupIdLabel = Utils.findRequiredViewAsType(source, R.id.card_share_group_id_label, "field 'groupIdLabel'", TextView.class);
    target.groupId = Utils.findRequiredViewAsType(source, R.id.card_share_group_id, "field 'groupId'", TextView.class);
    target.profilePic = Utils.findRequiredViewAsType(source, R.id.card_photo, "field 'profilePic'", SimpleDraweeView.class);
    target.cardTypeLabel = Utils.findRequiredViewAsType(source, R.id.card_type_label, "field 'cardTypeLabel'", TextView.class);
    target.cardBackContainer = Utils.findRequiredView(source, R.id.card_back_container, "field 'cardBackContainer'");
    target.cardBackBg = Utils.findRequiredViewAsType(source, R.id.card_back_bg, "field 'cardBackBg'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.card_back_back_arrow, "field 'cardBackArrow' and method 'flipCard'");
    target.cardBackArrow = Utils.castView(view, R.id.card_back_back_arrow, "field 'cardBackArrow'", ImageView.class);
    flipBackClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.flipCard();
      }
    });
    target.cardBackName = Utils.findRequiredViewAsType(source, R.id.card_back_name, "field 'cardBackName'", TextView.class);
    target.cardBackNumber = Utils.findRequiredViewAsType(source, R.id.card_back_number, "field 'cardBackNumber'", TextView.class);
    target.cardBackLogo = Utils.findRequiredViewAsType(source, R.id.card_back_logo, "field 'cardBackLogo'", ImageView.class);
    target.qrCode = Utils.findRequiredViewAsType(source, R.id.card_back_qr_code, "field 'qrCode'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MemberCard target = this.target;
    // A second unbind throws instead of doing nothing, because the target has already been
    // cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields are nulled, so any later call to unbind hits the
    // check above.
    this.target = null;

    target.progressBar = null;
    target.cardFrontContainer = null;
    target.cardFrontBg = null;
    target.inactiveLabelBg = null;
    target.inactiveLabelText = null;
    target.addPointBg = null;
    target.addPointArrow = null;
    target.addPointText = null;
    target.cardFrontPointsUnit = null;
    target.addPointInfo = null;
    target.groupLeaderText = null;
    target.cardFrontName = null;
    target.cardFrontNumber = null;
    target.cardFrontPoints = null;
    target.expiryDateLabel = null;
    target.cardFrontExpiryDateValue = null;
    target.cardFrontHint = null;
    target.groupIdBg = null;
    target.shareIcon = null;
    target.groupIdLabel = null;
    target.groupId = null;
    target.profilePic = null;
    target.cardTypeLabel = null;
    target.cardBackContainer = null;
    target.cardBackBg = null;
    target.cardBackArrow = null;
    target.cardBackName = null;
    target.cardBackNumber = null;
    target.cardBackLogo = null;
    target.qrCode = null;

    // The listeners are removed through the saved views, since the card's fields were just nulled;
    // this drops the listeners' references to the card.
    addPointBgClick.setOnClickListener(null);
    addPointBgClick = null;
    flipFrontClick.setOnClickListener(null);
    flipFrontClick = null;
    shareBgClick.setOnClickListener(null);
    shareBgClick = null;
    flipBackClick.setOnClickListener(null);
    flipBackClick = null;
  }
}
