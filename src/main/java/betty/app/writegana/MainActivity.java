/*
 * A practice screen that shows one character card at a time in a large stroke-order font, with a
 * drawing surface over it for tracing, a meaning line and an optional sound. mHanjaInfo holds the
 * views: entry 0 is the marked list and entries 1 to 4 are chapters of rows shaped [character,
 * meaning]. The marked list is kept in mHanjaMark as (chapter, row) pairs and saved to a private
 * file on pause and on back. doNext advances mCurIndex, through the mShuffled permutation when
 * shuffling is on. updateHanja and updateMeaning then redraw from getCurHanja and getCurMeaning,
 * which turn the position into a table row. Card sounds load on a background thread, and a Handler
 * message sets mSoundLoaded on the main thread.
 */
package betty.app.writegana;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Random;
import java.util.Scanner;

public class MainActivity extends Activity {

    /**
     * Source of the tables. The array fields below hold references to its arrays, not copies, so
     * writes through them (as loadAllSounds does) change the same arrays that mHanjaInfo uses.
     */
    KanaData mKanaData        = new KanaData();

	int[] mSound0             = mKanaData.mSound0;
	String[][] mHanja0        = mKanaData.mHanja0;
	
	int[] mSound1             = mKanaData.mSound1;
	String[][] mHanja1        = mKanaData.mHanja1;
	
	int[] mSound2             = mKanaData.mSound2;
	String[][] mHanja2        = mKanaData.mHanja2;
	
	int[] mSound3             = mKanaData.mSound3;
	String[][] mHanja3        = mKanaData.mHanja3;
	
	String[][] mHanjaM;     // marked list

	SoundPool mSoundPool;	
	int       mSwipeSound;
	
    /**
     * Set only on the main thread by mHandler after the background load. The search button plays
     * nothing until this is true.
     */
    public boolean mSoundLoaded = false;
    
	/**
	 * Marks as (chapter, row) pairs in the order they were made; the marked view walks this array
	 * by position. It starts empty and is replaced, never resized in place, by doMark, removeMark
	 * and loadHanjaMark.
	 */
	HanjaMark[] mHanjaMark = new HanjaMark[0];
	/**
	 * Bundles one card table with its title and its sound array, both indexed by the same row
	 * number.
	 */
	class HanjaInfo {
	    public String[][] mHanja;
	    public String mName;
	    public int[] mSounds;
	    
	    HanjaInfo(String[][] pHanja, String pName, int[] pSounds) {
	        mHanja = pHanja;
	        mName = pName;
	        mSounds = pSounds;
	    }
	}
	
	/**
	 * Field initializers run in textual order, so these entries capture the arrays already read
	 * from mKanaData above.
	 */
	HanjaInfo[] mHanjaInfo = new HanjaInfo[] {
	        new HanjaInfo(mHanjaM, "Marked", null),    // the marked list has no sounds of its own
            new HanjaInfo(mHanja0, "Hirakana1", mSound0),
            new HanjaInfo(mHanja1, "Hirakana2", mSound1),
            new HanjaInfo(mHanja2, "Katakana1", mSound2),
            new HanjaInfo(mHanja3, "Katakana2", mSound3),
	};
	
	WriteView mWriteView;
	/**
	 * Table of the current chapter, always switched together with mName.
	 */
	String[][] mHanja;
	/**
	 * Row permutation for the current chapter pass. When mShuffleFlag is set, position mCurIndex
	 * maps to row mShuffled[mCurIndex].
	 */
	int[]      mShuffled; 
	
	int mCurChap;
	/**
	 * Position within the current view. The value -1 means no card is shown yet, and doNext treats
	 * it as the start of a pass.
	 */
	int mCurIndex;
    /**
     * Chapter to return to when next-chapter is chosen from the marked view.
     */
    int mLastChap;

	String mName;
    
