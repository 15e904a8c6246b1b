/*
 * Lists the communities the user belongs to, from the COMMUNITY_MYGROUPS URI. onCreate binds a
 * CommunityListAdapter to the list and registers its handler on the community stream manager, plus
 * a listener that hides the spinner when a processing pass completes. Each resume shows the
 * spinner and runs a normal sync, doRefresh runs a server sync, and tapping a row opens that
 * community's activity feed.
 */
package com.norravan.android.activity.community;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.google.inject.Inject;
import com.norravan.android.R;
import com.norravan.android.activity.SocialSitesListActivity;
import com.norravan.android.content.SocialSitesContentProvider;
import com.norravan.android.content.community.CommunityStreamManager;
import com.norravan.lisenter.ItemSource;
import com.norravan.lisenter.ProgressListener;
import com.norravan.lisenter.SyncControl;
import com.norravan.model.Community;

public class CommunityListActivity
    extends SocialSitesListActivity
{
    private CommunityListAdapter adapter;
    @Inject private CommunityStreamManager manager;

    public static Intent createIntent(Context context)
    {
        Intent intent = new Intent();
        intent.setClass(context, CommunityListActivity.class);
        return intent;
    }

    public static void startActivity(Context context)
    {
        Intent intent = CommunityListActivity.createIntent(context);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        setContentView(R.layout.community_list_view);

        Uri uri = SocialSitesContentProvider.COMMUNITY_MYGROUPS;

        adapter = new CommunityListAdapter(this);
        // The adapter is built with new, so its @Inject fields, such as the image manager, stay
        // unset until injectMembers fills them; this has to happen before any row is drawn.
        getInjector().injectMembers(adapter);

        setListAdapter(adapter);
        
        manager.setUri(uri);
        manager.addListener(adapter.getReceivedHandler()); // manages newly arrived entries
        manager.addListener(new ProgressListener<Community>()
        {
            private static final long serialVersionUID = 1L;

            @Override
            public void received(ItemSource source, Community community)
            {
            }

            @Override
            public void error(ItemSource item, Exception error)
            {
            }

            @Override
            public void complete(ItemSource source)
            {
                // The spinner is hidden only at the end of a PROCESSING pass; the adapter's own
                // handler adds the no-communities view at the same point.
                if (ItemSource.PROCESSING.equals(source))
                        headerBarService.hideSpinner();
            }

        });
    }
    
    @Override
    protected void onStart() 
    {
        super.onStart();
        
        setTitle("Communities");
        
        // Runs in onStart, so the header bar is set up before onResume shows the spinner.
        headerBarService.initialize(this);
        
        setCommunitiesSelected();
    }

    @Override
    protected void onResume() 
    {
        super.onResume();
        
        headerBarService.showSpinner();
        
        manager.sync(this, SyncControl.NORMAL);
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onPause()
     */
    @Override
    protected void onPause() 
    {
        super.onPause();
        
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
        // The row's Community goes into the new screen's intent, where
        // CommunityActivity.getCommunity reads it.
        Community comm = (Community)adapter.getItem(position);
        CommunityActivityActivity.startActivity(this, comm);
    }

    @Override
    public void doRefresh() 
    {
        headerBarService.showSpinner();
        
        manager.sync(this, SyncControl.SERVER);
    }

    @Override
    public View.OnClickListener getStatusButtonOnClickListener()
    {
        // This screen has no status update action, so null is returned as the listener.
        return null;
    }

}
