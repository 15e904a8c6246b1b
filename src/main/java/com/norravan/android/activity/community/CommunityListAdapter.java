/*
 * Backs the community list: it keeps received communities in a map keyed by id and in a list
 * sorted by name, and renders rows from that list. The ProgressListener built in the constructor
 * is what a stream manager calls: received items go through received, which adds or replaces by id
 * and re-sorts, and a PROCESSING completion or error calls complete, which inserts the
 * no-communities view when the list is empty. Compound changes to the map and list happen under
 * collectionsLock; getCount and getItem read the synchronized list directly.
 */
package com.norravan.android.activity.community;

import android.app.ListActivity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.inject.Inject;
import com.norravan.android.R;
import com.norravan.android.content.image.ImageManager;
import com.norravan.android.service.TimeoutService;
import com.norravan.lisenter.ItemSource;
import com.norravan.lisenter.ProgressListener;
import com.norravan.model.Community;
import com.norravan.util.CommunityNameComparator;
import com.norravan.util.LogUtil;
import com.norravan.util.NorraVanConfiguration;
import com.norravan.util.StringUtil;
import com.norravan.util.TimeAgo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.slf4j.Logger;

public class CommunityListAdapter
    extends BaseAdapter
{
    private final Logger logger = LogUtil.getLogger(CommunityListAdapter.class);

    @Inject private ImageManager imageManager;
    @Inject NorraVanConfiguration configuration;
    @Inject TimeoutService timeoutService;

    /**
     * Guards the changes that touch both map and list together, so the two stay in step.
     */
    private Object collectionsLock = new Object();
    /**
     * Indexes the entries by id so a repeated id replaces its entry instead of adding a second
     * row.
     */
    private HashMap<String, Community> map = new HashMap<String, Community>();
    /**
     * Row order for the adapter; each addItem re-sorts it with CommunityNameComparator.
     */
    private List<Community> list = Collections.synchronizedList(new ArrayList<Community>());

    private LayoutInflater inflater;
    /**
     * Kept as a ListActivity because complete needs its list view and that view's parent.
     */
    private ListActivity context;
    private ProgressListener<Community> handler;    
    
    @Inject
    public CommunityListAdapter(ListActivity context)
    {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        
        handler = new ProgressListener<Community>()
        {
            @Override
            public void received(ItemSource source, Community info)
            {
                CommunityListAdapter.this.received(info);
            }
            
            @Override
            public void error(ItemSource source, Exception error)
            {
                // A failed PROCESSING pass is treated as finished, so the empty view can still
                // appear; the error is logged whatever the source.
                switch (source)
                {
                    case PROCESSING:
                        CommunityListAdapter.this.complete();
                        break;
                }
                logger.error("", error);
            }
            
            @Override 
            public void complete(ItemSource source)
            { 
                switch (source)
                {
                    case PROCESSING:
                        CommunityListAdapter.this.complete();
                        break;
                }
            }
        };
    }

    public void unregisterReceivers(Context context)
    {
        imageManager.unregisterReceivers(context);
    }
    
    /*
     * Shows the "no communities" view when nothing was received.
     */
    protected void complete()
    {
        // The empty view is set only when nothing arrived. The list view shows it only while the
        // adapter has no items. It is added once, next to the list, so it shows in the list's place.
        if (list.isEmpty() && context.getListView().getEmptyView() == null)
        {
            ViewGroup parent = (ViewGroup) context.getListView().getParent();
            View empty = inflater.inflate(R.layout.communities_no_communities, parent, false);
            parent.addView(empty, parent.indexOfChild(context.getListView()) + 1);
            context.getListView().setEmptyView(empty);
        }
    }
    
    
    /**
     * Adds a newly received community or replaces the cached one with the same id.
     */
    private void received(Community info)
    {
        boolean notify = false;
        
        String id = info.getId();
        
        // Entries with a null or empty id are dropped without notifying the list.
        if (!StringUtil.isNullOrEmpty(id))
        {
            Community item = map.get(id);
            if (item == null)
            {
                // The id is checked again under the lock, so two threads delivering the same new
                // id add it only once.
                synchronized (collectionsLock)
                {
                    item = map.get(id);
                    if (item == null)
                    {
                        addItem(info);
                        notify = true;
                    }
                }
            }
            else
            {
                // Replaces the existing entry. The old object leaves the list and addItem stores
                // the new one under the same id and re-sorts. The entry is looked up again under
                // the lock, as another thread may have replaced it since the first lookup.
                synchronized (collectionsLock)
                {
                    item = map.get(id);
                    map.remove(item);
                    list.remove(item);
                    addItem(info);
                }
                notify = true;
            }
    
            if (notify) {
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Callers hold collectionsLock. Sorting the whole list after each insert keeps it in
     * CommunityNameComparator order, at the cost of one full sort per insert.
     */
    private void addItem(Community item)
    {
        String spid = item.getId();
        map.put(spid, item);
        list.add(item);
        
        Collections.sort(list, new CommunityNameComparator());
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        CommunityViewHolder holder;
        
        // A new row is inflated only when no recycled view is offered; the holder saved as its tag
        // spares later findViewById calls.
        if (convertView == null)
        {
            holder = new CommunityViewHolder();
            convertView = inflater.inflate(R.layout.community_list_item_view, null);

            holder.nameView = ((TextView) convertView.findViewById(R.id.community_list_item_view_name));
            holder.descriptionView = ((TextView) convertView.findViewById(R.id.community_list_item_view_description));
            holder.publicprivateView = ((TextView) convertView.findViewById(R.id.community_list_item_view_publicprivate));
            holder.timeAgoView = ((TextView) convertView.findViewById(R.id.community_list_item_view_createdate));
            holder.memberCountView = ((TextView) convertView.findViewById(R.id.community_list_item_view_membercount));
            holder.logoImageView = ((ImageView) convertView.findViewById(R.id.community_list_item_view_logoimage));
            
            convertView.setTag(holder);
        }
        else
        {
            holder = (CommunityViewHolder) convertView.getTag();
        }

        Community item = (Community)getItem(position);

        holder.nameView.setText(item.getName());
        holder.descriptionView.setText(item.getDescription());
        holder.publicprivateView.setText(item.getPrivacyLevel().getLevel());
        holder.timeAgoView.setText(TimeAgo.getTimeAgo(item.getCreateDate()));
        holder.memberCountView.setText(item.getMemberCount());
        // The default logo is set first so a recycled row drops the previous community's image
        // before fillThumbView runs for the new one.
        holder.logoImageView.setImageResource(R.drawable.community_2x_normal);
        
        imageManager.fillThumbView(context, item.getLogoUrl(), holder.logoImageView);
        
        return convertView;
    }
    
    public ProgressListener<Community> getReceivedHandler()
    {
        return handler;
    }
    
    @Override
    public int getCount()
    {
        return list.size();
    }

    @Override
    public Object getItem(int position)
    {
        return list.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // The id is the row position, so after a re-sort the same id can point to a different
        // community.
        return position;
    }

    /**
     * Holds one row's child views, found once at inflation and reused while the row is recycled.
     */
    private class CommunityViewHolder
    {
        TextView nameView;
        TextView descriptionView;
        TextView publicprivateView;
        TextView timeAgoView;
        TextView memberCountView;
        ImageView logoImageView;
    }
    
}
