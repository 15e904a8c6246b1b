/*
 * Shows list descriptors as rows with a title and an item count, logging each position as a row is
 * drawn.
 */
package com.norravan.android.adapter.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norravan.android.R;
import com.norravan.model.SharePointListDescriptor;
import com.norravan.util.LogUtil;

import java.util.List;

import org.slf4j.Logger;

public class ColleagueConentListAdapter extends ArrayAdapter<SharePointListDescriptor> {

	private final Context context;
	
	/**
	 * Each adapter instance gets its own logger, obtained through LogUtil.
	 */
	private final Logger logger = LogUtil.getLogger(ColleagueConentListAdapter.class);
	
	public ColleagueConentListAdapter(Context context, List<SharePointListDescriptor> items) {
			
        super(context, R.layout.colleague_content_list_view, items);        
		this.context = context;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Logs at info level on every getView call, which happens each time a row is drawn.
		logger.info("ColleagueConentListAdapter item at position: {}", Integer.toString(position));
		SharePointListDescriptor d = getItem(position);
		
		// A fresh row is inflated on every call and convertView is never reused, so each drawn row
		// builds new views. With a null parent, the layout_ attributes on the root are not
		// applied.
		LinearLayout itemLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.colleague_content_list_item_view, null);

		TextView titleView = (TextView)itemLayout.findViewById(R.id.colleague_content_list_item_view_title);
        titleView.setText(d.getTitle());

        TextView itemCountView = (TextView)itemLayout.findViewById(R.id.colleague_content_list_item_view_itemcount);
        itemCountView.setText(d.getItemCount());
        
        return itemLayout;
	}

}
