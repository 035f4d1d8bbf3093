package com.elmelia.client.android;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Banner view used by the SDK clients to show and rotate ads.
 */
public class VDOView extends RelativeLayout {
	private static MemoryCache<String, Bitmap> bitmapCache;
	private ImageView currentImageView;
	private Bitmap adBitmap;

	/**
	 * Internal variable which holds the ad currently shown.
	 */
	private AdFeed.Ad currentAd = null;

	/**
	 * Flag to show if the ads are enabled or not.
	 */
	private boolean adsEnabled = false;

	/**
	 * Counts the requests that returned no ad. This counter resets whenever an ad is shown.
	 */
	private int noAdCounter = 0;

	/*
	 * Flag to hold the refreshing of ads at the set duration.
	 */
	private boolean refreshEnabled = true;

	/**
	 * Flag which holds the style of animation
	 */
	private int animationStyle = 0;
	
	/**
	 * Handler is used for posting Runnables on the main thread.
	 */
	private Handler handler = new Handler();

	/**
	 * The context used in UI operations
	 */
	private Context context;
	
	private  int deviceWidth;
	
	/**
	 * Constructor for VDOView when components are added from the code
	 * @param pContext Context of the application
	 * @param pRefresh Flag to enable refreshing of Ads. If the UI design requires a static view, use this flag.
	 * @param pAnimationStyle Flag which defines the style of animation. 
	 */
	public VDOView(Context pContext, boolean pRefresh, int pAnimationStyle) {
		this(pContext, null, 0);
		this.refreshEnabled = pRefresh;
		this.animationStyle = pAnimationStyle;
	}

	/**
	 * Constructor for VDOView when components are added through xml
	 * @param pContext Context of the application
	 * @param pAttrs Attribute set used in the parsing of the xml layouts
	 */
	public VDOView(Context pContext, AttributeSet pAttrs) {
		this(pContext, pAttrs, 0);
	}

	/**
	 * Base constructor 
	 * @param pContext Context of the application
	 * @param pAttrs Attribute set used in the parsing of the xml layouts
	 * @param pDefaultStyle Default Style of the UI component
	 */
	public VDOView(Context pContext, AttributeSet pAttrs, int pDefaultStyle) {
		super(pContext, pAttrs, pDefaultStyle);
		/**
		 * Check if the VDO is initialized or not.
		 * If not, then show nothing, just don't show anything. So just set
		 * the visibility to invisible and forget about the events
		 */
		if(!VDO.isInitialized(getContext().getApplicationContext())) {
			this.setVisibility(View.INVISIBLE);
		}

		//Lets cache the context of the application
		this.context = pContext;
		
		DisplayMetrics dMetrics = pContext.getResources().getDisplayMetrics();
		this.deviceWidth = Math.min(dMetrics.widthPixels, dMetrics.heightPixels);
		AdUtils.Logger.debug(this, "deviceWidth = "+ this.deviceWidth + "\t height = "+dMetrics.heightPixels);

		if(pAttrs != null) {
			String namespace = "http://schemas.android.com/apk/res/"+this.context.getPackageName();
			this.refreshEnabled = pAttrs.getAttributeBooleanValue(namespace, "shouldRefresh", true);
			this.animationStyle = pAttrs.getAttributeUnsignedIntValue(namespace, "animationStyle", 1);
		}

		AdUtils.Logger.debug(this, "VDOView contructor");

		/*
		 * Enable the ads
		 */
		this.enableAds();
	}

	/**
	 * Constructor for VDOView when components are added programatically.
	 * @param pContext Context of the application
	 */
	public VDOView(Context pContext) {
		this(pContext, null);
	}

