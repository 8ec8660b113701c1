/*
 * Bitmap helpers for scaling, rotating and downsampling images, plus screen-density naming and
 * layout sizing from DisplayMetrics. createScaledDrawable re-encodes a bitmap as PNG, decodes it
 * back at a reduced sample size through resizeBitmap and calculateInSampleSize, then scales and
 * rotates it with transformBitmap. scaleBitmap is a separate path that fits a rotated image to
 * target pixel sizes. computeLayoutMetrics fits a reference 960 wide and 640 high to the screen
 * height and centres it horizontally.
 */
package com.selvofen.calendariolunarbiodinamico.graphics;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class ImageUtils {
    private static Map<String, Integer> mapDpiNames = new HashMap<String, Integer>();


    /**
     * Starts from the given sampleSize and doubles it while half the image, divided by it, still
     * covers the request in both axes. If the image is no larger than the request, the starting
     * value comes back unchanged. Example: bounds 1600x1200, request 200x150, start 4: 800/4=200
     * and 600/4=150 pass, giving 8; then 600/8=75 fails, so the result is 8.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight, int sampleSize) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;

        if (height > reqHeight || width > reqWidth) {

            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            // Calculate the largest inSampleSize value that is a power of 2 and keeps both
            // height and width larger than the requested height and width.
            while ((halfHeight / sampleSize) >= reqHeight && (halfWidth / sampleSize) >= reqWidth)
                sampleSize *= 2;
        }

        return sampleSize;
    }

    /**
     * Scaling is applied before rotation, so scaleX and scaleY act on the unrotated axes; they are
     * factors, not pixel sizes.
     */
    private static Bitmap transformBitmap(Bitmap bm, float scaleX, float scaleY, float degrees)
    {
        Matrix matrix = new Matrix();
        matrix.postScale(scaleX, scaleY);
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
    }

    private static Bitmap resizeBitmap(Bitmap bitmap, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decoding consumes the stream, so the bounds pass and the pixel pass each need their own
        // stream, hence the two PNG encodings.
        InputStream iStream = toInputStream(bitmap);

        options.inJustDecodeBounds = true;

        // With inJustDecodeBounds set, this call only fills outWidth and outHeight and returns no
        // bitmap.
        BitmapFactory.decodeStream(iStream, null, options);

        // From createScaledDrawable the request equals the bitmap's own size, so
        // calculateInSampleSize returns its start of 4. The decode then keeps a quarter of each
        // side: 800x600 becomes 200x150.
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight, 4);

        options.inJustDecodeBounds = false;

        iStream = toInputStream(bitmap);
        bitmap = BitmapFactory.decodeStream(iStream, null, options);

        return bitmap;
    }

    /**
     * Rotation comes before scaling, so the factors act on the rotated image's axes and come from
     * its bounds. Example: 200x100 to 100x100 gives 0.5 and 1.0, or 1.0 and 0.5 turned a quarter.
     * Filtering is off.
     */
    public static Bitmap scaleBitmap(Bitmap bm, int newWidth, int newHeight, float newRotate) {
        int width = bm.getWidth();
        int height = bm.getHeight();


        Matrix matrix = new Matrix();

        matrix.postRotate(newRotate);
        RectF rotated = new RectF(0, 0, width, height);
        // mapRect turns the frame into the bounding box of the rotated image. At 45 degrees that
        // box is larger than the original, so the drawn content ends up smaller than newWidth by
        // newHeight.
        matrix.mapRect(rotated);

        float scaleWidth = ((float) newWidth) / rotated.width();
        float scaleHeight = ((float) newHeight) / rotated.height();
        matrix.postScale(scaleWidth, scaleHeight);

        return Bitmap.createBitmap(bm, 0, 0, width, height, matrix, false);
    }

    public static Drawable createScaledDrawable(Context mContext, float scaleX, float scaleY, Bitmap bm, float rotate) {
        final int width = bm.getWidth();
        final int height = bm.getHeight();

        // Passing the bitmap's own size makes resizeBitmap downsample by 4, so scaleX and scaleY
        // then act on the quartered image.
        bm = resizeBitmap(bm, width, height);

        return new BitmapDrawable(mContext.getResources(), transformBitmap(bm, scaleX, scaleY, rotate));
    }

    private static InputStream toInputStream(Bitmap bm) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.PNG, 100, stream);
        byte[] bitmapData = stream.toByteArray();
        return new ByteArrayInputStream(bitmapData);
    }


    /**
     * Several densities share one bucket name: 280 gives "XHDPI", and 360, 400 and 420 give
     * "XXHDPI". Any density without a case, such as 440, gives "NODPI". The name is logged and
     * returned.
     */
    public static String getDpiName(int dpi){
        String dpiName;
        switch (dpi){
            case DisplayMetrics.DENSITY_560:
                dpiName = "XXXHDPI";
                break;
            case DisplayMetrics.DENSITY_TV:
                dpiName = "TVDPI";
                break;
            case DisplayMetrics.DENSITY_XXHIGH:
                dpiName = "XXHDPI";
                break;
            case DisplayMetrics.DENSITY_280:
                dpiName = "XHDPI";
                break;
            case DisplayMetrics.DENSITY_HIGH:
                dpiName = "HDPI";
                break;
            case DisplayMetrics.DENSITY_400:
                dpiName = "XXHDPI";
                break;
            case DisplayMetrics.DENSITY_XHIGH:
                dpiName = "XHDPI";
                break;
            case DisplayMetrics.DENSITY_420:
                dpiName = "XXHDPI";
                break;
            case DisplayMetrics.DENSITY_MEDIUM:
                dpiName = "MDPI";
                break;
            case DisplayMetrics.DENSITY_360:
                dpiName = "XXHDPI";
                break;
            case DisplayMetrics.DENSITY_LOW:
                dpiName = "LDPI";
                break;
            case DisplayMetrics.DENSITY_XXXHIGH:
                dpiName = "XXXHDPI";
                break;
            default:
                dpiName ="NODPI";

        }

        Log.d("ImagesAndDimens", dpiName);
        return dpiName;
    }

    /**
     *
     * @return ImageScaling, ImageWidth, SizeY, HorizontalSpacing, VerticalSpacing
     */
    public static float[] computeLayoutMetrics(DisplayMetrics displayMetrics) {
        // Only the screen height sets the scale; the density name is logged but changes no result.
        // Example: a 1920x1080 screen gives 1080/640 = 1.6875, a width of 1620 and a spacing of
        // (1920-1620)/2 = 150. When the scaled width exceeds the screen width, the spacing is
        // negative.
        float[] dpiMetrics = new float[5];
        int displaySizeX = displayMetrics.widthPixels;
        float displaySizeY = displayMetrics.heightPixels;
        String dpiName = getDpiName(displayMetrics.densityDpi);
        Log.d("ImagesAndDimens", dpiName);
        float imageScaling;
        int imageWidth = 0;
        int horizontalSpacing;
        float verticalSpacing = 0;

        imageScaling = displaySizeY / 640;
        imageWidth = (int) (imageScaling * 960);
        verticalSpacing  = 0;
        horizontalSpacing = (displaySizeX - imageWidth) / 2;

        dpiMetrics[0] = imageScaling;
        dpiMetrics[1] = imageWidth;
        dpiMetrics[2] = displaySizeY;
        dpiMetrics[3] = horizontalSpacing;
        dpiMetrics[4] = verticalSpacing;

        return dpiMetrics;
    }
}
