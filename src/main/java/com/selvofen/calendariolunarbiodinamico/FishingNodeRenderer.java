/*
 * Builds the row views of a tree menu of fishing entries: createView inflates a row layout, pads
 * it, and shows an icon loaded from app assets next to the node's label. Icons come in two copies,
 * a normal and a grayscale PNG, each decoded, scaled and wrapped as a Drawable by
 * loadFishingIcons. createView stores the row's icon view, key and context in fields, and
 * setGrayed reuses them to swap between the two copies. So setGrayed must follow a createView
 * call, and it acts on the row created most recently.
 */
package com.selvofen.calendariolunarbiodinamico;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvofen.calendariolunarbiodinamico.tree.model.TreeViewHolder;
import com.selvofen.calendariolunarbiodinamico.graphics.ImageUtils;

import java.io.IOException;
import java.io.InputStream;

public class FishingNodeRenderer extends TreeViewHolder.TreeViewAdapter<FishingNodeRenderer.FishingNode> {

	/**
	 * When false, setGrayed leaves the icon unchanged.
	 */
	private boolean grayscaleEnabled;
	private ImageView iconView;
	private Context context;
	private String iconKey;
	/**
	 * Zero means use the treeview_left_padding dimension; createView stores that pixel value here
	 * on first use, so later rows reuse it.
	 */
	private int leftPadding;
	private DisplayMetrics metrics;
	private int layoutId;
	
	FishingNodeRenderer(Context context, DisplayMetrics metrics, 
			boolean grayscaleEnabled, int layoutId, int leftPadding) {
		super(context);
		this.grayscaleEnabled = grayscaleEnabled;
		this.layoutId = layoutId;
		this.leftPadding = leftPadding;
		this.metrics = metrics;
	}
	
	/**
	 * Returns a two-element array: index 0 from the normal folder and index 1 from the grayscaled
	 * folder. Both are scaled to 60 by 60, then sized with the first value of
	 * ImageUtils.computeLayoutMetrics as width and height. On IOException the entries not yet
	 * built stay null, so a missing grayscale file leaves only index 1 null.
	 */
	private Drawable[] loadFishingIcons(Context context, String iconKey, DisplayMetrics met){
		AssetManager assetManager = context.getAssets();		
		InputStream ims;
		Drawable[] drawable = new Drawable[2];
		ims = null;
		try {
			ims = assetManager.open("fishing_icons/normal/fishing_" + iconKey + ".png");
			Bitmap bmp = BitmapFactory.decodeStream(ims);
			bmp = ImageUtils.scaleBitmap(bmp, 60, 60, 0);
			drawable[0] =  ImageUtils.createScaledDrawable(context, 
					ImageUtils.computeLayoutMetrics(met)[0],
					ImageUtils.computeLayoutMetrics(met)[0], bmp, 0);
			// Closed here because ims is reassigned next; the finally block closes only the second
			// stream.
			ims.close();
			
			ims = assetManager.open("fishing_icons/grayscaled/fishing_" + iconKey + ".png");
			bmp = BitmapFactory.decodeStream(ims);
			bmp = ImageUtils.scaleBitmap(bmp, 60, 60, 0);
			drawable[1] =  ImageUtils.createScaledDrawable(context, 
					ImageUtils.computeLayoutMetrics(met)[0],
					ImageUtils.computeLayoutMetrics(met)[0], bmp, 0);
			
			
		} catch(IOException ex){
			ex.printStackTrace();
		} finally {			     
			if (ims != null) {
				try {
					ims.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
		return drawable;
	}

	/**
	 * getDimensionPixelSize yields pixels, which setPadding takes, e.g. 16dp at density 3.0
	 * becomes 48.
	 */
	private int dimenToPx(int resId){
		return adapterContext.getResources().getDimensionPixelSize(resId);
	}

	@SuppressLint("InflateParams")
	@Override
	public View createView(TreeViewHolder viewHolder, FishingNode value) {  	 
		View nodeView = LayoutInflater.from(adapterContext).inflate(layoutId == 0 ? 
				R.layout.layout_fisherymenu_parent : layoutId, null, false);

		if(leftPadding == 0) {
			leftPadding = dimenToPx(R.dimen.treeview_left_padding);
		}
		int topPadding = dimenToPx(R.dimen.treeview_top_padding);
		int rightPadding = dimenToPx(R.dimen.treeview_right_padding);
		int bottomPadding = dimenToPx(R.dimen.treeview_bottom_padding);

		nodeView.setPadding(leftPadding, topPadding, rightPadding, bottomPadding);

		iconView = nodeView.findViewById(R.id.image);
		TextView label = nodeView.findViewById(R.id.text);
		iconKey = value.key;
		context = nodeView.getContext();
		// substring(2) drops the first two characters of the key, so a key "ab12" loads
		// fishing_icons/normal/fishing_12.png; a key shorter than two characters throws
		// StringIndexOutOfBoundsException.
		iconView.setImageDrawable(loadFishingIcons(context, iconKey.substring(2), metrics)[0]);
		iconView.requestLayout();
	    label.setText(value.label);	    
		return nodeView;    
	}
	
	@Override
	public void setGrayed(boolean grayed) {
		if(grayscaleEnabled){
			Drawable d;
			if(grayed){
				// Both icons are decoded again on each call; index 1 is the grayscale copy, index
				// 0 the normal one.
				d = loadFishingIcons(context, iconKey.substring(2), metrics)[1];
			}else{
				d = loadFishingIcons(adapterContext, iconKey.substring(2), metrics)[0];
			}
			iconView.setImageDrawable(d);
		}
	}
		
	/**
	 * Used as data of elements of Fishing Menu
	 * @see #FishingNodeRenderer
	 */
	public static class FishingNode {
		
		public String key;
		public String label;
	
		/**
		 *  FishingNode constructor.
		 * @param key key of child node to be referenced as whole
		 * @param label name of child node
		 */
		FishingNode(String key, String label) { 	 
			super();	    
	        this.key = key;	      
	        this.label = label;	 
		}	
	}
}
