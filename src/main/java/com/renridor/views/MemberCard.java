/*
 * A FrameLayout that shows a two-sided membership card: a front with name, id, points, expiry and
 * family-group details, and a back with name, id and a QR code. Construction inflates the layout,
 * binds the view fields, shrinks text and some images on screens narrower than 414, and starts the
 * card at half opacity. updateMemberObject then fills both faces from a Member, hides the progress
 * bar and fades the card in, using toggleActiveness, toggleFamilyGroup and toggleCardType to
 * switch visibility, colours and backgrounds. flipCard and resetCardFacing keep the cardAtFront
 * flag in step with the visible face and report each change to the optional
 * MemberCardClicksListener.
 */
package com.renridor.views;

import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.renridor.R;
import com.renridor.data.Member;
import com.renridor.utils.DateUtils;
import com.renridor.utils.LayoutUtils;
import com.renridor.utils.QRCodeUtils;
import com.facebook.drawee.view.SimpleDraweeView;

public class MemberCard extends FrameLayout {

    /**
     * Mode codes used only inside toggleCardType to pick a background set; their values only need
     * to differ from each other.
     */
    private static final int INDIVIDUAL = 100;
    private static final int GROUP = 101;
    private static final int KID = 102;

    /**
     * Optional receiver of flip, add-point and share events; every call site checks it for null,
     * so the card works when no listener is set.
     */
    private MemberCardClicksListener callback;

    /**
     * These fields are filled by ButterKnife.bind in init and nulled again by unbind, so any
     * method that touches them must run between those two calls.
     */
    @BindView(R.id.card_progress_bar)
    ProgressBar progressBar;
    @BindView(R.id.card_front_container)
    View cardFrontContainer;
    @BindView(R.id.card_front_bg)
    ImageView cardFrontBg;
    @BindView(R.id.card_front_inactive_label_bg)
    ImageView inactiveLabelBg;
    @BindView(R.id.card_front_inactive_label_text)
    TextView inactiveLabelText;
    @BindView(R.id.card_front_add_point_label_bg)
    ImageView addPointBg;
    @BindView(R.id.card_front_add_point_label_arrow)
    ImageView addPointArrow;
    @BindView(R.id.card_front_add_point_label_text)
    TextView addPointText;
    @BindView(R.id.card_front_points_unit)
    TextView cardFrontPointsUnit;
    @BindView(R.id.card_front_add_point_label_info)
    ImageView addPointInfo;
    @BindView(R.id.card_group_leader_text)
    TextView groupLeaderText;
    @BindView(R.id.card_front_name)
    TextView cardFrontName;
    @BindView(R.id.card_front_number)
    TextView cardFrontNumber;
    @BindView(R.id.card_front_points)
    TextView cardFrontPoints;
    @BindView(R.id.card_front_expiry_date)
    TextView expiryDateLabel;
    @BindView(R.id.card_front_expiry_date_value)
    TextView cardFrontExpiryDateValue;
    @BindView(R.id.card_front_hint)
    ImageView cardFrontHint;
    @BindView(R.id.card_share_bg)
    ImageView groupIdBg;
    @BindView(R.id.card_share_icon)
    ImageView shareIcon;
    @BindView(R.id.card_share_group_id_label)
    TextView groupIdLabel;
    @BindView(R.id.card_share_group_id)
    TextView groupId;
    @BindView(R.id.card_photo)
    SimpleDraweeView profilePic;
    @BindView(R.id.card_type_label)
    TextView cardTypeLabel;

    @BindView(R.id.card_back_container)
    View cardBackContainer;
    @BindView(R.id.card_back_bg)
    ImageView cardBackBg;
    @BindView(R.id.card_back_back_arrow)
    ImageView cardBackArrow;
    @BindView(R.id.card_back_name)
    TextView cardBackName;
    @BindView(R.id.card_back_number)
    TextView cardBackNumber;
    @BindView(R.id.card_back_logo)
    ImageView cardBackLogo;
    @BindView(R.id.card_back_qr_code)
    ImageView qrCode;

    /**
     * True while the front face is showing; only flipCard and resetCardFacing write it, and
     * isShowingBack reports its inverse.
     */
    private boolean cardAtFront = true;
    /**
     * Kept for the string, colour and animator lookups made after construction.
     */
    private Context context;
    /**
     * Id handed to onShareGroupIDClick; it starts empty and only the family-group branch of
     * updateMemberObject assigns it.
     */
    private String groupID = "";

