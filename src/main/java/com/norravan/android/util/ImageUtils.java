package com.norravan.android.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.norravan.android.R;
import com.norravan.android.content.SocialSitesContentProvider;
import com.norravan.android.content.image.InMemoryImageCache;
import com.norravan.util.StringUtil;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;

/**
 * Image utilities.
 */
public class ImageUtils {
    
    /**
     * This is public and not final. Changing it affects every caller that relies on the default
     * size.
     */
    public static int THUMB_MAX_SIZE = 150;
    public static final String DEFAULT_IMAGE_EXT = ".jpg";
    
    /**
     * Calculates the thumbnail image options for an image contained in a stream.
     * @param is The input stream to decode thumbnail image from.
     * return Decode options.
     */
    public static BitmapFactory.Options calculateThumbnailOptions(InputStream is) {
        
        // call the generic scaler with the thumbnail bounds
        return calculateScaledOptions(is, THUMB_MAX_SIZE);
    }
    
    /**
     * Calculates the image decode scale for an image contained in a stream. The image is scaled
     * by a power of two so that it roughly fits maxsize x maxsize.
     * @param is The input stream to decode thumbnail image from.
     * return Decode options.
     */
    public static BitmapFactory.Options calculateScaledOptions(InputStream is, int maxsize) {
        
        // get the options by reading only the bounds
        BitmapFactory.Options origOptions = new BitmapFactory.Options();
        // This is a fresh options object with inJustDecodeBounds false, so decoding with it loads
        // pixels.
        BitmapFactory.Options scaledOptions = new BitmapFactory.Options();
        
        // read the dimensions only
        origOptions.inJustDecodeBounds = true;
        // The bounds pass consumes the stream, so the real decode must use a newly opened stream.
        // If the bounds can't be read, the out dimensions are not positive and no scaling is
        // applied.
        BitmapFactory.decodeStream(is, null, origOptions);
        
        // doing the max of both is the safest approach because largest 
        // barrely resembles an answer without look at the other 
        // half of the image data
        int scaler = 1;
        // For example, with maxsize 150: 1200 gives log2(8) = 3, so inSampleSize is 8 and the long
        // side becomes 150. For 400, log2(2.67) is about 1.42, which rounds to 1, so the sample is
        // 2 and the long side is 200. Rounding can leave the image larger than maxsize.
        if ((origOptions.outHeight > maxsize) || (origOptions.outWidth > maxsize)) {

            // take the log, divide it, and round
            double logScale = Math.log((double) maxsize / (double) Math.max(origOptions.outHeight, origOptions.outWidth ));
            // Dividing by log(0.5) turns the natural log of the ratio into the number of halvings.
            logScale = (int)Math.round( logScale / Math.log( 0.5 ) );

            // the sample size is the nearest power of two
            scaler = (int)Math.pow( 2.0, logScale );
        }
        
        // stores the computed scaler in the options
        scaledOptions.inSampleSize = scaler;
        // Only inSampleSize is set. All other decode options keep their defaults.
        return scaledOptions;
    }
    
    /**
     * Calculates the image decode scale for an image contained in a stream. The image is scaled
     * to roughly THUMB_MAX_SIZE x THUMB_MAX_SIZE.
     * @param is The input stream to decode thumbnail image from.
     * return Decode options.
     */
    public static BitmapFactory.Options calculateScaledOptions(InputStream is) {
        return calculateScaledOptions(is, THUMB_MAX_SIZE);
    }
    
    /**
     * Decodes an image from an internal file storage and performs scaling if necessary. Bitmap
     * is backed by internal, enlarged, memory.
     * @param context The application context used for storage access.
     * @param uri The uri pointing to the bitmap in files.
     * @return Bitmap backed by enlarged memory.
     * @throws IOException 
     */
    private static Bitmap decodeFileContent(Context context, Uri uri) throws IOException {
        
        // get the file name from the id part of the uri
        String id = SocialSitesContentProvider.parseId(uri);        
        String fileName = StringUtil.getFilename(id);
        
        // The file is opened twice below, once for bounds and once for pixels, because the first
        // read consumes the stream.
        return decodeFileContentByFileName(context, fileName);
    }
    
