/*
 * Shows the user's saved drafts in a three-column grid, and lets the user open one in the editor
 * or delete it. The drafts are queried from TemplateDatabase on an RxJava io thread and delivered
 * on the main thread, where the subscriber swaps them into an adapter created earlier with a null
 * list. Opening a draft starts EditLogoActivity with the draft's id and list position, then closes
 * this screen. Deleting asks for confirmation, then removes the row from the database and the item
 * from the adapter.
 */
package com.dorratra.app.logomakers.posterbg;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorratra.app.logomakers.logging.Logger;
import com.dorratra.app.logomakers.common.EmptyObserver;
import com.dorratra.app.logomakers.main.EditLogoActivity;
import com.dorratra.app.logomakers.posteradapter.SavedDraftAdapter;
import com.dorratra.app.logomakers.storage.DraftInfo;
import com.dorratra.app.logomakers.storage.TemplateDatabase;
import com.dorratra.app.logomakers.view.DorraTraToolbar;
import com.dorratra.app.logomakers.helpers.AppUtils;
import com.dorratra.app.logomakers.helpers.ToolbarIcon;
import com.postermaker.app.R;

import java.util.ArrayList;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SavedDraftActivity extends AppCompatActivity implements SavedDraftAdapter.DraftActionListener, DorraTraToolbar.ToolbarButtonListener {

    /**
     * Filled by SavedDraftActivity_ViewBinding during ButterKnife.bind in onCreate, so these views
     * are null before that call.
     */
    @BindView (R.id.saved_design_recycler_view) RecyclerView recyclerView;
    @BindView (R.id.saved_design_toolbar) DorraTraToolbar toolbar;

    /**
     * Null until the first successful load replaces it in onNext.
     */
    private ArrayList<DraftInfo> drafts;
    private SavedDraftAdapter draftAdapter;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_saved_draft);
        // bind has to follow setContentView so the ids can be found in the inflated layout.
        ButterKnife.bind(this);

        // The Start slot shows a back icon, and onButtonClick maps that slot to back.
        toolbar.setButtonListener(this)
                .setStartButton(ToolbarIcon.BackWhite)
                .setTitleRes(R.string.saved_draft_title);

        setupRecyclerView();
        loadDrafts();
    }

    private void setupRecyclerView() {
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        // drafts is still null here; the real list arrives later through swapList in the
        // subscriber.
        draftAdapter = new SavedDraftAdapter(this, drafts);
        recyclerView.setAdapter(draftAdapter);
    }

    /**
     * The query runs on an io thread and the list is delivered on the main thread, where the
     * adapter can be changed.
     */
    private void loadDrafts() {
        loadDraftsObservable(this).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(createDraftsSubscriber());
    }

    /**
     * Each subscription opens a database and queries templates of type "USER". If that throws, the
     * error is logged and passed to onError, with no onNext. Otherwise exactly one onNext is sent,
     * followed by onCompleted.
     */
    public static Observable<ArrayList<DraftInfo>> loadDraftsObservable(final Context context){
        return Observable.create(new Observable.OnSubscribe<ArrayList<DraftInfo>>() {
            @Override public void call(Subscriber<? super ArrayList<DraftInfo>> subscriber) {
                ArrayList<DraftInfo> drafts;
                try {
                    TemplateDatabase database = TemplateDatabase.create(context);
                    drafts = database.queryTemplates("USER");
                }catch (Exception e){
                    Logger.error(e, "getDraftsListObservable");
                    subscriber.onError(e);
                    return;
                }

                subscriber.onNext(drafts);
                subscriber.onCompleted();
            }
        });
    }

    /**
     * onError only logs, so a failed load leaves the grid empty. A null list also leaves the
     * adapter as it was.
     */
    private Observer<ArrayList<DraftInfo>> createDraftsSubscriber() {
        return new EmptyObserver<ArrayList<DraftInfo>>(){
            @Override public void onError(Throwable e) {
                Logger.error(e, "Error loading drafts list");
            }

            @Override public void onNext(ArrayList<DraftInfo> list) {
                if (list != null){
                    drafts = list;
                    draftAdapter.swapList(drafts);
                    Logger.info("Swapping drafts list");
                }else {
                    Logger.info("Error loading drafts list");
                }
            }
        };
    }

    /**
     * Deletes the database row by id first, then removes the item at draftPos from the adapter.
     * This runs on the main thread, and draftPos must still be the adapter position of draftId.
     */
    private void deleteDraft(int draftId, int draftPos){
        TemplateDatabase database = TemplateDatabase.create(getApplicationContext());
        database.deleteTemplate(draftId);
        database.close();
        draftAdapter.removeDraft(draftPos);
    }

    /**
     * Only the Start slot is handled; other slots do nothing.
     */
    @Override public void onButtonClick(View v, DorraTraToolbar.ToolbarButtonSlot slot) {
        switch (slot){
            case Start:
                onBackPressed();
                break;
        }
    }

    /**
     * Opens the editor on the chosen user draft by id and position. finish() then removes this
     * screen, so going back from the editor does not return here.
     */
    @Override public void onDraftClick(int draftId, int draftPos) {
        Intent intent = new Intent(this, EditLogoActivity.class);
        intent.putExtra("pos_id", draftId);
        intent.putExtra("cat_id", 0); // 0 for no cat, as it's user design
        intent.putExtra("loadUserFrame", false);
        intent.putExtra("Temp_Type", "USER");
        intent.putExtra("position", draftPos);
        startActivity(intent);
        finish();
    }

    /**
     * Deletion happens only from the confirm button's listener. draftId and draftPos are final so
     * the anonymous listener can capture them.
     */
    @Override public void onDraftDelete(final int draftId, final int draftPos) {
        AppUtils.showConfirmDialogWithCounts(this,
                R.string.saved_draft_delete_confirmation_title,
                R.string.saved_draft_delete_confirmation_msg,
                R.string.saved_draft_delete_confirmation_positive_btn,
                R.string.general_cancel,
                new View.OnClickListener() {
                    @Override public void onClick(View view) {
                        deleteDraft(draftId, draftPos);
                    }
                }, null)
                .show();
    }
}