    public MemberCard(@NonNull Context context) {
        super(context);
        init(context);
    }

    public MemberCard(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MemberCard(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * The order matters: the layout must be inflated into this view before ButterKnife.bind can
     * find its child ids, and binding must come before the resize helpers, which use the bound
     * fields.
     */
    private void init(Context context) {
        this.context = context;
        inflate(context, R.layout.widget_member_card, this);
        ButterKnife.bind(this);

        // The screen width passes through LayoutUtils.DpFromPixel and is compared with 414.
        // Example: a width of 360 gives ratio 360 / 414 ≈ 0.87, which is then applied to text,
        // images and the back logo.
        int deviceWidth = LayoutUtils.DpFromPixel(Resources.getSystem().getDisplayMetrics().widthPixels);
        if (deviceWidth < 414) { /* scale the card down on narrow screens */
            float ratio = (float) deviceWidth / 414.0f;
            resizeAllTextBecozDeviceWidthIsSmall(ratio);
            reduceImageSizes(ratio);
            reduceFixSizedViewSizes(ratio);
        }

        // The card starts half transparent; the first updateMemberObject call animates it to full
        // opacity.
        setAlpha(0.5f);
    }

    public void setClicksListener(MemberCardClicksListener callback) {
        this.callback = callback;
    }

    /**
     * Only the views listed here are scaled. Any text view left off keeps its layout size on
     * narrow screens.
     */
    private void resizeAllTextBecozDeviceWidthIsSmall(float ratio) {
        reduceTextSize(groupLeaderText, ratio);

        reduceTextSize(cardFrontName, ratio);
        reduceTextSize(cardFrontNumber, ratio);
        reduceTextSize(cardFrontPoints, ratio);
        reduceTextSize(cardFrontPointsUnit, ratio);
        reduceTextSize(expiryDateLabel, ratio);
        reduceTextSize(cardFrontExpiryDateValue, ratio);

        reduceTextSize(groupIdLabel, ratio);
        reduceTextSize(groupId, ratio);

        reduceTextSize(inactiveLabelText, ratio);

        reduceTextSize(cardTypeLabel, ratio);

        reduceTextSize(cardBackName, ratio);
        reduceTextSize(cardBackNumber, ratio);
    }

    private void reduceTextSize(TextView textView, float ratio) {
        // getTextSize returns pixels, so the new size is set in COMPLEX_UNIT_PX to keep the units
        // matched. Example: 42 px at ratio 0.87 becomes about 36.5 px. Each call multiplies the
        // current size, so calling it twice on one view shrinks that view twice.
        float originalSize = textView.getTextSize();
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, originalSize * ratio);
    }

    private void reduceImageSizes(final float ratio) {
        // A pivot at the top-left corner makes these images shrink toward that corner. Scaling
        // changes only the drawing, not the space the views take in layout.
        inactiveLabelBg.setPivotX(0);
        inactiveLabelBg.setPivotY(0);
        inactiveLabelBg.setScaleX(ratio);
        inactiveLabelBg.setScaleY(ratio);

        cardBackArrow.setPivotX(0);
        cardBackArrow.setPivotY(0);
        cardBackArrow.setScaleX(ratio);
        cardBackArrow.setScaleY(ratio);

        // The pivots below come from measured width and height, which are 0 until layout has run,
        // so this scaling waits for the first global layout pass.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // A pivot at the bottom-right corner keeps the flip hint anchored there as it
                // shrinks.
                cardFrontHint.setPivotX(cardFrontHint.getWidth());
                cardFrontHint.setPivotY(cardFrontHint.getHeight());
                cardFrontHint.setScaleX(ratio);
                cardFrontHint.setScaleY(ratio);

                // Only pivotX is moved, to the right edge, so each add-point part shrinks toward
                // its right side while pivotY keeps its default.
                addPointBg.setPivotX(addPointBg.getWidth());
                addPointBg.setScaleX(ratio);
                addPointBg.setScaleY(ratio);

                addPointInfo.setPivotX(addPointInfo.getWidth());
                addPointInfo.setScaleX(ratio);
                addPointInfo.setScaleY(ratio);

                addPointArrow.setPivotX(addPointArrow.getWidth());
                addPointArrow.setScaleX(ratio);
                addPointArrow.setScaleY(ratio);

                addPointText.setPivotX(addPointText.getWidth());
                addPointText.setScaleX(ratio);
                addPointText.setScaleY(ratio);

                // The listener removes itself after its first run, so the pivots and scales are
                // set once and not on every later layout pass.
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    /**
     * Unlike the scale calls, this changes the logo's real layout size, so views constrained to it
     * move too. The cast requires the logo's parent to be a ConstraintLayout. Example: 120 × 60 px
     * at ratio 0.87 becomes 104 × 52 px after rounding.
     */
    private void reduceFixSizedViewSizes(float ratio) {
        ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) cardBackLogo.getLayoutParams();
        lp.width = Math.round(lp.width * ratio);
        lp.height = Math.round(lp.height * ratio);
        cardBackLogo.setLayoutParams(lp);
    }

    /**
     * Fills both faces from one Member. The member, its MemberDetail and that detail's status must
     * be non-null; the profile picture, expiry dates and family-group detail may be null.
     */
    public void updateMemberObject(Member member) {

        // The progress bar doubles as a first-load marker: only the first call hides it and starts
        // the 300 ms fade from the initial 0.5 alpha, and later calls skip both.
        if (progressBar.getVisibility() != View.GONE) {
            progressBar.setVisibility(View.GONE);
            animate().alpha(1.0f).setDuration(300);
        }

        // A null or empty picture URI leaves whatever image is already shown rather than clearing
        // it.
        if (member.getMemberDetail().getProfilePic() != null && !member.getMemberDetail().getProfilePic().isEmpty()) {
            profilePic.setImageURI(member.getMemberDetail().getProfilePic());
        }
        cardFrontName.setText(member.getMemberDetail().getName());
        cardBackName.setText(member.getMemberDetail().getName());
        // The front formats the id through the card_memberID string resource, while the back shows
        // the raw id.
        cardFrontNumber.setText(context.getString(R.string.card_memberID, member.getMemberDetail().getId()));
        cardBackNumber.setText(member.getMemberDetail().getId());
        // The member's own expiry is written first; for family-group members the branch below
        // overwrites it with the group's expiry, or with the not-applicable text.
        if (member.getMemberDetail().getPointExpiryDate() != null)
            cardFrontExpiryDateValue.setText(DateUtils.hivenToSlash(member.getMemberDetail().getPointExpiryDate()));
        else
            cardFrontExpiryDateValue.setText(context.getString(R.string.not_applicable));

        // Only the exact lowercase string "active" counts as active; any other status, including
        // "Active", shows the inactive and add-point labels.
        toggleActiveness(member.getMemberDetail().getStatus().equals("active"));

        /* Point related (excluding activeness) */
        if (member.isInFamilyGroup() && member.getFamilyGroupDetail() != null) {
            // Group mode needs both the flag and a non-null group detail. toggleCardType repeats
            // the same test, so the labels and backgrounds agree. In this mode the points shown
            // are the group's rather than the member's.
            toggleFamilyGroup(true);
            cardFrontPoints.setText(member.getFamilyGroupDetail().getFormattedPoint());
            if (member.getFamilyGroupDetail().isIsLeader()) {
                groupLeaderText.setText(context.getString(R.string.card_group_leader));
            } else {
                groupLeaderText.setText(context.getString(R.string.card_group_member));
            }
            groupId.setText(member.getFamilyGroupDetail().getId());
            // Kept so that a later tap on the share button can pass this id to the listener.
            groupID = member.getFamilyGroupDetail().getId();

            if (member.getFamilyGroupDetail().getPointExpiryDate() != null)
                cardFrontExpiryDateValue.setText(DateUtils.hivenToSlash(member.getFamilyGroupDetail().getPointExpiryDate()));
            else
                cardFrontExpiryDateValue.setText(context.getString(R.string.not_applicable));
        } else {
            // Personal mode shows the member's own points and hides the group views.
            toggleFamilyGroup(false);
            cardFrontPoints.setText(member.getMemberDetail().getFormattedPoints());
        }

        /* card backgrounds by membership type */
        toggleCardType(member);

        /* QR Code Load */
        qrCode.setImageBitmap(QRCodeUtils.generateQRCodeFromString(member.getMemberDetail().getQrcodeURI(), 500, 500));

    }

    /**
     * Shows or hides six views together: the two inactive-label views and the four add-point
     * views. GONE also removes them from layout, so the views around them may shift.
     */
    public void toggleActiveness(boolean isActive) {
        if (isActive) { /* active: hide the inactive and add-point labels */
            inactiveLabelBg.setVisibility(GONE);
            inactiveLabelText.setVisibility(GONE);
            addPointArrow.setVisibility(GONE);
            addPointBg.setVisibility(GONE);
            addPointInfo.setVisibility(GONE);
            addPointText.setVisibility(GONE);
        } else { /* inactive: show them */
            inactiveLabelBg.setVisibility(VISIBLE);
            inactiveLabelText.setVisibility(VISIBLE);
            addPointArrow.setVisibility(VISIBLE);
            addPointBg.setVisibility(VISIBLE);
            addPointInfo.setVisibility(VISIBLE);
            addPointText.setVisibility(VISIBLE);
        }

    }

    /**
     * When hiding, it uses INVISIBLE rather than GONE, so the group views keep their space and the
     * card layout does not shift between group and personal members. It also sets the card type
     * label and the text colours for each mode.
     */
    public void toggleFamilyGroup(boolean toGroup) {
        if (toGroup) {
            groupLeaderText.setVisibility(VISIBLE);
            groupIdBg.setVisibility(VISIBLE);
            groupIdLabel.setVisibility(VISIBLE);
            groupId.setVisibility(VISIBLE);
            shareIcon.setVisibility(VISIBLE);
            cardTypeLabel.setText(context.getString(R.string.card_type_label_group));
            if ("theOne".equals("theOne")) {
                // Group mode shows the points in the primary colour and the other front texts in
                // the accent colour; personal mode below uses the accent colour for the points and
                // white for the rest.
                cardFrontPoints.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
                cardFrontPointsUnit.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
                expiryDateLabel.setTextColor(ContextCompat.getColor(context, R.color.colorAccent));
                cardFrontExpiryDateValue.setTextColor(ContextCompat.getColor(context, R.color.colorAccent));
                groupLeaderText.setTextColor(ContextCompat.getColor(context, R.color.colorAccent));
                cardFrontName.setTextColor(ContextCompat.getColor(context, R.color.colorAccent));
                cardFrontNumber.setTextColor(ContextCompat.getColor(context, R.color.colorAccent));
            }
        } else {
            groupLeaderText.setVisibility(INVISIBLE);
            groupIdBg.setVisibility(INVISIBLE);
            groupIdLabel.setVisibility(INVISIBLE);
            groupId.setVisibility(INVISIBLE);
            shareIcon.setVisibility(INVISIBLE);
            cardTypeLabel.setText(context.getString(R.string.card_type_label_personal));
            if ("theOne".equals("theOne")) {
                cardFrontPoints.setTextColor(ContextCompat.getColor(context, R.color.colorAccent));
                cardFrontPointsUnit.setTextColor(ContextCompat.getColor(context, R.color.colorAccent));
                expiryDateLabel.setTextColor(ContextCompat.getColor(context, R.color.white));
                cardFrontExpiryDateValue.setTextColor(ContextCompat.getColor(context, R.color.white));
                groupLeaderText.setTextColor(ContextCompat.getColor(context, R.color.white));
                cardFrontName.setTextColor(ContextCompat.getColor(context, R.color.white));
                cardFrontNumber.setTextColor(ContextCompat.getColor(context, R.color.white));
            }
        }
    }

    /**
     * Kid is a sub-case of group, decided by the group detail's isKid flag. A member without a
     * usable group detail always falls back to INDIVIDUAL, whatever isInFamilyGroup returns.
     */
    public void toggleCardType(Member member) {
        int cardBackBgResId = 0;
        int cardFrontBgResId = 0;
        int groupIdBgResId = 0;
        int mode;

        if (member.isInFamilyGroup() && member.getFamilyGroupDetail() != null) {
            mode = member.getFamilyGroupDetail().isKid() ? KID : GROUP;
        } else {
            mode = INDIVIDUAL;
        }

        // mode always holds one of the three cases, so the zero defaults never reach
        // setImageResource.
        switch (mode) {
            case KID:
                cardFrontBgResId = R.drawable.card_kids_club;
                cardBackBgResId = R.drawable.card_kids_club_qr;
                groupIdBgResId = R.drawable.kids_btn_fgp_id;
                break;
            case GROUP:
                cardFrontBgResId = R.drawable.card_family_club;
                cardBackBgResId = R.drawable.card_family_club_qr;
                groupIdBgResId = R.drawable.btn_fgp_id;
                break;
            case INDIVIDUAL:
                cardFrontBgResId = R.drawable.card_member_normal_front;
                cardBackBgResId = R.drawable.card_member_normal_back;
                groupIdBgResId = R.drawable.btn_fgp_id; // currently same one
                break;
        }

        cardFrontBg.setImageResource(cardFrontBgResId);
        cardBackBg.setImageResource(cardBackBgResId);
        groupIdBg.setImageResource(groupIdBgResId);
    }

    /**
     * Bound to both the front hint and the back arrow; cardAtFront decides the direction. Fresh
     * animator sets are loaded on each tap, and the out and in animations start together on the
     * two containers. The incoming face is made VISIBLE so its rotation can be seen. The listener
     * receives the new facing, false meaning the back now shows.
     */
    @OnClick({R.id.card_front_hint, R.id.card_back_back_arrow})
    void flipCard() {
        if (cardAtFront) {
            AnimatorSet animatorOut = (AnimatorSet) AnimatorInflater.loadAnimator(context, R.animator.card_flip_left_out);
            AnimatorSet animatorIn = (AnimatorSet) AnimatorInflater.loadAnimator(context, R.animator.card_flip_left_in);
            animatorOut.setTarget(cardFrontContainer);
            animatorIn.setTarget(cardBackContainer);
            animatorOut.start();
            animatorIn.start();
            cardBackContainer.setVisibility(View.VISIBLE);
            // The flag changes right away, not when the animation ends, so a second tap during the
            // animation starts the reverse flip.
            cardAtFront = false;
            if (callback != null)
                callback.onFlipCard(false);
        } else {
            AnimatorSet animatorOut = (AnimatorSet) AnimatorInflater.loadAnimator(context, R.animator.card_flip_right_out);
            AnimatorSet animatorIn = (AnimatorSet) AnimatorInflater.loadAnimator(context, R.animator.card_flip_right_in);
            animatorOut.setTarget(cardBackContainer);
            animatorIn.setTarget(cardFrontContainer);
            animatorOut.start();
            animatorIn.start();
            cardFrontContainer.setVisibility(View.VISIBLE);
            cardAtFront = true;
            if (callback != null)
                callback.onFlipCard(true);
        }
    }

    /**
     * Snaps to the front without animation by writing the end state directly: the back transparent
     * and turned to -180° around Y, the front opaque, unrotated and unscaled. The listener is told
     * only when the card was actually showing its back.
     */
    public void resetCardFacing() {
        if (cardAtFront) { /* already at front, nothing to do */
            return;
        }

        cardBackContainer.setAlpha(0);
        cardBackContainer.setRotationY(-180);

        cardFrontContainer.setAlpha(1);
        cardFrontContainer.setRotationY(0);
        cardFrontContainer.setScaleX(1);
        cardFrontContainer.setScaleY(1);

        cardFrontContainer.setVisibility(VISIBLE);
        cardAtFront = true;
        if (callback != null)
            callback.onFlipCard(true);
    }

    /**
     * Forwards taps on the add-point label, which is visible only while the member is inactive.
     */
    @OnClick(R.id.card_front_add_point_label_bg)
    void clickedAddPointNow() {
        if (callback != null)
            callback.onHowToActivateClick();
    }

    /**
     * Passes groupID as last stored, which is empty until a family-group member has been shown.
     */
    @OnClick(R.id.card_share_bg)
    void shareGroupID() {
        if (callback != null)
            callback.onShareGroupIDClick(groupID);
    }

    /**
     * onFlipCard receives true when the front becomes the visible face and false when the back
     * does.
     */
    public interface MemberCardClicksListener {
        void onFlipCard(boolean toFront);

        void onHowToActivateClick();

        void onShareGroupIDClick(String groupID);
    }

    public boolean isShowingBack() {
        return !cardAtFront;
    }

}