	/**
	 * Method which initializes the ads
	 * @return true if the ads can be enabled
	 */
	private boolean enableAds() {
		boolean enabled = true;
		synchronized (this) {
			//Check if the ads are already enabled or not
			if(VDO.isInitialized(context.getApplicationContext()) && !this.adsEnabled) {
				AdUtils.Logger.debug(this, "ENABLING ADS");
				AdUtils.init(context.getApplicationContext());
				AdClient.init(this.context,  VDO.getApiKey(context.getApplicationContext()));
				//Let the super be visible
				super.setVisibility(View.VISIBLE);
				//The next request is the first one
				this.firstAd = true;
				//Set the ad view to focusable
				this.setFocusable(true);
				//Set he view to clickable
				this.setClickable(true);
				//Setup the initial request timer to 1000ms. 
				this.scheduleRefresh(1000, 1000);
				this.adsEnabled = true;
			} else {
				enabled = false;
			}
		}
		return enabled;
	}
	
	/**
	 * Method which handles doing the display a banner. This method is
	 * used by the refresh timer to request ads from the server.
	 */
	final void requestAd() {
		AdUtils.Logger.debug(this, "Visibility in request Ad = " + this.getVisibility());
		if(this.getVisibility() != View.VISIBLE) {
			AdUtils.Logger.warn(this, "Banner Ad View is not visible so aborting the ad request");
			return;
		} else if(! (this.getWindowVisibility() == View.VISIBLE && this.hasWindowFocus())) {
			AdUtils.Logger.warn(this, "Window is not visible so aborting");
			synchronized (this) {
				if(refreshTimer != null) {
					refreshTimer.cancel();
					refreshTimer = null;
				}
			}
			return;
		}

		/*
		 * Mutex synchronization so that we don't have multiple requests going
		 * simultaneously
		 */
		synchronized (this) {
			this.currentAd = AdManager.nextAd(this.context);
			if (this.currentAd != null) {
				//Load the image
				adBitmap = this.loadImage(currentAd.imageUrl);
				AdUtils.Logger.debug(this, "lastAd = " + this.currentAd.toString());
				if(adBitmap == null) {
					//Without its image the ad can't be shown: drop it and ask again at the next refresh
					AdManager.release(this.currentAd);
					this.currentAd = null;
					return;
				}
				AdUtils.Logger.debug(this, "IMAGE INFO: Width = "+adBitmap.getWidth() + "\t Height = " +adBitmap.getHeight());
				//Create an Image View	
				ImageView imageView = new ImageView(context);
				final Bitmap shownBitmap = adBitmap;
				final AdFeed.Ad shownAd = currentAd;
				//Send the Image View to the UI thread for execution
				this.handler.post(new Runnable() {
					@Override
					public void run() {
						try {

							LayoutParams lp = new LayoutParams(Math.min(VDOView.this.getMeasuredWidth(), VDOView.this.deviceWidth), 
									(Math.min(VDOView.this.getMeasuredWidth(), VDOView.this.deviceWidth) * 48)/320);

							AdUtils.Logger.debug(this, "device Width = "+ VDOView.this.deviceWidth +"\twidth = "+lp.width +"\theight = "+lp.height);
							
							//Set the layout parameters
							imageView.setLayoutParams(lp);
							//Set the scaling type
							imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
							//Set the image
							imageView.setImageBitmap(shownBitmap);
							//Set the id
							imageView.setId(1);
							//Save the shown time of the ad.	
							adShownTime = System.currentTimeMillis();
							//Add the view to the VDOView
							VDOView.this.addView(imageView);
							

							if( VDOView.this.animationStyle != 1) {	
								//Remove the previously shown ad
								if(VDOView.this.currentImageView != null)
									VDOView.this.removeView(VDOView.this.currentImageView);

								//Set it as the currently shown view
								VDOView.this.currentImageView = imageView;
							} else {
								//Lets flip the images.
								imageView.setVisibility(View.GONE);

								//Rotate from 0 to -90 degrees over 700ms.
								FlipAnimation rotation = new FlipAnimation(0, -90, 
										VDOView.this.getWidth()/2.0f, VDOView.this.getHeight()/2.0f, -0.4f * VDOView.this.getWidth(),
										true);

								rotation.setDuration(700);
								rotation.setFillAfter(true);
								rotation.setInterpolator(new AccelerateInterpolator());
								rotation.setAnimationListener(new Animation.AnimationListener() {
									@Override
									public void onAnimationStart(Animation animation) {
									}
									@Override
									public void onAnimationRepeat(Animation animation) {
									}
									@Override
									public void onAnimationEnd(Animation animation) {
										//Swap in the new image once the first half of the flip is done
										VDOView.this.post(new ImageSwapRunnable(imageView));
									}
								});
								
								VDOView.this.startAnimation(rotation);
							}

							//Log the Ad being shown
							AdManager.track(shownAd, AdUtils.TrackingEvent.tvi);
							VDO.adShown(44294);
						} catch (Exception e) {
							AdUtils.Logger.debug(this, "SIGHHHHHHHHHHHHHHHH!!!!");
						}
					}
				});


				
				if(this.firstAd) {
					this.firstAd = false;

					if(this.refreshTimer != null)
						this.refreshTimer.cancel();
					this.refreshTimer = null;

					AdUtils.Logger.debug(this, "THis was the first AD:");
					this.scheduleRefresh(this.currentAd.duration, AdUtils.getRefreshInterval());
				}
				this.noAdCounter = 0;
			} else {
				if(this.firstAd) {
					this.noAdCounter++;
					if(this.noAdCounter > 120) {
						VDO.noAdsAvailable(44294, 1);
						this.noAdCounter = 0;
					}
				} else {
					this.noAdCounter += AdUtils.getRefreshInterval() / 1000;
					if(this.noAdCounter > 120) {
						VDO.noAdsAvailable(44294, AdUtils.getRefreshInterval() / 1000);
						this.noAdCounter = 0;
					}
				}
			}
		}
	}

