/*
 * Shows remote images in ImageViews through the Universal Image Loader singleton. Every request
 * uses the same display options, and a shared listener fades an image in only the first time its
 * URI finishes loading. The stored Context is used only by setImageAnim, which swaps a drawable
 * between a fade-out and a fade-in.
 */
package com.bralevo.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import com.bralevo.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class ImageLoaderManager {
	
	
	private final String TAG = "ImageLoaderManager";
	private Context mContext;
	
	public ImageLoaderManager(Context context) {
		this.mContext = context;
	}
	
	public void setViewImage(ImageView img,String url){
		// A new options object and listener are built on each call. The launcher icon is shown for
		// an empty URI or a failed load, and results are cached both in memory and on disk.
		ImageLoader.getInstance().displayImage(url, img, 
				new DisplayImageOptions.Builder()    
		        .showImageForEmptyUri(R.drawable.ic_launcher)
		        .showImageOnFail(R.drawable.ic_launcher)
		        .cacheInMemory(true)    
		        .cacheOnDisk(true)  
		        .build(), new AnimateFirstDisplayListener());
	}
	
	/**
	 * Fades the current image out over 500 ms, then sets the new drawable and fades it in over
	 * another 500 ms, about one second in total.
	 */
	private void setImageAnim(final ImageView img,final Drawable drawable){
			Animation anim = AnimationUtils.loadAnimation(mContext, android.R.anim.fade_out);  
			anim.setInterpolator(new DecelerateInterpolator());
			anim.setDuration(500);  
			anim.setAnimationListener(new Animation.AnimationListener() {  
	            @Override  
	            public void onAnimationStart(Animation animation) {  
	            }  
	  
	            @Override  
	            public void onAnimationEnd(Animation animation) {  
	                // 动画结束时，将在图片加载线程中已加载好的图片设置到ImageView，并开始由深到浅的动画  
	                img.post(new Runnable() {  
	                    @Override  
	                    public void run() {  
	                        img.setImageDrawable(drawable);   
	                        Animation anim = AnimationUtils.loadAnimation(mContext, android.R.anim.fade_in);  
	                        anim.setInterpolator(new AccelerateInterpolator());  
	                        anim.setDuration(500);  
	                        img.startAnimation(anim);  
	                    }  
	                });  
	            }  
	  
	            @Override  
	            public void onAnimationRepeat(Animation animation) {  
	            }  
	        });  
	        img.startAnimation(anim);  
	}
	
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		  /**
		   * Static and synchronized, so one list of URIs is shared by every listener instance
		   * across threads. The shown code only adds entries, so it grows by one for each distinct
		   * URI.
		   */
		  static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		  @Override
		  public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		    if (loadedImage != null) {
		      ImageView imageView = (ImageView) view;
		      // The fade-in runs only the first time a URI completes in this process. A later load
		      // of the same URI, e.g. a reused list row, shows it without animation.
		      boolean firstDisplay = !displayedImages.contains(imageUri);
		      if (firstDisplay) {
		        FadeInBitmapDisplayer.animate(imageView, 500);
		        displayedImages.add(imageUri);
		      }
		    }
		  }
		}
	
}
