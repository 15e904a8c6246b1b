/*
 * Wires the four main menu entries of a screen, home, me, colleagues and communities, to open
 * their screens, and marks which entry is selected. The views come from RoboGuice view injection,
 * so initialize must run after injection; it attaches a click listener to each container the
 * layout has. The listeners resolve the Context, DAO and configuration through providers at click
 * time, not when initialize runs. Each set-selected method marks exactly one container selected
 * and clears the other three.
 */
package com.norravan.android.service;

import android.content.Context;
import android.content.Intent;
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
import com.norravan.dao.ColleagueDao;
import com.norravan.model.Colleague;
import com.norravan.util.NorraVanConfiguration;

import java.sql.SQLException;

import roboguice.inject.InjectView;

public class MainMenuService {

	@InjectView(R.id.main_menu_button_home)
	@Nullable
	protected ImageButton homeButton;

	@InjectView(R.id.main_menu_button_me)
	@Nullable
	protected ImageButton meButton;

	@InjectView(R.id.main_menu_button_colleagues)
	@Nullable
	protected ImageButton colleaguesButton;

	@InjectView(R.id.main_menu_button_communities)
	@Nullable
	protected ImageButton communitiesButton;

	@InjectView(R.id.main_menu_button_home_container)
	@Nullable
	protected LinearLayout homeContainer;

	@InjectView(R.id.main_menu_button_me_container)
	@Nullable
	protected LinearLayout meContainer;

	@InjectView(R.id.main_menu_button_colleagues_container)
	@Nullable
	protected LinearLayout colleaguesContainer;

	@InjectView(R.id.main_menu_button_communities_container)
	@Nullable
	protected LinearLayout communitiesContainer;


	@Inject
	private Provider<Context> contextProvider;
	
	@Inject
	private Provider<ColleagueDao> colleagueDaoProvider;
	
	@Inject
	private Provider<NorraVanConfiguration> configurationProvider;
	
	public MainMenuService() {
	}

	public void initialize() {

		this.assignCallbacks();
	}

	/**
	 * These selection methods do not check for null, so they need all four containers to be
	 * present in the layout.
	 */
	public void setHomeSelected() {
		this.homeContainer.setSelected(true);
		this.meContainer.setSelected(false);
		this.colleaguesContainer.setSelected(false);
		this.communitiesContainer.setSelected(false);
	}

	public void setMeSelected() {
		this.homeContainer.setSelected(false);
		this.meContainer.setSelected(true);
		this.colleaguesContainer.setSelected(false);
		this.communitiesContainer.setSelected(false);
	}

	public void setColleaguesSelected() {
		this.homeContainer.setSelected(false);
		this.meContainer.setSelected(false);
		this.colleaguesContainer.setSelected(true);
		this.communitiesContainer.setSelected(false);
	}

	public void setCommunitiesSelected() {
		this.homeContainer.setSelected(false);
		this.meContainer.setSelected(false);
		this.colleaguesContainer.setSelected(false);
		this.communitiesContainer.setSelected(true);
	}

	private void assignCallbacks() {

		// Home button
		if (this.homeContainer != null) {
			// Listeners go on the containers; the ImageButton fields are not used by this class.
			this.homeContainer.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
					// Builds the intent and starts it on the Context current at click time.
					Intent intent = ActivityStreamActivity.createIntent(contextProvider.get());
					contextProvider.get().startActivity(intent);
				}
			});
		}

		// Me button
		if (this.meContainer != null) {
			this.meContainer.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					try {
						// Finds the colleague whose account name matches the configured one and
						// opens that person's profile screen with it.
						String accountName = configurationProvider.get().getAccountName();
						Colleague me = colleagueDaoProvider.get().findByAccountName(accountName);
						
						MeInfoActivity.startActivity(contextProvider.get(), me);
					}
					catch (SQLException exception) {
						
					}					
				}
			});
		}

		// Colleagues button
		if (this.colleaguesContainer != null) {
			this.colleaguesContainer.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
					Intent intent = ColleagueListActivity.createIntent(contextProvider.get());
					contextProvider.get().startActivity(intent);
				}
			});
		}

		// Communities button
		if (this.communitiesContainer != null) {
			this.communitiesContainer.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
					Intent intent = CommunityListActivity.createIntent(contextProvider.get());
					contextProvider.get().startActivity(intent);
				}
			});
		}
	}
}