	/*********************************************************************************
	 * --------------------------- REFRESH BANNERS CODE ------------------------------
	 *********************************************************************************/
	/**
	 * Refresh Timer which runs at regular time intervals to request the new ad.
	 */
	private Timer refreshTimer;

	/**
	 * Flag to show if the next ad will be the first one shown
	 */
	private boolean firstAd;

	private void scheduleRefresh(final long pInitialPeriod, final long pPeriod) {
		AdUtils.Logger.debug(this, "Visibility in request timer = " + this.getVisibility());
		if(this.getVisibility() != View.VISIBLE) {
			AdUtils.Logger.debug(this, "View is not visible so ignoring the ad request timer setup");
			return;
		} else if(!VDO.isInitialized(this.context.getApplicationContext())) {
			AdUtils.Logger.warn(this, "VDO is not initialized so aborting the timer setup");
			return;
		} else if(!this.refreshEnabled && !this.firstAd) {
			AdUtils.Logger.warn(this, "Refreshing is disabled");
			return;
		} else {
			AdUtils.Logger.debug(this, "Invalidating the view");
		}
		synchronized (this) {
			AdUtils.Logger.debug(this, "Setting up Timer:"+pInitialPeriod + "\t"+ pPeriod);
			if(this.refreshTimer == null) {
				this.adShownTime = System.currentTimeMillis();
				this.refreshTimer = new Timer();
				this.refreshTimer.schedule(new TimerTask() {
					@Override
					public void run() {
						AdUtils.Logger.debug(this, "Requesting new AD");
						requestAd();
					}
				}, (pInitialPeriod > 0) ? pInitialPeriod : 0, pPeriod);
			}
		}
	}

