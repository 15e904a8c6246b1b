/*
 * Auto-complete text field that, once initialize runs, loads colleague account names without their
 * domain prefix and community names from the DAOs into two lists. The injected DAOs and
 * configuration must be set before initialize is called, and both lists stay null until then.
 * Filtering itself is left to the base class.
 */
package com.norravan.android.content.status;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

import com.google.inject.Inject;
import com.norravan.dao.ColleagueDao;
import com.norravan.dao.CommunityDao;
import com.norravan.model.Colleague;
import com.norravan.model.Community;
import com.norravan.util.NorraVanConfiguration;

import java.util.ArrayList;
import java.util.List;

public class MicroblogAutoCompleteTextView extends AutoCompleteTextView {

	public MicroblogAutoCompleteTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MicroblogAutoCompleteTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MicroblogAutoCompleteTextView(Context context) {
		super(context);
	}

	@Inject
	private ColleagueDao colleagueDao;

	@Inject
	private CommunityDao communityDao;

	public void initialize() {
		// AutoCompleteTextView applies a threshold of 0 or below as 1, so suggestions open after
		// one typed character.
		setThreshold(0);

		colleagueNames = new ArrayList<String>();
		communityNames = new ArrayList<String>();

		List<Colleague> items = colleagueDao.queryForAllForAutocomplete();
		List<Community> communities = communityDao.queryForAllForAutocomplete();

		// Strip the "DOMAIN\" prefix from account names
		String domain = configuration.getDomain();
		for (Colleague colleague : items) {
			String accountName = colleague.getAccountName();
			accountName = accountName.replace(domain + "\\", "");
			colleagueNames.add(accountName);
		}

		for (Community community : communities) {
			String communityName = community.getName();
			communityNames.add(communityName);
		}
	}

	private List<String> colleagueNames;
	private List<String> communityNames;

	@Inject
	private NorraVanConfiguration configuration;

	@Override
	protected void performFiltering(CharSequence text, int keyCode) {
		super.performFiltering(text, keyCode);
	}
}
