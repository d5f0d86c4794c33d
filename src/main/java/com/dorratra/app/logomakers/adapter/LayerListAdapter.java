/*
 * Feeds the drag-to-reorder layer list. Each item pairs a stable long id with a layer view from
 * the canvas, and every bind draws a small preview of that layer plus a lock toggle. Sticker
 * layers are previewed by rendering their image child and cropping it to the drawn drawable. Text
 * layers copy their styling into the row's AutoResizeTextView and show their background colour or
 * drawable behind it. The lock button reads and flips the layer's own locked flag, so the row and
 * the canvas share that state.
 */
package com.dorratra.app.logomakers.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.util.Pair;

import com.dorratra.app.logomakers.utility.ImageUtils;
import com.dorratra.app.textcontoll.contoller.AutoResizeTextView;
import com.dorratra.app.textcontoll.contoller.TextLayerView;
import com.dorratra.app.textcontoll.view.view.BaseStickerView;
import com.dorratra.app.textcontoll.view.view.StickerView;
import com.postermaker.app.R;
import com.woxthebox.draglistview.DragItemAdapter;

import java.util.ArrayList;

public class LayerListAdapter extends DragItemAdapter<Pair<Long, View>, LayerListAdapter.LayerViewHolder> {

    private int layoutId;
    private int grabHandleId;
    private boolean dragOnLongPress;
    Activity activity;

    public LayerListAdapter(Activity activity, ArrayList<Pair<Long, View>> items, int layoutId, int grabHandleId, boolean dragOnLongPress) {
        this.layoutId = layoutId;
        this.grabHandleId = grabHandleId;
        this.activity = activity;
        this.dragOnLongPress = dragOnLongPress;
        setItemList(items);
    }