	/*********************************************************************************
	 * --------------------------- ROTATE ADS CODE -----------------------------------
	 *********************************************************************************/
	/**
	 * Method to enable or disable the timed refresh of ads.
	 * By default the banner ads are refreshed for specific sets of time.
	 * 
	 * @param pRotate Flag to enable the rotation of ads
	 */
	public void rotateBanners(boolean pRotate) {
		this.refreshEnabled = pRotate;
		if(this.refreshEnabled) {
			//If a banner was never shown then request one after a second
			if(this.firstAd)
				this.scheduleRefresh(1000, AdUtils.getRefreshInterval());
			else if (this.currentAd != null) {
				this.scheduleRefresh(this.currentAd.duration, AdUtils.getRefreshInterval());
			} else {
				this.scheduleRefresh(AdUtils.getRefreshInterval(), AdUtils.getRefreshInterval());
			}
		} else if(!this.firstAd && this.refreshTimer != null) {
			this.refreshTimer.cancel();
			this.refreshTimer = null;
		}
	}

	/*********************************************************************************
	 * ------------------------ DEFAULT UI COMPONENT CODE ----------------------------
	 *********************************************************************************/
	/**
	 * Change the animation style
	 * @param pAnimationStyle New Animation type; 1 replaces banners with a flip animation.
	 */
	public void setAnimationStyle(int pAnimationStyle) {
		this.animationStyle = pAnimationStyle;
	}
	
	/**
	 * Overriding to capture the default visibility call on VDOViews. 
	 * Components are by default disabled and only when the visibility is set, they are enabled and their cycle starts. 
	 */
	@Override
	public void setVisibility(int visibility) {
		if(visibility == View.VISIBLE) {	
			this.enableAds();
		}
		AdUtils.Logger.debug(this, "SUPER SETTING VISIBILITY ="+ visibility);
		super.setVisibility(visibility);
	}

	/**
	 * Over riding to capture the measurements so as to adjust the ad to the 
	 * estimated size of the device
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
       super.onMeasure(widthMeasureSpec, heightMeasureSpec);
       //Measure to the maximum possible of our components.
       int w = this.getMeasuredWidth();
       this.setMeasuredDimension(Math.min(w, this.deviceWidth), Math.min(w, this.deviceWidth) * 48/320);
	}

	/**
	 * Over riding to capture the focus changes as well as not so great focus related events like onKeyUp
	 */
	@Override
	protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
		AdUtils.Logger.debug(this, "onFocusChanged");
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if(VDOView.this.hasFocus() && (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER)) {
			AdUtils.Logger.debug(this, "Key "+keyCode + " has been clicked... so bye bye kansas!!!");
			openAdLink();
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch(event.getAction()) {
		case MotionEvent.ACTION_UP:
			openAdLink();
			break;
		}
		return super.onTouchEvent(event);
	}

	/**
	 * Method called whenever the dimensions of the view are changed. If the dimensions are less than 
	 * the required viewing sizes for this ad to be properly displayed, then this is made not visible
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		//Check if the dimensions are less than threshold, then
		if(w < 160 || h < 24) {
			//Check if the visibility is visible then only make it invisible.
			if(this.getVisibility() == View.VISIBLE) {
				this.setVisibility(View.GONE);
			}
		} else {
			if(this.getVisibility() == View.GONE) {
				this.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		if(visibility == View.GONE) {
			this.pauseAd(false);
		} else if(visibility == View.VISIBLE) {
			//Restart the refresh timer if it isn't running
			if(this.refreshTimer == null) {
				if(!this.adsEnabled) {
					this.enableAds();
				} else if(!this.firstAd) {
					if(this.currentAd != null)
						this.scheduleRefresh(this.currentAd.duration, AdUtils.getRefreshInterval());
					else 
						this.scheduleRefresh(AdUtils.getRefreshInterval(), AdUtils.getRefreshInterval());
				} else {
					this.scheduleRefresh(1000, 1000);
				}
			}
		}
		super.onWindowVisibilityChanged(visibility);
	}
	
	@Override
	public int getVisibility() {
		return super.getVisibility();
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		AdUtils.Logger.debug(this, "Windows Focus has been changed to "+ hasWindowFocus);
		if(hasWindowFocus) {
			if(!this.adsEnabled) {
				this.enableAds();
			} else if(this.refreshTimer == null) {
				if(this.firstAd) {
					this.scheduleRefresh(1000, 1000);
				} else if(this.currentAd != null) {
					this.scheduleRefresh(this.currentAd.duration, AdUtils.getRefreshInterval());
				}
			} 
		} else {
			this.pauseAd(false);
		}
		super.onWindowFocusChanged(hasWindowFocus);
	}
	/**
	 * Method which opens up the currently shown ad.
	 */
	private void openAdLink() {
		if(this.currentAd != null) {
			AdManager.track(this.currentAd, AdUtils.TrackingEvent.tcl);

			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(this.currentAd.clickUrl));
			context.startActivity(intent);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		AdUtils.Logger.debug(this, "onDetachedFromWindows");
		this.pauseAd(true);
		super.onDetachedFromWindow();
	}

