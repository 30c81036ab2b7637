/*
 * Feeds a RecyclerView with one points header row followed by a list of Reservation entries. Each
 * entry is drawn either as a section title row or as an expandable reservation card. Adapter
 * positions are shifted by nonListItemCount (1) against itemList, and every holder subtracts it
 * before indexing the list. A card's action button takes one of two paths. It either fetches the
 * reservable quota, shows a selection dialog, asks for confirmation, posts the reservation and
 * broadcasts the new point balance, or it opens the stored QR code. The quota list and the open
 * selection dialog are kept on the holder between these asynchronous steps.
 */
package com.renridor.adapters.recyclerview;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.renridor.R;
import com.renridor.adapters.ArrayListRecyclerViewAdapter;
import com.renridor.api.APIException;
import com.renridor.api.CEHLObserver;
import com.renridor.api.ConnectionManager;
import com.renridor.api.ResponseParser;
import com.renridor.base.BaseActivity;
import com.renridor.data.Quota;
import com.renridor.data.Reservation;
import com.renridor.dialog.DialogOnClickListener;
import com.renridor.dialog.ProgressDialogSingleton;
import com.renridor.dialog.QRCodeDialogFragment;
import com.renridor.dialog.SimpleDialogFragment;
import com.renridor.dialog.TwoSectionsSelectionDialogFragment;
import com.renridor.dialog.TwoSelectionDialogOnClickListener;
import com.renridor.flurry.Flurry;
import com.renridor.utils.DeviceUtils;
import com.renridor.utils.DialogUtils;
import com.renridor.utils.LayoutUtils;
import com.renridor.utils.PreferenceUtils;
import com.renridor.views.RecyclerViewCompounded;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

import net.cachapa.expandablelayout.ExpandableLayout;

public class ClubReservationsAdapter extends ArrayListRecyclerViewAdapter<Reservation> {
    /**
     * View types for the points header, section titles and reservation cards; onCreateViewHolder
     * sends any type other than the first two to the card layout.
     */
    private static final int FAKE_HEADER_VIEW_TYPE = 1000;
    private static final int HEADER_VIEW_TYPE = 1001;
    private static final int ITEM_VIEW_TYPE = 1002;
    /**
     * Balance shown in the header row; only updatePoints changes it after construction.
     */
    private int points;
    private RecyclerViewCompounded recyclerViewCompounded;

    public ClubReservationsAdapter(Context context, ArrayList<Reservation> list, RecyclerViewCompounded recyclerViewCompounded) {
        super(context, list);
        this.recyclerViewCompounded = recyclerViewCompounded;

        // Reserves adapter position 0 for the points row, so list index = position - 1 throughout.
        nonListItemCount = 1;  // This is used to fake a header
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view;

        switch (viewType) {
            case FAKE_HEADER_VIEW_TYPE:
                view = inflater.inflate(R.layout.reservation_points_header, parent, false);
                return new ReservationFakeHeaderViewHolder(view);

            case HEADER_VIEW_TYPE:
                view = inflater.inflate(R.layout.item_reservation_header, parent, false);
                return new ReservationHeaderViewHolder(view);

            default:
                view = inflater.inflate(R.layout.item_reservation, parent, false);
                return new ReservationViewHolder(view);
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) return FAKE_HEADER_VIEW_TYPE;
        // Example: position 3 reads itemList.get(2); a header flag on that entry gives the title
        // layout, otherwise the card layout.
        if (itemList.get(position - nonListItemCount).isHeader()) return HEADER_VIEW_TYPE;

        return ITEM_VIEW_TYPE;
    }

    public void updatePoints(int points) {
        this.points = points;
        // Only position 0 shows points, so the header row is rebound and the cards are left as
        // they are.
        notifyItemChanged(0);
    }

    public class ReservationFakeHeaderViewHolder extends BaseViewHolder {
        @BindView(R.id.reservation_points_header_my_points)
        TextView pointsTv;

        public ReservationFakeHeaderViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bind(int position) {
            // Reads the adapter's points field at bind time, so the row shows whatever
            // updatePoints last stored.
            pointsTv.setText(context.getString(R.string.reservation_header_points_my_points,
                    LayoutUtils.addThousandSeparatorToString(points)));
        }
    }

    public class ReservationHeaderViewHolder extends BaseViewHolder {
        @BindView(R.id.reservation_header_title)
        TextView title;

