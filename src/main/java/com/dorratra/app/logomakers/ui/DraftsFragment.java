/*
 * Shows the user's saved drafts in a three-column staggered grid and reloads them from
 * TemplateDatabase on a background thread each time the fragment resumes. The query runs inside an
 * RxJava Observable on the io scheduler. Its list is delivered on the main thread and handed to
 * SavedDraftAdapter through swapList, and then the empty-list label is shown or hidden. The
 * adapter calls back through DraftActionListener: a click opens EditLogoActivity for that draft,
 * and a delete asks for confirmation before the row is removed from the database and from the
 * adapter.
 */
package com.dorratra.app.logomakers.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import timber.log.Timber;

import com.dorratra.app.logomakers.helpers.AppUtils;
import com.dorratra.app.logomakers.main.AppLoader;
import com.dorratra.app.logomakers.main.EditLogoActivity;
import com.dorratra.app.logomakers.posteradapter.SavedDraftAdapter;
import com.dorratra.app.logomakers.storage.DraftInfo;
import com.dorratra.app.logomakers.storage.TemplateDatabase;
import com.postermaker.app.R;

import java.util.ArrayList;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class DraftsFragment extends TemplateBaseFragment implements SavedDraftAdapter.DraftActionListener{

    public static DraftsFragment newInstance() {
        return new DraftsFragment();
    }

    /**
     * Span count for the grid, read once when setupRecyclerView builds the layout manager.
     */
    private final int columnCount = 3;

    @BindView(R.id.drafts_recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.drafts_empty_list_text_view)
    TextView emptyListTextView;
    private SavedDraftAdapter draftAdapter;
    /**
     * Latest list delivered by the draft query. It is still null when setupRecyclerView builds the
     * adapter, and data reaches the adapter later through swapList.
     */
    private ArrayList<DraftInfo> drafts;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_drafts, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The grid and adapter are set up once per view, and the data arrives later from onResume.
        setupRecyclerView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume picks up drafts that were saved or changed in EditLogoActivity
        // while this fragment was hidden.
        refreshDrafts();
    }

    private void setupRecyclerView() {
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(columnCount, StaggeredGridLayoutManager.VERTICAL);
        // With GAP_HANDLING_NONE the layout manager does not move items between columns to fill
        // gaps that appear while scrolling.
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        recyclerView.setLayoutManager(layoutManager);

        draftAdapter = new SavedDraftAdapter( this, drafts);
        recyclerView.setAdapter(draftAdapter);
    }

    private void refreshDrafts() {
        // The query runs on the io scheduler, and results are observed on the main thread, where
        // the adapter and empty label may be touched.
        createDraftsObservable(getContext())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(createDraftsSubscriber());
    }

    private rx.Observable<ArrayList<DraftInfo>> createDraftsObservable(Context context) {
        return rx.Observable.create(new rx.Observable.OnSubscribe<ArrayList<DraftInfo>>() {
            @Override
            public void call(Subscriber<? super ArrayList<DraftInfo>> subscriber) {
                ArrayList<DraftInfo> drafts;

                try {
                    // A failure while opening the database or querying is logged and sent to
                    // onError, and the early return means neither onNext nor onCompleted is
                    // emitted for that load.
                    TemplateDatabase templateDatabase = TemplateDatabase.create(context);
                    // Only templates stored under the "USER" type are listed as drafts here.
                    drafts = templateDatabase.queryTemplates("USER");
                } catch (Exception e) {
                    Timber.e(e, "getDraftsListObservable");
                    subscriber.onError(e);
                    return;
                }

                subscriber.onNext(drafts);
                subscriber.onCompleted();
            }
        });
    }

    private rx.Observer<ArrayList<DraftInfo>> createDraftsSubscriber() {
        return new com.dorratra.app.logomakers.common.EmptyObserver<ArrayList<DraftInfo>>() {
            @Override
            public void onError(Throwable e) {
                // A load failure is only logged, and the grid keeps whatever list it showed
                // before.
                Timber.e(e, "Error loading drafts list");
            }

            @Override
            public void onNext(ArrayList<DraftInfo> drafts) {
                // A null list leaves both the adapter and the empty label untouched.
                if(drafts != null) {
                    DraftsFragment.this.drafts = drafts;
                    DraftsFragment.this.draftAdapter.swapList(DraftsFragment.this.drafts);
                    updateEmptyView();
                    Timber.i("Swapping drafts list");
                } else {
                    Timber.i("Error loading drafts list");
                }
            }
        };
    }

    private void deleteDraft(int id,int position) {
        // Runs on the main thread from the dialog's click listener and uses the application
        // context rather than the fragment's. The database is closed before the row is removed
        // from the grid.
        TemplateDatabase templateDatabase = TemplateDatabase.create(AppLoader.appContext);
        templateDatabase.deleteTemplate(id);
        templateDatabase.close();
        // position must still match the row's index in the adapter, because the removal updates
        // the grid without a full reload.
        draftAdapter.removeDraft(position);
        updateEmptyView();
    }

    private void updateEmptyView() {
        // Guards calls made before setupRecyclerView has created the adapter.
        if(draftAdapter != null) {
            emptyListTextView.setVisibility(draftAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onDraftClick(int id, int position) {
        // Opens the editor on the chosen draft. pos_id carries the draft id, Temp_Type "USER"
        // matches the type used by the query, and the grid position goes along with them.
        Intent intent = new Intent(getContext(), EditLogoActivity.class);
        intent.putExtra("pos_id", id);
        intent.putExtra("cat_id", 0);
        intent.putExtra("loadUserFrame", false);
        intent.putExtra("Temp_Type", "USER");
        intent.putExtra("position", position);
        startActivity(intent);
    }

    @Override
    public void onDraftDelete(int id, int position) {
        // Nothing is deleted until the positive button is pressed, and the cancel button gets a
        // null listener, so it adds no action of its own.
        Dialog confirmDialog = AppUtils.showConfirmDialogWithCounts(getContext(),
                R.string.saved_draft_delete_confirmation_title,
                R.string.saved_draft_delete_confirmation_msg,
                R.string.saved_draft_delete_confirmation_positive_btn,
                R.string.general_cancel,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        deleteDraft(id, position);
                    }
                },
                null);
        confirmDialog.show();
    }
}