	private void pauseAd(boolean pRemoveRef) {
		//Lets cancel the refresh timers
		synchronized (this) {
			if(this.refreshTimer != null) {
				this.refreshTimer.cancel();
				this.refreshTimer = null;
			}
		}
		//Lets pause the counters from running by adjusting the future duration for the same.
		if(this.currentAd != null) {
			this.adHiddenTime = System.currentTimeMillis();
			this.currentAd.duration -= (this.adHiddenTime - this.adShownTime);
			this.adShownTime = this.adHiddenTime;

			//Release the ad if the view was detached
			if(pRemoveRef) {
				AdManager.release(this.currentAd);
				this.currentAd = null;
			}
		}
	}
	private long adHiddenTime;
	private long adShownTime;
	private Bitmap loadImage(String pImageUrl) {
		Bitmap retValue = null;
		if(VDOView.bitmapCache == null) {
			VDOView.bitmapCache = new MemoryCache<String, Bitmap>(10);
		}
		retValue = VDOView.bitmapCache.get(pImageUrl);
		if(null == retValue && pImageUrl != null) {
			AdUtils.Logger.debug(this, "Unable to find the Image in the cache so reading it from the disk");
			FileInputStream is = null;
			try {
				is = AdUtils.openFile(this.context, pImageUrl);
				retValue = BitmapFactory.decodeStream(is);
				VDOView.bitmapCache.put(pImageUrl, retValue);
				return retValue;
			} catch (Throwable e) {
				AdUtils.Logger.warn(this,"Problem getting image:  " + pImageUrl);
				e.printStackTrace();
			} finally {
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
						// no worries
					}

				}
			}
		}
		return retValue;
	}
	
	final class ImageSwapRunnable implements Runnable {
		private ImageView previousImage;
		private ImageView nextImage;
		
		public ImageSwapRunnable(ImageView pNextImage) {
			this.nextImage = pNextImage;
		}
		
		@Override
		public void run() {
			this.previousImage = VDOView.this.currentImageView;

			if(this.previousImage != null)
				this.previousImage.setVisibility(View.GONE);
			this.nextImage.setVisibility(View.VISIBLE);
			//Rotate from 90 to 0 degrees over 700ms.
			FlipAnimation rotation = new FlipAnimation(90, 0, 
					VDOView.this.getWidth()/2.0f, VDOView.this.getHeight()/2.0f, -0.4f * VDOView.this.getWidth(),
					false);

			rotation.setDuration(700);
			rotation.setFillAfter(true);
			rotation.setInterpolator(new DecelerateInterpolator());
			rotation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				@Override
				public void onAnimationEnd(Animation animation) {
					if(ImageSwapRunnable.this.previousImage != null)
						VDOView.this.removeView(ImageSwapRunnable.this.previousImage);
					VDOView.this.currentImageView = ImageSwapRunnable.this.nextImage;
				}
			});
			VDOView.this.startAnimation(rotation);
		}
		
	}
}
