/*
 * Shows an array of Android accounts as a list with one row per account, each row showing the
 * account's name. The constructor passes the array and the row layout to ArrayAdapter. getView
 * inflates a new row only when the list offers no recycled view, then sets the name for the
 * requested position.
 */
package com.norravan.android.activity.account;

import android.accounts.Account;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norravan.android.R;
import com.norravan.util.LogUtil;

import org.slf4j.Logger;

public class AccountListAdapter extends ArrayAdapter<Account> {

	private final Logger logger = LogUtil.getLogger(AccountListAdapter.class);
	/**
	 * Kept so getView can inflate rows with this context's LayoutInflater.
	 */
	private final Context context;

	public AccountListAdapter(Context context, Account[] accounts) {
		super(context, R.layout.account_list_item, accounts);
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		logger.debug("Creating list view for: [" + Integer.toString(position) + "]");
		
		if(convertView==null){
			LinearLayout view = (LinearLayout)LayoutInflater.from(context).inflate(R.layout.account_list_item,null);
			
			convertView = view;
		}

		// Bind on every call so recycled rows show the account for this position.
		Account account = getItem(position);		

		TextView accountName = (TextView)convertView.findViewById(R.id.account_list_item_name);
		// account.name is the public name field of android.accounts.Account; setting it here
		// overwrites whatever name a recycled row showed before.
		accountName.setText(account.name);
		
		return convertView;
	}
}
