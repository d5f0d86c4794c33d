/*
 * Renders one informational intro slide, choosing its illustration and title from the page
 * position passed in through the fragment arguments. newInstance stores the position, onCreateView
 * inflates and binds the views, and onViewCreated fills them once they exist.
 */
package com.dorratra.app.logomakers.ui.intro;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorratra.app.logomakers.common.DorraTraTextView;
import com.postermaker.app.R;

public class IntroSlidingFragment extends Fragment {

    @BindView(R.id.intro_sliding_image)
    ImageView imageView;
    @BindView(R.id.intro_sliding_title)
    DorraTraTextView titleView;

    /**
     * The position travels in the arguments bundle rather than a field, so it is still there when
     * the system recreates the fragment.
     */
    public static IntroSlidingFragment newInstance(int position) {
        IntroSlidingFragment f = new IntroSlidingFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("extra_position", position);
        f.setArguments(bundle);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_intro_sliding, container, false);
        ButterKnife.bind(this, root);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Content is applied after binding, because bindContent writes to the bound views.
        bindContent();
    }

    private void bindContent() {
        Bundle bundle = getArguments();
        // If the key is missing, the position falls back to 0, the first slide.
        int position = bundle.getInt("extra_position", 0);

        // Positions 0 to 3 each map to one illustration and title pair; any other position leaves
        // the views as the layout inflated them.
        switch (position) {
            case 0 : {
                imageView.setImageResource(R.drawable.ic_intro_a_illustration);
                titleView.setText(R.string.intro_a_title);
                break;
            }

            case 1 : {
                imageView.setImageResource(R.drawable.ic_intro_b_illustration);
                titleView.setText(R.string.intro_b_title);
                break;
            }

            case 2 : {
                imageView.setImageResource(R.drawable.ic_intro_c_illustration);
                titleView.setText(R.string.intro_c_title);
                break;
            }

            case 3 : {
                imageView.setImageResource(R.drawable.ic_intro_d_illustration);
                titleView.setText(R.string.intro_d_title);
                break;
            }
        }
    }
}