	boolean mShuffleFlag = true;
    boolean mShowDraw;
    boolean mShowHanja; 
    boolean mShowMeaning;
    Pop      mPop;
    private Paint        mPaint;
    /**
     * A value of -1 means the size has not been captured yet. The +/- buttons record the letter
     * view's size on first use and scale from it.
     */
    float mInitialTextSize = -1.0f;
    /**
     * Number of steps away from the initial size, each worth one eighth of it. The minus button
     * stops at -6.
     */
    int   mTextSizeVal     = 0;
 
    /**
     * Created on the main thread, so handleMessage runs there even though the loader thread sends
     * the message. Only SOUND_LOADED is acted on.
     */
    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {
        
        public void handleMessage(Message msg) {
            if (msg.arg1 == SOUND_LOADED) {
                mSoundLoaded = true;
                Toast.makeText(getApplicationContext(),
                        "sounds loaded!", Toast.LENGTH_SHORT)
                     .show();
            }
        }
    };
    
    static final int SOUND_LOADED = 1234;
    OnClickListener ButtonClick = new OnClickListener() {
        public void onClick(View v) {
            switch (v.getId()){
            case R.id.button_prev:
                // At the first card, only the marked view wraps around to its last entry; chapters
                // stop at 0.
                if (mCurIndex > 0) { 
                    mCurIndex--;
                    updateHanja();
                    updateMeaning();
                    mSoundPool.play(mSwipeSound, 1, 1, 0, 0, 1f);
                    clearDraw();
                } else if (mCurChap == 0 && mCurIndex == 0 &&
                           mHanjaMark.length > 0) {
                    mCurIndex = mHanjaMark.length-1;
                    updateHanja();
                    updateMeaning();
                    mSoundPool.play(mSwipeSound, 1, 1, 0, 0, 1f);
                    clearDraw();
                }
                break;
            case R.id.button_clear:
                clearDraw();
                break;
            case R.id.button_hanja_toggle:
                mShowHanja = (mShowHanja) ? false : true; 
                // While no card is shown, only the flag changes, and the next update uses it.
                if (mCurIndex >= 0) 
                    updateHanja();
                break;
            case R.id.button_meaning_toggle:
                mShowMeaning = (mShowMeaning) ? false : true; 
                if (mCurIndex >= 0) 
                    updateMeaning();
                break;
            case R.id.button_search:
                if (mSoundLoaded) {
                    if (mCurIndex >= 0) {
                        int aSoundId = getCurSoundId();
                        // getCurSoundId returns -1 when no sound applies, so only positive
                        // SoundPool ids are played.
                        if (aSoundId > 0) {
                            mSoundPool.play(aSoundId, 1, 1, 0, 0, 1f);
                        }
                    }
                } else {
                    Toast.makeText(getApplicationContext(),
                            "loading sounds...", Toast.LENGTH_SHORT)
                            .show();
                }
                break;
            case R.id.button_mark:
                // In the marked view this removes the current entry. Elsewhere it toggles the
                // mark, and updateMeaning refreshes the "*" prefix.
                doMark();
                updateMeaning();
                break;
            }
        }
    };

    OnClickListener goButtonClick = new OnClickListener() {
        public void onClick(View v) {
            switch (v.getId()){
            case R.id.button_go:
                doNext();
                break;
            }
        }
    };
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            saveHanjaMark();

