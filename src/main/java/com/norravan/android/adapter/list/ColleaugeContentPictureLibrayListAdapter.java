/*
 * Shows list descriptors as rows with a title and an item count, built the same way as
 * ColleaugeContentDocumentsLibrayListAdapter.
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

import java.util.List;

public class ColleaugeContentPictureLibrayListAdapter extends ArrayAdapter<SharePointListDescriptor> {

	private final Context context;
	
	public ColleaugeContentPictureLibrayListAdapter(Context context, List<SharePointListDescriptor> items) {
			
        // The superclass holds the items list and answers getItem and the row count from it.
        super(context, R.id.colleague_content_list_item_view_itemcount, items);
        
		this.context = context;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// d is the descriptor for the row being drawn.
		SharePointListDescriptor d = getItem(position);
		
		// A new row is built on every call while convertView goes unused. Because the parent is
		// null, the root's layout_ attributes from the XML are ignored.
		LinearLayout itemLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.colleague_content_list_item_view, null);

		TextView titleView = (TextView)itemLayout.findViewById(R.id.colleague_content_list_item_view_title);
        titleView.setText(d.getTitle());

        TextView itemCountView = (TextView)itemLayout.findViewById(R.id.colleague_content_list_item_view_itemcount);
        itemCountView.setText(d.getItemCount());
        
        return itemLayout;
	}

}
