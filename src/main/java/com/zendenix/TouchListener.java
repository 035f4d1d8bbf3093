/*
 * Gives image buttons a pressed look by swapping their drawables while they are touched. One
 * shared instance, made on the first getInstance call, picks the pair of drawables by the touched
 * view's id. Views with other ids are ignored. It never consumes the event.
 */
package com.zendenix;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.zendenix.topnewsfree.R;

public class TouchListener implements View.OnTouchListener {
	private static TouchListener thisPointer;
	
	/**
	 * Return the singleton instance to this class
	 * @return
	 */
	public static TouchListener getInstance() {
		if( thisPointer == null )
			thisPointer = new TouchListener();
		
		return thisPointer;
	}
	
	/**
	 * Private constructor to prevent instance creation
	 */
	private TouchListener() {	
		
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Ids are compared one after another, and the first match decides the drawables.
		if( v.getId() == R.id.button1 ) {
			// ACTION_DOWN shows the pressed image, and ACTION_UP, ACTION_OUTSIDE or ACTION_CANCEL
			// restores the normal one. Other actions, such as ACTION_MOVE, leave the image as it is.
			if( event.getAction() == MotionEvent.ACTION_DOWN )
				((ImageView)v).setImageResource(R.drawable.button1_1);
			else if( event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_OUTSIDE || event.getAction() == MotionEvent.ACTION_CANCEL )
				((ImageView)v).setImageResource(R.drawable.button1);
		}
		else if( v.getId() == R.id.button2 ) {
			if( event.getAction() == MotionEvent.ACTION_DOWN )
				((ImageView)v).setImageResource(R.drawable.button2_1);
			else if( event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_OUTSIDE || event.getAction() == MotionEvent.ACTION_CANCEL )
				((ImageView)v).setImageResource(R.drawable.button2);
		}
		else if( v.getId() == R.id.button3 ) {
			if( event.getAction() == MotionEvent.ACTION_DOWN )
				((ImageView)v).setImageResource(R.drawable.button3_1);
			else if( event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_OUTSIDE || event.getAction() == MotionEvent.ACTION_CANCEL )
				((ImageView)v).setImageResource(R.drawable.button3);
		}
		else if( v.getId() == R.id.button4 ) {
			if( event.getAction() == MotionEvent.ACTION_DOWN )
				((ImageView)v).setImageResource(R.drawable.button4_1);
			else if( event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_OUTSIDE || event.getAction() == MotionEvent.ACTION_CANCEL )
				((ImageView)v).setImageResource(R.drawable.button4);
		}else if( v.getId() == R.id.button_share ) {
			if( event.getAction() == MotionEvent.ACTION_DOWN )
				((ImageView)v).setImageResource(R.drawable.button1_1);
			else if( event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_OUTSIDE || event.getAction() == MotionEvent.ACTION_CANCEL )
				((ImageView)v).setImageResource(R.drawable.button1);
		}else if( v.getId() == R.id.button_more_app ) {
			if( event.getAction() == MotionEvent.ACTION_DOWN )
				((ImageView)v).setImageResource(R.drawable.button2_1);
			else if( event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_OUTSIDE || event.getAction() == MotionEvent.ACTION_CANCEL )
				((ImageView)v).setImageResource(R.drawable.button2);
		}else if( v.getId() == R.id.button_search ) {
			if( event.getAction() == MotionEvent.ACTION_DOWN )
				((ImageView)v).setImageResource(R.drawable.search_icon_1);
			else if( event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_OUTSIDE || event.getAction() == MotionEvent.ACTION_CANCEL )
				((ImageView)v).setImageResource(R.drawable.search_icon);
		}
		// Because the event is not consumed, the view's own click handling still runs. The UP or
		// CANCEL that restores the normal image reaches this listener only if the view itself
		// consumes the DOWN, for example by being clickable.
		return false;
	}


}
