/*
 * Presents a list of promotions to a RecyclerView as an endless loop. The reported item count is
 * effectively unbounded, and each adapter position is reduced modulo the list size, both when
 * binding an image and when a tap is reported. Every holder inflates the same layout and hands the
 * tapped promotion to the listener given at construction.
 */
package com.renridor.adapters.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.renridor.R;
import com.renridor.adapters.ArrayListRecyclerViewAdapter;
import com.renridor.data.Promotion;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

public class InfinitePromotionAdapter extends ArrayListRecyclerViewAdapter<Promotion> {

  /**
   * Called on every tap without a null check, so it must be non-null.
   */
  private OnItemClickListener callback;

  public InfinitePromotionAdapter(Context context, ArrayList<Promotion> itemList, OnItemClickListener callback) {
    super(context, itemList);
    this.callback = callback;
  }

  @Override
  public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    LayoutInflater inflater = LayoutInflater.from(context);
    return new InfinitePromotionAdapter.InfinitePromotionViewHolder(inflater.inflate(R.layout.item_looping_promotion, parent, false));
  }

  // The list loops endlessly; positions are wrapped onto the real items.
  @Override
  public int getItemCount() {
    return Integer.MAX_VALUE;
  }

  public class InfinitePromotionViewHolder extends BaseViewHolder {

    @BindView(R.id.looping_promotion_item) SimpleDraweeView loopingPromotionItem;

    public InfinitePromotionViewHolder(View itemView) {
      super(itemView);
      itemView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          // With no promotions the modulo below would divide by zero, and without a position
          // (NO_POSITION, before the next layout) it would give a negative index, so such clicks
          // are ignored.
          if (itemList.size() == 0 || getAdapterPosition() == RecyclerView.NO_POSITION)
            return;

          callback.onItemClick(itemList.get(getAdapterPosition() % itemList.size()));
        }
      });
    }

    @Override
    public void bind(int position) {
      // With no promotions the modulo would divide by zero, so the holder is left unbound.
      if (itemList.size() == 0)
        return;

      // Wraps the position onto the list: with 3 promotions, position 7 becomes 7 % 3 = 1, the
      // second promotion. The wrapped value is also what super.bind receives.
      position = position % itemList.size();
      super.bind(position);
      loopingPromotionItem.setImageURI(itemList.get(position).getImageUrl());
    }
  }

  public interface OnItemClickListener {
    void onItemClick(Promotion promotion);
  }
}
