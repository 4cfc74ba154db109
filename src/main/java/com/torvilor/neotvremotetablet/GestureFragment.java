/*
 * Turns finger drags on a panel into remote-control commands and lights rows of arrow images as a
 * drag goes on. initViews inflates the layout, finds six ImageButtons for each of four directions
 * and sends every touch on the main layout through a GestureDetector whose listener is the inner
 * GestureListener. Its onScroll compares the down point with the current point and picks one of
 * four diagonals or one of four axis directions. It then passes command codes through setTimeout
 * to MainActivity.executeCommand, once per step of travel. The anchor and counter fields are
 * shared between onScroll and the initializeLastPositionMoveAll* methods: onDown clears them all
 * at the start of each gesture, most steps clear the other directions, and lifting the finger
 * restores every image to normal.
 */
package com.torvilor.neotvremotetablet;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.MotionEventCompat;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.torvilor.neotvremotehd.R;
import com.torvilor.utility.Constants;
import com.torvilor.utility.Utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class GestureFragment extends Fragment {
	/**
	 * Host activity, cast in onAttach. Attaching to any other activity type fails there with a
	 * ClassCastException, and the casts of getActivity() in the command paths rely on the same
	 * type.
	 */
	MainActivity act;
	private RelativeLayout llGesture;
	/**
	 * Pool of ten worker threads, built anew by initViews each time the fragment creates its view.
	 */
	private ExecutorService pool;
	private ImageView img;
	/**
	 * Five buttons looked up by the tags action_0 to action_4. findViewWithTag returns null for a
	 * tag no view carries, so an entry can be null.
	 */
	private ImageButton imgActions[];
	
	private RelativeLayout relMainLayout;
	
	
	int i = 0;
	/**
	 * Bounded to ten runnables; an ArrayBlockingQueue refuses offers beyond its capacity rather
	 * than growing.
	 */
	final ArrayBlockingQueue<Runnable> queue = new ArrayBlockingQueue<Runnable>(10);
	
	private View view;	
	private GestureDetector gdt;
	private static final int SWIPE_MIN_DISTANCE = 120;
    private static final int SWIPE_MAX_OFF_PATH = 250;
    private static final int SWIPE_THRESHOLD_VELOCITY = 200;
    protected static final String DEBUG_TAG = "DEbug";
    /**
     * Last position of the tracked pointer in touchListener. Each ACTION_MOVE subtracts it to get
     * dx and dy, then overwrites it.
     */
    float mLastTouchX;
    float mLastTouchY;
    private float dx;
    private float dy;
    /**
     * Pointer id saved on ACTION_DOWN. An id stays fixed for a pointer's life, while its index can
     * shift as other fingers land or lift, so later moves look the index up by this id.
     */
    int mActivePointerId;
    
    /**
     * startIndex and startIndexY hold the down point in touchListener; swipe lengths there are
     * measured from it, not from the previous move.
     */
    float currentIndex,startIndex;
    float startIndexY;
    
    // New Image View 
    private ImageButton imgBtnUp1,imgBtnUp2,imgBtnUp3,imgBtnUp4,imgBtnUp5,imgBtnUp6;
    /**
     * Each direction has six buttons. The first step of a drag lights button 6 and the sixth
     * lights button 1, so a row fills from 6 toward 1.
     */
    private ImageButton imgBtnLeft1,imgBtnLeft2,imgBtnLeft3,imgBtnLeft4,imgBtnLeft5,imgBtnLeft6;
    private ImageButton imgBtnRight1,imgBtnRight2,imgBtnRight3,imgBtnRight4,imgBtnRight5,imgBtnRight6;
    private ImageButton imgBtnDown1,imgBtnDown2,imgBtnDown3,imgBtnDown4,imgBtnDown5,imgBtnDown6;
    private ImageButton imgBtnLeftArrow;
    
    /**
     * Anchors: the coordinate where the last step fired in each direction, or -1 when no step has
     * fired since the last reset. A further step needs more than 50 px of travel past the anchor.
     */
    float lastPositionMoveRightXaxies =-1,lastPositionMoveLeftXaxies =-1,
    		lastPositionMoveTopYaxies =-1,lastPositionMoveDownYaxies =-1,
    		lastPositionMoveOriginToTopLeftXaxies =-1,lastPositionMoveOriginToTopLeftYaxies =-1,
    		lastPositionMoveOriginToTopRightXaxies =-1,lastPositionMoveOriginToTopRightYaxies =-1,
    		lastPositionMoveOriginToBottomLeftXaxies =-1,lastPositionMoveOriginToBottomLeftYaxies =-1,
    		lastPositionMoveOriginToBottomRightXaxies =-1,lastPositionMoveOriginToBottomRightYaxies =-1;
    
    /**
     * Steps fired per direction since the last reset. Values 1 to 6 choose which button the
     * changeTosSwipedSelectorImage* methods light; from 7 on, a step still sends its commands but
     * changes no image.
     */
    int conter4RightMove =0,conter4LefttMove=0, conter4DownMove=0,conter4UpMove=0,
    		conter4TopLeftMove =0,conter4TopRightMove=0, conter4BottomRightMove =0,conter4BottomLeftMove=0; 
    private NeoTVApplication application;
    /**
     * Set to false by every step in onScroll.
     */
    boolean flag =false;
    @Override
    public void onAttach(Activity activity) {
    	super.onAttach(activity);
    	// The application object must be a NeoTVApplication, or this cast throws
    	// ClassCastException.
    	application = (NeoTVApplication) getActivity().getApplication();
    	act = (MainActivity) activity;
    	
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

    	super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDetach() {

            super.onDetach();
    }
    
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
	
    	// initViews stores the inflated root in the view field, so this returns whatever that call
    	// inflated.
    	initViews(inflater, container);
		return view;
	}
    
	private void initViews(LayoutInflater inflater, ViewGroup container) {
		// Inflated with attachToRoot false because the fragment manager itself adds the returned
		// root to the container.
		view = inflater.inflate(R.layout.gesture_new, container, false);
		relMainLayout = (RelativeLayout) view.findViewById(R.id.relGestureMainLayout);
		llGesture = (RelativeLayout) view.findViewById(R.id.llGesture);
		
		imgBtnUp1 = (ImageButton) view.findViewById(R.id.imgGestureUp1);
		imgBtnUp2 = (ImageButton) view.findViewById(R.id.imgGestureUp2);
		imgBtnUp3 = (ImageButton) view.findViewById(R.id.imgGestureUp3);
		imgBtnUp4 = (ImageButton) view.findViewById(R.id.imgGestureUp4);
		imgBtnUp5 = (ImageButton) view.findViewById(R.id.imgGestureUp5);
		imgBtnUp6 = (ImageButton) view.findViewById(R.id.imgGestureUp6);
		
		imgBtnLeft1 = (ImageButton) view.findViewById(R.id.imgGestureLeft1);
		imgBtnLeft2 = (ImageButton) view.findViewById(R.id.imgGestureLeft2);
		imgBtnLeft3 = (ImageButton) view.findViewById(R.id.imgGestureLeft3);
		imgBtnLeft4 = (ImageButton) view.findViewById(R.id.imgGestureLeft4);
		imgBtnLeft5 = (ImageButton) view.findViewById(R.id.imgGestureLeft5);
		imgBtnLeft6 = (ImageButton) view.findViewById(R.id.imgGestureLeft6);
		
		imgBtnRight1 = (ImageButton) view.findViewById(R.id.imgGestureRight1);
		imgBtnRight2 = (ImageButton) view.findViewById(R.id.imgGestureRight2);
		imgBtnRight3 = (ImageButton) view.findViewById(R.id.imgGestureRight3);		
		imgBtnRight4 = (ImageButton) view.findViewById(R.id.imgGestureRight4);
		imgBtnRight5 = (ImageButton) view.findViewById(R.id.imgGestureRight5);
		imgBtnRight6 = (ImageButton) view.findViewById(R.id.imgGestureRight6);
		
		imgBtnDown1 = (ImageButton) view.findViewById(R.id.imgGestureDown1);
		imgBtnDown2 = (ImageButton) view.findViewById(R.id.imgGestureDown2);
		imgBtnDown3 = (ImageButton) view.findViewById(R.id.imgGestureDown3);
		imgBtnDown4 = (ImageButton) view.findViewById(R.id.imgGestureDown4);
		imgBtnDown5 = (ImageButton) view.findViewById(R.id.imgGestureDown5);
		imgBtnDown6 = (ImageButton) view.findViewById(R.id.imgGestureDown6);	
		
		
		pool = Executors.newFixedThreadPool(10);
		 
		// A listener that also implements OnDoubleTapListener is used by the detector for double
		// taps too, which is how onDoubleTapEvent gets called. This local detector is the one the
		// touch listener below captures.
		GestureDetector gdt = new GestureDetector(new GestureListener());
		// Every touch goes to the detector before the switch, so onDown resets the anchors before
		// the first onScroll of a drag. Returning true claims the gesture: a view only receives
		// the later moves and the up if it consumed the down.
		relMainLayout.setOnTouchListener(new View.OnTouchListener() {
			
		   public boolean onTouch(View v,MotionEvent event) {
			   // Let the GestureDetector interpret this event
			   gdt.onTouchEvent(event);
			
		      int action;
		     action = MotionEventCompat.getActionMasked(event);
			  
		      switch (action) {
				// Lifting the finger restores all 24 images. Anchors and counters are left as they
				// are; onDown clears them when the next gesture starts.
				case MotionEvent.ACTION_UP:
					setNormalImage4UpGesture();
				    setNormalImage4DownGesture();
				    setNormalImage4LeftGesture();
				    setNormalImage4RightGesture();
				    break;
				default:
					break;
			}
		    return true;
		   } 
		  }); 
		
	     imgActions = new ImageButton[5];
	     
	     // Tags are built as action_0 to action_4 and searched only within the inflated root.
	     for(int i = 0; i < 5; i++) {
	    	 imgActions[i] = (ImageButton) view.findViewWithTag("action_" + i);
	     }
	     
	}

	/**
	 * This method is used for the initialization of all the lastPostion to -1.
	 */
	public void initializeLastPositionMoveAll(){
		
		// Runs from onDown, so each gesture starts with no anchors and zero counters. Images are
		// not touched here because the ACTION_UP handler already restored them.
		lastPositionMoveRightXaxies =-1;
		lastPositionMoveLeftXaxies =-1;
		lastPositionMoveTopYaxies =-1;
		lastPositionMoveDownYaxies =-1;
		lastPositionMoveOriginToTopLeftXaxies =-1;
		lastPositionMoveOriginToTopLeftYaxies =-1;
		lastPositionMoveOriginToTopRightXaxies =-1;
		lastPositionMoveOriginToTopRightYaxies =-1;
		lastPositionMoveOriginToBottomLeftXaxies =-1;
		lastPositionMoveOriginToBottomLeftYaxies =-1;
		lastPositionMoveOriginToBottomRightXaxies =-1;
		lastPositionMoveOriginToBottomRightYaxies =-1;
		conter4RightMove =0;
		conter4LefttMove=0;
		conter4DownMove=0;
		conter4UpMove=0;
		conter4TopLeftMove =0;
		conter4TopRightMove=0;
		conter4BottomRightMove=0;
		conter4BottomLeftMove=0; 
	}

	/**
	 * This method is used for the initialization of all the lastPostion to -1 except the right one.
	 */
	public void initializeLastPositionMoveAllExceptRight(){
		
		// Besides resetting values, this zeroes the other counters and restores the up, down and
		// left images. The right anchor, counter and images stay, so the next right step measures
		// from the last one and lights the next button.
		lastPositionMoveLeftXaxies =-1;
		lastPositionMoveTopYaxies =-1;
		lastPositionMoveDownYaxies =-1;
		lastPositionMoveOriginToTopLeftXaxies =-1;
		lastPositionMoveOriginToTopLeftYaxies =-1;
		lastPositionMoveOriginToTopRightXaxies =-1;
		lastPositionMoveOriginToTopRightYaxies =-1;
		lastPositionMoveOriginToBottomLeftXaxies =-1;
		lastPositionMoveOriginToBottomLeftYaxies =-1;
		lastPositionMoveOriginToBottomRightXaxies =-1;
		lastPositionMoveOriginToBottomRightYaxies =-1;
		conter4LefttMove=0;
		conter4DownMove=0;
		conter4UpMove=0;
		conter4TopLeftMove =0;
		conter4TopRightMove=0;
		conter4BottomRightMove=0;
		conter4BottomLeftMove=0; 
		
		setNormalImage4UpGesture();
		setNormalImage4DownGesture();
		setNormalImage4LeftGesture();
	}

	/**
	 * This method is used for the initialization of all the lastPostion to -1 except the left one.
	 */
	public void initializeLastPositionMoveAllExceptLeft(){
		
		// Mirror of the right case: the left anchor, counter and images survive, so turning a
		// right drag into a left one drops the right row's highlights.
		lastPositionMoveRightXaxies =-1;
		lastPositionMoveTopYaxies =-1;
		lastPositionMoveDownYaxies =-1;
		lastPositionMoveOriginToTopLeftXaxies =-1;
		lastPositionMoveOriginToTopLeftYaxies =-1;
		lastPositionMoveOriginToTopRightXaxies =-1;
		lastPositionMoveOriginToTopRightYaxies =-1;
		lastPositionMoveOriginToBottomLeftXaxies =-1;
		lastPositionMoveOriginToBottomLeftYaxies =-1;
		lastPositionMoveOriginToBottomRightXaxies =-1;
		lastPositionMoveOriginToBottomRightYaxies =-1;
		conter4RightMove =0;
		conter4DownMove=0;
		conter4UpMove=0;
		conter4TopLeftMove =0;
		conter4TopRightMove=0;
		conter4BottomRightMove=0;
		conter4BottomLeftMove=0; 
		
		setNormalImage4UpGesture();
		setNormalImage4DownGesture();
		setNormalImage4RightGesture();
		
	}
	
	/**
	 * This method is used for the initialization of all the lastPostion to -1 except the top one.
	 */	
	public void initializeLastPositionMoveAllExceptTop(){
		
		// The up anchor and counter are kept, and the down, left and right rows go back to normal.
		lastPositionMoveRightXaxies =-1;
		lastPositionMoveLeftXaxies =-1;
		lastPositionMoveDownYaxies =-1;
		lastPositionMoveOriginToTopLeftXaxies =-1;
		lastPositionMoveOriginToTopLeftYaxies =-1;
		lastPositionMoveOriginToTopRightXaxies =-1;
		lastPositionMoveOriginToTopRightYaxies =-1;
		lastPositionMoveOriginToBottomLeftXaxies =-1;
		lastPositionMoveOriginToBottomLeftYaxies =-1;
		lastPositionMoveOriginToBottomRightXaxies =-1;
		lastPositionMoveOriginToBottomRightYaxies =-1;
		conter4RightMove =0;
		conter4LefttMove=0;
		conter4DownMove=0;
		conter4TopLeftMove =0;
		conter4TopRightMove=0;
		conter4BottomRightMove=0;
		conter4BottomLeftMove=0; 
		
		setNormalImage4DownGesture();
		setNormalImage4LeftGesture();
		setNormalImage4RightGesture();
	}

	/**
	 * This method is used for the initialization of all the lastPostion to -1 except the down one.
	 */	
	public void initializeLastPositionMoveAllExceptDown(){
		
		// The down anchor and counter are kept, and the up, left and right rows go back to normal.
		lastPositionMoveRightXaxies =-1;
		lastPositionMoveLeftXaxies =-1;
		lastPositionMoveTopYaxies =-1;
		lastPositionMoveOriginToTopLeftXaxies =-1;
		lastPositionMoveOriginToTopLeftYaxies =-1;
		lastPositionMoveOriginToTopRightXaxies =-1;
		lastPositionMoveOriginToTopRightYaxies =-1;
		lastPositionMoveOriginToBottomLeftXaxies =-1;
		lastPositionMoveOriginToBottomLeftYaxies =-1;
		lastPositionMoveOriginToBottomRightXaxies =-1;
		lastPositionMoveOriginToBottomRightYaxies =-1;
		conter4RightMove =0;
		conter4LefttMove=0;
		conter4UpMove=0;
		conter4TopLeftMove =0;
		conter4TopRightMove=0;
		conter4BottomRightMove=0;
		conter4BottomLeftMove=0; 
		
		setNormalImage4UpGesture();
		setNormalImage4LeftGesture();
		setNormalImage4RightGesture();
	}

	/**
	 * This method is used for the initialization of all the lastPostion to -1 except the Origin to Topleft one.
	 */
	public void initializeLastPositionMoveAllExceptOriginToTopLeft(){
		
		// A top-left step lights both the up and left rows, so only the down and right rows are
		// restored. The plain up and left anchors and counters are still cleared, because the
		// diagonal keeps its own pair.
		lastPositionMoveRightXaxies =-1;
		lastPositionMoveLeftXaxies =-1;
		lastPositionMoveTopYaxies =-1;
		lastPositionMoveDownYaxies =-1;
		lastPositionMoveOriginToTopRightXaxies =-1;
		lastPositionMoveOriginToTopRightYaxies =-1;
		lastPositionMoveOriginToBottomLeftXaxies =-1;
		lastPositionMoveOriginToBottomLeftYaxies =-1;
		lastPositionMoveOriginToBottomRightXaxies =-1;
		lastPositionMoveOriginToBottomRightYaxies =-1;
		conter4RightMove =0;
		conter4LefttMove=0;
		conter4DownMove=0;
		conter4UpMove=0;
		conter4TopRightMove=0;
		conter4BottomRightMove=0;
		conter4BottomLeftMove=0; 
		
		setNormalImage4DownGesture();
		setNormalImage4RightGesture();
	}
	
	/**
	 * This method is used for the initialization of all the lastPostion to -1 except the Origin to Topright one.
	 */
	public void initializeLastPositionMoveAllExceptOriginToTopRight(){
		
		// Keeps the up and right rows lit and restores down and left, matching the two rows a
		// top-right step lights.
		lastPositionMoveRightXaxies =-1;
		lastPositionMoveLeftXaxies =-1;
		lastPositionMoveTopYaxies =-1;
		lastPositionMoveDownYaxies =-1;
		lastPositionMoveOriginToTopLeftXaxies =-1;
		lastPositionMoveOriginToTopLeftYaxies =-1;
		lastPositionMoveOriginToBottomLeftXaxies =-1;
		lastPositionMoveOriginToBottomLeftYaxies =-1;
		lastPositionMoveOriginToBottomRightXaxies =-1;
		lastPositionMoveOriginToBottomRightYaxies =-1;
		conter4RightMove =0;
		conter4LefttMove=0;
		conter4DownMove=0;
		conter4UpMove=0;
		conter4TopLeftMove =0;
		conter4BottomRightMove=0;
		conter4BottomLeftMove=0; 
		
		setNormalImage4DownGesture();
		setNormalImage4LeftGesture();
	}

	/**
	 * This method is used for the initialization of all the lastPostion to -1 except the Origin to Botton Left one.
	 */
	public void initializeLastPositionMoveAllExceptOriginToBottomLeft(){
		
		// Keeps the left and down rows lit and restores up and right, matching the two rows a
		// bottom-left step lights.
		lastPositionMoveRightXaxies =-1;
		lastPositionMoveLeftXaxies =-1;
		lastPositionMoveTopYaxies =-1;
		lastPositionMoveDownYaxies =-1;
		lastPositionMoveOriginToTopLeftXaxies =-1;
		lastPositionMoveOriginToTopLeftYaxies =-1;
		lastPositionMoveOriginToTopRightXaxies =-1;
		lastPositionMoveOriginToTopRightYaxies =-1;
		lastPositionMoveOriginToBottomRightXaxies =-1;
		lastPositionMoveOriginToBottomRightYaxies =-1;
		conter4RightMove =0;
		conter4LefttMove=0;
		conter4DownMove=0;
		conter4UpMove=0;
		conter4TopLeftMove =0;
		conter4TopRightMove=0;
		conter4BottomRightMove=0;
		
		setNormalImage4UpGesture();
		setNormalImage4RightGesture();
	}
	
	/**
	 * This method is used for the initialization of all the lastPostion to -1 except the Origin to Botton Right one.
	 */
	public void initializeLastPositionMoveAllExceptOriginToBottomRight(){
		
		// Clears every anchor and counter except the bottom-right ones. A bottom-right step keeps the
		// right and down groups lit and restores up and left.
		lastPositionMoveRightXaxies =-1;
		lastPositionMoveLeftXaxies =-1;
		lastPositionMoveTopYaxies =-1;
		lastPositionMoveDownYaxies =-1;
		lastPositionMoveOriginToTopLeftXaxies =-1;
		lastPositionMoveOriginToTopLeftYaxies =-1;
		lastPositionMoveOriginToTopRightXaxies =-1;
		lastPositionMoveOriginToTopRightYaxies =-1;
		lastPositionMoveOriginToBottomLeftXaxies =-1;
		lastPositionMoveOriginToBottomLeftYaxies =-1;
		conter4RightMove =0;
		conter4LefttMove=0;
		conter4DownMove=0;
		conter4UpMove=0;
		conter4TopLeftMove =0;
		conter4TopRightMove=0;
		conter4BottomLeftMove=0; 
		
		setNormalImage4UpGesture();
		setNormalImage4LeftGesture();
	}
	
	/**
	 * This method is used for changing  the image of the up selector 
	 */
	public void changeTosSwipedSelectorImageForUP(int swapDiff){
		// Maps a step count to one button, inverted: 1 lights Up6 and 6 lights Up1. Earlier
		// buttons stay lit, so after three up steps Up6, Up5 and Up4 all show the selected image.
		// Any value outside 1 to 6 changes nothing.
		if(swapDiff == 1){
	    	 imgBtnUp6.setBackgroundResource(R.drawable.up_6_sel);
	    }else if(swapDiff == 2){
	    	 imgBtnUp5.setBackgroundResource(R.drawable.up_5_sel);
	    }else if(swapDiff == 3){
	    	 imgBtnUp4.setBackgroundResource(R.drawable.up_4_sel);
	    }else if(swapDiff == 4){
	    	 imgBtnUp3.setBackgroundResource(R.drawable.up_3_sel);
	    }else if(swapDiff == 5){
	    	 imgBtnUp2.setBackgroundResource(R.drawable.up_2_sel);
	    }else if(swapDiff == 6){
	    	 imgBtnUp1.setBackgroundResource(R.drawable.up_1_sel);
	    }
	}

	/**
	 * This method is used for changing  the image of the down selector 
	 */
	public void changeTosSwipedSelectorImageForDown(int swapDiff){
		// Same inverted mapping for the down row: 2 lights Down5 and 6 lights Down1.
		if(swapDiff == 1){
	    	 imgBtnDown6.setBackgroundResource(R.drawable.down_6_sel);
	    }else if(swapDiff == 2){
	    	 imgBtnDown5.setBackgroundResource(R.drawable.down_5_sel);
	    }else if(swapDiff == 3){
	    	 imgBtnDown4.setBackgroundResource(R.drawable.down_4_sel);
	    }else if(swapDiff == 4){
	    	 imgBtnDown3.setBackgroundResource(R.drawable.down_3_sel);
	    }else if(swapDiff == 5){
	    	 imgBtnDown2.setBackgroundResource(R.drawable.down_2_sel);
	    }else if(swapDiff == 6){
	    	 imgBtnDown1.setBackgroundResource(R.drawable.down_1_sel);
	    }
	}

	/**
	 * This method is used for changing  the image of the left selector 
	 */
	public void changeTosSwipedSelectorImageForLeft(float swapDiff){
		
		// Takes a float, but the counters passed in are ints, and whole numbers up to 6 compare
		// exactly, so the mapping behaves like the int versions.
		if(swapDiff == 1){
	    	 imgBtnLeft6.setBackgroundResource(R.drawable.left_6_sel);
	    }else if(swapDiff == 2){
	    	 imgBtnLeft5.setBackgroundResource(R.drawable.left_5_sel);
	    }else if(swapDiff == 3){
	    	 imgBtnLeft4.setBackgroundResource(R.drawable.left_4_sel);
	    }else if(swapDiff == 4){
	    	 imgBtnLeft3.setBackgroundResource(R.drawable.left_3_sel);
	    }else if(swapDiff == 5){
	    	 imgBtnLeft2.setBackgroundResource(R.drawable.left_2_sel);
	    }else if(swapDiff == 6){
	    	 imgBtnLeft1.setBackgroundResource(R.drawable.left_1_sel);
	    }
	}

	/**
	 * This method is used for changing  the image of the right selector 
	 */
	public void changeTosSwipedSelectorImageForRight(int swapDiff){
		
		// Same inverted mapping for the right row: 1 lights Right6 and 6 lights Right1.
		if(swapDiff == 1){
	    	 imgBtnRight6.setBackgroundResource(R.drawable.right_6_sel);
	    }else if(swapDiff == 2){
	    	 imgBtnRight5.setBackgroundResource(R.drawable.right_5_sel);
	    }else if(swapDiff == 3){
	    	 imgBtnRight4.setBackgroundResource(R.drawable.right_4_sel);
	    }else if(swapDiff == 4){
	    	 imgBtnRight3.setBackgroundResource(R.drawable.right_3_sel);
	    }else if(swapDiff == 5){
	    	 imgBtnRight2.setBackgroundResource(R.drawable.right_2_sel);
	    }else if(swapDiff == 6){
	    	 imgBtnRight1.setBackgroundResource(R.drawable.right_1_sel);
	    }
	}

	/**
	 * Raw touch handler that works without GestureDetector. It remembers the down point, picks a
	 * direction on each move from the change since the previous move, and uses the distance from
	 * the down point to decide how many commands to send. It sends again on every qualifying move
	 * event, not once per threshold crossed.
	 */
	private View.OnTouchListener touchListener(final int pos) {
		
		View.OnTouchListener listener = new  View.OnTouchListener() {
			@SuppressWarnings("deprecation")
			public boolean onTouch(View v, MotionEvent event) {
				final int action = MotionEventCompat.getActionMasked(event);
				switch (action) {
					case MotionEvent.ACTION_DOWN: {
						
						// Reads the pointer at the action index, while startIndex and startIndexY
						// use event.getX() and getY(), which read pointer 0; for a first down
						// these are the same pointer.
						final int pointerIndex = MotionEventCompat.getActionIndex(event);
						final float x = MotionEventCompat.getX(event, pointerIndex);
						final float y = MotionEventCompat.getY(event, pointerIndex);
						// Remember where we started (for dragging)
						startIndex = event.getX();
						startIndexY = event.getY();
						
						mLastTouchX = x;
						mLastTouchY = y;
						// Save the ID of this pointer (for dragging)
						mActivePointerId = MotionEventCompat.getPointerId(event, 0);
						System.out.println("Start Index: " + startIndex);
						break;
					}
					
					case MotionEvent.ACTION_UP:{
						
						setNormalImage4UpGesture();
					    setNormalImage4DownGesture();
					    setNormalImage4LeftGesture();
					    setNormalImage4RightGesture();
					break;
					}
					case MotionEvent.ACTION_MOVE: {
							
				          System.out.println("Current Index: " +event.getY());
				          
						System.out.println("Distance===============" + (startIndexY - event.getY()));
						// Find the index of the active pointer and fetch its position
						final int pointerIndex = MotionEventCompat.findPointerIndex(event, mActivePointerId);
						final float x = MotionEventCompat.getX(event, pointerIndex);
						final float y = MotionEventCompat.getY(event, pointerIndex);
						
						// dx and dy compare with the previous move, so only the latest motion
						// picks the branch. A branch needs an exact zero on one axis: a move with
						// both deltas non-zero matches none and sends nothing, while a move with
						// both zero falls into the right branch because dx >= 0 and dy == 0.
						dx = x - mLastTouchX;
						dy = y - mLastTouchY;

						// Remember this touch position for the next move event
						mLastTouchX = x;
						mLastTouchY = y;
						
						if(dx >= 0 && dy == 0) {
							 // swapLength is negative when the finger is right of the down point,
							 // so both divisions are negated. At 100 px right, b = -(int)(-2.5) =
							 // 2 and -(int)(-3.33) = 3 > 1, so two commands go out and Right6 and
							 // Right5 light. At 70 px the test passes with b = 1, giving one
							 // command. Under 60 px, or with the finger still left of the down
							 // point, the test fails and the else sends one.
							 float swapLength = startIndex - event.getX();
					          
					          int b = -(int) (swapLength / 40);
					          
					          if(-(int) (swapLength / 30) > 1){
							          for(int i = 0 ; i < b ;i ++ ){
							        	  ((MainActivity)getActivity()).executeCommand("" + Constants.CHANNEL_COMMAND_ACTION[3], "Action");
							        	  if(i == 0)
							        	  imgBtnRight6.setBackgroundResource(R.drawable.right_6_sel);
							        	  if(i == 1)
							        	  imgBtnRight5.setBackgroundResource(R.drawable.right_5_sel);
							        	  if(i == 2)
								          imgBtnRight4.setBackgroundResource(R.drawable.right_4_sel);
							        	  if(i == 3)
								          imgBtnRight3.setBackgroundResource(R.drawable.right_3_sel);
							        	  if(i == 4)
								          imgBtnRight2.setBackgroundResource(R.drawable.right_2_sel);
							        	  if(i == 5){
							        		  imgBtnRight1.setBackgroundResource(R.drawable.right_1_sel);
							        		  // The break stops the loop after the sixth command,
							        		  // so one move event sends at most six here even when
							        		  // b is larger; 300 px gives b = 7.
							        		  break;
							        	  }
							          }
					          }else {
					        	  imgBtnRight6.setBackgroundResource(R.drawable.right_6_sel);
					        	  ((MainActivity)getActivity()).executeCommand("" + Constants.CHANNEL_COMMAND_ACTION[3], "Action");
					          }
					          // The other three rows are restored on each right move, so only the
					          // right row stays highlighted.
					          setNormalImage4DownGesture();   
					          setNormalImage4UpGesture();
							   setNormalImage4LeftGesture();
					            
							
						} else if(dx < 0 && dy == 0){
							 // Here swapLength is positive when the finger is left of the down
							 // point. At 130 px left, b = 3 and (int)(4.33) = 4 > 1, so three
							 // commands go out and Left6, Left5 and Left4 light.
							 float swapLength = startIndex - event.getX();
					          
					          int b = (int) (swapLength / 40);
					          if((int) (swapLength / 30) > 1){
							          for(int i = 0; i < b; i++){
							        	  ((MainActivity)getActivity()).executeCommand("" + Constants.CHANNEL_COMMAND_ACTION[1], "Action");
							        	  if(i == 0)
							        	  imgBtnLeft6.setBackgroundResource(R.drawable.left_6_sel);
							        	  if(i == 1)
							        	  imgBtnLeft5.setBackgroundResource(R.drawable.left_5_sel);
							        	  if(i == 2)
								          imgBtnLeft4.setBackgroundResource(R.drawable.left_4_sel);
							        	  if(i == 3)
								          imgBtnLeft3.setBackgroundResource(R.drawable.left_3_sel);
							        	  if(i == 4)
								          imgBtnLeft2.setBackgroundResource(R.drawable.left_2_sel);
							        	  if(i == 5){
							        		  imgBtnLeft1.setBackgroundResource(R.drawable.left_1_sel);
							        		  break;
							        	  }
							          }
					          }else{
					        	  imgBtnLeft6.setBackgroundResource(R.drawable.left_6_sel);
					        	  ((MainActivity)getActivity()).executeCommand("" + Constants.CHANNEL_COMMAND_ACTION[1], "Action");
					          }
					            setNormalImage4DownGesture();   
					           setNormalImage4UpGesture();
						   		setNormalImage4RightGesture();
						} else if(dx == 0 && dy < 0 ){
							
							System.out.println("Event X=" + (startIndexY - event.getY()));
							  // Screen y grows downward, so startIndexY minus y is positive when
							  // the finger is above the down point. The counts follow the same 30
							  // px and 40 px rules as the horizontal branches.
							  float swapLength = startIndexY - event.getY();
					           
					          int b = (int) (swapLength / 40);
					         if((int) (swapLength / 30) > 1){
							          for(int i = 0; i < b; i++){
							        	  ((MainActivity)getActivity()).executeCommand("" + Constants.CHANNEL_COMMAND_ACTION[0], "Action");
							        	  if(i == 0)
							        	  imgBtnUp6.setBackgroundResource(R.drawable.up_6_sel);
							        	  if(i == 1)
							        	  imgBtnUp5.setBackgroundResource(R.drawable.up_5_sel);
							        	  if(i == 2)
								          imgBtnUp4.setBackgroundResource(R.drawable.up_4_sel);
							        	  if(i == 3)
								          imgBtnUp3.setBackgroundResource(R.drawable.up_3_sel);
							        	  if(i == 4)
								          imgBtnUp2.setBackgroundResource(R.drawable.up_2_sel);
							        	  if(i == 5){
							        		  imgBtnUp1.setBackgroundResource(R.drawable.up_1_sel);
							        		  break;  
							        	  }
							          }
					         }else {
								 imgBtnUp6.setBackgroundResource(R.drawable.up_6_sel);
								 ((MainActivity)getActivity()).executeCommand("" + Constants.CHANNEL_COMMAND_ACTION[0], "Action");
					          }
					          setNormalImage4DownGesture();   
							  setNormalImage4LeftGesture();
							  setNormalImage4RightGesture();
							
						} else if(dx == 0 && dy >= 0){
							
							// Negative when the finger is below the down point, hence the
							// negations, as in the right branch.
							float swapLength =  startIndexY - event.getY();
					          
					          int b = -(int) (swapLength / 40);
					           
					         if(-(int) (swapLength / 30) > 1){
							          for(int i = 0; i < b; i++){
							        	  
							        	  ((MainActivity)getActivity()).executeCommand("" + Constants.CHANNEL_COMMAND_ACTION[4], "Action");
							        	  if(i == 0)
							        		  imgBtnDown6.setBackgroundResource(R.drawable.down_6_sel);
							        	  if(i == 1)
							        		  imgBtnDown5.setBackgroundResource(R.drawable.down_5_sel);						        		  
							        	  if(i == 2)
								          imgBtnDown4.setBackgroundResource(R.drawable.down_4_sel);						        		  
								          if(i == 3)
								          imgBtnDown3.setBackgroundResource(R.drawable.down_3_sel);						        		  
								          if(i == 4)
								          imgBtnDown2.setBackgroundResource(R.drawable.down_2_sel);						        		  
								          if(i == 5){
								          imgBtnDown1.setBackgroundResource(R.drawable.down_1_sel);
											break;
								          }
							          }
					         }else {
				        		  imgBtnDown6.setBackgroundResource(R.drawable.down_6_sel);
				        		  ((MainActivity)getActivity()).executeCommand("" + Constants.CHANNEL_COMMAND_ACTION[4], "Action");
					          }
					          setNormalImage4UpGesture();   
							   setNormalImage4LeftGesture();
							   setNormalImage4RightGesture();
						    
							
						} 
						
						break;
					}
					default:
						break;
				}
				return true;
			}


		};
		return listener;
	}

	/**
	 * Puts all six up buttons back to their unselected drawables. The three sibling methods below
	 * do the same for their rows, and the touch handlers and reset methods call them.
	 */
	public void setNormalImage4UpGesture(){
		//Handle all up gesture image as normal

        imgBtnUp6.setBackgroundResource(R.drawable.up_6);
        imgBtnUp5.setBackgroundResource(R.drawable.up_5);
        imgBtnUp4.setBackgroundResource(R.drawable.up_4);
        imgBtnUp3.setBackgroundResource(R.drawable.up_3);
        imgBtnUp2.setBackgroundResource(R.drawable.up_2);
        imgBtnUp1.setBackgroundResource(R.drawable.up_1);
	}
	
	public void setNormalImage4DownGesture(){
		//Handle all down gesture image as normal
        
        imgBtnDown6.setBackgroundResource(R.drawable.down_6);
        imgBtnDown5.setBackgroundResource(R.drawable.down_5);
        imgBtnDown4.setBackgroundResource(R.drawable.down_4);
        imgBtnDown3.setBackgroundResource(R.drawable.down_3);
        imgBtnDown2.setBackgroundResource(R.drawable.down_2);
        imgBtnDown1.setBackgroundResource(R.drawable.down_1);
        
	}
	
	public void setNormalImage4LeftGesture(){
		//Handle all left gesture image as normal
        
        imgBtnLeft6.setBackgroundResource(R.drawable.left_6);
        imgBtnLeft5.setBackgroundResource(R.drawable.left_5);
        imgBtnLeft4.setBackgroundResource(R.drawable.left_4);
        imgBtnLeft3.setBackgroundResource(R.drawable.left_3);
        imgBtnLeft2.setBackgroundResource(R.drawable.left_2);
        imgBtnLeft1.setBackgroundResource(R.drawable.left_1);
        
	}
	
	public void setNormalImage4RightGesture(){
		//Handle all right gesture image as normal
        
        imgBtnRight6.setBackgroundResource(R.drawable.right_6);
        imgBtnRight5.setBackgroundResource(R.drawable.right_5);
        imgBtnRight4.setBackgroundResource(R.drawable.right_4);
        imgBtnRight3.setBackgroundResource(R.drawable.right_3);
        imgBtnRight2.setBackgroundResource(R.drawable.right_2);
        imgBtnRight1.setBackgroundResource(R.drawable.right_1);
        
	}
	
	/**
	 * Sends each code in commandArray, in array order, as a decimal string with the method Action
	 * to MainActivity.executeCommand. A diagonal step passes two codes, so {1,3} sends 1 then 3.
	 * The calls are made directly, on the caller's thread.
	 */
	public void setTimeout(MotionEvent e1,MotionEvent e2,float distanceX,float distanceY,String side,float movSize,Integer[] commandArray){
		for(Integer i : commandArray){
			((MainActivity) getActivity()).executeCommand("" + i, "Action");
		}

	}
	
	/**
	 * Runnable that sends one command to the selected host over HTTP on port 8080, with the query
	 * parameter command set to method(code); method Action and code 7 give command=Action(7). Each
	 * run builds its own DefaultHttpClient.
	 */
	class Handler implements Runnable {
		String commandMethod,commandCode;
		
		/**
		 * Sends the given command to the selected host when run.
		 * @param commandMethod it is the actual command.
		 * @param commandCode it is the code of the command
		 */
		public Handler(String commandMethod, String commandCode) {
			super();
			this.commandMethod = commandMethod;
			this.commandCode = commandCode;
		}

		public void run() {
			
			
			HttpClient httpclient = new DefaultHttpClient();
			HttpResponse response;
			try {
				
				// The host is the entry of Utils.getHostsList at Utils.getIndex, both read through
				// getActivity() when the task runs. Only ClientProtocolException and IOException
				// are caught below, so an exception from this lookup propagates out of run.
				response = httpclient.execute(new HttpGet("http://"+Utils.getHostsList(getActivity()).get(Utils.getIndex(getActivity())).getIpAddress()+":8080/xbmcCmds/xbmcHttp?command=" + commandMethod + "(" + commandCode + ")"));
				StatusLine statusLine = response.getStatusLine();
				// On status 200 the body is read fully into a buffer and dropped, which consumes
				// the response; nothing from it is kept.
				if (statusLine.getStatusCode() == 200) {
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					response.getEntity().writeTo(out);
					out.close();
				} else {
					//Closes the connection.
					response.getEntity().getContent().close();
					// The IOException carrying the reason phrase is caught just below and only
					// printed, so run returns normally after a failed status.
					throw new IOException(statusLine.getReasonPhrase());
				}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			
		}
	}
	
	/**
	 * The host is resolved through getActivity() at run time, as in Handler, and the command goes
	 * through Constants.xbmcRequestURL rather than through an HttpClient built here.
	 */
	public class CommandThread implements Runnable {

	    	/**
		 *  Sends a left command to the selected host, then waits one second.
		 */
			public void run() {
				
				Constants.xbmcRequestURL(Utils.getHostsList(getActivity()).get(Utils.getIndex(getActivity())).getIpAddress() , "Action", "" + Constants.CHANNEL_COMMAND_LEFT);
				processThread();
				
		    }
			private void processThread() {
				try {
					// Thread.sleep clears the interrupt flag when it throws, and the catch only
					// prints, so an interrupt cuts the wait short without being passed on.
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
	    }
    /**
     * Only onScroll, onDown and onDoubleTapEvent do work; the other callbacks return false or do
     * nothing, so flings, long presses and single taps send no command.
     */
    private class GestureListener implements GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener {
        private static final int SWIPE_THRESHOLD = 100;
        private static final int SWIPE_VELOCITY_THRESHOLD = 100;

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

        	// e1 is the gesture's down event and e2 the latest move, so diffX and diffY measure
        	// from where the finger landed; distanceX and distanceY are just handed to setTimeout.
        	// The four diagonal tests run first, each needing more than 100 px across and more
        	// than 150 px vertically with matching signs. If none match, the larger axis wins.
        	// Screen y grows downward, so diffY < 0 means up.
        	try
	        	{
	        		 float diffY = e2.getY() - e1.getY();
	 		        float diffX = e2.getX() - e1.getX(); 		        
	 		        
	 		        // Diagonal swipe towards the top left
	 		    	if((Math.abs(-e2.getY() + e1.getY()) > 150) && (Math.abs(-e2.getX() + e1.getX()) > 100)  && diffX < 0 && diffY<0)
	 		    	{
	 		    		// Example: landing at (500, 600) and moving to (380, 440) gives diffX -120
	 		    		// and diffY -160, which passes. Stopping at (380, 460) makes diffY -140,
	 		    		// which fails every diagonal and falls to the axis tests, where 140 > 120
	 		    		// picks the vertical branch and an up step.
	 		    		float diffInXaxes = e1.getX()-e2.getX();
	 					float diffInYaxes = e1.getY()-e2.getY();
	 					
	 					// First top-left step of the gesture: the current point becomes the
	 					// anchor, Up6 and Left6 light directly, codes 1 and 3 go out and the
	 					// counter becomes 1.
	 					if(lastPositionMoveOriginToTopLeftXaxies == -1){
	 						lastPositionMoveOriginToTopLeftXaxies = e2.getX();
	 						lastPositionMoveOriginToTopLeftYaxies = e2.getY();
	 		 				imgBtnUp6.setBackgroundResource(R.drawable.up_6_sel);
	 		 				imgBtnLeft6.setBackgroundResource(R.drawable.left_6_sel);
	 		 				Integer[] commandArray={1,3};
	 		 				setTimeout(e1, e2, distanceX, distanceY, "onScroll OriginToTopLeft "+"diffInXaxes ="+diffInXaxes+" diffInYaxes=", diffInYaxes ,commandArray);
	 		 				conter4TopLeftMove ++;
	 		 				
	 		 				initializeLastPositionMoveAllExceptOriginToTopLeft(); 
	 		 				flag  =false;
	 					}else{
	 						// Later steps need more than 50 px of further travel both left and up
	 						// from the anchor. With the anchor at (380, 440), a move to (320, 380)
	 						// fires: the anchor moves there, the counter goes to 2, and Up5 and
	 						// Left5 light. A move purely to the left fires nothing because its
	 						// vertical part stays under 50.
	 						float requiredValueScrollAlongXaies = - e2.getX() + lastPositionMoveOriginToTopLeftXaxies; 
	 						float requiredValueScrollAlongYaies = lastPositionMoveOriginToTopLeftYaxies - e2.getY(); 
	 						if((requiredValueScrollAlongXaies > 50) && (requiredValueScrollAlongYaies>50)){
	 							lastPositionMoveOriginToTopLeftXaxies = e2.getX();
	 		 					lastPositionMoveOriginToTopLeftYaxies = e2.getY();
	 		 					Integer[] commandArray={1,3};
	 		 					setTimeout(e1, e2, distanceX, distanceY, "onScroll OriginToTopLeft "+"diffInXaxes ="+diffInXaxes+" diffInYaxes=", diffInYaxes ,commandArray);
	 		 					conter4TopLeftMove ++;
	 		 					changeTosSwipedSelectorImageForUP(conter4TopLeftMove);
							    changeTosSwipedSelectorImageForLeft(conter4TopLeftMove);
	 		 					initializeLastPositionMoveAllExceptOriginToTopLeft();
	 		 					flag =false;
	 						}
	 					}
	 		    	}
	 		    	// Diagonal swipe towards the top right
	 		    	else if((Math.abs(diffX) > 100) && (Math.abs(-e2.getY() + e1.getY()) > 150)   && diffX > 0 && diffY<0)
	 		    	{
	 		    		float diffInXaxes =e1.getX()-e2.getX();
	 					float diffInYaxes =e1.getY()-e2.getY();
	 					
	 					// Same scheme as top-left with x mirrored: codes 2 and 3, lighting the
	 					// right and up rows.
	 					if(lastPositionMoveOriginToTopRightXaxies == -1){
	 						lastPositionMoveOriginToTopRightXaxies = e2.getX();
	 						lastPositionMoveOriginToTopRightYaxies = e2.getY();
	 		 				imgBtnRight6.setBackgroundResource(R.drawable.right_6_sel);
	 		 				imgBtnUp6.setBackgroundResource(R.drawable.up_6_sel);
	 		 				Integer[] commandArray={2,3};
	 		 				setTimeout(e1, e2, distanceX, distanceY, "onScroll OriginToTopRight "+"diffInXaxes ="+diffInXaxes+" diffInYaxes=", diffInYaxes ,commandArray);
	 		 				conter4TopRightMove ++;
	 		 				
	 		 				initializeLastPositionMoveAllExceptOriginToTopRight(); 
	 		 				flag  =false;
	 					}else{
	 						// x is measured as current minus anchor here, since this diagonal
	 						// moves right.
	 						float requiredValueScrollAlongXaies =  e2.getX() - lastPositionMoveOriginToTopRightXaxies; 
	 						float requiredValueScrollAlongYaies = lastPositionMoveOriginToTopRightYaxies - e2.getY(); 
	 						if((requiredValueScrollAlongXaies > 50) && (requiredValueScrollAlongYaies>50)){
	 							lastPositionMoveOriginToTopRightXaxies = e2.getX();
	 		 					lastPositionMoveOriginToTopRightYaxies = e2.getY();
	 		 					
	 		 					Integer[] commandArray={2,3};
	 		 					setTimeout(e1, e2, distanceX, distanceY, "onScroll OriginToTopRight "+"diffInXaxes ="+diffInXaxes+" diffInYaxes=", diffInYaxes ,commandArray);
	 		 					conter4TopRightMove ++;
	 		 					changeTosSwipedSelectorImageForUP(conter4TopRightMove);
							    changeTosSwipedSelectorImageForRight(conter4TopRightMove);
	 		 					initializeLastPositionMoveAllExceptOriginToTopRight();
	 		 					flag  =false;
	 						}
	 					}
	 		    	}
	 		    	// Diagonal swipe towards the bottom left
	 		    	else if((Math.abs(-e2.getX() + e1.getX() ) > 100) && (Math.abs(diffY) > 150)   && diffX < 0 && diffY>0)
	 		    	{
	 		    		float diffInXaxes = e1.getX()-e2.getX();
	 					float diffInYaxes = e1.getY()-e2.getY();
	 					
	 					// Codes 1 and 4 light the left and down rows. The reset runs before the
	 					// counter increment, and that reset leaves the bottom-left counter alone,
	 					// so the count still reaches 1.
	 					if(lastPositionMoveOriginToBottomLeftXaxies == -1){
	 						lastPositionMoveOriginToBottomLeftXaxies = e2.getX();
	 						lastPositionMoveOriginToBottomLeftYaxies = e2.getY();
	 		 				imgBtnLeft6.setBackgroundResource(R.drawable.left_6_sel);
	 		 				imgBtnDown6.setBackgroundResource(R.drawable.down_6_sel);
	 		 				
	 		 				Integer[] commandArray={1,4};
	 		 				setTimeout(e1, e2, distanceX, distanceY, "onScroll OriginToBottomLeft "+"diffInXaxes ="+diffInXaxes+" diffInYaxes=", diffInYaxes ,commandArray);
	 		 				initializeLastPositionMoveAllExceptOriginToBottomLeft(); 
	 		 				
	  		 				
	 		 				conter4BottomLeftMove ++;
	 		 				flag =false;
	 					}else{
	 						// Both differences are positive when the finger is further left and
	 						// further down than the anchor.
	 						float requiredValueScrollAlongXaies = - e2.getX() + lastPositionMoveOriginToBottomLeftXaxies; 
	 						float requiredValueScrollAlongYaies = -lastPositionMoveOriginToBottomLeftYaxies + e2.getY(); 
	 						if((requiredValueScrollAlongXaies > 50) && (requiredValueScrollAlongYaies>50)){
	 							lastPositionMoveOriginToBottomLeftXaxies = e2.getX();
	 		 					lastPositionMoveOriginToBottomLeftYaxies = e2.getY();
	 		 					
	 		 					Integer[] commandArray={1,4};
	 		 					setTimeout(e1, e2, distanceX, distanceY, "onScroll OriginToBottomLeft "+"diffInXaxes ="+diffInXaxes+" diffInYaxes=", diffInYaxes ,commandArray);
	 		 					conter4BottomLeftMove ++;
	 		 					changeTosSwipedSelectorImageForLeft(conter4BottomLeftMove);
							    changeTosSwipedSelectorImageForDown(conter4BottomLeftMove);
	 		 					initializeLastPositionMoveAllExceptOriginToBottomLeft();
	 		 					flag =false;
	 						}
	 					}
	 		    	}
	 		    	// Diagonal swipe towards the bottom right
	 		    	else if((Math.abs(diffX) > 100) && (Math.abs(diffY) > 150) && diffX > 0 && diffY>0)
	 		    	{
	 		    		
	 		    		float diffInXaxes =e1.getX()-e2.getX();
	 					float diffInYaxes =e1.getY()-e2.getY();
	 					
	 					// Codes 2 and 4 light the right and down rows; on later steps both x and y
	 					// must grow by more than 50 px past the anchor.
	 					if(lastPositionMoveOriginToBottomRightXaxies == -1){
	 						lastPositionMoveOriginToBottomRightXaxies = e2.getX();
	 						lastPositionMoveOriginToBottomRightYaxies = e2.getY();
	 		 				imgBtnRight6.setBackgroundResource(R.drawable.right_6_sel);
	 		 				imgBtnDown6.setBackgroundResource(R.drawable.down_6_sel);
	 						flag =false;
	 						Integer[] commandArray={2,4};
	 		 				setTimeout(e1, e2, distanceX, distanceY, "onScroll OriginToBottomRight "+"diffInXaxes ="+diffInXaxes+" diffInYaxes=", diffInYaxes ,commandArray);
	 		 				conter4BottomRightMove++;
	 						
	 					}else{
	 						float requiredValueScrollAlongXaies =  e2.getX() - lastPositionMoveOriginToBottomRightXaxies; 
	 						float requiredValueScrollAlongYaies = - lastPositionMoveOriginToBottomRightYaxies + e2.getY(); 
	 						if((requiredValueScrollAlongXaies > 50) && (requiredValueScrollAlongYaies>50)){
	 							lastPositionMoveOriginToBottomRightXaxies = e2.getX();
	 		 					lastPositionMoveOriginToBottomRightYaxies = e2.getY();
	 		 					flag  =false;
	 		 					Integer[] commandArray={2,4};
	 		 					setTimeout(e1, e2, distanceX, distanceY, "onScroll OriginToBottomRight "+"diffInXaxes ="+diffInXaxes+" diffInYaxes=", diffInYaxes ,commandArray);
	 		 					conter4BottomRightMove++;
	 		 					changeTosSwipedSelectorImageForRight(conter4BottomRightMove);
							    changeTosSwipedSelectorImageForDown(conter4BottomRightMove);
	 		 					initializeLastPositionMoveAllExceptOriginToBottomRight();
	 		 					initializeLastPositionMoveAllExceptOriginToBottomRight();
	 						}
	 					}
	 		    	}
	 		    	else if (Math.abs(diffX) > Math.abs(diffY)) {
	 		            if (Math.abs(diffX) > SWIPE_THRESHOLD) {
	 		                if (diffX > 0) {
	 		                	float diffInXaxes = e2.getX() - e1.getX();
	 		            		
	 		            		// First right step: the anchor is set to the current x, Right6
	 		            		// lights, code 2 is sent and the counter becomes 1.
	 		            		if(lastPositionMoveRightXaxies == -1){
	 		            			lastPositionMoveRightXaxies = e2.getX();
	 		            			
	 		            			imgBtnRight6.setBackgroundResource(R.drawable.right_6_sel);
	 		            			
	 		            			Integer[] commandArray={2};
	 		 		 				setTimeout(e1, e2, distanceX, distanceY, "onScroll right "+"diffInXaxes ="+diffX+" diffInYaxes=", diffY ,commandArray);
	 		            			conter4RightMove++;
	 		            			initializeLastPositionMoveAllExceptRight();
	 		            			flag  =false;
	 		            			
	 		            		}else{
	 		            			// Later right steps need more than 50 px past the anchor. With
	 		            			// the anchor at 300, a move to 360 fires, lights Right5 and
	 		            			// moves the anchor to 360. Sliding back left fires nothing,
	 		            			// and the anchor stays until a step in another direction
	 		            			// clears it.
	 		            			if((e2.getX() - lastPositionMoveRightXaxies)  > 50){
	 		            				lastPositionMoveRightXaxies = e2.getX();
		 		            			Integer[] commandArray={2};
		 		 		 				setTimeout(e1, e2, distanceX, distanceY, "onScroll right "+"diffInXaxes ="+diffX+" diffInYaxes=", diffY ,commandArray);
		 		            			conter4RightMove++;
		 		            			changeTosSwipedSelectorImageForRight(conter4RightMove);
								        initializeLastPositionMoveAllExceptRight();
		 		            			flag  =false;
	 		            			}
	 		            		
	 		            		}
	 		                    
	 		                } else {
	 		                	float diffInXaxes = e1.getX()- e2.getX();
	 		            		
	 		            		// The first left step sends code 1 and lights Left6. When a right
	 		            		// drag turns left, the ExceptLeft reset clears the right anchor
	 		            		// and its highlights.
	 		            		if(lastPositionMoveLeftXaxies == -1){
	 		            			lastPositionMoveLeftXaxies = e2.getX();
	 		            			flag  =false;
	 		            			imgBtnLeft6.setBackgroundResource(R.drawable.left_6_sel);
	 		            			Integer[] commandArray={1};
	 		 		 				setTimeout(e1, e2, distanceX, distanceY, "onScroll left "+"diffInXaxes ="+diffX+" diffInYaxes=", diffY ,commandArray);
	 		            			conter4LefttMove++;
	 		            			initializeLastPositionMoveAllExceptLeft();
	 		            			
	 		            		}else{
	 		            			// Later left steps need the finger more than 50 px left of the
	 		            			// anchor.
	 		            			if((lastPositionMoveLeftXaxies - e2.getX())  > 50){
	 		            				lastPositionMoveLeftXaxies = e2.getX();
		 		            			Integer[] commandArray={1};
		 		 		 				setTimeout(e1, e2, distanceX, distanceY, "onScroll left "+"diffInXaxes ="+diffX+" diffInYaxes=", diffY ,commandArray);
		 		            			conter4LefttMove++;
		 		            			changeTosSwipedSelectorImageForLeft(conter4LefttMove);
								        initializeLastPositionMoveAllExceptLeft();
		 		            			flag  =false;
	 		            			}
	 		            		
	 		            		}
	 		             }
	 		          }
	 		    	  } else 
		 		 if (Math.abs(diffY) > 100) {
		   	            if (diffY > 0) {
		   	            	float diffInXaxes = e2.getY() - e1.getY();
		                	
		                	// First down step: code 4 is sent, Down6 lights and the counter
		                	// becomes 1. Later ones need y to grow more than 50 px past the
		                	// anchor.
		                	if((lastPositionMoveDownYaxies == -1) ){
		                		lastPositionMoveDownYaxies = e2.getY();
		                		
		                		imgBtnDown6.setBackgroundResource(R.drawable.down_6_sel);
		                		Integer[] commandArray={4};
		 		 				setTimeout(e1, e2, distanceX, distanceY, "onScroll down "+"diffInXaxes ="+diffX+" diffInYaxes=", diffY ,commandArray);
		                		conter4DownMove++;
		                		initializeLastPositionMoveAllExceptDown();
		       		 			flag  =false;
		                	}else{
		                		if(e2.getY() - lastPositionMoveDownYaxies > 50){
		                			
			                		lastPositionMoveDownYaxies = e2.getY();
			                		Integer[] commandArray={4};
			 		 					setTimeout(e1, e2, distanceX, distanceY, "onScroll down "+"diffInXaxes ="+diffX+" diffInYaxes=", diffY ,commandArray);
			 		 					conter4DownMove++;
			 		 					changeTosSwipedSelectorImageForDown(conter4DownMove);
			       		 			    initializeLastPositionMoveAllExceptDown();
			       		 			flag  =false;
		                		}
		                	}
		                } else {
		                	float diffInYaxes = e1.getY()- e2.getY();
		                	
		                	// Up steps send code 3. Since y shrinks going up, later ones need the
		                	// anchor minus the current y to exceed 50 px.
		                	if((lastPositionMoveTopYaxies == -1)){
		                		lastPositionMoveTopYaxies = e2.getY();
		                		
		                		imgBtnUp6.setBackgroundResource(R.drawable.up_6_sel);
		                		Integer[] commandArray={3};
		 		 				setTimeout(e1, e2, distanceX, distanceY, "onScroll up "+"diffInXaxes ="+diffX+" diffInYaxes=", diffY ,commandArray);
		                		conter4UpMove++;
		                		initializeLastPositionMoveAllExceptTop();
		       		 			flag  =false;
		                	}else{
		                		if((lastPositionMoveTopYaxies - e2.getY() )>50){
		                			lastPositionMoveTopYaxies = e2.getY();
			                		Integer[] commandArray={3};
			 		 				setTimeout(e1, e2, distanceX, distanceY, "onScroll up "+"diffInXaxes ="+diffX+" diffInYaxes=", diffY ,commandArray);
			                		conter4UpMove++;
			                		changeTosSwipedSelectorImageForUP(conter4UpMove);
			       		 			initializeLastPositionMoveAllExceptTop();
			       		 			flag  =false;	
		                		}
		                	}
		                }
		            }
		 	}
		catch(Exception e)
		{
			// Any exception thrown while handling a step is printed and swallowed, and the scroll
			// is still reported as handled.
			e.printStackTrace();
		}
        	
        	return true;
        }

        @Override
        public boolean onDown(MotionEvent e) {
        	
        	// The detector calls this on every ACTION_DOWN, so each new drag starts with no
        	// anchors and zero counters, and its first step in any direction lights button 6
        	// again.
        	initializeLastPositionMoveAll();
        	return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
        }

        @Override
        public void onShowPress(MotionEvent e) {
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
	      		return false;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, 	float velocityX, float velocityY) {
        	// Flings add nothing: all steps come from onScroll, which has already fired during the
        	// drag that ends in the fling.
        	return false;
        } 
        
        @Override
        public boolean onDoubleTap(MotionEvent e) {
        	return false;
        }
        
        /**
         * The detector calls onDoubleTapEvent for every event inside the second tap of a double
         * tap: its down, any moves and its up. The code "7" goes out on the up only, once per
         * double tap.
         */
        @Override
        public boolean onDoubleTapEvent(MotionEvent e) {
        	if (MotionEventCompat.getActionMasked(e) == MotionEvent.ACTION_UP)
        		((MainActivity)getActivity()).executeCommand("7", "Action"); 
        	return false;
        }
        
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
        return false;
        }
	
}

}
