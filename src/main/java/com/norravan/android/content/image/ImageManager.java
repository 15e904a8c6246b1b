package com.norravan.android.content.image;

import android.app.IntentService;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.google.inject.Inject;
import com.norravan.android.content.SyncControl;
import com.norravan.model.ActivityItem;
import com.norravan.util.LogUtil;
import com.norravan.util.StringUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import org.slf4j.Logger;

/**
 * Fills image views from the memory cache, or requests a download and updates the view when the
 * image arrives.
 */
public class ImageManager {

	public abstract class ImageBroadcastReceiver extends BroadcastReceiver {
		public final static String ACTION_RESP = "com.norravan.android.content.image.ImageManager.ImageBroadcastReceiver.MESSAGE_PROCESSED";
		
		private final String url;
		
		public ImageBroadcastReceiver(String url) {
			this.url = url;
		}
		
	    @Override
	    public void onReceive(Context context, Intent intent) {	    	
	    	// The bitmap extra is keyed by the URL, the same key sendMessage uses. Other value
	    	// types are ignored.
	    	Object value = intent.getExtras().get(url);
			
	    	if (value != null) {
	    		if (value instanceof Bitmap) {
	    			recievedBitmap((Bitmap)value);		        			
	    		}
	    	}
	    }
	    
	    public abstract void recievedBitmap(Bitmap bitmap);
	}
		
	@Inject private InMemoryImageCache cache;
	List<ImageBroadcastReceiver> receivers = Collections.synchronizedList(new ArrayList<ImageBroadcastReceiver>());
	
	protected final Logger logger;
	
	public ImageManager() {
		logger = LogUtil.getLogger(ImageManager.class.getName());
	}
	
	public void fillThumbViewAuthorImage(Context context, ActivityItem item, ImageView imageView){
		if(item != null && item.getAuthor() != null && !StringUtil.isNullOrEmpty(item.getAuthor().getPictureUrl())) {
			fillThumbView(context, item.getAuthor().getPictureUrl(), imageView);
		}
	}
	
	public void fillThumbViewEmbeddedImageInfo(Context context, ActivityItem item, ImageView imageView){
		if(item != null && item.hasAttachment()) {
			fillThumbView(context, item.getLink().getThumbUrl(), imageView);
		}
	}
	
	public void fillThumbView(Context context, String imageThumbUrl, ImageView imageView){
		if(context != null && imageView != null && !StringUtil.isNullOrEmpty(imageThumbUrl)){
			Bitmap bitmap = cache.get(imageThumbUrl);
			final ImageReceivedHandler handler = createHandler(imageView);
			if(bitmap == null){
				// let's register a broadcast receiver for updating the view once the image is downloaded and scaled
				ImageBroadcastReceiver isr = new ImageBroadcastReceiver(imageThumbUrl) {

					@Override
					public void recievedBitmap(Bitmap bitmap) {
						// Its one image has come, so the receiver lets go of the context and the view.
						context.unregisterReceiver(this);
						receivers.remove(this);
						// The handler drops the image if the view has since been given another one.
						handler.recevied(bitmap);
					}
					
				};
				// the broadcast carries the response action with the url as category
				IntentFilter filter = new IntentFilter(ImageBroadcastReceiver.ACTION_RESP);
				// The category is the URL, so each receiver only gets broadcasts for its own
				// image.
				filter.addCategory(imageThumbUrl);
				context.registerReceiver(isr, filter);
				// Kept so that unregisterReceivers can detach it later, unless its image comes
				// first.
				receivers.add(isr);
				
				ImageIntentService.sync(context, imageThumbUrl, handler, SyncControl.NORMAL);
			} else {
				// set the bitmap we found in the in memory cache provider
				updateView(imageView, bitmap);
			}
		}
	}
	
	public void unregisterReceivers(Context context){
		for(ImageBroadcastReceiver r : receivers) {
			try {
				context.unregisterReceiver(r);
			} catch(Exception e) {
				// unregistering a broadcast receiver that has already been
				// unregistered or never was. nothing to do here.
			}
		}
	}
	
	private void updateView(ImageView imageView, Bitmap bitmap) {

		if(imageView ==null || bitmap == null)
			return;
		
		imageView.setImageBitmap(bitmap);
		imageView.setVisibility(View.VISIBLE);
		imageView.forceLayout();
		
	}
	
	private ImageReceivedHandler createHandler(ImageView imageView) {
		// Holding the view weakly means a pending request does not keep it alive.
		WeakReference<ImageView> ref = new WeakReference<ImageView>(imageView);
		
		ImageReceivedHandler handler = new ImageReceivedHandler() {

			@Override
			public void recevied(Bitmap bitmap) {				
				// A newer createHandler call on the same view replaces the tag. Results from older
				// requests then no longer match and are dropped.
				if (ref.get() != null && id.equals(ref.get().getTag())) {
					updateView(ref.get(), bitmap);		
				}
			}
		};
		
		UUID id = UUID.randomUUID();
		imageView.setTag(id);
		handler.id = id;
		
		return handler;
	}
	
	public static void sendMessage(IntentService service, String key, Bitmap bitmap) {
		if (service == null || key == null || bitmap == null) {
			return;
		}
		
		// Action, category and extra key must match the filter built in fillThumbView, or the
		// receiver never fires.
		Intent intent = new Intent();
		intent.setAction(ImageBroadcastReceiver.ACTION_RESP);
		intent.addCategory(key);
		intent.putExtra(key, bitmap);
		service.sendBroadcast(intent);		
	}
	
}
