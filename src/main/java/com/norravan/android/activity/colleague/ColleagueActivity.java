/*
 * Base screen for one colleague. It reads the colleague passed in the launching intent, points an
 * injected stream manager at that colleague's ID URI, and redraws the name and picture whenever
 * the manager delivers a colleague. onCreate must run first, so the listener is in place before
 * onResume asks the manager to sync. onStart clears the name, wires the info and activity buttons
 * and sets up the header bar. Subclasses share the cached colleague field: getColleague fills it
 * lazily from the intent, and updateView replaces it with each received copy.
 */
package com.norravan.android.activity.colleague;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.inject.Inject;
import com.norravan.android.R;
import com.norravan.android.activity.SocialSitesActivity;
import com.norravan.android.content.SocialSitesContentProvider;
import com.norravan.android.content.colleague.ColleagueStreamManager;
import com.norravan.android.util.ActivityUtils;
import com.norravan.android.util.BundleUtil;
import com.norravan.lisenter.ItemSource;
import com.norravan.lisenter.ProgressListener;
import com.norravan.lisenter.SyncControl;
import com.norravan.model.Colleague;

import roboguice.inject.InjectView;

public abstract class ColleagueActivity extends SocialSitesActivity
{
	/**
	 * Intent extra key for the colleague; the sibling screens put and read the colleague under
	 * this same key.
	 */
	public static final String COLLEAUGE = "com.norravan.android.activity.colleague.ColleagueActivity.COLLEAGE";
	
	@InjectView( R.id.colleague_view_username )		protected TextView usernameView;
	@InjectView( R.id.colleague_view_profileimage )	protected ImageView profileImageView;
	@InjectView( R.id.colleague_view_button_info )	protected Button infoButton;
	@InjectView( R.id.colleague_view_button_activity )	protected Button activityButton;
	@Inject											protected ColleagueStreamManager manager;
	
	/**
	 * Stays null until getColleague finds a Colleague in the intent or updateView receives one.
	 */
	protected Colleague colleague = null;

	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		
		// The URI is built from the intent's colleague, so that extra must already be present when
		// onCreate runs.
		Uri uri = SocialSitesContentProvider.COLLEAGUE_ID( this.getColleague() );
		this.manager.setUri( uri );
		this.manager.addListener( new ProgressListener<Colleague>()
		{
			@Override
			public void received( ItemSource source, Colleague item )
			{
				// Every received copy replaces the shown colleague; this listener ignores errors
				// and completion.
				updateView( item );
			}

			@Override
			public void error( ItemSource source, Exception exception )
			{
			}

			@Override
			public void complete( ItemSource source )
			{
			}
		} );
	}


	@Override
	protected void onStart()
	{
		super.onStart();
		
		// Cleared so that no stale name shows until a received colleague fills it in.
		this.usernameView.setText( "" );
		
		this.assignCallbacks();
		
		super.headerBarService.initialize( this );
		
		this.setColleaguesSelected();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		
		super.headerBarService.showSpinner();
		
		// Items from this sync reach the listener added in onCreate, which calls updateView.
		ColleagueActivity.this.manager.sync( this,  SyncControl.NORMAL );
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		
		// Drops the image manager's receivers while paused; updateView registers image loads
		// through the same manager.
		super.imageManager.get().unregisterReceivers( this );
	}
	
	/**
	 * Reads the intent extra only while the cache is null. A missing extra, or one that is not a
	 * Colleague, leaves the result null, and callers pass that null on.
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
	
	protected void startInfoActivity()
	{
		ColleagueInfoActivity.startActivity( this, this.getColleague() );
	}
	
	protected void startActivityActivity()
	{
		ColleagueActivityActivity.startActivity( this, this.getColleague() );
	}
	
	/**
	 * A null colleague is ignored and the current view stays. In landscape the picture view is
	 * removed from the layout instead of being loaded.
	 */
	protected void updateView( Colleague colleague )
	{
		if( colleague != null )
		{
			this.colleague = colleague;
			
			this.usernameView.setText( this.getColleague().getPreferredName() );
			
			if( ActivityUtils.isLandscape( this ) )
			{
				this.profileImageView.setVisibility( View.GONE );
			}
			else
			{
				super.imageManager.get().fillThumbView( this, this.getColleague().getPictureUrl(), this.profileImageView );
			}
		}
	}
	
	private void assignCallbacks()
	{
		this.infoButton.setOnClickListener( new View.OnClickListener()
		{
			@Override
			public void onClick( View v )
			{
				ColleagueActivity.this.startInfoActivity();
			}
		});
		
		this.activityButton.setOnClickListener( new View.OnClickListener()
		{
			@Override
			public void onClick( View v )
			{
				ColleagueActivity.this.startActivityActivity();
			}
		});
	}
}
