/*
 * Lists the user's colleagues. onCreate builds and injects a ColleagueListAdapter and attaches it.
 * It then points the stream manager at COLLEAGUE_MY and registers the adapter's handler plus a
 * completion listener that hides the spinner. onResume syncs with NORMAL control and doRefresh
 * forces a SERVER sync. Tapping a row opens that colleague's info screen.
 */
package com.norravan.android.activity.colleague;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.google.inject.Inject;
import com.norravan.android.R;
import com.norravan.android.activity.SocialSitesListActivity;
import com.norravan.android.content.SocialSitesContentProvider;
import com.norravan.android.content.colleague.ColleagueStreamManager;
import com.norravan.lisenter.ItemSource;
import com.norravan.lisenter.ProgressListener;
import com.norravan.lisenter.SyncControl;
import com.norravan.model.Colleague;

public class ColleagueListActivity extends SocialSitesListActivity
{
	@Inject	private ColleagueStreamManager manager;
	private ColleagueListAdapter adapter;
	
	public static Intent createIntent( Context context )
	{
		return new Intent( context, ColleagueListActivity.class );
	}
	
	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
    	
    	this.setContentView( R.layout.colleague_list_view );
    	
    	this.adapter = new ColleagueListAdapter( this );
    	// The adapter is created with new, so its @Inject fields are filled here. Without this,
    	// its image manager would be null when getView draws rows.
    	this.getInjector().injectMembers( this.adapter );
    	
    	this.setListAdapter( this.adapter );
    	
    	this.manager.setUri( SocialSitesContentProvider.COLLEAGUE_MY );
    	// The adapter's handler adds or replaces colleagues by spid and keeps the list sorted by
    	// name.
    	this.manager.addListener( this.adapter.getReceivedHandler() );
    	this.manager.addListener( new ProgressListener<Colleague>()
		{
			private static final long serialVersionUID = 1L;

			@Override
			public void received( ItemSource source, Colleague item )
			{
				
			}

			@Override
			public void error( ItemSource item, Exception exception )
			{
				
			}

			@Override
			public void complete( ItemSource source )
			{
				// Only completion of the PROCESSING source hides the spinner; the adapter
				// separately adds its empty view at that point.
				if( ItemSource.PROCESSING.equals( source ) )
				{
			  		ColleagueListActivity.this.headerBarService.hideSpinner();
				}
			}
    	} );
	}
	
	@Override
	protected void onStart()
	{
		super.onStart();
		
		this.setTitle( "Colleagues" );
		
		this.headerBarService.initialize( this );
		super.setColleaguesSelected();
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		
		this.headerBarService.showSpinner();
		
		ColleagueListActivity.this.manager.sync( this,  SyncControl.NORMAL );
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		
		// Releases the image receivers the adapter's image manager registered while drawing rows.
		this.adapter.unregisterReceivers( this );
	}
	
	@Override
	protected void onListItemClick( ListView l, View v, int position, long id )
	{
		// Positions index the adapter's name-sorted list, so the row tapped is the colleague shown
		// there.
		Colleague colleague = (Colleague)this.adapter.getItem( position );
		
		Intent intent = ColleagueInfoActivity.createIntent( this, colleague );
		startActivity( intent );
	}

	@Override
	public void doRefresh()
	{
		this.headerBarService.showSpinner();
		this.manager.sync( this, SyncControl.SERVER );
	}

	@Override
	public View.OnClickListener getStatusButtonOnClickListener()
	{
		// The list screen provides no status button action.
		return null;
	}
}
