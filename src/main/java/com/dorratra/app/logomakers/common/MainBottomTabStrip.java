/*
 * Bottom navigation strip for the main screen. Button clicks mark a tab as selected and notify a
 * Listener, and the selected index survives view recreation through a custom SavedState.
 * setSelected only restyles the templates, create and drafts buttons, for indices 0 to 2.
 * Watermark and grow clicks still reach the listener but leave the current selection as it was.
 * The grow button also shows an indicator driven by a stored preference, which is read at
 * construction and again whenever updateGrowIndicator is called.
 */
package com.dorratra.app.logomakers.common;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorratra.app.logomakers.helpers.PreferenceStore;
import com.postermaker.app.R;

public class MainBottomTabStrip extends LinearLayout {

    public interface Listener {
        void onTemplatesSelected();

        void onCreateSelected();

        void onDraftsSelected();

        void onWatermarkSelected();

        void onGrowSelected();
    }

    /**
     * Parcelable state that holds only the selected tab index on top of the parent's state. The
     * field order in writeToParcel and in the Parcel constructor must match.
     */
    private static class SavedState extends BaseSavedState {
        int selectedTab;

        SavedState(Parcelable superState) {
            super(superState);
        }

        /**
         * Reads the parent's state first, then the index, mirroring writeToParcel.
         */
        private SavedState(Parcel in) {
            super(in);
            selectedTab = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(selectedTab);
        }

        /**
         * The framework rebuilds the state through this field, so it must remain a public static
         * field named CREATOR.
         */
        public static final Creator<SavedState> CREATOR = new Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }

    /**
     * Tab positions. As compile-time constants, they can serve as the switch case labels in
     * setSelected.
     */
    private final int templatesIndex = 0;
    private final int createIndex = 1;
    private final int draftsIndex = 2;
    private final int watermarkIndex = 3;
    private final int growIndex = 4;

    /**
     * Last index accepted by setSelected, starting at 0. It is saved and restored with the view
     * state.
     */
    private int currentTab = 0;
    private ViewPager viewPager;
    @BindView(R.id.bottom_tab_templates_btn)
    EditBottomTabStripBtn templatesBtn;

    @BindView(R.id.bottom_tab_create_btn)
    EditBottomTabStripBtn createBtn;

    @BindView(R.id.bottom_tab_drafts_btn)
    EditBottomTabStripBtn draftsBtn;

    @BindView(R.id.bottom_tab_grow_btn)
    EditBottomTabStripBtn growBtn;

    private Listener listener;

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public MainBottomTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.main_bottom_tab_strip, this);
        ButterKnife.bind(this);

        // Framework state saving also requires this view to have an id in its layout.
        setSaveEnabled(true);

        // Reads growBtn, so it must run after ButterKnife.bind.
        updateGrowIndicator();
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState ss = new SavedState(superState);
        ss.selectedTab = currentTab;
        return ss;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // The cast assumes the state came from onSaveInstanceState above. Any other Parcelable
        // throws ClassCastException.
        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());

        currentTab = ss.selectedTab;
        // Restyles the buttons to match the restored index. Assigning currentTab alone would leave
        // the button styles unchanged.
        setSelected(currentTab);
    }

    public void updateGrowIndicator() {
        // Defaults to false when the preference has never been stored.
        boolean hasNewFeed = PreferenceStore.getBooleanByRes(R.string.pref_has_new_rss_feed, false);
        growBtn.setBtnIndicator(hasNewFeed);
    }

    /**
     * Each click handler restyles the buttons first, then notifies the listener. A null listener
     * just skips the callback.
     */
    @OnClick(R.id.bottom_tab_templates_btn)
    public void onTemplatesClick() {
        selectTab(templatesIndex);
        if (listener != null) {
            listener.onTemplatesSelected();
        }
    }


    @OnClick(R.id.bottom_tab_create_btn)
    public void onCreateClick() {
        selectTab(createIndex);
        if (listener != null) {
            listener.onCreateSelected();
        }
    }

    @OnClick(R.id.bottom_tab_drafts_btn)
    public void onDraftsClick() {
        selectTab(draftsIndex);
        if (listener != null) {
            listener.onDraftsSelected();
        }
    }

    @OnClick(R.id.bottom_tab_watermark_btn)
    public void onWatermarkClick() {
        selectTab(watermarkIndex);
        if (listener != null) {
            listener.onWatermarkSelected();
        }
    }

    @OnClick(R.id.bottom_tab_grow_btn)
    public void onGrowClick() {
        selectTab(growIndex);
        if (listener != null) {
            listener.onGrowSelected();
        }
    }

    private void setPagerCurrentItem(int index) {
        if (viewPager != null) {
            viewPager.setCurrentItem(index, false);
        }
    }

    /**
     * Tab clicks pass their index here, so they follow the same rules as setSelected.
     */
    private void selectTab(int index) {
        setSelected(index);
    }

    /**
     * Only indices 0 to 2 change the buttons and the saved tab; any other value leaves both
     * unchanged.
     */
    public void setSelected(int currentTab) {
        // For example, setSelected(1) bolds create, unbolds templates and drafts, and stores 1.
        // setSelected(4) from the grow tab changes nothing.
        switch (currentTab) {
            case templatesIndex:
                templatesBtn.setBtnSelected(true);
                createBtn.setBtnSelected(false);
                draftsBtn.setBtnSelected(false);
                this.currentTab = currentTab;
                break;
            case createIndex:
                templatesBtn.setBtnSelected(false);
                createBtn.setBtnSelected(true);
                draftsBtn.setBtnSelected(false);
                this.currentTab = currentTab;
                break;
            case draftsIndex:
                templatesBtn.setBtnSelected(false);
                createBtn.setBtnSelected(false);
                draftsBtn.setBtnSelected(true);
                this.currentTab = currentTab;
                break;
        }
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        if (viewPager != null) {
            // The pager's current page index is read as a tab index, so pages above 2 leave the
            // selection unchanged.
            setSelected(viewPager.getCurrentItem());
        }
    }
}
