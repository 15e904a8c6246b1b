/*
 * Runs a compose screen for a short status post with an optional image, and is the base that the
 * addressed variants extend. Subclasses hook in through initializeInputText, which prefills the
 * text, and getContentUri, which picks the target. The camera writes to a pending URI, which
 * becomes the attachment only on a successful return; a gallery pick sets the attachment directly.
 * Both image buttons stay disabled until a result arrives. Send builds a MicroblogEntry and hands
 * it to PostManager, then finishes with RESULT_NEEDREFRESH. Back and cancel finish with
 * RESULT_CANCELED.
 */
package com.norravan.android.activity.common;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.inject.Inject;
import com.google.inject.Provider;
import com.norravan.android.R;
import com.norravan.android.activity.SocialSitesActivity;
import com.norravan.android.content.SocialSitesContentProvider;
import com.norravan.android.content.status.MicroblogAutoCompleteTextView;
import com.norravan.android.content.status.PostManager;
import com.norravan.android.util.BundleUtil;
import com.norravan.android.util.ImageUtils;
import com.norravan.model.MicroblogEntry;
import com.norravan.util.LogUtil;
import com.norravan.util.StringUtil;

import org.slf4j.Logger;

import roboguice.inject.InjectView;

public class UpdateStatusActivity extends SocialSitesActivity implements View.OnClickListener 
{
	/**
	 * The bundle keys below keep the draft text, cursor, attachment and pending capture across
	 * recreation.
	 */
	public static final String CAPTURE_URI = "com.norravan.android.activity.common.UpdateStatusActivity.CAPTURE_URI"; 
	public static final String IMAGE_NAME = "com.norravan.android.activity.common.UpdateStatusActivity.IMAGE_NAME";
	public static final String PENDING_CAPTURE_URI = "com.norravan.android.activity.common.UpdateStatusActivity.PENDING_CAPTURE_URI";
	public static final String PENDING_IMAGE_NAME = "com.norravan.android.activity.common.UpdateStatusActivity.PENDING_IMAGE_NAME";
    public static final String DEFAULT_IMAGE_EXT = ".jpg";     
    public static final String INPUT_TEXT = "com.norravan.android.activity.common.UpdateStatusActivity.INPUTTEXT";
    public static final String CURSOR_POSITION = "com.norravan.android.activity.common.UpdateStatusActivity.CURSOR_POSITION";
    public static final String CONTENT_URI = "com.norravan.android.activity.common.UpdateStatusActivity.CONTENT_URI";
    /**
     * Request code that callers pass to startActivityForResult; the addressed subclasses launch
     * with it too.
     */
    public static final int REQUEST_CODE_STATUSUPDATE = 1;
    /**
     * Result code set after a successful send; callers check it against their own request code.
     */
    public static final int RESULT_NEEDREFRESH = 6767; 
    
	/**
	 * Request codes for this activity's own camera and gallery launches, which onActivityResult
	 * switches on.
	 */
	public static final int CAPTURE_PHOTO = 1;
	public static final int PICK_PHOTO = 2;    
	
    private static final Logger logger = LogUtil.getLogger(UpdateStatusActivity.class);    	
    
    /**
     * URI of the image that is attached now; null means no attachment. Send, onStart and
     * updateImage all read it.
     */
    private Uri captureUri;
	/**
	 * Display name that goes with captureUri; it is copied into the post only when not null.
	 */
	private String imageName; 
	/**
	 * Where the camera is asked to write; it becomes the attachment only when the camera returns a
	 * photo.
	 */
	private Uri pendingCaptureUri;
	/**
	 * Name made with pendingCaptureUri; it becomes imageName only when the camera returns
	 * RESULT_OK.
	 */
	private String pendingImageName;
	