    /**
     * Decodes an image from an internal file storage and performs scaling if necessary. Bitmap
     * is backed by internal, enlarged, memory.
     * @param context The application context used for storage access.
     * @param fileName The name of the bitmap file in internal storage.
     * @return Bitmap backed by enlarged memory.
     * @throws IOException 
     */
    public static Bitmap decodeFileContentByFileName(Context context, String fileName) throws IOException {
        
        // Check the BitmapFactory.Options for the image to see if it needs to be scaled, and if
        //  so, then create a scale factor.
        BitmapFactory.Options options = null;        
        FileInputStream fis = null;
        try {
            fis = context.openFileInput(fileName);
            // If openFileInput throws, the exception propagates and no bitmap is decoded.
            options = ImageUtils.calculateScaledOptions(fis);
        }
        finally {
            if (fis != null) {
                fis.close();
            }
        }
        
        Bitmap bitmap = null;
        if (options != null) {
            // get the input stream for the image again, and only true the scaled bitmap into memory.
            //  this is the approach to avoiding out of memory exceptions with large images.  
            try {
                fis = context.openFileInput(fileName);
                // decodeStream returns null when the file is not a decodable image.
                bitmap = BitmapFactory.decodeStream(fis, null, options);
            }
            finally {
                if (fis != null) {
                    fis.close();
                }
            }
        }
        
        return bitmap;
    }
    
    /**
     * Decodes an image from a content provider and performs scaling if necessary. Bitmap
     * is backed by enlarged memory.
     * @param uri The uri pointing to the bitmap in content resolver.
     * @return Bitmap backed by enlarged memory.
     * @throws IOException 
     */
    private static Bitmap decodeResolverContent(Context context, Uri uri) throws IOException {
    
        // resolver.openInputStream throws FileNotFoundException for a uri the resolver can't
        // serve. getFromMediaStore depends on that exception to fall back to internal files.
        ContentResolver resolver = context.getContentResolver();
        // throws FileNotFoundException
        InputStream is = null;
        
        // Check the BitmapFactory.Options for the image to see if it needs to be scaled, and if
        // so, then create a scale factor.
        BitmapFactory.Options options = null;
        try {
            is = resolver.openInputStream(uri);
            options = ImageUtils.calculateScaledOptions(is);
        }
        finally {
            if (is != null) {
                is.close();
            }
        }
        
        Bitmap bitmap = null;
        if (options != null) {
            // get the input stream for the image again, and only true the scaled bitmap into memory.
            // this is the approach to avoiding out of memory exceptions with large images.  
            try {
                is = resolver.openInputStream(uri);
                // The stream is reopened because the bounds pass consumed the first one.
                bitmap = BitmapFactory.decodeStream(is, null, options);
            }
            finally {
                if (is != null) {
                    is.close();        
                }
            }
        }
        
        return bitmap;
    }
    
    /**
     * Gets an image bitmap from the media resolver and performs all necessary scaling.
     * 
     * The call is made in 2 stages because the FileNotFoundException is the way to distinguish
     *  content in the content provider and files in internal storage.
     *  0. The caller should check the image cache for a non null bitmap.
     *  1. ContentResolver.openInputStream is called with the passed in image uri.
     *  2. If a valid input stream is opened, then the data for the image is decoded.
     *  3. If a FileNotFoundException is caught, then the image is decoded from internal file storage.
     * @param context The source activity.
     * @param imageUri The image uri to 'get'.
     * @param cache The image cache to empty in the event of an out of memory error.
     * @return A bitmap with all necessary scaling performed, or null if memory ran out.
     * @throws IOException on any IO errors when opening the image data stream.
     * @throws OutOfMemoryError when there is not enough memory.
     */
    public static Bitmap getFromMediaStore(Context context, Uri imageUri, InMemoryImageCache cache) throws IOException, OutOfMemoryError {
        // Rounded corners are on by default.
        return getFromMediaStore(context, imageUri, cache, true);
    }
    
