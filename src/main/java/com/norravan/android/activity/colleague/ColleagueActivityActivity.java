/*
 * Shows one colleague's recent activity feed as a list, under a header with their name and
 * picture. onCreate builds a feed adapter for the colleague's newsfeed URI. It registers the
 * adapter's handler and a completion listener on the injected activity stream manager. onResume
 * syncs with NORMAL control and doRefresh forces a SERVER sync; each shows the spinner that the
 * completion listener hides. Tapping an item opens it, and the two buttons open the info screen or
 * a fresh copy of this feed for the same colleague.
 */
package com.norravan.android.activity.colleague;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.inject.Inject;
import com.norravan.android.R;
import com.norravan.android.activity.SocialSitesListActivity;
import com.norravan.android.activity.common.UpdateColleagueStatusActivity;
import com.norravan.android.activity.home.ActivityFeedAdapter;
import com.norravan.android.activity.home.ActivityFeedAdapterFactory;
import com.norravan.android.activity.home.ActivityItemActivity;
import com.norravan.android.content.SocialSitesContentProvider;
import com.norravan.android.content.activity.ActivityStreamManager;
import com.norravan.android.util.ActivityUtils;
import com.norravan.android.util.BundleUtil;
import com.norravan.lisenter.ItemSource;
import com.norravan.lisenter.ProgressListener;
import com.norravan.lisenter.SyncControl;
import com.norravan.model.ActivityItem;
import com.norravan.model.Colleague;

import roboguice.inject.InjectView;

public class ColleagueActivityActivity extends SocialSitesListActivity
{
	@InjectView( R.id.colleague_view_username )		protected TextView usernameView;
	@InjectView( R.id.colleague_view_profileimage )	protected ImageView profileImageView;
	@InjectView( R.id.colleague_view_button_info )	protected Button infoButton;
	@InjectView( R.id.colleague_view_button_activity )	protected Button activityButton;
	
	@Inject											protected ActivityStreamManager manager;
		
	@Inject
	private ActivityFeedAdapterFactory adapterFactory;
	
	protected Colleague colleague;
	
	protected ActivityFeedAdapter adapter;
	
	/**
	 * Stores the colleague under ColleagueActivity.COLLEAUGE, the key that getColleague reads
	 * back.
	 */
	public static Intent createIntent( Context context, Colleague colleague )
	{
		Intent intent = new Intent( context, ColleagueActivityActivity.class );
		intent.putExtra( ColleagueActivity.COLLEAUGE, colleague );
		return intent;
	}
	
	public static void startActivity( Context context, Colleague colleague )
	{
		Intent intent = ColleagueActivityActivity.createIntent( context,  colleague );
		context.startActivity( intent );
	}
	
	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		
		// The layout is set first so that the list, the header views and the no-recent-activity
		// view exist before the adapter is attached and those views are used.
		this.setContentView( R.layout.colleague_view_activity_view );
		
		Uri uri = SocialSitesContentProvider.NEWSFEED_COLLEAGUE_NAME( this.getColleague() );
		this.adapter = this.adapterFactory.create( this,  uri );
		
		this.setListAdapter( this.adapter );
    	this.manager.setUri( uri );
    	// The adapter's own handler fills the list; the second listener below only reacts to
    	// completion.
    	this.manager.addListener( this.adapter.getReceivedHandler() );
    	this.manager.addListener( new ProgressListener<ActivityItem>()
		{
			private static final long serialVersionUID = 1L;

			@Override
			public void received( ItemSource source, ActivityItem item )
			{
				
			}

			@Override
			public void error( ItemSource item, Exception exception )
			{
				
			}

			@Override
			public void complete( ItemSource source )
			{
				// Only completion of the PROCESSING source ends a load; completion of any other
				// source is ignored.
				if( ItemSource.PROCESSING.equals( source ) )
				{
			  		ColleagueActivityActivity.this.headerBarService.hideSpinner();
			  		// A feed that is still empty after processing swaps the list for the
			  		// no-recent-activity view, which reverses the showListView call in onStart.
			  		if( ColleagueActivityActivity.this.adapter.isEmpty() )
			  		{
			  			ActivityUtils.hideListView( ColleagueActivityActivity.this, R.id.colleague_activity_no_receent_activity );
			  		}
				}
			}
    	} );
	}
	
	

	@Override
	protected void onStart()
	{
		super.onStart();
		
		this.assignCallbacks();
		
		super.headerBarService.initialize( this );
		
		// Name and picture URL are read without a null check, so the intent must carry a
		// Colleague.
		this.usernameView.setText( this.getColleague().getPreferredName() );
		
		super.imageManager.get().fillThumbView( this, this.getColleague().getPictureUrl(), this.profileImageView );
		
		this.setTitle( "Colleague" );
		
		super.setColleaguesSelected();
		
		
		// Each start shows the list again and undoes any earlier empty-state swap, until the next
		// completion decides again.
		ActivityUtils.showListView( this, R.id.colleague_activity_no_receent_activity );
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		
		super.headerBarService.showSpinner();
		
		// Uses NORMAL sync control; doRefresh uses SERVER for an explicit refresh.
		ColleagueActivityActivity.this.manager.sync( this,  SyncControl.NORMAL );
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		
		// Releases the adapter's receivers while paused; the sync in onResume refills the list
		// through the same adapter.
		this.adapter.unregisterReceivers( this );
	}
	
	@Override
	protected void onListItemClick( ListView l, View v, int position, long id )
	{
		// The position indexes the adapter directly, and the item is opened in a screen that
		// returns a result.
		ActivityItem item = (ActivityItem)this.adapter.getItem( position );
		ActivityItemActivity.startActivityForResult( this, item );
	}
	
	/**
	 * Same lazy read as in ColleagueActivity, which this class does not extend. It returns null if
	 * the extra is missing or is not a Colleague.
	 */
	protected Colleague getColleague()
	{
		if( this.colleague == null )
		{
			Object object = BundleUtil.getObject( getIntent(), ColleagueActivity.COLLEAUGE );
			
			if( object != null )
			{
				if( object instanceof Colleague )
				{
					this.colleague = (Colleague)object;
				}
			}
		}
		
		return this.colleague;
	}
	
	private void assignCallbacks()
	{
		this.infoButton.setOnClickListener( new View.OnClickListener()
		{
			@Override
			public void onClick( View v )
			{
				ColleagueActivityActivity.this.startInfoActivity();
			}
		});
		
		this.activityButton.setOnClickListener( new View.OnClickListener()
		{
			@Override
			public void onClick( View v )
			{
				ColleagueActivityActivity.this.startActivityActivity();
			}
		});
	}
	
	protected void startInfoActivity()
	{
		ColleagueInfoActivity.startActivity( this, this.getColleague() );
	}
	
	/**
	 * Starts another instance of this same screen for the same colleague.
	 */
	protected void startActivityActivity()
	{
		ColleagueActivityActivity.startActivity( this, this.getColleague() );
	}

	/**
	 * Same flow as onResume but with SERVER control; the completion listener hides the spinner
	 * when processing completes.
	 */
	@Override
	public void doRefresh()
	{
		this.headerBarService.showSpinner();
		this.manager.sync( this, SyncControl.SERVER );
	}

	/**
	 * The header's status button opens the status update screen for this colleague and expects a
	 * result.
	 */
	@Override
	public View.OnClickListener getStatusButtonOnClickListener()
	{
		return new View.OnClickListener()
		{
			@Override
			public void onClick( View v )
			{
				UpdateColleagueStatusActivity.startActivityForResult( ColleagueActivityActivity.this, ColleagueActivityActivity.this.getColleague() );
			}
		};
	}
}