	@InjectView(R.id.update_status_view_attachedimage)	protected ImageView attachedImageView;
	@InjectView(R.id.update_status_view_inputtext)	protected MicroblogAutoCompleteTextView inputText;
	@InjectView(R.id.update_status_view_uploadimage)	protected Button uploadImageButton;
	@InjectView(R.id.update_status_view_selectimage)	protected Button selectImageButton;
	@InjectView(R.id.update_status_view_cancel)	protected Button cancelButton;
	@InjectView(R.id.update_status_view_send)	protected Button sendButton;
	
	@Inject
	private Provider<PostManager> postManager;
	
	@Inject
	private InputMethodManager inputMethodManager;	
	
	public static Intent createIntent(Context context)
    {    	
        Intent intent = new Intent(context, UpdateStatusActivity.class);

        return intent;
    }
 
    public static void startActivityForResult(Activity activity)
    {
        Intent intent = createIntent(activity);

        activity.startActivityForResult(intent, REQUEST_CODE_STATUSUPDATE);    	
    }    
	
	@Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.update_status_view);
        // This runs before realRestore, so a subclass prefill is overwritten by the saved text
        // when the activity is being recreated.
        initializeInputText();
        // This restores in onCreate so the fields are set before onStart reads captureUri;
        // onRestoreInstanceState applies the same bundle again later.
        realRestore(savedInstanceState);
    }
	
	@Override
	protected void onStart()
	{	
		super.onStart();
		
		// headerBarService comes from SocialSitesActivity and is set up again each time the
		// activity becomes visible.
		headerBarService.initialize(this);
		
        setTitle("Status Update");
        
        if (captureUri == null)
        {
        	attachedImageView.setVisibility(View.INVISIBLE);
        }
        else
        {
        	attachedImageView.setVisibility(View.VISIBLE);
        	// onStop dropped the bitmap, so it is loaded again.
        	updateImage();
        }

        // SHOW_IMPLICIT asks for the keyboard as a hint; the system may not show it.
        inputMethodManager.showSoftInput(inputText, InputMethodManager.SHOW_IMPLICIT);
        
        // The listeners are set again on every onStart; each call replaces the earlier listener on
        // that button.
        cancelButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View view)
			{
				onBackPressed();
			}
		});
        
        // Send is handled by this activity's own onClick.
        sendButton.setOnClickListener(this);
        
        uploadImageButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View view)
			{
				startCapturePhoto();
			}
		});
        
        selectImageButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View view)
			{
				startPickPhoto();
			}
		});     
        
        // The injector is applied to the text view by hand before initialize, so its injected
        // members are set before it starts up.
        getInjector().injectMembers(inputText);
        inputText.initialize();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);	
		
    	// The capture URIs must survive recreation. The camera writes to the pending one while this
    	// activity may be destroyed, and it is the only record of where the photo went.
    	BundleUtil.putUri(outState, CAPTURE_URI, captureUri);
    	// Without the pending URI and name, a camera result after recreation could not be promoted
    	// to the attachment.
    	BundleUtil.putUri(outState, PENDING_CAPTURE_URI, pendingCaptureUri);
    	BundleUtil.putString(outState, PENDING_IMAGE_NAME, pendingImageName);
    	// Saves the selection start as the cursor position, which is restored with
    	// setEditPosition.
    	BundleUtil.putInt(outState, CURSOR_POSITION, inputText.getSelectionStart()); 
    	BundleUtil.putString(outState, IMAGE_NAME, imageName);
    	BundleUtil.putTextView(outState,INPUT_TEXT,inputText);
	}
	
	protected void realRestore(Bundle savedInstanceState)
	{
    	// A fresh start passes null, and then the defaults and any subclass prefill stay in place.
    	if (savedInstanceState != null)
    	{
    		captureUri = BundleUtil.getUri(savedInstanceState, CAPTURE_URI);
    		imageName = BundleUtil.getString(savedInstanceState, IMAGE_NAME);
    		pendingCaptureUri = BundleUtil.getUri(savedInstanceState, PENDING_CAPTURE_URI);
    		pendingImageName = BundleUtil.getString(savedInstanceState, PENDING_IMAGE_NAME);

    		// The saved text is set before the cursor, so the saved position refers to the
    		// restored text.
    		BundleUtil.setTextView(savedInstanceState,INPUT_TEXT,inputText);
    		BundleUtil.setEditPosition(savedInstanceState,CURSOR_POSITION,inputText);
    		
    		// This redraws or hides the thumbnail to match the restored captureUri.
    		updateImage();		    		
    	}		
	}
	
	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState)
	{
		super.onRestoreInstanceState(savedInstanceState);
		
		realRestore(savedInstanceState);
	}	
	
	protected void hideImageButtons()
	{
        // INVISIBLE hides the buttons but keeps their space in the layout.
        uploadImageButton.setVisibility(View.INVISIBLE);
        selectImageButton.setVisibility(View.INVISIBLE);		
	}
	
	/**
	 * Hook with no body here; subclasses override it to prefill inputText, and it runs once in
	 * onCreate before restore.
	 */
	protected void initializeInputText()
    {    	
       
    }	
	
	@Override
	protected void onPause()
	{
		super.onPause();		
		// PostManager is told each time the screen leaves the foreground.
		postManager.get().onPause();
	}	
	
	@Override
	protected void onStop()
	{
		super.onStop();
	    
	    // Drops the thumbnail bitmap while the activity is hidden; onStart loads it again from
	    // captureUri.
	    attachedImageView.setImageBitmap(null);
	}	
	
	@Override
	public void onBackPressed()
	{
        // Both back and cancel end here, so the caller sees RESULT_CANCELED whether or not a draft
        // exists.
        setResult(RESULT_CANCELED);
        finish();
	}
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // On cancel or failure nothing is changed, so any earlier attachment stays as it was.
        if (resultCode == RESULT_OK)
        {
        	switch(requestCode)
        	{
        	case CAPTURE_PHOTO:
        		// The pending URI can only be null if it was never set or was not restored.
        		if (pendingCaptureUri != null)
        		{
        			captureUri = pendingCaptureUri;
        			imageName = pendingImageName;
        			updateImage();       
        		}		
        		break;
        	case PICK_PHOTO:
        		// The gallery result is used directly as the attachment; if it has no data URI,
        		// captureUri becomes null and no image is attached.
        		captureUri = data.getData();
        		if (captureUri != null)
        		{
        			imageName = ImageUtils.getImageTitle(this, data.getData());				
        			updateImage();
        		}	
        		break;
        	}
        }
        
        // The buttons are re-enabled for every result, success or not, so they never stay locked
        // after a launch.
        selectImageButton.setEnabled(true);
        uploadImageButton.setEnabled(true);		
    }
	
	public void updateImage()
	{
		// With no attachment, the view is cleared and hidden, so stale bitmaps do not linger.
		if (captureUri == null)
		{
			attachedImageView.setImageBitmap(null);
			attachedImageView.setVisibility(View.INVISIBLE);
		}
		else
		{
    		try
			{
				// ImageUtils.getThumbnailFromUri loads a thumbnail, not the full image, for
				// display.
				attachedImageView.setImageBitmap(ImageUtils.getThumbnailFromUri(this, captureUri));			
				attachedImageView.setVisibility(View.VISIBLE);
			}
			catch (Exception e)
			{
				// If loading fails, the view keeps its earlier state and the error is only logged.
				logger.error("",e);
			}
		}
	}	
	
	public void startPickPhoto()
	{		
		// Both buttons are disabled at once so a second launch cannot start before
		// onActivityResult re-enables them.
		uploadImageButton.setEnabled(false);
		selectImageButton.setEnabled(false);
		
	    // ACTION_PICK lists images from MediaStore's internal storage content URI.
	    Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.INTERNAL_CONTENT_URI);
	    
	    try
	    {
	    	startActivityForResult(intent, PICK_PHOTO);
	    }
	    catch (ActivityNotFoundException ex)
	    {
	    	// When no app can handle the pick, the buttons are re-enabled here, because
	    	// onActivityResult will not run.
	    	Toast.makeText(this, "There was an error starting the gallery.", Toast.LENGTH_LONG).show();
	    	
	    	uploadImageButton.setEnabled(true);
	    	selectImageButton.setEnabled(true);	    	
	    }
	} 
	
	public void startCapturePhoto()
	{
		uploadImageButton.setEnabled(false);
		selectImageButton.setEnabled(false);		
		// The preview is cleared at once; each failure path below calls updateImage to redraw the
		// existing attachment.
		attachedImageView.setImageBitmap(null);
		
		// A new name and URI are made for every capture. They replace any earlier attachment only
		// when the camera returns a photo.
		pendingImageName = ImageUtils.createRandomName();
		
		// A null result means no capture location could be made, and that is treated as the device
		// not supporting capture.
		pendingCaptureUri = ImageUtils.generateCaptureUri(this, pendingImageName);
		
		if (pendingCaptureUri != null)
		{
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// EXTRA_OUTPUT tells the camera to save the full image at this URI, instead of
			// returning it in the result intent.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, pendingCaptureUri);		

		    try
		    {
		    	startActivityForResult(intent, CAPTURE_PHOTO);
		    }
		    catch (ActivityNotFoundException ex)
		    {
		    	Toast.makeText(this, "There was an error starting the camera.", Toast.LENGTH_LONG).show();
		    	
		    	uploadImageButton.setEnabled(true);
		    	selectImageButton.setEnabled(true);		    	
		    	// The camera never started, so the attachment is redrawn from the unchanged
		    	// captureUri.
		    	updateImage();
		    }
		}
		else
		{
			// The pending fields keep what was just set, but they only matter after a
			// CAPTURE_PHOTO result.
			Toast.makeText(this, "Capturing a photo is not supported on this device", Toast.LENGTH_LONG).show();										
			uploadImageButton.setEnabled(true);
			selectImageButton.setEnabled(true);
			updateImage();
		}
	}

	@Override
	public void onClick(View v)
	{
		String inputTextString = inputText.getText().toString(); 
		
		// A post needs text, an image, or both; with neither, the click does nothing and the
		// screen stays open.
		if (!StringUtil.isNullOrEmpty(inputTextString) || captureUri!=null)
		{
		    MicroblogEntry status = new MicroblogEntry();
		    
		    if (captureUri!=null)
		    {
		    	status.setImageUri(captureUri.toString());
		    }
		    
		    if (imageName != null)
		    {
		    	status.setImageName(imageName);
		    }
		    
		    // Each subclass picks the target through this hook: the base uses the news feed, and
		    // the others use an item, colleague or community URI.
		    status.setContentUri(getContentUri().toString());
		    
		    if(StringUtil.isNullOrEmpty(inputTextString))
		    {
		    	// An empty or null text is sent as "" so an image-only post still carries a
		    	// non-null text.
		    	status.setText("");
		    }
		    else
		    {
		    	status.setText(inputTextString);	
		    }	    
		    
	        // Handing off to PostManager is the last step before finish, so the post does not rely
	        // on this activity staying alive.
	        postManager.get().post(this, status);
	        
	        // Finishing with RESULT_NEEDREFRESH tells the caller to reload its data.
	        setResult(RESULT_NEEDREFRESH);
	        finish();			
		}
	}
	
	protected Uri getContentUri()
    {    	
        // The default target when the activity is started with no addressee.
        return SocialSitesContentProvider.NEWSFEED;
    }

	@Override
	public void doRefresh() {
	}
	
	@Override
	public View.OnClickListener getStatusButtonOnClickListener() {
		// Returns null: this screen supplies no listener for the status button.
		return null;
	}

}