    /**
     * Gets an image bitmap from the media resolver and performs all necessary scaling.
     * 
     * The call is made in 2 stages because the FileNotFoundException is the way to distinguish
     *  content in the content provider and files in internal storage.
     *  0. The caller should check the image cache for a non null bitmap.
     *  1. ContentResolver.openInputStream is called with the passed in image uri.
     *  2. If a valid input stream is opened, then the data for the image is decoded.
     *  3. If a FileNotFoundException is caught, then the image is decoded from internal file storage.
     * @param context The source activity.
     * @param imageUri The image uri to 'get'.
     * @param cache The image cache to empty in the event of an out of memory error.
     * @param useRoundedCorners specifies whether the receiving Bitmap should use rounded corners
     * @return A bitmap with all necessary scaling performed, or null if memory ran out.
     * @throws IOException on any IO errors when opening the image data stream.
     * @throws OutOfMemoryError when there is not enough memory.
     */
    public static Bitmap getFromMediaStore(Context context, Uri imageUri, InMemoryImageCache cache, boolean useRoundedCorners) throws IOException, OutOfMemoryError {
        
        Bitmap bitmap = null;
        // Only a FileNotFoundException from the resolver leads to the internal-file path. Other
        // IOExceptions, and any exception from the file path, propagate.
        try {
            // first try a resolver to distinguish content and files
            bitmap = decodeResolverContent(context, imageUri);
            
        } catch (FileNotFoundException ex) {
            // not available through the resolver, so it must be a file
            bitmap = decodeFileContent(context, imageUri);
            
        } catch (OutOfMemoryError e) {
            // clear out the cache to free memory
            if (cache != null) {
                // After an OutOfMemoryError, the cache is cleared but the decode is not retried.
                // bitmap stays null and the method returns null.
                cache.clear();
            }
        }
        
        // resize the bitmap, and make it round
        if (useRoundedCorners) {
            // The image is cropped square before rounding. A 10-pixel corner radius is used. A
            // null bitmap passes through both steps as null.
            Bitmap squareBitmap = getCenterCropBitmap( bitmap );
            return getRoundedCornerBitmap(squareBitmap, 10);
        } else {
            return bitmap;
        }
    }
    
    /**
     * Crops the image to a square image such that it resembles a center crop
     * of the original source image.
     * @param b The bitmap to crop.
     * @return The square bitmap, or null if the bitmap is null.
     */
    public static Bitmap getCenterCropBitmap(Bitmap b) {
    
        Bitmap output;
        if (b == null) {
            
            output = null;
        }
        else {
            
            // crop the bitmap before making it round
            int w = b.getWidth();
            int h = b.getHeight();
            
            int newWidth, newHeight;
            int cropW, cropH;
            if (w == h) {
                
                newWidth = w;
                newHeight = h;
                cropW = 0;
                cropH = 0;
            }
            else if (w > h) {
                
                newWidth = h;
                newHeight = h;
                // For example, 300x200 crops 50 pixels from the left and gives 200x200 from the
                // middle.
                cropW = (w - h) / 2;
                cropH = 0;
            }
            else {
                
                newWidth = w;
                newHeight = w;
                cropW = 0;
                // An odd difference rounds down. For example, 200x301 starts at row 50 and the
                // last row is dropped.
                cropH = (h - w) / 2;
            }

            output = Bitmap.createBitmap(b, cropW, cropH, newWidth, newHeight);
        }
    
        return output;
    }
    
