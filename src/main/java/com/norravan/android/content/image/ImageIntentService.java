/*
 * Fetches one image for a url and broadcasts it as a Bitmap. sync packs the url into an intent.
 * For a NORMAL request, onHandleIntent first tries the in-memory cache and the media store.
 * Otherwise it downloads the image when forced or when ListSyncStatusDao says it is due. The
 * download is written to a private app file, decoded, cropped and rounded, sent through
 * ImageManager.sendMessage and cached under the url, and both DAOs are marked FINISHED. Database,
 * I/O and URI errors are logged and sent to the messenger as MESSAGE_WHAT_ERROR.
 */
package com.norravan.android.content.image;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Messenger;

import com.google.inject.Inject;
import com.norravan.android.content.BaseIntentService;
import com.norravan.android.content.SocialSitesContentProvider;
import com.norravan.android.content.SyncControl;
import com.norravan.android.database.ListSyncStatusDao;
import com.norravan.android.util.BundleUtil;
import com.norravan.android.util.ImageUtils;
import com.norravan.model.ImageData;
import com.norravan.model.SyncStatus;
import com.norravan.service.ConnectionService;
import com.norravan.util.NorraVanConfiguration;
import com.norravan.util.StringUtil;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.sql.SQLException;

import org.apache.commons.io.IOUtils;

public class ImageIntentService extends BaseIntentService  {

	private static final String EXTRA_BASENAME = ImageIntentService.class.getName();
	private static final String IMAGEURL_EXTRA = EXTRA_BASENAME + ".IMAGEURL_EXTRA";
	private static final String IMAGEDATA_EXTRA = EXTRA_BASENAME + ".IMAGEDATA_EXTRA";
	
	public static final int MESSAGE_WHAT_IMAGE = 0;
	public static final int MESSAGE_WHAT_ERROR = 1;
	public static final int MESSAGE_WHAT_STATUS = 2;
	public static final int MESSAGE_WHAT_FINISHED = 3;
	
	/**
	 * Does nothing when context is null or the url is empty. The url travels under IMAGEURL_EXTRA,
	 * and getImageUrl reads it back on the service side.
	 */
	public static void sync(Context context, String imageUrl, Handler handler, SyncControl control) {
		if (context==null || StringUtil.isNullOrEmpty(imageUrl)) {
			return;
		}
		
		Intent intent = new Intent(context, ImageIntentService.class);
		intent.putExtra(IMAGEURL_EXTRA, imageUrl);
		BaseIntentService.sync(intent, ImageIntentService.class, context, (String) null, handler, control);
	}

	@Inject private ListSyncStatusDao listSyncStatusDao;
	@Inject private ImageDataDao imageDao;
	@Inject private ConnectionService connectionService;
	@Inject private NorraVanConfiguration configuration;
	@Inject private InMemoryImageCache imageCache;
	
