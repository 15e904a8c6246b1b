/*
 * Shows the news feed as a list. onCreate builds an adapter over
 * SocialSitesContentProvider.NEWSFEED and registers it, along with a progress listener, on the
 * injected ActivityStreamManager. Each onResume shows the header spinner and starts a NORMAL sync,
 * and doRefresh does the same with a SERVER sync. The progress listener hides the spinner when the
 * PROCESSING source completes or fails. onStart shows the list view again before each sync.
 * Tapping a row opens that item for a result, and a RESULT_NEEDREFRESH result triggers a server
 * refresh.
 */
package com.norravan.android.activity.home;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.google.inject.Inject;
import com.norravan.android.R;
import com.norravan.android.activity.SocialSitesListActivity;
import com.norravan.android.activity.common.UpdateStatusActivity;
import com.norravan.android.content.SocialSitesContentProvider;
import com.norravan.android.content.activity.ActivityStreamManager;
import com.norravan.android.util.ActivityUtils;
import com.norravan.lisenter.ItemSource;
import com.norravan.lisenter.ProgressListener;
import com.norravan.lisenter.SyncControl;
import com.norravan.model.ActivityItem;

public class ActivityStreamActivity extends SocialSitesListActivity {

    private ActivityFeedAdapter adapter;

    @Inject
    private ActivityStreamManager manager;

    @Inject
    private ActivityFeedAdapterFactory adapterFactory;

    public static Intent createIntent(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, ActivityStreamActivity.class);
        // With FLAG_ACTIVITY_CLEAR_TOP, if this screen is already in the task, the screens above
        // it are closed and that copy is brought forward instead of a second one being stacked.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_stream);

        // One URI goes to both the adapter factory and the manager, so both work on the news feed.
        Uri ITEMS = SocialSitesContentProvider.NEWSFEED;
        
        adapter = adapterFactory.create(this,ITEMS);
        setListAdapter(adapter);
         
        manager.setUri(ITEMS);
        manager.addListener(adapter.getReceivedHandler());
        // Rows reach the list through the adapter's handler registered just above, so this
        // listener only tracks progress and its received method does nothing.
        manager.addListener(new ProgressListener<ActivityItem>() {

            private static final long serialVersionUID = 1L;

            @Override
            public void received(ItemSource itemSource,ActivityItem item) {
            }

            @Override
            public void error(ItemSource itemSource, Exception e) {
                // Only the PROCESSING source hides the spinner; errors from any other source leave
                // the spinner alone.
                if (ItemSource.PROCESSING.equals(itemSource)) {
                    headerBarService.hideSpinner();
                }
            }

            @Override
            public void complete(ItemSource itemSource) {
                if (ItemSource.PROCESSING.equals(itemSource)) {
                    headerBarService.hideSpinner();
                    
                    // Checked only once processing has completed, so an empty adapter here means
                    // no rows are held after the sync.
                    if(adapter.isEmpty()){
                        ActivityUtils.hideListView(ActivityStreamActivity.this, R.id.activity_stream_no_receent_activity);
                    }
                    
                    
                }
            }
        });
    }

    
    @Override
    protected void onStart() {
        super.onStart();
        
        this.headerBarService.initialize(this);
        setHomeSelected();
        
        // This runs on every start because complete may have called hideListView during an earlier
        // sync; onStart comes before onResume starts the next sync.
        ActivityUtils.showListView(ActivityStreamActivity.this, R.id.activity_stream_no_receent_activity);
        
    }


    @Override
    protected void onResume() {
        super.onResume();

        headerBarService.showSpinner();
        
        // A NORMAL sync runs on every resume, while doRefresh asks for a SERVER sync instead.
        manager.sync(this, SyncControl.NORMAL);
    }

    @Override
    protected void onPause() {
        super.onPause();

        adapter.unregisterReceivers(this);
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {

        ActivityItem item = (ActivityItem) adapter.getItem(position);
        ActivityItemActivity.startActivityForResult(this, item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The switch is on resultCode, not requestCode, so ActivityItemActivity and
        // UpdateStatusActivity can both ask for a refresh by returning RESULT_NEEDREFRESH.
        switch (resultCode) {
        case UpdateStatusActivity.RESULT_NEEDREFRESH:
            doRefresh();
            break;
        }
    }

    @Override
    public void doRefresh() {
        headerBarService.showSpinner();
        manager.sync(this, SyncControl.SERVER);
    }

    @Override
    public View.OnClickListener getStatusButtonOnClickListener() {

        return new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                UpdateStatusActivity.startActivityForResult(ActivityStreamActivity.this);
            }
        };
    }
}