            AlertDialog.Builder d = new AlertDialog.Builder(this);
            d.setMessage("Exit?");
            d.setPositiveButton(
                    "Yes",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                int which) {
                            MainActivity.this.finish();
                        }
                    });
            d.setNegativeButton("No",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                int which) {
                            dialog.cancel();
                        }
                    });
            d.show();

            return false;
        } else
            return super.onKeyDown(keyCode, event);
    }
    
    /**
     * Linear search for a mark with this chapter and row; returns its position in mHanjaMark or
     * -1. doMark adds a mark only when this returns -1, so it never creates duplicates.
     */
    int getMarkIndex(int pChap, int pIndex) 
    {
        for (int ii = 0; ii < mHanjaMark.length; ii++) {
            if (mHanjaMark[ii].mChap == pChap && 
                mHanjaMark[ii].mIndex == pIndex)
                return ii;
        }
        return -1;
    }
    
    /**
     * Removes the entry at mCurIndex from the marked view by copying the others, in order, into a
     * shorter array. Example: with 3 marks and mCurIndex 2, the copy keeps entries 0 and 1, so the
     * index is clamped to 1 and the previous card shows.
     */
    void removeMark() 
    {
       // Acts only in the marked view with at least one mark; otherwise it does nothing, not even
       // show a toast.
       if (mCurChap == 0 && mHanjaMark.length != 0) {
           if (1 == mHanjaMark.length)  {
               mHanjaMark = new HanjaMark[0];
               mCurIndex = 0;
           }
           else {
               int aCurIndex = mCurIndex;
               HanjaMark[] aTmp = new HanjaMark[mHanjaMark.length-1];
               int jj = 0;
               for (int ii = 0; ii < mHanjaMark.length; ii++) {
                   if (ii != aCurIndex) {
                       aTmp[jj++] = mHanjaMark[ii];
                   }
               }
               mHanjaMark = aTmp;
               if (aCurIndex >= mHanjaMark.length)
                   aCurIndex = mHanjaMark.length-1;
               mCurIndex = aCurIndex;
               
           }
           Toast.makeText(getApplicationContext(), 
                   "removed from memory card", Toast.LENGTH_SHORT)
                .show();
           updateHanja();
           updateMeaning();
       }
    }
    
    /**
     * In a chapter, a mark stores the real row rather than the shuffled position, so it survives
     * reshuffles and shuffle toggling. Example: with mShuffled = {4, 0, 2} and mCurIndex 1, the
     * saved mark is (chapter, 0).
     */
    void doMark() 
    {
        if (mCurChap == 0) {
            removeMark();
        }
        else if (mCurIndex >= 0) {
            int aRealIndex = mShuffleFlag ?
                             mShuffled[mCurIndex] : mCurIndex;

            int aMarkIndex = getMarkIndex(mCurChap, aRealIndex);
            if (aMarkIndex < 0) {
                Toast.makeText(getApplicationContext(), 
                        "marked", Toast.LENGTH_SHORT)
                     .show();
                
                // Grows the array by copying into one that is one longer. The new mark goes at the
                // end, so the marked view lists marks in the order they were made.
                HanjaMark[] aTmp = new HanjaMark[mHanjaMark.length+1];
                for (int ii = 0; ii < mHanjaMark.length; ii++) {
                    aTmp[ii] = mHanjaMark[ii];
                }
                aTmp[mHanjaMark.length] = 
                    new HanjaMark(mCurChap, aRealIndex);
                
                mHanjaMark = aTmp;
            }
            else {
                Toast.makeText(getApplicationContext(), 
                        "unmarked", Toast.LENGTH_SHORT)
                     .show();
               
                // The same copy-based removal as in removeMark, but at the found mark position
                // rather than at mCurIndex.
                if (mHanjaMark.length == 1) 
                   mHanjaMark = new HanjaMark[0];
                else if (1 < mHanjaMark.length) {
                    HanjaMark[] aTmp = 
                        new HanjaMark[mHanjaMark.length-1];
                    int jj = 0;
                    for (int ii = 0; ii < mHanjaMark.length; ii++) {
                        if (ii != aMarkIndex) {
                            aTmp[jj++] = mHanjaMark[ii];
                        }
                    }
                    mHanjaMark = aTmp;
                }
            }
        }
    }
      
    /**
     * Runs on the loader thread. It replaces each raw resource id in mSound0 and mSound1 with the
     * SoundPool id that load returns, in place. The HanjaInfo entries share these arrays, so
     * getCurSoundId then reads playable ids.
     */
    void loadAllSounds() {
        for (int ii = 0; ii < mSound0.length; ii++) {
            mSound0[ii] = mSoundPool.load(this, mSound0[ii], 1);
        }
        for (int ii = 0; ii < mSound1.length; ii++) {
            mSound1[ii] = mSoundPool.load(this, mSound1[ii], 1);
        }
    }
    
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        setContentView(R.layout.activity_main);
        
        findViewById(R.id.button_go).setOnClickListener(goButtonClick);
                
        // Starts in chapter 1 with no card shown; the first go press makes doNext build the
        // shuffle.
        mCurChap = 1;
        mCurIndex = -1;
        
        // sound load to memory
        mSoundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0); 
    	// The swipe sound loads here on the main thread, and the card sounds load on the thread
    	// below. The pool allows one stream, so a new play can cut off a sound that is still
    	// playing.
    	mSwipeSound = mSoundPool.load(this, R.raw.deal, 1);

    	Runnable r = new Runnable() {
            public void run() {
                loadAllSounds();
                Message msg = mHandler.obtainMessage();
                msg.arg1 = SOUND_LOADED;
                mHandler.sendMessage(msg);
            }
        };
      new Thread(r).start();
      
      
        mShowDraw = true;
        mShowHanja = true; 
        mShowMeaning = true;
        mHanja = mHanjaInfo[mCurChap].mHanja;
        mName = mHanjaInfo[mCurChap].mName;
    	
        // left buttons
        findViewById(R.id.button_prev).setOnClickListener(ButtonClick);
        findViewById(R.id.button_clear).setOnClickListener(ButtonClick);
        findViewById(R.id.button_hanja_toggle).setOnClickListener(ButtonClick);
        findViewById(R.id.button_meaning_toggle).setOnClickListener(ButtonClick);
        findViewById(R.id.button_search).setOnClickListener(ButtonClick);
        findViewById(R.id.button_mark).setOnClickListener(ButtonClick);
        
        // menu button
        Button menuButton = (Button)findViewById(R.id.button_menu);
        menuButton.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                openOptionsMenu();                
            }
        });
        
        // center write view
        TextView letterView = (TextView)findViewById(R.id.textView_letter);
        Typeface myFont;
        // Stroke-order font read from the app assets, used for the large character.
        myFont = Typeface.createFromAsset(getAssets(), "KanjiStrokeOrders_v3.000.ttf");
        letterView.setTypeface(myFont);
        

        // The layout has not run yet in onCreate, so measure(0, 0) asks for the unconstrained
        // size. The drawing view's first bitmap uses that size, and clearDraw later resizes it to
        // the real one.
        letterView.measure(0, 0);
        int width  = letterView.getMeasuredWidth();
        int height = letterView.getMeasuredHeight();
        FrameLayout frame = (FrameLayout)findViewById(R.id.letter_frame);
        mWriteView = new WriteView(this, width, height);
        frame.addView(mWriteView);

        Button minusButton = (Button)findViewById(R.id.button_minus);
        minusButton.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // The first press records the current pixel size as the base. Setting it again in
                // pixels fixes that number, so every later step scales from it.
                if (mInitialTextSize < 0.0f) {
                    mInitialTextSize = letterView.getTextSize();
                    letterView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mInitialTextSize);
                }
                
                if (-6 < mTextSizeVal) {
                    mTextSizeVal--;
                    // Example: with a base of 80 px, a step value of -3 gives 80 + 10 × -3 = 50
                    // px. The floor of -6 gives 20 px, a quarter of the base.
                    float newTextSize = mInitialTextSize + (mInitialTextSize/8.0f)
                                  * mTextSizeVal;
                    letterView.setTextSize(TypedValue.COMPLEX_UNIT_PX, newTextSize);
                }
            }
        });
        
        Button plusButton = (Button)findViewById(R.id.button_plus);
        plusButton.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if (mInitialTextSize < 0.0f) {
                    mInitialTextSize = letterView.getTextSize();
                    letterView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mInitialTextSize);
                }
                // There is no upper bound here: each press adds one eighth of the base, so 80 px
                // becomes 90, then 100, and so on.
                mTextSizeVal++;
                
                float newTextSize = mInitialTextSize + (mInitialTextSize/8.0f)
                              * mTextSizeVal;
                letterView.setTextSize(TypedValue.COMPLEX_UNIT_PX, newTextSize);
            }
        });
        
    	// WriteView uses this paint for both the live stroke and the strokes committed to its
    	// bitmap. It draws semi-transparent blue, 18 px wide, with round joins and caps.
    	mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        mPaint.setColor(0x880000FF);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeWidth(18);
        
        // Marks load after mHanjaInfo is built because loading checks each pair against the table
        // sizes.
        loadHanjaMark();
        initAd();
    }

    private void initAd() {
        AdView admobView = (AdView)findViewById(R.id.adAdmobView);
        AdControl.getInstance().InitBanner(this, admobView);
    }

    @Override
    protected void onPause() {
        // Marks are saved here too, so a rotation or an end in the background keeps them.
        saveHanjaMark();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Releases the ad banner and the sound pool; the pool cannot be played after release.
        AdControl.getInstance().Destroy();
        mSoundPool.release();
        super.onDestroy();
    }

    // load from the app's private file
    void loadHanjaMark()
    {
        // Reads lines of the form "chapter,row" as saveHanjaMark writes them, e.g. "2,15", and
        // skips pairs outside the known chapters or rows. A missing file or a line that does not
        // parse throws and is caught. mHanjaMark is replaced only after the whole file has been
        // read, so any failure leaves the previous marks in place.
        try {
            FileInputStream is = openFileInput("hanjamark.txt");
            BufferedReader reader = new BufferedReader(
                    new InputStreamReader(is));
            
            String data;
            
            ArrayList<HanjaMark> al = new ArrayList<HanjaMark>();
            while((data = reader.readLine()) != null) {
                Scanner scanner = new Scanner(data);
                scanner.useDelimiter(",");
                
                int aChap = scanner.nextInt();
                int aIndex = scanner.nextInt();

                if (aChap >= 0 && aChap < mHanjaInfo.length && 
                    aIndex >= 0 && aIndex < mHanjaInfo[aChap].mHanja.length) {
                    al.add(new HanjaMark(aChap, aIndex));
                }
                Log.i("load ", aChap + ", " + aIndex + "\n");
            }
            
            reader.close();
            mHanjaMark = new HanjaMark[al.size()];
            for (int ii = 0; ii < al.size(); ii++) {
                mHanjaMark[ii] = al.get(ii);
            }
            
        } catch (Exception e) {
            e.printStackTrace();
        }
     }
    
    // save into the app's private file
    void saveHanjaMark() {
        // Rewrites the whole file with one "chapter,row" line per mark, in array order, so loading
        // restores the same marked-view order. Errors are only printed, not shown to the user.
        try {
            FileOutputStream os = 
                openFileOutput("hanjamark.txt", Context.MODE_PRIVATE);
            BufferedWriter writer = new BufferedWriter(
                    new OutputStreamWriter(os));
            
            for (int i = 0; i < mHanjaMark.length; i++) {
                String str = Integer.toString(mHanjaMark[i].mChap) +  "," +
                    Integer.toString(mHanjaMark[i].mIndex);
                writer.write(str);
                writer.newLine();

                Log.i("save", str);
            }
            writer.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
	/**
	 * Sizes the drawing view to the letter view's current width and height, then gives it a fresh,
	 * empty bitmap of that size. This erases old strokes and makes the tracing area follow font
	 * size changes.
	 */
	void clearDraw() 
	{
		TextView aLetter = (TextView)findViewById(R.id.textView_letter);
    	ViewGroup.LayoutParams param = mWriteView.getLayoutParams();
    	param.width = aLetter.getWidth();
    	param.height = aLetter.getHeight();
    	mWriteView.setLayoutParams(param);
    	
    	mWriteView.clear(param.width, param.height);
	}
	
	/**
	 * Example in a chapter: name "Hirakana1", mCurIndex 2, 10 rows and shuffle on give "Hirakana1
	 * 3/10 [RANDOM]". An empty marked view shows "Mark 0/0".
	 */
	String makeTitleString() 
	{
	    if (mCurChap == 0) {
            return "Mark " + (((mHanjaMark.length > 0) ? (mCurIndex+1) : 0) + 
                   "/" +  mHanjaMark.length);
        } else {
            return mName + " " + (mCurIndex+1) + "/" + 
                   (mHanja.length + ((mShuffleFlag) ? " [RANDOM]" : " "));
        }
	}
	
	/**
	 * Maps the view position to a row: through mShuffled in a shuffled chapter, directly in an
	 * unshuffled one, and through the stored (chapter, row) pair in the marked view. Column 0 is
	 * the displayed character. Returns " " when no card is shown or there are no marks.
	 */
	String getCurHanja()
	{
	    String aStr = " ";
	    if (mCurIndex < 0) {
	    }
	    else if (mCurChap > 0) {
	        int aIndex = (mShuffleFlag) ? mShuffled[mCurIndex] : mCurIndex; 
            aStr = mHanja[aIndex][0];
            
        } else if (mHanjaMark.length > 0) {
            int aChap = mHanjaMark[mCurIndex].mChap;
            int aIndex = mHanjaMark[mCurIndex].mIndex;
    
            aStr = mHanjaInfo[aChap].mHanja[aIndex][0];
        }
	    return aStr;
	}
	
	/**
	 * Uses the same position mapping as getCurHanja but reads that chapter's sound array at the
	 * row. A return of -1 means no sound.
	 */
	int getCurSoundId()
	{
	    int aRet = -1;
        if (mCurIndex < 0) {
        }
        else if (mCurChap > 0) {
            int aIndex = (mShuffleFlag) ? mShuffled[mCurIndex] : mCurIndex; 
            aRet = mHanjaInfo[mCurChap].mSounds[aIndex];
            
        } else if (mHanjaMark.length > 0) {
            int aChap = mHanjaMark[mCurIndex].mChap;
            int aIndex = mHanjaMark[mCurIndex].mIndex;

            aRet = mHanjaInfo[aChap].mSounds[aIndex];
        }
        return aRet;
	}
	
	/**
	 * Returns column 1 of the row, with a "*" prefix in a chapter when the row is marked; the
	 * marked view adds no star. Returns "." when nothing is shown.
	 */
	String getCurMeaning() 
	{
	    String aStr = ".";
        if (mCurIndex < 0) {
        }
        else if (mCurChap > 0) {
            int aIndex = (mShuffleFlag) ? mShuffled[mCurIndex] : mCurIndex; 

            int aMarkIndex = getMarkIndex(mCurChap, aIndex);
            aStr = (aMarkIndex >= 0) ? "*" + mHanja[aIndex][1] : mHanja[aIndex][1];
        } 
        else if (mHanjaMark.length > 0) {
            int aChap = mHanjaMark[mCurIndex].mChap;
            int aIndex = mHanjaMark[mCurIndex].mIndex;

            aStr = mHanjaInfo[aChap].mHanja[aIndex][1];
        }
        return aStr;
	}
	
    void updateHanja() 
    {
        ((TextView)findViewById(R.id.textView_title)).setText(makeTitleString());
        
        // When the character is hidden, blanks replace it, but the title above still updates so
        // the position stays visible.
        if (mShowHanja) {
            TextView tv = (TextView)findViewById(R.id.textView_letter);
        	tv.setTextColor(Color.GRAY);
        	String s = getCurHanja();
        	tv.setText(s);
        } else {
            ((TextView)findViewById(R.id.textView_letter)).setText("  ");
        }
    }
	
	void updateMeaning() 
	{
	    ((TextView)findViewById(R.id.textView_title)).setText(makeTitleString());
	    View v = findViewById(R.id.textView_meaning);
        if (mShowMeaning) {
            ((TextView)v).setText(getCurMeaning());
        } else {
            ((TextView)v).setText("???");
        }
	}

	/**
	 * Moves to the next card and refreshes everything: swipe sound, character, fading meaning and
	 * a blank drawing area.
	 */
	void doNext() 
	{
        // A fresh permutation is built whenever a chapter pass starts at -1, whether or not
        // shuffling is on, so turning shuffle on mid-pass finds one ready.
        if (mCurChap > 0 && mCurIndex == -1) {
            int[] shuffled = new int[mHanja.length];
            for (int ii = 0; ii < shuffled.length; ii++)
                shuffled[ii] = ii;
            
            Random rgen = new Random();  // Random number generator			
            // Each step only swaps position i with a random position, so the result is always a
            // permutation of 0..n-1. Example with n = 3: from {0,1,2}, swapping (0,2), then (1,0),
            // then (2,2) gives {2,1,0}, then {1,2,0}, then {1,2,0}.
            for (int i = 0; i < shuffled.length; i++) {
                int randomPosition = rgen.nextInt(shuffled.length);
                int temp = shuffled[i];
                shuffled[i] = shuffled[randomPosition];
                shuffled[randomPosition] = temp;
            }                
            mShuffled = shuffled;
        }
		
		if (mCurChap > 0) {
			// The press that goes past the last card changes nothing on screen: no sound, and the
			// last card stays visible.
			if (mHanja.length <= mCurIndex+1) {
				mCurIndex = -1; // end of chapter: the next call reshuffles
				return;
			}
			mCurIndex++;
			
			
		} else {
			// The marked view wraps to 0 after its last entry. With no marks the index is 0, and
			// the getters return their blank defaults.
			mCurIndex++;
			if (mHanjaMark.length <= mCurIndex) 
				mCurIndex = 0;
			
		}
        mSoundPool.play(mSwipeSound, 1, 1, 0, 0, 1f);
        updateHanja();
        View v = findViewById(R.id.textView_meaning);
        // Fades the meaning view in over 500 ms; updateMeaning sets the text right after.
        Animation anim = new AlphaAnimation(0.0f, 1.0f);
        anim.setDuration(500);
        anim.setAnimationListener(new AnimationEventListener(v, getCurMeaning()));
        v.setAnimation(anim);
        
        updateMeaning();
        
        clearDraw();
	}

	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_main, menu);
        return true;
    }
    
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
	    super.onPrepareOptionsMenu(menu);
	    // Keeps the menu's check mark in step with mShuffleFlag each time the menu opens.
	    menu.findItem(R.id.menu_toggle_shuffle).setChecked(mShuffleFlag);
	    
	    return true;
	}
	
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case R.id.menu_marked:
            {
                Toast.makeText(getApplicationContext(), 
                        "Marked List", Toast.LENGTH_SHORT)
                     .show();

                // Only a real chapter is remembered, so entering the marked view twice still keeps
                // the chapter to return to.
                if (mCurChap > 0)
                    mLastChap = mCurChap;
                mCurChap = 0;
                mCurIndex = -1;

                doNext();
            }
            break;
            
        case R.id.menu_prev_chap:
            {
                // Chapter 1 is the lowest, so in the marked view (chapter 0) this item does
                // nothing.
                if (1 < mCurChap) {
                    mCurChap--;
                    mHanja = mHanjaInfo[mCurChap].mHanja;
                    mName = mHanjaInfo[mCurChap].mName;
                    mCurIndex = -1;

                    doNext(); // update 'Rand'
                }
            }
            break;

        case R.id.menu_next_chap:
            {    
                // Stepping one back first makes the increment below land on the remembered
                // chapter: mLastChap 3 becomes 2, then 3.
                if (mCurChap == 0)
                   mCurChap = mLastChap-1;
                
                if (mCurChap + 1 < mHanjaInfo.length) {
                    mCurChap++;
                    mHanja = mHanjaInfo[mCurChap].mHanja;
                    mName = mHanjaInfo[mCurChap].mName;
                    mCurIndex = -1;
                    
                    doNext(); // update 'Rand'
                }
            }
            break;
            
        case R.id.menu_toggle_shuffle:
            // Only the flag changes. The current pass keeps its mShuffled permutation, and the
            // same position now maps to a different row.
            mShuffleFlag = (mShuffleFlag) ? false : true;
            item.setChecked(mShuffleFlag);
            break;
        }
        return super.onOptionsItemSelected(item);
    }
    
    /**
     * Listener for the meaning fade; it keeps the view and the text it was given.
     */
    class AnimationEventListener extends Animation implements AnimationListener{
        View v;
        String mNewText;
        public AnimationEventListener(View v, String newText){
            this.v = v;
            mNewText = newText;
        }

        @Override
        public void onAnimationEnd(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }
    }
    
    /**
     * Tracing surface over the letter view. Finished strokes are kept in an offscreen bitmap, and
     * the stroke in progress is kept in mPath.
     */
    class WriteView extends TextView {
        private Bitmap  mBitmap;
        private Canvas  mCanvas;
        private Path    mPath;
        private Paint   mBitmapPaint;

        
        public WriteView(Context c, int width, int height) {
            super(c);
            
            // The bitmap needs a positive width and height; here they come from the measured
            // letter view.
            mBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            mCanvas = new Canvas(mBitmap);
            mPath = new Path();
            mBitmapPaint = new Paint(Paint.DITHER_FLAG);
        }
        
        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
        }
       
        @Override
        protected void onDraw(Canvas canvas) {

            super.onDraw(canvas);
            
            // Draws committed strokes first, then the stroke in progress on top.
            canvas.drawBitmap( mBitmap, 0, 0, mBitmapPaint);
            canvas.drawPath( mPath,  mPaint);
        }
        
        /**
         * Replacing the bitmap and canvas discards every committed stroke, and resetting mPath
         * drops any stroke in progress.
         */
        void clear(int width, int height) {
            mBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            mCanvas = new Canvas(mBitmap);
            mPath.reset();
            Rect r = new Rect();
            r.set(getLeft(), getTop(), getRight(), getBottom());
            invalidate(r);
        }

        private float mX, mY;
        /**
         * Moves smaller than 4 px on both axes are ignored, which filters out finger jitter.
         */
        private static final float TOUCH_TOLERANCE = 4;
        
        private void touch_start(float x, float y) {
            mPath.reset();
            mPath.moveTo(x, y);
            mX = x;
            mY = y;
        }
        private void touch_move(float x, float y) {
            float dx = Math.abs(x - mX);
            float dy = Math.abs(y - mY);
            if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
                // Smooths the stroke with a quadratic curve that uses the last point as control
                // and the midpoint as the end. Example: moving from (10,10) to (20,10) gives dx 10
                // ≥ 4, so the curve ends at (15,10) and mX becomes 20.
                mPath.quadTo(mX, mY, (x + mX)/2, (y + mY)/2);
                mX = x;
                mY = y;
            }
        }
        private void touch_up() {
            // Finishes the stroke at the last accepted point, which quadTo leaves half a step
            // behind.
            mPath.lineTo(mX, mY);
            // commit the path to our offscreen
            mCanvas.drawPath(mPath, mPaint);
            // kill this so we don't double draw
            mPath.reset();
        }
        
       @Override
       public boolean onTouchEvent(MotionEvent event) {
           float x = event.getX();
           float y = event.getY();
           
           switch (event.getAction()) {
           case MotionEvent.ACTION_DOWN:
               touch_start(x, y);
               invalidate();
               break;
           case MotionEvent.ACTION_MOVE:
               touch_move(x, y);
               invalidate();
               break;
           case MotionEvent.ACTION_UP:
               touch_up();
               invalidate();
               break;
           }
           // Returning true claims the whole gesture, so the move and up events that follow a down
           // also arrive here.
           return true;
       }
    }
}