	public ImageIntentService() {
		super(ImageIntentService.class);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Messenger messenger = getMessenger(intent);
		try {
			Context context = getContext(intent);
			
			if (context == null) {
				return;
			}
			
			ImageData data = getImageData(intent);
			
			if (data == null) {
				return;
			}
			
			SyncControl sync = getForceSync(intent);
			// The thumbnail url is the key for every cache, status and download step. For a
			// url-only intent it equals the url.
			String url = data.getThumbUrl();
			
			// Any control other than NORMAL, such as FORCE, skips both cached sources.
			if (SyncControl.NORMAL.equals(sync)) {
				Bitmap bitmap = imageCache.get(url);
				if (bitmap != null) {
					ImageManager.sendMessage(this, url, bitmap);
					return;
				}
			}
			
			if (SyncControl.NORMAL.equals(sync)) {
				Bitmap bitmap = getFromMediaStore(context, url);
				if (bitmap != null) {
					ImageManager.sendMessage(this, url, bitmap);
					// getFromMediaStore has already cached the bitmap under its parseId key; this
					// put stores it under the url.
					imageCache.put(url, bitmap);
					return;
				}
			}
			
			listSyncStatusDao.initialize(url);			
			boolean shouldSync = listSyncStatusDao.shouldSync(url, configuration.getImageSyncTime());
			
			// A FORCE request downloads even when the status says the image is still fresh.
			if (SyncControl.FORCE.equals(sync) || shouldSync) {
				
				// get the image data
				ImageData imageData = imageDao.queryForUrl(url);
				String filename = null;
				
				// A new record gets both url and thumbnail set to the url, with filename and mime
				// type derived from it. An existing record only has its sync time refreshed.
				if (imageData == null) {
					imageData = new ImageData();
					filename = StringUtil.getFilename(url);
					String mimeType = StringUtil.getImageMimeType(filename);
					imageData.setUrl(url);
					imageData.setThumbUrl(url);
					imageData.setFilename(filename);
					imageData.setMimeType(mimeType);
					imageDao.create(imageData);					
				} else {
					imageData.markLastSyncTime();
					imageDao.update(imageData);					
				}				
				
				// filename is still null when a record already existed, so it is derived from the
				// url again instead of being taken from the record.
				if (StringUtil.isNullOrEmpty(filename)) {
					filename = StringUtil.getFilename(url);
				}
				
				URI imageUri = new URI(url);
				
				// download the image
				InputStream responseStream = null;
				
				try {
					// A failed download ends the request after sending MESSAGE_WHAT_ERROR, and the
					// status rows written above are left as they are.
					responseStream = connectionService.get(imageUri, null);	
				} catch (Exception ex) {
					String msg = String.format("Error downloading image content for %s", url);
					logger.debug(msg, ex);
					sendMessage(messenger, MESSAGE_WHAT_ERROR, ex);
					return;
				}
				
				// we need to open the file for write
				FileOutputStream writter = context.openFileOutput(filename, Context.MODE_PRIVATE);
				
				try {
					IOUtils.copy(responseStream, writter);	
				} catch (Exception ex) {
					String msg = String.format("Error copying image inputstream for %s", url);
					logger.debug(msg, ex);
					// A copy failure returns early, once the file and the connection are closed.
					// Sync status stays unchanged and no error message is sent.
					writter.close();
					connectionService.cleanup(responseStream);
					return;
				}
								
				// Flush and close run only after a successful copy. The MODE_PRIVATE file opened
				// above replaces any earlier file of the same name.
				writter.flush();
				writter.close();

				// close out the connection
				connectionService.cleanup(responseStream);
				
				// we have the file saved to disk now... get a bitmap
				Bitmap bitmap = ImageUtils.getCenterCropBitmap(ImageUtils.decodeFileContentByFileName(context, filename));
				bitmap = ImageUtils.getRoundedCornerBitmap(bitmap,2);
								
				// A bitmap that fails to decode is neither broadcast nor cached, but the record is
				// still marked FINISHED below.
				if (bitmap != null) {
					ImageManager.sendMessage(this, url, bitmap);
					imageCache.put(url, bitmap);
				}
				
				// This successful path is where FINISHED is set in both the image record and the
				// list status.
				imageData.markLastSyncTime();
				imageData.setSyncStatus(SyncStatus.FINISHED);
				imageDao.update(imageData);
				listSyncStatusDao.update(url, SyncStatus.FINISHED);
			}			

		} catch(SQLException e) {
			logger.error("Error downloading image: ", e);
			sendMessage(messenger, MESSAGE_WHAT_ERROR, e);
		} catch (IOException e) {
			logger.error("Error downloading image: ", e);
			sendMessage(messenger, MESSAGE_WHAT_ERROR, e);
		} catch (URISyntaxException e) {
			logger.error("Error downloading image: ", e);
			sendMessage(messenger, MESSAGE_WHAT_ERROR, e);
		}
	}

	/**
	 * Returns null for an empty url without touching the media store. Otherwise it looks the image
	 * up through its IMAGE_URL_NAME content URI.
	 */
	private Bitmap getFromMediaStore(Context context, String thumbUrl) {
		Bitmap bitmap;
		
		if (StringUtil.isNullOrEmpty(thumbUrl)) {
			bitmap = null;
		}
		else {
			Uri uri = SocialSitesContentProvider.IMAGE_URL_NAME(thumbUrl);
			bitmap = getFromMediaStore(context, uri);
		}
		
		return bitmap;
	}

	/**
	 * A failed media-store read is logged at debug level and yields null. A found bitmap is cached
	 * under the key parsed from the uri.
	 */
	private Bitmap getFromMediaStore(Context context, Uri uri) {
		String key = SocialSitesContentProvider.parseId(uri);
		Bitmap bitmap = null;
		
		try {
			bitmap = ImageUtils.getFromMediaStore(context, uri, imageCache);
			bitmap = ImageUtils.getFromMediaStore(context, uri, null);
		} catch (IOException e) {
			logger.debug("Unable to find image bitmap: ", e);
		}
		
		if (bitmap != null) {
			imageCache.put(key, bitmap);
		}
		
		return bitmap;
	}
	
	/**
	 * Prefers a full ImageData from IMAGEDATA_EXTRA. Otherwise it builds one from the url extra,
	 * and returns null when neither is present, which makes onHandleIntent return without sending
	 * a message.
	 */
	private ImageData getImageData(Intent intent) {
		ImageData data = BundleUtil.getImageData(intent, IMAGEDATA_EXTRA);
		
		if (data == null) {
			String url = getImageUrl(intent);
			
			if (!StringUtil.isNullOrEmpty(url)) {
				data = new ImageData();				
				data.setUrl(url);
				data.setThumbUrl(url);
				data.setFilename(StringUtil.getFilename(url));
				data.setMimeType(StringUtil.getImageMimeType(data.getFilename()));
			}
		}
		
		return data;
	}
	
	private String getImageUrl(Intent intent) {
		return BundleUtil.getString(intent, IMAGEURL_EXTRA);
	}

}
