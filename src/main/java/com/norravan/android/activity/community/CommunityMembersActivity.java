/*
 * Shows the members of a community below the header of CommunityActivity. onCreate runs the base
 * setup, sets the members layout, builds and injects a ColleagueListAdapter and points the
 * colleague stream manager at the community's members URI, registering the adapter's handler and a
 * listener that hides the spinner when a processing pass ends. Each resume starts a normal sync,
 * while the menu refresh and doRefresh run a server sync; tapping a row opens that colleague's
 * info screen.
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
import com.norravan.android.activity.colleague.ColleagueInfoActivity;
import com.norravan.android.activity.colleague.ColleagueListAdapter;
import com.norravan.android.activity.common.UpdateCommunityStatusActivity;
import com.norravan.android.activity.common.UpdateStatusActivity;
import com.norravan.android.content.SocialSitesContentProvider;
import com.norravan.android.content.colleague.ColleagueStreamManager;
import com.norravan.lisenter.ItemSource;
import com.norravan.lisenter.ProgressListener;
import com.norravan.lisenter.SyncControl;
import com.norravan.model.Colleague;
import com.norravan.model.Community;

public class CommunityMembersActivity
    extends CommunityActivity
{
    private ColleagueListAdapter adapter;
    @Inject private ColleagueStreamManager manager;

    /**
     * Builds an explicit intent that carries the community under CommunityActivity.COMMUNITY for
     * getCommunity to read.
     */
    public static Intent createIntent(Context context, Community comm)
    {
        Intent intent = new Intent();
        intent.setClass(context, CommunityMembersActivity.class);
        intent.putExtra(CommunityActivity.COMMUNITY, comm);
        
        return intent;
    }

    public static void startActivity(Context context, Community comm)
    {
        Intent intent = CommunityMembersActivity.createIntent(context, comm);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle bundle) 
    {
        super.onCreate(bundle);
        setContentView(R.layout.community_view_members);
        
        adapter = new ColleagueListAdapter(this);
        // Built with new, the adapter gets its @Inject fields only through injectMembers, before
        // it is bound to the list.
        getInjector().injectMembers(adapter);

        setListAdapter(adapter);
        
        // The members URI is derived from the same community the base class used for its id URI.
        Uri uri = SocialSitesContentProvider.COMMUNITY_MEMBERS_URL_NAME(getCommunity());
        manager.setUri(uri);
        manager.addListener(adapter.getReceivedHandler()); 
        manager.addListener(new ProgressListener<Colleague>()
        {
            private static final long serialVersionUID = 1L;

            @Override
            public void received(ItemSource source, Colleague ci)
            {
            }
            
            @Override
            public void error(ItemSource item, Exception error)
            {
            }

            @Override 
            public void complete(ItemSource source)
            {
                // Only the end of a PROCESSING pass hides the spinner shown in onResume or
                // doRefresh.
                if (ItemSource.PROCESSING.equals(source))
                    headerBarService.hideSpinner();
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
        
        // Releases the adapter's receivers for this context when the screen leaves the foreground.
        adapter.unregisterReceivers(this);
    }

    /* (non-Javadoc)
     * @see android.app.ListActivity#onListItemClick(android.widget.ListView, android.view.View, int, long)
     */
    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) 
    {
        Colleague colleague = (Colleague)adapter.getItem(position);
        ColleagueInfoActivity.startActivity(this, colleague);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) 
    {
        MenuInflater inflater = getMenuInflater();
        // Reuses the activity feed menu; only its refresh entry is handled here.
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
        
        switch (item.getItemId())
        {
            case R.id.activity_feed_menu_refresh:
                // Goes through doRefresh, so the spinner is shown before the server sync starts.
                doRefresh();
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
        
        // A needs-refresh result, such as one from the status update screen, is only passed on as
        // this screen's result; the member list is not synced again here.
        switch(resultCode)
        {
            case UpdateStatusActivity.RESULT_NEEDREFRESH:
                setResult(UpdateStatusActivity.RESULT_NEEDREFRESH);
                break;
        }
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
        // The status button shown in onStart opens the community status update screen for a
        // result, which comes back through onActivityResult.
        return new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                UpdateCommunityStatusActivity.startActivityForResult(CommunityMembersActivity.this, getCommunity());
            }
        };
    }
}