    @NonNull
    @Override
    public LayerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        return new LayerViewHolder(view);
    }

    @Override
    public long getUniqueItemId(int position) {
        // The pair's first value is the id the drag list uses to track an item while it moves.
        return mItemList.get(position).first;
    }

    @Override
    public void onBindViewHolder(LayerViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);

        View view = mItemList.get(position).second;
        try {

            if (view instanceof StickerView) {
                // Child 1 of a StickerView is taken to be its ImageView; if it is not, the casts
                // below throw and the catch clears the preview.
                View stickerImage  = ((StickerView) view).getChildAt(1);
                // Renders the image view at its laid-out size; a width or height of 0 makes
                // createBitmap throw, which the catch handles.
                final Bitmap viewBitmap = Bitmap.createBitmap(stickerImage.getWidth(), stickerImage.getHeight(), Bitmap.Config.ARGB_8888);
                stickerImage.draw(new Canvas(viewBitmap));

                float[] matrixValues = new float[9];
                ((ImageView) stickerImage).getImageMatrix().getValues(matrixValues);
                final float scaleX = matrixValues[Matrix.MSCALE_X];
                final float scaleY = matrixValues[Matrix.MSCALE_Y];

                Drawable drawable = ((ImageView) stickerImage).getDrawable();
                final int origW = drawable.getIntrinsicWidth();
                final int origH = drawable.getIntrinsicHeight();

                // Size of the drawable as drawn. A 200x100 intrinsic drawable at a matrix scale of
                // 1.5 gives 300x150, so in a 400x400 view the crop below starts at (50, 125).
                int actW = Math.round(origW * scaleX);
                int actH = Math.round(origH * scaleY);

                // Crop the rendered view to the centred area covered by the scaled drawable
                Bitmap bitmapOnly = Bitmap.createBitmap(viewBitmap, (viewBitmap.getWidth()-actW)/2, (viewBitmap.getHeight()-actH)/2, actW, actH);
                holder.preview.setImageBitmap(bitmapOnly);
                // Copies the horizontal flip so a mirrored sticker previews mirrored.
                holder.preview.setRotationY(stickerImage.getRotationY());
                holder.preview.setTag(mItemList.get(position));
                holder.preview.setAlpha(1f);
                // A single space blanks text left on the row by an earlier text layer.
                holder.autoResizeTextView.setText(" ");
            }
            if(view instanceof TextLayerView) {
                // Child 2 of a TextLayerView is taken to be its AutoResizeTextView; its text,
                // typeface and colour state list are copied from it.
                holder.autoResizeTextView.setText(((AutoResizeTextView) ((TextLayerView) view).getChildAt(2)).getText());
                holder.autoResizeTextView.setTypeface(((AutoResizeTextView) ((TextLayerView) view).getChildAt(2)).getTypeface());
                holder.autoResizeTextView.setTextColor(((AutoResizeTextView) ((TextLayerView) view).getChildAt(2)).getTextColors());
                holder.autoResizeTextView.setTextSize(400f);
                holder.autoResizeTextView.setGravity(Gravity.CENTER);
                holder.autoResizeTextView.setMinTextSize(10);
                // Clears any flip left on the row by a sticker bound earlier.
                holder.preview.setRotationY(0);
                // A background colour takes precedence over a background drawable; the drawable
                // name is checked only when the colour is 0.
                if (((TextLayerView) view).getTextInfo().getBgColor() != 0)
                {
                    // A 150x150 square filled with the colour; its opacity comes from setAlpha, so
                    // a bgAlpha of 128 gives about 0.5.
                    Bitmap bitmap = Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bitmap);
                    canvas.drawColor(((TextLayerView) view).getTextInfo().getBgColor());
                    holder.preview.setImageBitmap(bitmap);
                    holder.preview.setAlpha(((TextLayerView) view).getTextInfo().getBgAlpha()/255f);
                }
                else if (((TextLayerView) view).getTextInfo().getBgDrawable().equals("0"))
                {
                    // A drawable name of "0" shows the transparent placeholder at full opacity.
                    holder.preview.setAlpha(1f);
                    holder.preview.setImageResource(R.drawable.trans);
                }
                else
                {
                    // Any other name is resolved to a drawable id in the app package and decoded
                    // with a 150x150 request; an unknown name gives id 0 from getIdentifier.
                    holder.preview.setImageBitmap(ImageUtils.decodeBitmapFromResource
                            (activity, activity.getResources().getIdentifier(((TextLayerView) view).getTextInfo().getBgDrawable(), "drawable", activity.getPackageName()), 150, 150));
                    holder.preview.setAlpha(((TextLayerView) view).getTextInfo().getBgAlpha()/255f);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            // No stale preview from the row's earlier item.
            holder.preview.setImageDrawable(null);
        }


        // This cast is outside the try, so every item view must be a BaseStickerView or binding
        // throws.
        final BaseStickerView baseSticker  = (BaseStickerView) view;
        holder.lockButton.setImageResource(baseSticker.isLocked() ? R.drawable.ic_lock : R.drawable.ic_unlock);
        holder.lockButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The locked state lives on the layer view, not in the adapter, so toggling here
                // changes the canvas layer directly.
                if (baseSticker.isLocked()) {
                    baseSticker.setLocked(false);
                    holder.lockButton.setImageResource(R.drawable.ic_unlock);
                } else {
                    baseSticker.setLocked(true);
                    holder.lockButton.setImageResource(R.drawable.ic_lock);
                }
            }
        });
    }

    /**
     * Non-static so it can read grabHandleId and dragOnLongPress from the adapter when
     * constructed.
     */
    class LayerViewHolder extends DragItemAdapter.ViewHolder {

        TextView textView;
        ImageView preview, lockButton;
        AutoResizeTextView autoResizeTextView;

        LayerViewHolder(View itemView) {
            super(itemView, grabHandleId, dragOnLongPress);
            textView = itemView.findViewById(R.id.text);
            preview = itemView.findViewById(R.id.image1);
            lockButton = itemView.findViewById(R.id.img_lock);
            autoResizeTextView=itemView.findViewById(R.id.auto_fit_edit_text);
        }

        @Override
        public void onItemClicked(View itemView) {

        }

        @Override
        public boolean onItemLongClicked(View itemView) {
           // Reports the long click as handled; the item click above does nothing.
           return true;
        }
    }
}
