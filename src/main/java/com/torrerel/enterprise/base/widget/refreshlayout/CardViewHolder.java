/*
 * Wraps a BaseCardView for RecyclerView, using the card's inner view as the item view while
 * keeping the card itself for binding.
 */
package com.torrerel.enterprise.base.widget.refreshlayout;

import androidx.recyclerview.widget.RecyclerView;

public class CardViewHolder extends RecyclerView.ViewHolder {

    public BaseCardView cardView;

    public CardViewHolder(BaseCardView cardView) {
        super(cardView.getInnerViewForRecyclerView());
        this.cardView = cardView;
    }
}
