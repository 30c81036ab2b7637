/*
 * Lists shop privileges below a placeholder first row, and each privilege row expands to show its
 * description. Position 0 gets the fake-header view type, and nonListItemCount is set to 1, so
 * list entries are read at adapter position minus one. Each row's expand animation works with the
 * RecyclerViewCompounded passed in: a fully expanded row that ends below that view scrolls into
 * sight, and a collapsing last row reports its movement through onScroll. A visible info icon
 * opens ShopDetailActivity for the privilege's related shop.
 */
package com.renridor.adapters.recyclerview;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.renridor.R;
import com.renridor.activities.ShopDetailActivity;
import com.renridor.adapters.ArrayListRecyclerViewAdapter;
import com.renridor.data.ShopPrivilege;
import com.renridor.views.RecyclerViewCompounded;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

import net.cachapa.expandablelayout.ExpandableLayout;

public class ShopPrivilegeAdapter extends ArrayListRecyclerViewAdapter<ShopPrivilege> {
    private static final int VIEW_TYPE_FAKE_HEADER = 999;
    private static final int VIEW_TYPE_NORMAL = 1000;
    private RecyclerViewCompounded recyclerViewCompounded;

    public ShopPrivilegeAdapter(Context context, ArrayList<ShopPrivilege> itemList, RecyclerViewCompounded recyclerViewCompounded) {
        super(context, itemList);
        // This is set after super so the one header row is counted; bind and the info click both
        // subtract it from adapter positions.
        this.nonListItemCount = 1;
        this.recyclerViewCompounded = recyclerViewCompounded;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_FAKE_HEADER) {
            return new ShopPrivilegeFakeHeaderViewHolder(
                    LayoutInflater.from(context).inflate(R.layout.item_shop_privilege_fake_header, parent, false)
            );
        }
        return new ShopPrivilegeViewHolder(
                LayoutInflater.from(context).inflate(R.layout.item_shop_privilege, parent, false)
        );
    }

    @Override
    public int getRealItemCount() {
        // getItemCount includes the header row; for example, 4 rows give 3 privileges. The guard
        // keeps the result from going negative when the count is 0.
        if (getItemCount() > 0) {
            return getItemCount() - nonListItemCount;
        }
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return VIEW_TYPE_FAKE_HEADER;
        }
        return VIEW_TYPE_NORMAL;
    }

    public class ShopPrivilegeViewHolder extends BaseViewHolder {
        @BindView(R.id.iv_shop_privilege)
        SimpleDraweeView ivShopPrivilege;
        @BindView(R.id.tv_shop_privilege_title)
        TextView tvShopPrivilegeTitle;
        @BindView(R.id.rl_shop_privilege_title_container)
        RelativeLayout rlTitleContainer;
        @BindView(R.id.iv_shop_privilege_arrow)
        ImageView ivShopPrivilegeArrow;
        @BindView(R.id.el_shop_privilege_content_container)
        ExpandableLayout elContentContainer;
        @BindView(R.id.tv_shop_privilege_content)
        TextView tvShopPrivilegeContent;
        @BindView(R.id.iv_shop_privilege_info)
        ImageView ivShopPrivilegeInfo;

        /**
         * Holds the top of the last row from the previous collapsing update. It is null outside a
         * collapse, so the first update only records a starting point.
         */
        private Integer lastItemTopPosition;

        public ShopPrivilegeViewHolder(View itemView) {
            super(itemView);

            elContentContainer.setInterpolator(new DecelerateInterpolator());
            elContentContainer.setOnExpansionUpdateListener((fraction, state) -> {
                if (state == ExpandableLayout.State.EXPANDED) {
                    // Once the row is fully expanded, if its bottom lies below the compounded
                    // view's bottom, the list scrolls to this row's position so the new content
                    // comes into view.
                    if (itemView.getBottom() > recyclerViewCompounded.getBottom()) {
                        recyclerViewCompounded.getRecyclerView().smoothScrollToPosition(getAdapterPosition());
                    }
                } else if (state == ExpandableLayout.State.COLLAPSING) {
                    // This applies only to the last row. On each collapsing update it passes
                    // onScroll the change in the row's top since the previous update. Example:
                    // tops of 500 and then 520 give onScroll(0, -20).
                    if (getAdapterPosition() + 1 == getItemCount()) {
                        if (lastItemTopPosition == null) {
                            lastItemTopPosition = itemView.getTop();
                        } else {
                            recyclerViewCompounded.onScroll(0,lastItemTopPosition - itemView.getTop());
                            lastItemTopPosition = itemView.getTop();
                        }
                    }
                } else if (state == ExpandableLayout.State.COLLAPSED) {
                    // Clearing the value makes the next collapse start from a fresh starting
                    // point.
                    lastItemTopPosition = null;
                }
            });
            rlTitleContainer.setOnClickListener(
                    new View.OnClickListener() {
                        @Override

                        public void onClick(View view) {
                            // A tap in the middle of an animation first snaps the arrow to the
                            // angle of the running direction, so the -180 rotation that follows
                            // ends at the right angle for the reversed toggle. For example, while
                            // expanding the arrow is set to -180, turns to -360 and points like 0
                            // as the row collapses.
                            if (elContentContainer.getState() == ExpandableLayout.State.EXPANDING) {
                                ivShopPrivilegeArrow.setRotation(-180F);
                            }
                            if (elContentContainer.getState() == ExpandableLayout.State.COLLAPSING) {
                                ivShopPrivilegeArrow.setRotation(0F);
                            }

                            ivShopPrivilegeArrow.animate().rotationBy(-180).setInterpolator(new DecelerateInterpolator()).start();
                            elContentContainer.toggle();
                        }
                    }

            );
            ivShopPrivilegeInfo.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(context, ShopDetailActivity.class);
                            // The privilege is found from the holder's current adapter position
                            // minus the header. The related shop's id is passed as a string extra,
                            // and bind shows the icon only when getRelatedShop is non-null.
                            intent.putExtra("shopID", String.valueOf(itemList.get(getAdapterPosition() - nonListItemCount).getRelatedShop().getShopId()));
                            context.startActivity(intent);
                        }
                    }

            );
        }

        public void bind(int position) {
            ShopPrivilege shopPrivilege = itemList.get(position - nonListItemCount);

            ivShopPrivilege.setImageURI(shopPrivilege.getImage());
            tvShopPrivilegeTitle.setText(shopPrivilege.getTitle());
            tvShopPrivilegeContent.setText(shopPrivilege.getDescription());
            // Reused holders must start collapsed with the arrow reset. Passing false skips the
            // animation, so no expansion-state updates run during bind.
            elContentContainer.collapse(false);
            ivShopPrivilegeArrow.setRotation(0F);

            // The icon is hidden when there is no related shop, so the detail click above can only
            // be made when one exists.
            ivShopPrivilegeInfo.setVisibility(shopPrivilege.getRelatedShop() == null ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Holder for position 0; it holds only the inflated placeholder layout and reads no list data.
     */
    public class ShopPrivilegeFakeHeaderViewHolder extends BaseViewHolder {

        public ShopPrivilegeFakeHeaderViewHolder(View itemView) {
            super(itemView);
        }
    }
}