    /**
     * Rounds a bitmap's corners.
     * This method uses a composite bitmap with a round rect on transparent, 
     * background followed by the original image 
     * @param b The bitmap to round up.
     * @param cornerSize The size in pixels of the desired corner. 
     * @return A new bitmap with rounded corners. 
     */
    public static Bitmap getRoundedCornerBitmap(Bitmap b, int cornerSize) {


        Bitmap output;
        if (b == null) {
            
            output = null;
        }
        else {

            int width = b.getWidth();
            int height = b.getHeight();
            
            // create a new bitmap
            output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            // The output is ARGB_8888, so the corners outside the rounded rect can stay
            // transparent.
            Canvas canvas = new Canvas(output);
    
            // Only the alpha of this color matters. SRC_IN below keeps the source pixels where
            // this mask is opaque.
            final int color = 0xff424242;
            final Paint paint = new Paint();
            paint.setAntiAlias(true);
            final Rect rect = new Rect(0, 0, width, height);
            final RectF rectF = new RectF(rect);
            // The same radius is used for the x and y corners.
            final float roundPx = cornerSize;
            
            // create an alpha 'mask', but only using the real bitmap w/h. Otherwise
            // the drawBitmap below distorts the bitmap on the upper left if resizing is
            // required
            canvas.drawARGB(0, 0, 0, 0);
            paint.setColor(color);
            canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
    
            // apply the source bitmap to the resized canvas
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            // Source and destination rects are both the full bitmap, so nothing is scaled. Pixels
            // outside the rounded mask are dropped.
            canvas.drawBitmap(b, rect, rect, paint);
        }

        return output;
    }
    
    /**
     * Creates a unique file name with a default jpg extension based on UUID.
     */
    public static String createRandomName() {
        
        StringBuilder fileName = new StringBuilder();
        // The result looks like "ss-" + a 36-character UUID + ".jpg", 43 characters in all.
        fileName.append("ss");
        fileName.append("-"); // add a - to make it more visible
        fileName.append(UUID.randomUUID().toString());
        fileName.append(DEFAULT_IMAGE_EXT);
        
        return fileName.toString();
    }
    
    /**
     * Gets the title of an image if possible, or a randomized name if necessary.
     * @param context
     * @param imageUrl The image url whose title is sought.
     * @return The title of the image or a randomized name.
     */
    public static String getImageTitle(Activity context, Uri imageUrl) {

        String title = null;
        
        // look up the image title from the media store
        String[] projection = { MediaStore.Images.ImageColumns.TITLE };
        // No row filter is applied. The uri alone selects the row.
        String selection = "";
        String[] selectionArgs = null;
        // managedQuery hands the cursor's lifecycle to the activity, so it is not closed here.
        Cursor cursor = context.managedQuery(imageUrl, projection, selection, selectionArgs, null);

        if (cursor != null && cursor.moveToFirst()) {

            // Column 0 is TITLE, the only column in the projection.
            int index = 0;
            title = cursor.getString(index);
            if (!StringUtil.isNullOrEmpty(title)) {
                // The extension is always appended. For example, "IMG_1" becomes "IMG_1.jpg".
                title += DEFAULT_IMAGE_EXT;
            }
        }
        
        // all hope is lost
        if (StringUtil.isNullOrEmpty(title)) {
            
            title = createRandomName();
        }
        
        return title;
    }
    
    /**
     * Inserts a media store entry for a captured photo.
     * @param fileName The title of the image
     * @return The URI to write on, or null if the entry could not be created.
     */
    public static Uri generateCaptureUri(Context context, String fileName) {
        
        Uri captureUri = null;
        
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, fileName);
        values.put(MediaStore.Images.Media.DESCRIPTION, context.getString(R.string.captured_photo_description));
        
