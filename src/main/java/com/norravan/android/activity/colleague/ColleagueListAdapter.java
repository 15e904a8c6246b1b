package com.norravan.android.activity.colleague;

import android.app.ListActivity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.inject.Inject;
import com.norravan.android.R;
import com.norravan.android.content.image.ImageManager;
import com.norravan.android.service.TimeoutService;
import com.norravan.lisenter.ItemSource;
import com.norravan.lisenter.ProgressListener;
import com.norravan.model.Colleague;
import com.norravan.util.ColleagueNameComparator;
import com.norravan.util.LogUtil;
import com.norravan.util.NorraVanConfiguration;
import com.norravan.util.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.slf4j.Logger;

/**
 * Holds colleagues keyed by spid and keeps the list sorted by name after each insert.
 */
public class ColleagueListAdapter extends BaseAdapter
{
	@Inject NorraVanConfiguration configuration;
	
	@Inject
	TimeoutService timeoutService;
	
	private final Logger logger = LogUtil.getLogger( ColleagueListAdapter.class );
	
	private LayoutInflater inflater = null;	
	
	/**
	 * The map and the list hold the same items. Changes to both happen under collectionsLock.
	 */
	private HashMap<String,Colleague> map;
	
	private Object collectionsLock = new Object();
	
	@Inject
	private ImageManager imageManager;
	
	private List<Colleague> list;
	private ListActivity context;
	private ProgressListener<Colleague> handler;

	/**
	 * ColleagueListActivity calls this constructor directly and then injects the fields, so the
	 * injected members are null until injectMembers runs.
	 */
	@Inject
	public ColleagueListAdapter( ListActivity context )
	{
		this.map = new HashMap<String, Colleague>();
		this.list = Collections.synchronizedList( new ArrayList<Colleague>() );
		
		this.inflater = (LayoutInflater)context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
		
		this.context = context;
		
		this.handler = new ProgressListener<Colleague>()
		{
			@Override
			public void received( ItemSource source, Colleague item  )
			{
				ColleagueListAdapter.this.received( item );
			}
	
			@Override
			public void complete( ItemSource source )
			{
				// Only the PROCESSING completion triggers the empty-view check.
				switch( source )
				{
				case PROCESSING:
					ColleagueListAdapter.this.complete();
			  		break;
			  	default:
			  		break;
				}
			}
	
			@Override
			public void error( ItemSource source, Exception exception )
			{
				
				// An error during PROCESSING also ends the load, so the empty view can still
				// appear.
				switch( source )
				{
				case PROCESSING:
					ColleagueListAdapter.this.complete();
			  		break;
			  	default:
			  		break;
				}
				
				ColleagueListAdapter.this.logger.error("", exception );
			}
		};
	}
	
	public void unregisterReceivers( Context context )
	{
		this.imageManager.unregisterReceivers( context );
	}
	
	protected void complete()
	{
		ListView listView = this.context.getListView();
		
		if( this.list.isEmpty() && listView.getEmptyView() == null )
		{
			// Set once, when no colleague has been received, and placed beside the list so that
			// it is on screen; the list shows it whenever it has no colleague.
			View view = inflater.inflate( R.layout.colleagues_no_colleauges, null );
			ViewGroup parent = (ViewGroup)listView.getParent();
			parent.addView( view, parent.indexOfChild( listView ) + 1 );
			listView.setEmptyView( view );
		}
	}
	
	/**
	 * Colleagues with a null or empty spid are dropped. A repeated spid replaces the older entry
	 * instead of adding a row.
	 */
	private void received( Colleague received )
	{
		String spid = received.getSpid();
		
		boolean notifyList = false;
		
		if( ! StringUtil.isNullOrEmpty( spid ) )
		{
			Colleague cached = this.map.get( spid );
			
			if( cached == null )
			{
				synchronized( this.collectionsLock )
				{
					// Looked up again under the lock because another thread may have added the
					// same spid since the first check.
					cached = this.map.get( spid );
					
					if( cached == null )
					{
						this.addItem( received );
						
						notifyList = true;
					}
				}
			}
			else
			{
				synchronized( this.collectionsLock )
				{
					// Looked up again under the lock because another thread may have replaced the
					// entry since the first lookup.
					cached = this.map.get( spid );
					this.map.remove( cached );
					this.list.remove( cached );
					this.addItem( received );
					
					notifyList = true;
				}
			}
			
			if( notifyList )
			{
				// Notified outside the lock, once per change.
				this.notifyDataSetChanged();
			}
		}
	}
	
	private void addItem( Colleague item )
	{
		String spid = item.getSpid();
		this.map.put( spid, item );
		this.list.add( item );
		// Re-sorts the whole list on every insert. For example, 100 colleagues received one by one
		// cause 100 full sorts.
		Collections.sort( this.list, new ColleagueNameComparator() );
	}
	
	public View getView( int position, View convertView, ViewGroup parent )
	{						
		ViewHolder holder;
		
		// the first time we have seen this list item,
		// initialize the view holder with everything we need.
		// this is an optimization that lets us avoid doing
		// resource lookups on every draw operation; we
		// only do that once here.
		if( convertView == null )
		{
			holder = new ViewHolder();
			
			convertView = inflater.inflate( R.layout.colleague_list_item_view, null );
			
			holder.nameView = (TextView)convertView.findViewById( R.id.colleague_list_item_view_name );
			holder.profilePictureView = (ImageView)convertView.findViewById( R.id.colleague_list_item_view_profileimage );
			
			// make tag of convertView a reference to this object
			// so we don't have to do these ids for every draw operation.
			convertView.setTag( holder );
		}
		
		// this else executes for every draw operation
		else
		{

			// reuse the previously constructed ViewHolder
			holder = (ViewHolder)convertView.getTag();
		}
		
		Colleague colleague = (Colleague)this.getItem( position );
		
		holder.nameView.setText( colleague.getPreferredName() );
		holder.profilePictureView.setTag( colleague.getPreferredName() );
		// The placeholder is set first so a recycled row does not show the previous colleague's
		// picture while the thumbnail loads.
		holder.profilePictureView.setImageResource( R.drawable.single_person_2x_normal );
		
		holder.profilePictureView.invalidate();
		
		this.imageManager.fillThumbView( this.context, colleague.getPictureUrl(), holder.profilePictureView );
		
		return convertView;
	}

	private class ViewHolder
	{
		TextView nameView;
		ImageView profilePictureView;
	}
	
	public ProgressListener<Colleague> getReceivedHandler()
	{
		return this.handler;
	}
	
	// standard methods of an adapter
	public int getCount()
	{
		return this.list.size();
	}
	
	public Object getItem( int position )
	{
		return this.list.get( position );
	}
	
	public long getItemId( int position )
	{
		// The id is the position, so a row's id changes whenever an insert shifts the sort order.
		return position;
	}
}