        public ReservationHeaderViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bind(int position) {
            // Section rows take their text from the entry's event name, after the same one-slot
            // offset as the cards.
            title.setText(itemList.get(position - nonListItemCount).getEventName());
        }
    }

    public class ReservationViewHolder extends BaseViewHolder implements TwoSelectionDialogOnClickListener {
        private final static int SHOW_POINTS = 1;
        private final static int SHOW_DETAIL = 2;
        private final static int HIDE_ALL = 3;

        @BindView(R.id.reservation_item_img)
        SimpleDraweeView itemImage;
        @BindView(R.id.reservation_item_label_bg)
        ImageView labelBg;
        @BindView(R.id.reservation_item_label_alert)
        ImageView labelAlert;
        @BindView(R.id.reservation_item_label_text)
        TextView labelText;
        @BindView(R.id.reservation_item_action_text)
        TextView actionText;
        @BindView(R.id.reservation_item_points_unit)
        TextView pointsUnit;
        @BindView(R.id.reservation_item_points_value)
        TextView pointsValue;
        @BindView(R.id.reservation_history_detail)
        TextView timeSlotNQuantity;

        @BindView(R.id.reservation_item_title)
        TextView itemTitle;
        @BindView(R.id.reservation_item_reservation_period)
        TextView period;
        @BindView(R.id.reservation_item_reservation_remaining_quota)
        TextView remainingQuota;

        @BindView(R.id.reservation_item_toggle_expansion_button)
        ImageView expansionButton;
        @BindView(R.id.reservation_item_content_container)
        ExpandableLayout contentContainer;
        @BindView(R.id.reservation_item_content)
        TextView content;

        @BindView(R.id.reservation_item_title_container)
        View titleContainer;

        private ArrayList<Quota> quotaList;
        private TwoSectionsSelectionDialogFragment selectionDialog;
        /**
         * Stays null except while the last row is collapsing; it then holds that row's previous
         * top so the change in top between updates can be measured.
         */
        private Integer lastItemTopPosition;  // It is used as the height of the item is constantly shrinking
                                              //  as the user is collapsing the expansion panel

