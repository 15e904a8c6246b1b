/*
 * Base screen for a single community: it reads the Community passed in its starting intent, shows
 * its name and logo, and wires the activity and members buttons to the two subclass screens.
 * onCreate points the community stream manager at the community's id URI and registers a listener
 * whose received items redraw the header, so data from a sync replaces what the intent carried.
 * onStart draws the intent's copy right away and assigns the button callbacks, and onResume starts
 * a normal sync. The injected views are touched only from onStart on, after a subclass has set its
 * layout in onCreate.
 */
package com.norravan.android.activity.community;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.inject.Inject;
import com.norravan.android.R;
import com.norravan.android.activity.SocialSitesListActivity;
import com.norravan.android.content.SocialSitesContentProvider;
import com.norravan.android.content.community.CommunityStreamManager;
import com.norravan.android.content.image.ImageManager;
import com.norravan.android.util.ActivityUtils;
import com.norravan.android.util.BundleUtil;
import com.norravan.lisenter.ItemSource;
import com.norravan.lisenter.ProgressListener;
import com.norravan.lisenter.SyncControl;
import com.norravan.model.Community;

import roboguice.inject.InjectResource;
import roboguice.inject.InjectView;

abstract public class CommunityActivity 
    extends SocialSitesListActivity 
{
    /**
     * Intent extra key under which each subclass's createIntent stores the Community; getCommunity
     * reads it back.
     */
    public final static String COMMUNITY = "com.norravan.android.activity.community.CommunityActivity.COMMUNITY";

    @InjectView(R.id.community_view_name) private TextView nameView;
    @InjectView(R.id.community_button_activity) private Button activityButton;
    @InjectView(R.id.community_button_members) private Button membersButton;
    @InjectView(R.id.community_view_logoimage) private ImageView logoImageView;
    @InjectResource(R.drawable.community_2x_normal) private Drawable defaultCommunityImage; 
    
    @Inject private CommunityStreamManager communityManager;
    @Inject private ImageManager imageManager;
    
    /**
     * Cache filled lazily by getCommunity; stays null while the intent carries no Community.
     */
    private Community community;

    @Override
    protected void onCreate(Bundle bundle) 
    {
        super.onCreate(bundle);
        
        Uri uri = SocialSitesContentProvider.COMMUNITY_ID(getCommunity());
        communityManager.setUri(uri);
        // Only received is acted on; error and complete are ignored, so the spinner shown in
        // onResume is hidden by the listeners in CommunityActivityActivity and
        // CommunityMembersActivity.
        communityManager.addListener(new ProgressListener<Community>()
        {
            @Override public void error(ItemSource item, Exception error)
            {
            }

            @Override public void received(ItemSource item, Community ci)
            {
                updateView(ci);
            }

            @Override 
            public void complete(ItemSource item)
            {
            }
        }); 
    }

    @Override
    protected void onStart() 
    {
        super.onStart();

        setTitle("Community");
        
        // The default drawable fills the logo until fillThumbView loads the community's image.
        logoImageView.setBackgroundDrawable(defaultCommunityImage);
        
        headerBarService.initialize(this);
        
        updateView(getCommunity()); 
        assignCallbacks();
    }

    @Override
    protected void onResume() 
    {
        super.onResume();
        
        headerBarService.showSpinner();
        
        // A sync starts on every resume. It is not cancelled on stop: the intent service is shared,
        // and stopping it would drop the sync the next screen has just asked for.
        communityManager.sync(this, SyncControl.NORMAL);
    }

    @Override
    protected void onStop() 
    {
        super.onStop();
    }
    
    protected void assignCallbacks()
    {
        activityButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                CommunityActivityActivity.startActivity(CommunityActivity.this, getCommunity());
            }
        });
        
        membersButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                CommunityMembersActivity.startActivity(CommunityActivity.this, getCommunity());
            }
        });
    }

    /**
     * Reads the COMMUNITY extra on the first call and caches it. A missing extra or one of another
     * type yields null and is not cached, so later calls read the intent again.
     */
    protected Community getCommunity()
    {
        if (community == null) 
        {
            Object object = BundleUtil.getObject(getIntent(), COMMUNITY);
            if ((object != null) && (object instanceof Community))
                community = (Community)object;
        }
        return community;
    }
    
    /**
     * A null community leaves the views untouched. In landscape the logo view is removed from the
     * layout instead of loaded; the name is set in both orientations.
     */
    private void updateView(Community comm)
    {
        if (comm != null)
        {
            if (ActivityUtils.isLandscape(this))
                logoImageView.setVisibility(View.GONE);
            else 
                imageManager.fillThumbView(this, comm.getLogoUrl(), logoImageView);
            nameView.setText(comm.getName());
        }
    }
}