        try {
            
            ContentResolver resolver = context.getContentResolver();
             
            String sdState = Environment.getExternalStorageState();
            // The storage state is checked at the time of the insert. Anything other than mounted
            // uses internal storage.
            if(sdState.equals(Environment.MEDIA_MOUNTED))  {
                
                // external storage is available
                captureUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values );
            } 
            else {
              
                // no SD card, use internal storage
                captureUri = resolver.insert(MediaStore.Images.Media.INTERNAL_CONTENT_URI, values );
            }
        
        } catch( UnsupportedOperationException e ) {
            
            // can't get the path, bail
            captureUri = null;
        }

        // Null when the insert fails or the resolver rejects the operation.
        return captureUri;
      }

    /**
     * Get a bitmap thumbnail
     *
     * @param context - current context
     * @param imageUri - image uri
     * @returns - bitmap suitable for thumbnail or null if not found
     */
    public static Bitmap getThumbnailFromUri(Context context, Uri imageUri) {

        Bitmap ret = getScaledPhotoFromUri(context, imageUri, THUMB_MAX_SIZE);
        // If nothing was found, retry with the uri whose last path segment is the next id.
        if (ret == null){
        	try {
        		// A non-numeric or missing last segment throws, and the exception is caught below.
        		// For example, ".../media/41" is retried as ".../media/42".
        		String id = imageUri.getLastPathSegment();
        		int tryId = Integer.parseInt(id) + 1;
        		// String.replace swaps every occurrence of the id text anywhere in the uri, not
        		// only in the last segment.
        		String newUriStr = imageUri.toString().replace(id, Integer.toString(tryId));
        		Uri newUri = Uri.parse(newUriStr);
        		ret = getScaledPhotoFromUri(context, newUri, THUMB_MAX_SIZE);
        	} catch (Exception e){
        		// don't fail and leave ret null
        	}
        }
        return ret;
    }

    /**
     * Read an image and return a scaled version that large size chosen is either width or height.
     *
     * @param context - current context
     * @param imageUri - image uri
     * @param maxSize - max requested size
     * @returns - bitmap suitably scaled or null if image was not found
     */
    public static Bitmap getScaledPhotoFromUri(Context context, Uri imageUri, int maxSize) {
        
        Bitmap photo = null;
        
        if (imageUri != null) {
            
            AssetFileDescriptor filedesc = null;
            try {
                // A zero or negative maxSize falls back to THUMB_MAX_SIZE.
                if (maxSize <= 0) {
                    maxSize = THUMB_MAX_SIZE;
                }
                // openAssetFileDescriptor throws FileNotFoundException when nothing exists at the
                // uri. That case returns null.
                filedesc = context.getApplicationContext().getContentResolver().openAssetFileDescriptor(imageUri, "r");

                int scaler = 1;
                {
                    // take one look just at the metrics
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    // Both decode passes read from the same descriptor rather than reopening the
                    // uri.
                    BitmapFactory.decodeFileDescriptor(filedesc.getFileDescriptor(), null, options);

                    // doing the max of both is the safest approach because largest 
                    // barrely resembles an answer without look at the other 
                    // half of the image data
                    if ((options.outHeight > maxSize) || (options.outWidth > maxSize)) {
            
                        // take the log, divide it, and round
                        double logScale = Math.log((double) maxSize / (double) Math.max(options.outHeight, options.outWidth ));
                        // This is the same power-of-two rounding as calculateScaledOptions. For
                        // example, a long side of 1200 with maxSize 150 gives a scaler of 8.
                        logScale = (int)Math.round( logScale / Math.log( 0.5 ) );
            
                        // the sample size is the nearest power of two
                        scaler = (int)Math.pow( 2.0, logScale );
                    }
                }
                
                {
                    // always use option.inSampleSize as, in theory, it can scale efficiently
                    BitmapFactory.Options thumbOptions = new BitmapFactory.Options();
                    thumbOptions.inSampleSize = scaler;
                    // decodeFileDescriptor returns null when the data is not a decodable image.
                    photo = BitmapFactory.decodeFileDescriptor(filedesc.getFileDescriptor(), null, thumbOptions);
                }              

            } catch (FileNotFoundException e) {
                
                // this is passive (find just failed), it denotes there is no file
                // return null

            } finally {
                
                // The descriptor is closed on every path. A failure on close is ignored and the
                // decoded photo is still returned.
                if (filedesc != null) {
                    
                    try {
                        filedesc.close();
                        
                    } catch (IOException e) {
                        
                        // skip this one
                    }
                }
            }
        }

        return photo;
    }

}
