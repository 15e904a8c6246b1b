/*
 * Shows a community's activity feed below the header of CommunityActivity. onCreate first lets the
 * base class set up the community stream, then sets the layout and binds an adapter built by
 * ActivityFeedAdapterFactory to the feed URI, which also goes to the activity stream manager. Each
 * resume runs a normal sync of both streams, one from the base class and one from this class; the
 * menu refresh, doRefresh and a needs-refresh result run a server sync instead. The end of a
 * processing pass hides the spinner and, when the feed is empty, calls hideListView with the
 * no-recent-activity id.
 */
package com.norravan.android.activity.community;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import com.google.inject.Inject;
import com.norravan.android.R;
import com.norravan.android.activity.common.UpdateCommunityStatusActivity;
import com.norravan.android.activity.common.UpdateStatusActivity;
import com.norravan.android.activity.home.ActivityFeedAdapter;
import com.norravan.android.activity.home.ActivityFeedAdapterFactory;
import com.norravan.android.activity.home.ActivityItemActivity;
import com.norravan.android.content.SocialSitesContentProvider;
import com.norravan.android.content.activity.ActivityStreamManager;
import com.norravan.android.util.ActivityUtils;
import com.norravan.lisenter.ItemSource;
import com.norravan.lisenter.ProgressListener;
import com.norravan.lisenter.SyncControl;
import com.norravan.model.ActivityItem;
import com.norravan.model.Community;

public class CommunityActivityActivity 
    extends CommunityActivity
{
    @Inject private ActivityStreamManager activityManager;

    @Inject private ActivityFeedAdapterFactory adapterFactory;
    private ActivityFeedAdapter adapter;

    /**
     * Builds an explicit intent for this screen that carries the community under
     * CommunityActivity.COMMUNITY, where getCommunity finds it.
     */
    public static Intent createIntent(Context context, Community comm)
    {
        Intent intent = new Intent();
        intent.setClass(context, CommunityActivityActivity.class);
        intent.putExtra(CommunityActivity.COMMUNITY, comm);
        
        return intent;
    }

    public static void startActivity(Context context, Community comm)
    {
        Intent intent = CommunityActivityActivity.createIntent(context, comm);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle bundle) 
    {
        super.onCreate(bundle);
        setContentView(R.layout.community_activity_view);
        
        // The feed URI is derived from the community here, separate from the id URI the base class
        // gave the community manager.
        Uri uri = SocialSitesContentProvider.COMMUNITY_URL_NAME(getCommunity());
        adapter = adapterFactory.create(this, uri);
        setListAdapter(adapter);
        activityManager.setUri(uri);
        // Items reach the list only through the adapter's handler; the listener below reacts just
        // to the end of a pass.
        activityManager.addListener(adapter.getReceivedHandler()); 
        activityManager.addListener(new ProgressListener<ActivityItem>()
        {
            private static final long serialVersionUID = 1L;

            @Override
            public void received(ItemSource source, ActivityItem news)
            {
            }
            
            @Override
            public void error(ItemSource item, Exception error)
            {
            }

            @Override 
            public void complete(ItemSource source)
            {
                // Only the end of a PROCESSING pass counts; other sources leave the spinner and
                // the list as they are.
                if (ItemSource.PROCESSING.equals(source))
                {
                    headerBarService.hideSpinner();
                    if (adapter.isEmpty())
                        ActivityUtils.hideListView(CommunityActivityActivity.this, R.id.community_activity_no_receent_activity);
                }
            }

        });        
    }

    @Override
    protected void onStart() 
    {
        super.onStart();
        
        setTitle("Community");
        
        setCommunitiesSelected();
        
        headerBarService.showStatusUpdateButton();
        
        // Each start reverses a previous hideListView on the same id, so the empty state is chosen
        // again when the next processing pass ends.
        ActivityUtils.showListView(this, R.id.community_activity_no_receent_activity);
    }

    @Override
    protected void onResume() 
    {
        super.onResume();
        
        headerBarService.showSpinner();
        
        activityManager.sync(this, SyncControl.NORMAL);
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onPause()
     */
    @Override
    protected void onPause() 
    {
        super.onPause();
        
        // Releases the adapter's receivers for this context when the screen leaves the foreground.
        adapter.unregisterReceivers(this);
    }

    @Override
    protected void onStop() 
    {
        super.onStop();
    }

    /* (non-Javadoc)
     * @see android.app.ListActivity#onListItemClick(android.widget.ListView, android.view.View, int, long)
     */
    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) 
    {
        ActivityItem ai = (ActivityItem)adapter.getItem(position);
        ActivityItemActivity.startActivityForResult(this, ai);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) 
    {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.activity_feed_menu, menu);
        return true;
    }
    
    /* (non-Javadoc)
     * @see android.app.Activity#onOptionsItemSelected(android.view.MenuItem)
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) 
    {
        boolean handled = false;
        
        // The refresh entry asks for a SERVER sync rather than the NORMAL one used on resume; any
        // other item goes to the superclass.
        switch (item.getItemId())
        {
            case R.id.activity_feed_menu_refresh:
                activityManager.sync(this, SyncControl.SERVER);
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
        }
        
        return handled;
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) 
    {
        super.onActivityResult(requestCode, resultCode, intent);
        
        // Only the result code is checked, so a needs-refresh result from the item screen or from
        // the status update screen triggers a server sync. The code is also set as this screen's
        // result, passing the request on to a caller that started this screen for a result.
        switch(resultCode)
        {
            case UpdateStatusActivity.RESULT_NEEDREFRESH:
                activityManager.sync(this, SyncControl.SERVER);
                setResult(UpdateStatusActivity.RESULT_NEEDREFRESH);
                break;
        }
    }

    @Override
    public void doRefresh() 
    {
        headerBarService.showSpinner();
        activityManager.sync(this, SyncControl.SERVER);
    }

    @Override
    public View.OnClickListener getStatusButtonOnClickListener()
    {
        // The status button shown in onStart opens the community status update screen for a
        // result, which comes back through onActivityResult.
        return new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                UpdateCommunityStatusActivity.startActivityForResult(CommunityActivityActivity.this, getCommunity());
            }
        };
    }
}
