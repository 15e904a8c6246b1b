/*
 * Shows document descriptors as rows that hold only their title, using the announcement item
 * layout.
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
import com.norravan.model.SharePointDocumentDescriptor;

import java.util.List;

public class ColleagueContentAnnouncementListAdapter extends ArrayAdapter<SharePointDocumentDescriptor> {

	private final Context context;
	
	public ColleagueContentAnnouncementListAdapter(Context context, List<SharePointDocumentDescriptor> items) {
			
        // The layout passed to the superclass is not used for rows, because getView below inflates
        // its own.
        super(context, R.layout.colleague_content_list_view, items);        
		this.context = context;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// getItem returns the descriptor at this position in the list given to the constructor.
		SharePointDocumentDescriptor d = getItem(position);
		
		// A new row is inflated on each call and convertView is ignored, so no view is recycled.
		LinearLayout itemLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.colleague_content_announcement_list_item_view, null);

		TextView titleView = (TextView)itemLayout.findViewById(R.id.colleague_content_announcement_list_item_view_title);
        titleView.setText(d.getTitle());
        
        return itemLayout;
	}

}