        public ReservationViewHolder(View itemView) {
            super(itemView);

            // contentContainer is used right after super(itemView), so the view fields must
            // already be set by the time super returns.
            contentContainer.setInterpolator(new DecelerateInterpolator());
            contentContainer.setOnExpansionUpdateListener((float fraction, int state) -> {
                if (state == ExpandableLayout.State.EXPANDED) {
                    // Once fully expanded, the card is scrolled into view only if its bottom
                    // passes the bottom of the compound view.
                    if (itemView.getBottom() > recyclerViewCompounded.getBottom()) {
                        recyclerViewCompounded.getRecyclerView().smoothScrollToPosition(getAdapterPosition());
                    }
                } else if (state == ExpandableLayout.State.COLLAPSING) {
                    // Only the last row is tracked. Example: a top of 500 followed by 540 calls
                    // onScroll(0, -40); the stored top is then updated to 540 for the next step.
                    if (getAdapterPosition() + 1 == getItemCount()) {
                        if (lastItemTopPosition == null) {
                            lastItemTopPosition = itemView.getTop();
                        } else {
                            recyclerViewCompounded.onScroll(0, lastItemTopPosition - itemView.getTop());
                            lastItemTopPosition = itemView.getTop();
                        }
                    }
                } else if (state == ExpandableLayout.State.COLLAPSED) {
                    // Resetting here makes the next collapse start by recording a fresh top
                    // instead of scrolling by a stale delta.
                    lastItemTopPosition = null;
                }
            });

            titleContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // If the user taps mid-animation, the arrow is first snapped to the angle the
                    // interrupted animation started from, so rotating by -180 still ends at the
                    // right orientation. Expanding goes -180 to -360, which looks like 0;
                    // collapsing goes 0 to -180.
                    if (contentContainer.getState() == ExpandableLayout.State.EXPANDING) {
                        expansionButton.setRotation(-180);
                    }

                    if (contentContainer.getState() == ExpandableLayout.State.COLLAPSING) {
                        expansionButton.setRotation(0);
                    }

                    expansionButton.animate().rotationBy(-180).setInterpolator(new DecelerateInterpolator()).start();
                    contentContainer.toggle();
                }
            });

            actionText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The entry is read at click time from the holder's current adapter position,
                    // not captured at bind, so a recycled holder acts on its present item.
                    Reservation reservation = itemList.get(getAdapterPosition() - nonListItemCount);

                    // Entries whose adapter type is not "reservation" can still be reserved, so a
                    // quota fetch starts; existing reservations instead show the latest QR code
                    // kept in preferences.
                    if (!reservation.getAdapterType().equals("reservation")) {
                        ProgressDialogSingleton.instance().show(context.getString(R.string.reservation_item_getting_quota));
                        getQuotaAndShowDialog(reservation);

                    } else {
                        QRCodeDialogFragment.createQRCodeDialogFragment(PreferenceUtils.getLatestQRCode(context)).show(((BaseActivity) context).getSupportFragmentManager(), "Redeem QR Code Dialog");
                    }
                }
            });
        }

        /**
         * Requests the quota for one gift id, keeps only options with a positive maxReserve, and
         * stores them in quotaList. onPositiveButtonClick later indexes that list by the dialog
         * selection.
         */
        private void getQuotaAndShowDialog(Reservation reservation) {
            ConnectionManager.getReservationQuota(PreferenceUtils.getCurrentLanguage(context), DeviceUtils.getUUID(context), String.valueOf(reservation.getGiftId()))
                    .subscribe(new CEHLObserver(((BaseActivity) context)) {
                        @Override
                        public void onNext(String response) {
                            try {
                                super.onNext(response);

                                ArrayList<Quota> list = ResponseParser.parseArrayInDataObject(response, Quota[].class, "quotaList");
                                quotaList = filterQuotaList(list);

                                if (reservation.getAdapterType().equals("gift")) {
                                    // Gifts take the max from the first remaining option; if
                                    // filtering left nothing, get(0) throws and the catch sends
                                    // the exception to onError.
                                    showGiftSelectionDialog(reservation, quotaList.get(0).getMaxReserve());
                                } else {
                                    showWorkshopSelectionDialog(reservation, quotaList);
                                }

                            } catch (Exception e) {
                                // Parsing and dialog errors are handled through the observer's own
                                // onError, the same path as failures reported by the stream.
                                onError(e);
                            }
                        }
                    });
        }

        @Override
        public void bind(final int position) {
            Reservation reservation = itemList.get(position - nonListItemCount);

            // Two layouts share this holder: reservable entries show points, stock and a reserve
            // button, while existing reservations show detail text and a status label.
            if (!reservation.getAdapterType().equals("reservation")) {
                toggleTranslucentSectionType(SHOW_POINTS);

                pointsValue.setText(reservation.getFormattedPoints());
                period.setText(context.getString(R.string.reservation_item_reservation_period, reservation.getPeriodEnd()));

                // Zero quota marks the item out of stock: a red label is shown, and the action
                // button is collapsed to zero height instead of being hidden.
                if (reservation.getQuota() == 0) {
                    toggleAlert(true);
                    labelBg.setImageResource(R.drawable.label_red);
                    labelText.setText(context.getString(R.string.reservation_item_label_out_of_stock));

                    LayoutUtils.changeViewHeight(actionText, 0);
                    remainingQuota.setVisibility(View.GONE);

                } else {
                    toggleAlert(false);
                    LayoutUtils.changeViewHeight(actionText, LinearLayout.LayoutParams.WRAP_CONTENT);

                    // The remaining count appears only when stock is low. Example: quota 12 shows
                    // it, quota 45 hides it; the out-of-stock case above already hid it.
                    if (reservation.getQuota() > 30) {
                        remainingQuota.setVisibility(View.GONE);
                    } else {
                        remainingQuota.setVisibility(View.VISIBLE);
                        remainingQuota.setText(context.getString(R.string.reservation_item_remaining_quota, reservation.getQuota()));
                    }
                }

                actionText.setText(context.getString(R.string.reservation_item_reserve_now));

            } else {  // Does not show min/max reserve if it's a reservation
                // The label starts visible for every reservation; the status switch below may hide
                // it again.
                toggleAlert(true);

                period.setText(context.getString(R.string.reservation_item_redeem_period, reservation.getPeriodStart(),
                        reservation.getPeriodEnd(), reservation.getRedemptionTime()));
                remainingQuota.setVisibility(View.GONE);

                if (reservation.getType().equals("gift")) {
                    timeSlotNQuantity.setText(context.getString(R.string.reservation_item_quantity, reservation.getQuantity()));

                } else {
                    String timeSlot = context.getString(R.string.reservation_item_timeslot_selected);
                    String selectedTime = reservation.getQuotaOption();
                    String quantity = context.getString(R.string.reservation_item_quantity, reservation.getQuantity());
                    // Non-gift reservations show three lines: the timeslot caption, the chosen
                    // option and the quantity.
                    timeSlotNQuantity.setText(timeSlot + "\n" + selectedTime + "\n" + quantity);
                }

                switch (reservation.getStatus()) {
                    case "redeemed":
                        toggleTranslucentSectionType(SHOW_DETAIL);
                        period.setText(context.getString(R.string.reservation_item_redeemed_date, reservation.getRedeemedAt()));
                        labelBg.setImageResource(R.drawable.label_grey);
                        labelText.setText(context.getString(R.string.reservation_item_label_redeemed));
                        LayoutUtils.changeViewHeight(actionText, 0);
                        break;

                    case "expired":
                        toggleTranslucentSectionType(SHOW_DETAIL);
                        period.setText(context.getString(R.string.reservation_item_expired_date, reservation.getPeriodEnd()));
                        labelBg.setImageResource(R.drawable.label_red);
                        labelText.setText(context.getString(R.string.reservation_item_label_expired));
                        LayoutUtils.changeViewHeight(actionText, 0);
                        break;

                    case "reserved":
                        toggleTranslucentSectionType(SHOW_DETAIL);

                        // Don't hide the label for workshop
                        if (reservation.getType().equals("gift")) {
                            // The label was made visible at the start of this branch, so only
                            // gifts have it hidden again.
                            toggleAlert(false);
                        }

                        labelBg.setImageResource(R.drawable.label_green);
                        labelText.setText(context.getString(R.string.reservation_item_label_reserved));
                        // Reserved items are the only status that restores the action button,
                        // which the other statuses collapse to zero height.
                        LayoutUtils.changeViewHeight(actionText, LinearLayout.LayoutParams.WRAP_CONTENT);
                        actionText.setText(context.getString(R.string.reservation_item_redeem_now));
                        break;

                    default:
                        toggleTranslucentSectionType(HIDE_ALL);
                        toggleAlert(false);
                        LayoutUtils.changeViewHeight(actionText, 0);
                        break;
                }
            }

            // These run for both layouts, so every field a previous item may have set is
            // overwritten when a recycled holder is rebound.
            itemImage.setImageURI(reservation.getImageURL());
            itemTitle.setText(reservation.getTitle());

            // A recycled holder may have been left expanded, so it is collapsed without animation
            // and the arrow is reset to match.
            contentContainer.collapse(false);
            expansionButton.setRotation(0);
            content.setText(reservation.getContent());
        }

        @Override
        public void onPositiveButtonClick(int firstSelectionIndex, int secondSelectionQuantity) {
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;  // Holder is no longer bound to an item

            // quotaList is the filtered list from the latest quota fetch. Because the workshop
            // dropdown was built with the same maxReserve > 0 filter, index i in the dialog
            // matches quotaList.get(i).
            showConfirmReserveDialog(itemList.get(getAdapterPosition() - nonListItemCount),
                    quotaList.get(firstSelectionIndex),
                    secondSelectionQuantity);
        }

        @Override
        public void onNegativeButtonClick() {}

        /**
         * Label background, alert icon and label text always change visibility together.
         */
        private void toggleAlert(boolean show) {
            if (show) {
                labelBg.setVisibility(View.VISIBLE);
                labelAlert.setVisibility(View.VISIBLE);
                labelText.setVisibility(View.VISIBLE);

            } else {
                labelBg.setVisibility(View.GONE);
                labelAlert.setVisibility(View.GONE);
                labelText.setVisibility(View.GONE);
            }
        }

        /**
         * SHOW_POINTS shows the points pair, SHOW_DETAIL shows the detail text, and any other
         * value hides all three.
         */
        private void toggleTranslucentSectionType(int sectionType) {
            switch (sectionType) {
                case SHOW_POINTS:
                    pointsValue.setVisibility(View.VISIBLE);
                    pointsUnit.setVisibility(View.VISIBLE);
                    timeSlotNQuantity.setVisibility(View.GONE);
                    break;

                case SHOW_DETAIL:
                    pointsValue.setVisibility(View.GONE);
                    pointsUnit.setVisibility(View.GONE);
                    timeSlotNQuantity.setVisibility(View.VISIBLE);
                    break;

                default:
                    pointsValue.setVisibility(View.GONE);
                    pointsUnit.setVisibility(View.GONE);
                    timeSlotNQuantity.setVisibility(View.GONE);
                    break;
            }
        }

        private void showGiftSelectionDialog(Reservation reservation, int maxReserve) {
            // The built dialog is stored in selectionDialog so the confirmation step can pass it
            // to reserve, which dismisses it.
            selectionDialog = new TwoSectionsSelectionDialogFragment.Builder()
                    .setTitle(reservation.getTitle())
                    .setPeriodStart(reservation.getPeriodStart())
                    .setPeriodEnd(reservation.getPeriodEnd())
                    .setRequiredPoints(String.valueOf(reservation.getRequiredPoints()))
                    .setPositiveButtonText(context.getString(R.string.submit))
                    .doesNotHaveFirstDropdown()
                    .setSecondSelectionMaxNumber(maxReserve)
                    .manualDismiss()
                    .showTNC(true)
                    .setSecondSelectionErrorMessage(context.getString(R.string.empty_input_error))
                    .setButtonListeners(this)
                    .build();

            // The dialog is set to manual dismissal, so it stays open while the confirmation
            // dialog is shown and the reservation request runs.
            selectionDialog.show(((BaseActivity) context).getSupportFragmentManager(), "Showing Selection");
        }

        private void showWorkshopSelectionDialog(Reservation reservation, ArrayList<Quota> list) {
            // These two lists grow in step: entry i of secondSelectionMaxes is the quantity limit
            // for dropdown option i.
            ArrayList<CharSequence> firstSelections = new ArrayList<>();
            ArrayList<Integer> secondSelectionMaxes = new ArrayList<>();
            int firstActiveMax = 0;

            for (Quota quota : list) {
                if (quota.getMaxReserve() > 0) {
                    firstSelections.add(quota.getName());
                    secondSelectionMaxes.add(quota.getMaxReserve());

                    // Records the first positive max as the starting limit. Example: maxes 0, 4, 2
                    // give options for the second and third quotas, limits [4, 2], and a start of
                    // 4. With no positive entry it stays 0 and the dropdown is empty.
                    if (firstActiveMax == 0) firstActiveMax = quota.getMaxReserve();
                }
            }

            selectionDialog = new TwoSectionsSelectionDialogFragment.Builder()
                    .setTitle(reservation.getTitle())
                    .setPeriodStart(reservation.getPeriodStart())
                    .setPeriodEnd(reservation.getPeriodEnd())
                    .setRequiredPoints(String.valueOf(reservation.getRequiredPoints()))
                    .setPositiveButtonText(context.getString(R.string.submit))
                    .setFirstSelections(firstSelections.toArray(new CharSequence[firstSelections.size()]))
                    .setSecondSelectionMaxNumber(firstActiveMax)  // Max of the first available option
                    .firstSelectionChangesSecondSelecion(secondSelectionMaxes)
                    .manualDismiss()
                    .showTNC(true)
                    .setTNCText(context.getString(R.string.reservation_dialog_tnc_workshop))
                    .setFirstSelectionErrorMessage(context.getString(R.string.empty_input_error))
                    .setSecondSelectionErrorMessage(context.getString(R.string.empty_input_error))
                    .setButtonListeners(this)
                    .build();

            selectionDialog.show(((BaseActivity) context).getSupportFragmentManager(), "Showing Selection");
        }

        /**
         * Keeps the original order while dropping options with no reservable units, which the
         * dialog indices depend on.
         */
        private ArrayList<Quota> filterQuotaList(ArrayList<Quota> list) {
            ArrayList<Quota> result = new ArrayList<>();

            for (Quota quota : list) {
                if (quota.getMaxReserve() > 0) {
                    result.add(quota);
                }
            }

            return result;
        }

        private void reserve(String giftId, String quotaId, int quantity, TwoSectionsSelectionDialogFragment dialog, String englishTitle) {
            // The progress dialog opens before the request; every handled outcome below dismisses
            // the selection dialog.
            ProgressDialogSingleton.instance().show(context.getString(R.string.reservation_item_reserving));

            ConnectionManager.reserve(PreferenceUtils.getCurrentLanguage(context), DeviceUtils.getUUID(context), giftId, quotaId, String.valueOf(quantity))
                    .subscribe(new CEHLObserver(((BaseActivity) context)) {
                        @Override
                        public void onNext(String response) {
                            try {
                                super.onNext(response);

                                dialog.dismiss();

                                // The success text and analytics event are chosen from the first
                                // list entry's adapter type; other types get neither, but the
                                // point balance is still parsed and broadcast.
                                if (itemList.get(0).getAdapterType().equals("gift")) {
                                    DialogUtils.fastShowNormalTextSimpleDialog(((AppCompatActivity) context), context.getString(R.string.reservation_item_reserve_success));
                                    Flurry.logEvent(Flurry.SECTION_MEMBER_GIFT_RESERVED, englishTitle);

                                } else if (itemList.get(0).getAdapterType().equals("workshop")) {
                                    DialogUtils.fastShowNormalTextSimpleDialog(((AppCompatActivity) context), context.getString(R.string.reservation_item_reserve_success_workshop));
                                    Flurry.logEvent(Flurry.SECTION_MEMBER_ACTIVITY_RESERVED, englishTitle);
                                }

                                // The response's new point total is parsed and sent out as a local
                                // broadcast; this holder does not call updatePoints itself.
                                int updatedPoints = ResponseParser.parseSingleIntInDataObject(response, "point");
                                broadcastPointsUpdated(updatedPoints);

                            } catch (Exception e) {
                                onError(e);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // API errors show the server's message, and its positive button
                            // restarts the flow by fetching quota again for the holder's current
                            // item. Any other error shows the no-network text.
                            if (e instanceof APIException) {
                                ProgressDialogSingleton.instance().dismiss();
                                dialog.dismiss();

                                new SimpleDialogFragment.Builder().setNormalText(((APIException) e).getErrorMessage())
                                        .setButtonListeners(new DialogOnClickListener() {
                                            @Override
                                            public void onPositiveButtonClick() {
                                                getQuotaAndShowDialog(itemList.get(getAdapterPosition() - nonListItemCount));
                                            }

                                            @Override
                                            public void onNegativeButtonClick() {}
                                        }).build().show(((BaseActivity) context).getSupportFragmentManager(), "Club Reservation Error");

                            } else {
                                ProgressDialogSingleton.instance().dismiss();
                                dialog.dismiss();
                                DialogUtils.fastShowNormalTextSimpleDialog(((BaseActivity) context), context.getString(R.string.dialog_no_network));
                            }
                        }
                    });
        }

        /**
         * Sends a local broadcast with action "broadcast_update_points" and the new total under
         * "new_points", so only receivers inside this app can get it.
         */
        private void broadcastPointsUpdated(int updatedPoints) {
            Intent intent = new Intent();
            intent.setAction("broadcast_update_points");
            intent.putExtra("new_points", updatedPoints);

            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }

        private void showConfirmReserveDialog(final Reservation item, final Quota quota, final int quantity) {
            StringBuilder contentBuilder = new StringBuilder();
            // The confirmation text is the title, a timeslot line for workshops only, the
            // quantity, and the total cost.
            contentBuilder.append(context.getString(R.string.reservation_confirmation, item.getTitle())).append("\n").append("\n");

            if (item.getAdapterType().equals("workshop")) {
                contentBuilder.append(context.getString(R.string.reservation_confirmation_timeslot, quota.getName())).append("\n");
            }

            contentBuilder.append(context.getString(R.string.reservation_confirmation_quantity, quantity)).append("\n").append("\n");
            // The total cost is requiredPoints × quantity. Example: 1500 points × 3 gives 4500
            // before thousand separators are added.
            contentBuilder.append(context.getString(R.string.reservation_confirmation_required_points,
                    LayoutUtils.addThousandSeparatorToString(item.getRequiredPoints() * quantity)));

            SimpleDialogFragment dialog = new SimpleDialogFragment.Builder()
                    .setNormalText(contentBuilder.toString())
                    .setPositiveButtonText(context.getString(R.string.submit))
                    .hasNegativeButton()
                    .setButtonListeners(new DialogOnClickListener() {
                        @Override
                        public void onPositiveButtonClick() {
                            // Passes selectionDialog, so it must still refer to the dialog that
                            // produced this selection; reserve dismisses it once a response or
                            // error arrives.
                            reserve(String.valueOf(item.getGiftId()), String.valueOf(quota.getQuotaId()), quantity, selectionDialog, item.getEnglshTitle());
                        }

                        @Override
                        public void onNegativeButtonClick() {}
                    })
                    .build();

            dialog.show(((BaseActivity) context).getSupportFragmentManager(), "Reserve Confirmation");
        }
    }
}
