/*
 * Base for list screens with the same toolbar behaviour as SocialSitesActivity, built on
 * RoboListActivity. Each start wires the toolbar buttons present in the layout and calls the
 * timeout service; pause unregisters image receivers for this activity, and stop hides the header
 * spinner. The set...Selected methods highlight one toolbar entry, and the refresh menu item calls
 * the subclass's doRefresh. Unlike SocialSitesActivity it has no error-dialog helpers.
 */
package com.norravan.android.activity;

import android.content.Intent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.google.inject.Inject;
import com.google.inject.Provider;
import com.google.inject.internal.Nullable;
import com.norravan.android.R;
import com.norravan.android.activity.colleague.ColleagueListActivity;
import com.norravan.android.activity.community.CommunityListActivity;
import com.norravan.android.activity.home.ActivityStreamActivity;
import com.norravan.android.activity.me.MeInfoActivity;
import com.norravan.android.content.image.ImageManager;
import com.norravan.android.service.HeaderBarService;
import com.norravan.android.service.TimeoutService;
import com.norravan.dao.ColleagueDao;
import com.norravan.model.Colleague;
import com.norravan.util.LogUtil;
import com.norravan.util.NorraVanConfiguration;

import java.sql.SQLException;

import org.slf4j.Logger;

import roboguice.activity.RoboListActivity;
import roboguice.inject.InjectView;

public abstract class SocialSitesListActivity extends RoboListActivity implements
		HeaderBarService.StatusOnClickListener {

	/**
	 * Keyed to this class; only used to log failed profile lookups.
	 */
	private final Logger logger = LogUtil.getLogger(SocialSitesListActivity.class);

	@Inject
	protected NorraVanConfiguration configuration;

	@Inject
	protected Provider<ColleagueDao> colleagueDaoProvider;

	@Inject
	protected Provider<ImageManager> imageManager;

	@Inject
	protected TimeoutService timeoutService;

	@Inject
	protected HeaderBarService headerBarService;
	
	// Common toolbar controls
	@Nullable
	@InjectView(R.id.main_menu_button_home)
	protected ImageButton homeButton;
	/**
	 * Any of these views may be absent from a subclass layout; missing buttons are skipped when
	 * listeners are assigned, but the containers are touched without a null check.
	 */
	@Nullable
	@InjectView(R.id.main_menu_button_home_container)
	protected LinearLayout homeContainer;

	@Nullable
	@InjectView(R.id.main_menu_button_me)
	protected ImageButton meButton;
	@Nullable
	@InjectView(R.id.main_menu_button_me_container)
	protected LinearLayout meContainer;


	@Nullable
	@InjectView(R.id.main_menu_button_colleagues)
	protected ImageButton colleaguesButton;
	@Nullable
	@InjectView(R.id.main_menu_button_colleagues_container)
	protected LinearLayout colleaguesContainer;

	@Nullable
	@InjectView(R.id.main_menu_button_communities)
	protected ImageButton communitiesButton;
	@Nullable
	@InjectView(R.id.main_menu_button_communities_container)
	protected LinearLayout communitiesContainer;
	
	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every start, replacing rather than adding the button listeners each time.
		assignCallbacks();
		timeoutService.performAction();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Uses the provider at pause time to reach the app-wide ImageManager and unregister what
		// this activity registered.
		imageManager.get().unregisterReceivers(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Stops the header spinner once the screen is hidden.
		headerBarService.hideSpinner();
	}
	
	/**
	 * Exactly one container ends up selected; all four must be in the layout, or this throws a
	 * NullPointerException. The other three setters do the same for their own entry.
	 */
	protected void setHomeSelected() {
		homeContainer.setSelected(true);
		meContainer.setSelected(false);	
		colleaguesContainer.setSelected(false);
		communitiesContainer.setSelected(false);
	}
	
	protected void setMeSelected() {
		homeContainer.setSelected(false);
		meContainer.setSelected(true);	
		colleaguesContainer.setSelected(false);
		communitiesContainer.setSelected(false);
	}
	
	protected void setColleaguesSelected() {
		homeContainer.setSelected(false);
		meContainer.setSelected(false);	
		colleaguesContainer.setSelected(true);
		communitiesContainer.setSelected(false);
	}
	
	protected void setCommunitiesSelected() {
		homeContainer.setSelected(false);
		meContainer.setSelected(false);	
		colleaguesContainer.setSelected(false);
		communitiesContainer.setSelected(true);
	}

	
	/**
	 * Each listener opens its screen with this activity as the starting context.
	 */
	private void assignCallbacks() {
		if (homeButton!=null)
		{
			homeButton.setOnClickListener(new View.OnClickListener() {			
				@Override
				public void onClick(View v) {
					Intent intent = ActivityStreamActivity.createIntent(SocialSitesListActivity.this);
					startActivity(intent);
				}
			});
		}
		if(meButton != null) {
			// Assign some handlers
			meButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						// A SQLException is logged, and the tap then opens nothing.
						Colleague me = colleagueDaoProvider.get().findByAccountName(
								configuration.getAccountName());
						// The profile found for the configured account name is passed to the me
						// screen as returned.
						MeInfoActivity.startActivity(SocialSitesListActivity.this, me);
					} catch (SQLException e) {
						logger.error("Error reading the own profile", e);
					}				
				}
			});
		}
		if(colleaguesButton != null) {
			// Assign some handlers
			colleaguesButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = ColleagueListActivity.createIntent(
							SocialSitesListActivity.this);
					startActivity(intent);				
				}
			});
		}
		if(communitiesButton != null) {
			// Assign some handlers
			communitiesButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = CommunityListActivity.createIntent(
							SocialSitesListActivity.this);
					startActivity(intent);			
				}
			});
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		// Same menu as the non-list base; returning true shows it.
		inflater.inflate(R.menu.activity_feed_menu, menu);
        return true;
	}
	
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Refresh is consumed and handled by doRefresh; everything else falls through to the
        // superclass.
        switch (item.getItemId()) {
        case R.id.activity_feed_menu_refresh:
        	doRefresh();
            return true;
        default:
        	return super.onOptionsItemSelected(item);
        }
	}
    
    /**
     * Subclasses implement the refresh run from the menu, on the main thread.
     */
    public abstract void doRefresh();

}
