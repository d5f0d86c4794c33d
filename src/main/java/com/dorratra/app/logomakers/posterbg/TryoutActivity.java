/*
 * Shows a full-screen vertical list of ten rows, each displaying a chess-pattern drawable built
 * for that row's position. The activity binds its RecyclerView, then installs a linear layout
 * manager and an adapter whose holders bind their own image views.
 */
package com.dorratra.app.logomakers.posterbg;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorratra.app.logomakers.ui.ChessDrawableFactory;
import com.postermaker.app.R;

public class TryoutActivity extends AppCompatActivity {
    @BindView(R.id.try_recycler)
    RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_tryout);
        ButterKnife.bind(this);

        setupRecycler();
    }

    private void setupRecycler() {
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        TryAdapter tryAdapter = new TryAdapter();
        recyclerView.setAdapter(tryAdapter);
    }

    public class TryAdapter extends RecyclerView.Adapter {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return inflateHolder(parent,viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((TryAdapterViewHolder) holder, position);
        }

        /**
         * viewType is ignored, so every row inflates item_try.
         */
        public TryAdapterViewHolder inflateHolder(ViewGroup parent, int viewType){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_try, parent, false);
            TryAdapterViewHolder tryAdapterViewHolder = new TryAdapterViewHolder(view);

            return tryAdapterViewHolder;
        }

        /**
         * The holder takes its index from getAdapterPosition rather than from this position
         * argument.
         */
        public void bindHolder(TryAdapterViewHolder holder, int position){
            holder.bindImage();
        }

        @Override
        public int getItemCount() {
            // Fixed count: the list always has ten rows, positions 0 to 9, with no backing data.
            return 10;
        }

        public class TryAdapterViewHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.try_image_view)
            ImageView imageView;

            public TryAdapterViewHolder(View view) {
                super(view);
                // Binding in the constructor sets imageView before any bind call reaches
                // bindImage.
                ButterKnife.bind(this,view);
            }

            public void bindImage(){
                // A new drawable is created on each bind, so a recycled row gets the pattern for
                // its new position.
                imageView.setImageDrawable(ChessDrawableFactory.createChessDrawable(getAdapterPosition()));
            }
        }
    }
}
