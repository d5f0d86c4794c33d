/*
 * Shows drawable-resource thumbnails with Glide and marks one selected row with an indicator. Its
 * list can be swapped through setIds, which rebinds every row. A tap rebinds only the old and new
 * selected rows, and selectedPosition is kept across setIds.
 */
package com.dorratra.app.logomakers.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.postermaker.app.R;

public class MakeUpImageAdapter extends RecyclerView.Adapter<MakeUpImageAdapter.MakeUpImageViewHolder> {

	Context context;
	/**
	 * Must not be null: the constructor, setIds and getItemCount all read its length.
	 */
	int[] ids;
	/**
	 * Only a row at position 500 shows the indicator until a tap changes it; no setter exists.
	 */
	int selectedPosition = 500;

	public MakeUpImageAdapter (Context context, int[] ids) {
		this.context = context;
		this.ids = ids;
		Log.e("makeUpEditImage","============="+">"+this.ids.length);
	}

	public void setIds(int[] ids) {
		this.ids = ids;
		Log.e("makeUpEditImage","============="+">"+this.ids.length);
		// Rebinds every row so the new ids load; if the new array is shorter, an earlier selection
		// past its end matches no row.
		notifyDataSetChanged();
	}

	@Override
	public int getItemCount() {
		return ids.length;
	}

	@Override
	public void onBindViewHolder(@NonNull MakeUpImageViewHolder holder, final int position) {
		// dontAnimate drops Glide's fade, so a rebound row swaps images without a transition.
		Glide.with(context).load(ids[position]).thumbnail(0.1f)
				.apply(new RequestOptions()
						.dontAnimate()
						.centerCrop()
						.placeholder(R.drawable.no_image)
						.error(R.drawable.no_image)).into(holder.thumbnail);

		if (selectedPosition == position) {
			holder.selectedIndicator.setVisibility(View.VISIBLE);
		}
		else {
			holder.selectedIndicator.setVisibility(View.INVISIBLE);
		}
		holder.container.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Rebinds the previous then the new selected row; the position is the one captured
				// when this row was bound.
				notifyItemChanged(selectedPosition);
				selectedPosition = position;
				notifyItemChanged(selectedPosition);
			}
		});
	}

	public static class MakeUpImageViewHolder extends RecyclerView.ViewHolder {
		ImageView thumbnail, selectedIndicator;
		LinearLayout container;

		public MakeUpImageViewHolder(@NonNull View itemView) {
			super(itemView);
			thumbnail = itemView.findViewById(R.id.item_image);
			selectedIndicator = itemView.findViewById(R.id.view_image);
			container = itemView.findViewById(R.id.lay);
		}
	}
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		return position;
	}

	@Override
	public MakeUpImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_adapter, parent, false);
		MakeUpImageViewHolder viewHolder = new MakeUpImageViewHolder(view);
		parent.setFocusable(false);
		parent.setFocusableInTouchMode(false);

		return viewHolder;
	}
}
