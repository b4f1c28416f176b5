/*
 * Drives MainActivity through Robolectric as a user would: clicking buttons and menu items,
 * sending back keys and touches, then reading back the title, letter, reading, toasts, played
 * sounds and the saved marks file. Before each test, start builds a fresh activity. Small helpers
 * wrap view lookup, looper idling, menu lookup and pixel counting. Several tests call start again
 * to bring up a new instance that reads files left by the one before.
 */
package betty.app.writegana;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Native graphics make drawing into a Bitmap produce real pixels, which inkPixels counts.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {
    /**
     * The 46 basic hiragana in mHanja0 order. A letter's position here is its row in that chapter,
     * used to look up readings and to check the saved marks file.
     */
    static final String HIRAGANA =
        "あいうえおかきくけこさしすせそたちつてとなにぬねのはひふへほまみむめもやゆよらりるれろわをん";

    ActivityController<MainActivity> mController;
    MainActivity mActivity;

    @Before
    public void start() {
        // setup runs create, start, resume and visible, so views have sizes and the sound load has
        // begun. Calling start again replaces both fields with a new instance.
        mController = Robolectric.buildActivity(MainActivity.class).setup();
        mActivity = mController.get();
    }

    void click(int pId) {
        mActivity.findViewById(pId).performClick();
    }

    void menu(int pId) {
        shadowOf(mActivity).clickMenuItem(pId);
    }

    String text(int pId) {
        return ((TextView)mActivity.findViewById(pId)).getText().toString();
    }

    void idle() {
        // Runs whatever is queued on the main looper, such as the sound-loaded message, menu
        // windows and dialog results.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Presses the menu button and returns the options panel's window. */
    View openMenu() {
        click(R.id.button_menu);
        idle();
        // The options panel is added as its own window, so after idling it is the last view the
        // window manager holds.
        List<View> aWindows = ((ShadowWindowManagerImpl)Shadow.extract(
                mActivity.getWindowManager())).getViews();
        return aWindows.get(aWindows.size() - 1);
    }

    View menuRow(View pPanel, String pTitle) {
        ArrayList<View> aFound = new ArrayList<View>();
        pPanel.findViewsWithText(aFound, pTitle, View.FIND_VIEWS_WITH_TEXT);
        // Exactly one match is required, so a title that appears twice fails here rather than
        // picking a random row.
        assertEquals(1, aFound.size());
        // The found text view sits two levels below its menu row, so its grandparent is the row
        // that holds the checkbox.
        return (View)aFound.get(0).getParent().getParent();
    }

    void waitForSounds() throws InterruptedException {
        // Polls up to 500 times at 10 ms, about five seconds, idling each time so the activity can
        // handle the loaded message. If mSoundLoaded never turns true it returns anyway, and the
        // next assertion fails.
        for (int ii = 0; ii < 500 && !mActivity.mSoundLoaded; ii++) {
            Thread.sleep(10);
            idle();
        }
    }

    ShadowSoundPool sounds() {
        return shadowOf(mActivity.mSoundPool);
    }

    void markLetters(int pCount) {
        // Each round moves on and marks the new letter; in one pass go never repeats a letter, so
        // pCount distinct marks are added.
        for (int ii = 0; ii < pCount; ii++) {
            click(R.id.button_go);
            click(R.id.button_mark);
        }
    }

    void backKey() {
        mActivity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    void touch(int pAction, float pX, float pY) {
        // Down time and event time are 0 with no meta state; x and y are in WriteView's own
        // pixels.
        mActivity.mWriteView.dispatchTouchEvent(MotionEvent.obtain(0, 0, pAction, pX, pY, 0));
    }

    /** Draws the drawing layer alone and counts its blue pixels. */
    int inkPixels() {
        View aLetter = mActivity.findViewById(R.id.textView_letter);
        Bitmap aBitmap = Bitmap.createBitmap(aLetter.getWidth(), aLetter.getHeight(),
                                             Bitmap.Config.ARGB_8888);
        // Only the drawing layer is drawn, so the letter's text cannot add to the count.
        mActivity.mWriteView.draw(new Canvas(aBitmap));
        int aCount = 0;
        for (int xx = 0; xx < aBitmap.getWidth(); xx++) {
            for (int yy = 0; yy < aBitmap.getHeight(); yy++) {
                int aPixel = aBitmap.getPixel(xx, yy);
                // A pixel counts as ink when it is visible and bluer than red; transparent
                // background and neutral grays fail this check.
                if (Color.alpha(aPixel) > 0 && Color.blue(aPixel) > Color.red(aPixel))
                    aCount++;
            }
        }
        return aCount;
    }

    float letterSize() {
        return ((TextView)mActivity.findViewById(R.id.textView_letter)).getTextSize();
    }

    void restartWith(String pMarks) throws Exception {
        // Writes through the old instance's context into the same private files directory that the
        // new instance reads on start.
        try (FileOutputStream os = mActivity.openFileOutput("hanjamark.txt", Context.MODE_PRIVATE)) {
            os.write(pMarks.getBytes());
        }
        start();
        menu(R.id.menu_marked);
    }

    @Test
    public void startsInFirstChapterWithNoLetter() throws Exception {
        // No letter is shown until the first go, so the title is empty and the letter is blank.
        assertEquals("", text(R.id.textView_title));
        assertEquals("", text(R.id.textView_letter).trim());
        assertNotSame(Typeface.DEFAULT,
                ((TextView)mActivity.findViewById(R.id.textView_letter)).getTypeface());
        FrameLayout aFrame = (FrameLayout)mActivity.findViewById(R.id.letter_frame);
        // Child 1 lies above the letter in the frame, so strokes are drawn over it.
        assertTrue(aFrame.getChildAt(1) instanceof MainActivity.WriteView);
        // InitBanner's loadAd has put one child into the banner view.
        assertEquals(1, ((ViewGroup)mActivity.findViewById(R.id.adAdmobView)).getChildCount());

        waitForSounds();
        assertEquals("sounds loaded!", ShadowToast.getTextOfLatestToast());

        click(R.id.button_go);
        // The title is chapter, position/count, then " [RANDOM]" while shuffle is on.
        assertEquals("Hirakana1 1/46 [RANDOM]", text(R.id.textView_title));
    }

    @Test
    public void menuButtonOpensOptionsMenu() {
        View aPanel = openMenu();
        menuRow(aPanel, "marked");
        menuRow(aPanel, "next chapter");
        CompoundButton aCheck = (CompoundButton)menuRow(aPanel, "shuffle")
                .findViewById(android.R.id.checkbox);
        // Shuffle starts switched on.
        assertTrue(aCheck.isChecked());
    }

    @Test
    public void goWalksAShuffledChapterAndStartsAgainAfterTheLast() {
        click(R.id.button_go);
        assertEquals("Hirakana1 1/46 [RANDOM]", text(R.id.textView_title));
        TextView aLetter = (TextView)mActivity.findViewById(R.id.textView_letter);
        assertEquals(Color.GRAY, aLetter.getCurrentTextColor());
        int aIndex = HIRAGANA.indexOf(text(R.id.textView_letter));
        // The letter's position in HIRAGANA is its mHanja0 row, so its reading must be
        // [aIndex][1].
        assertEquals(new KanaData().mHanja0[aIndex][1], text(R.id.textView_meaning));
        assertTrue(mActivity.findViewById(R.id.textView_meaning).getAnimation()
                   instanceof AlphaAnimation);
        assertTrue(sounds().wasResourcePlayed(R.raw.deal));
        // WriteView's width is set to the letter view's measured width.
        assertEquals(aLetter.getWidth(), mActivity.mWriteView.getLayoutParams().width);

        HashSet<String> aSeen = new HashSet<String>();
        aSeen.add(text(R.id.textView_letter));
        // 45 more presses reach 46/46, and the set size of 46 proves no letter repeated in the
        // pass.
        for (int ii = 2; ii <= 46; ii++) {
            click(R.id.button_go);
            aSeen.add(text(R.id.textView_letter));
        }
        assertEquals("Hirakana1 46/46 [RANDOM]", text(R.id.textView_title));
        assertEquals(46, aSeen.size());

        // The press after the last holds at 46/46; the next one starts a new pass at 1/46.
        click(R.id.button_go);
        assertEquals("Hirakana1 46/46 [RANDOM]", text(R.id.textView_title));
        click(R.id.button_go);
        assertEquals("Hirakana1 1/46 [RANDOM]", text(R.id.textView_title));
    }

    @Test
    public void prevStepsBackAndWrapsOnlyInTheMarkedList() {
        click(R.id.button_go);
        String aFirst = text(R.id.textView_letter);
        // Prev at position 1 stays put. After go then prev, the first letter comes back, so the
        // pass keeps its order.
        click(R.id.button_prev);
        assertEquals("Hirakana1 1/46 [RANDOM]", text(R.id.textView_title));
        click(R.id.button_go);
        click(R.id.button_prev);
        assertEquals("Hirakana1 1/46 [RANDOM]", text(R.id.textView_title));
        assertEquals(aFirst, text(R.id.textView_letter));

        markLetters(3);
        menu(R.id.menu_marked);
        // In the marked list, prev from 1/3 wraps to 3/3.
        click(R.id.button_prev);
        assertEquals("Mark 3/3", text(R.id.textView_title));
    }

    @Test
    public void letterToggleHidesAndShowsTheLetter() {
        click(R.id.button_go);
        String aLetter = text(R.id.textView_letter);
        click(R.id.button_hanja_toggle);
        // A hidden letter shows as two spaces.
        assertEquals("  ", text(R.id.textView_letter));
        click(R.id.button_hanja_toggle);
        assertEquals(aLetter, text(R.id.textView_letter));
    }

    @Test
    public void readingToggleHidesAndShowsTheReading() {
        click(R.id.button_go);
        String aReading = text(R.id.textView_meaning);
        click(R.id.button_meaning_toggle);
        // A hidden reading shows as ???.
        assertEquals("???", text(R.id.textView_meaning));
        click(R.id.button_meaning_toggle);
        assertEquals(aReading, text(R.id.textView_meaning));
    }

    @Test
    public void soundWaitsForTheLoadThenPlaysTheLettersOwnSound() throws Exception {
        // Created only: the loading thread's message is not handled before the looper runs.
        ActivityController<MainActivity> aController =
            Robolectric.buildActivity(MainActivity.class).create();
        mActivity = aController.get();
        // Until loading finishes, a sound press only shows a toast.
        click(R.id.button_search);
        assertEquals("loading sounds...", ShadowToast.getTextOfLatestToast());

        aController.start().resume().visible();
        waitForSounds();
        // Two next-chapter steps from Hirakana1 reach Katakana1.
        menu(R.id.menu_next_chap);
        menu(R.id.menu_next_chap);
        for (int ii = 0; ii < 46; ii++) {
            // Each Katakana1 letter plays its hiragana twin's sound, named after the reading.
            int aSound = mActivity.getResources().getIdentifier(
                    "kana_" + text(R.id.textView_meaning), "raw", mActivity.getPackageName());
            // Cleared before each press, so wasResourcePlayed sees only this letter's sound.
            sounds().clearPlayed();
            click(R.id.button_search);
            assertTrue(text(R.id.textView_meaning), sounds().wasResourcePlayed(aSound));
            click(R.id.button_go);
        }
    }

    @Test
    public void markTogglesTheCurrentLetter() {
        click(R.id.button_go);
        String aReading = text(R.id.textView_meaning);
        click(R.id.button_mark);
        assertEquals("marked", ShadowToast.getTextOfLatestToast());
        // A marked letter's reading gets a leading *.
        assertEquals("*" + aReading, text(R.id.textView_meaning));
        click(R.id.button_mark);
        assertEquals("unmarked", ShadowToast.getTextOfLatestToast());
        assertEquals(aReading, text(R.id.textView_meaning));

        // A rotation keeps the mark.
        click(R.id.button_mark);
        // recreate rebuilds the activity as a rotation would, and the new instance must still hold
        // the mark.
        mController.recreate();
        mActivity = mController.get();
        menu(R.id.menu_marked);
        assertEquals("Mark 1/1", text(R.id.textView_title));
    }

    @Test
    public void markedListWrapsAndRemoves() {
        click(R.id.button_go);
        String aFirst = text(R.id.textView_letter);
        click(R.id.button_mark);
        markLetters(2);
        menu(R.id.menu_marked);
        assertEquals("Mark 1/3", text(R.id.textView_title));
        assertEquals(aFirst, text(R.id.textView_letter));
        // Two go presses move from 1/3 to 3/3, and a third wraps back to 1/3.
        click(R.id.button_go);
        click(R.id.button_go);
        assertEquals("Mark 3/3", text(R.id.textView_title));
        click(R.id.button_go);
        assertEquals("Mark 1/3", text(R.id.textView_title));

        click(R.id.button_prev);
        // Removing the entry at 3/3 leaves the position on the new last entry, 2/2. Two more
        // removals go through 1/1 to 0/0.
        click(R.id.button_mark);
        assertEquals("removed from memory card", ShadowToast.getTextOfLatestToast());
        assertEquals("Mark 2/2", text(R.id.textView_title));
        click(R.id.button_mark);
        click(R.id.button_mark);
        assertEquals("Mark 0/0", text(R.id.textView_title));
    }

    @Test
    public void chaptersStopAtBothEndsAndMarkedListReturns() {
        // Next chapter stops at Katakana2, so the fourth press repeats it; each switch restarts at
        // position 1.
        String[] aTitles = { "Hirakana2 1/25", "Katakana1 1/46", "Katakana2 1/25", "Katakana2 1/25" };
        for (String aTitle : aTitles) {
            menu(R.id.menu_next_chap);
            assertEquals(aTitle + " [RANDOM]", text(R.id.textView_title));
        }
        // Four prev presses from Katakana2 stop at Hirakana1.
        for (int ii = 0; ii < 4; ii++) {
            menu(R.id.menu_prev_chap);
        }
        assertEquals("Hirakana1 1/46 [RANDOM]", text(R.id.textView_title));

        menu(R.id.menu_next_chap);
        menu(R.id.menu_marked);
        assertEquals("Mark 0/0", text(R.id.textView_title));
        // Next chapter from the marked list returns to Hirakana2, the chapter open before it, not
        // the one after.
        menu(R.id.menu_next_chap);
        assertEquals("Hirakana2 1/25 [RANDOM]", text(R.id.textView_title));
    }

    @Test
    public void shuffleOffWalksTheChapterInOrder() {
        menu(R.id.menu_toggle_shuffle);
        CompoundButton aCheck = (CompoundButton)menuRow(openMenu(), "shuffle")
                .findViewById(android.R.id.checkbox);
        assertFalse(aCheck.isChecked());

        StringBuilder aLetters = new StringBuilder();
        for (int ii = 0; ii < 46; ii++) {
            click(R.id.button_go);
            aLetters.append(text(R.id.textView_letter));
        }
        // With shuffle off, the title ends in a space instead of [RANDOM], and letters come in
        // HIRAGANA order.
        assertEquals("Hirakana1 46/46 ", text(R.id.textView_title));
        assertEquals(HIRAGANA, aLetters.toString());
    }

    @Test
    public void backSavesMarksAndAsksBeforeClosing() throws Exception {
        click(R.id.button_go);
        String aLetter = text(R.id.textView_letter);
        click(R.id.button_mark);
        // The back key shows an Exit? dialog. The negative button only dismisses it, and the
        // activity keeps running.
        backKey();
        AlertDialog aDialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Exit?", shadowOf(aDialog).getMessage());
        aDialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(mActivity.isFinishing());

        backKey();
        ShadowAlertDialog.getLatestAlertDialog()
            .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(mActivity.isFinishing());

        BufferedReader aReader = new BufferedReader(new InputStreamReader(
                mActivity.openFileInput("hanjamark.txt")));
        // The marks file holds one line per mark, chapter then index: here 1 for Hirakana1, then
        // the letter's HIRAGANA position.
        assertEquals("1," + HIRAGANA.indexOf(aLetter), aReader.readLine());
        aReader.close();

        // A fresh instance reads the file back, so the same letter returns as the only mark.
        start();
        menu(R.id.menu_marked);
        assertEquals("Mark 1/1", text(R.id.textView_title));
        assertEquals(aLetter, text(R.id.textView_letter));
    }

    @Test
    public void loadDropsUnknownChaptersAndIgnoresABadFile() throws Exception {
        // Only two of the four lines become marks. The first, 1,3, shows え, the fourth letter of
        // HIRAGANA; 9,0 names an unknown chapter.
        restartWith("1,3\n9,0\n1,46\n2,1\n");
        assertEquals("Mark 1/2", text(R.id.textView_title));
        assertEquals("え", text(R.id.textView_letter));

        // A line that is not two numbers leaves no marks at all, not even the valid 1,3 before it.
        restartWith("1,3\nx,y\n");
        assertEquals("Mark 0/0", text(R.id.textView_title));
    }

    @Test
    public void tracingLeavesInkAndClearRemovesIt() {
        click(R.id.button_go);
        // A stroke through three points must leave more than 100 blue pixels.
        touch(MotionEvent.ACTION_DOWN, 40, 40);
        touch(MotionEvent.ACTION_MOVE, 120, 60);
        touch(MotionEvent.ACTION_MOVE, 200, 80);
        touch(MotionEvent.ACTION_UP, 200, 80);
        assertTrue(inkPixels() > 100);

        // Clear erases every stroke, leaving no ink.
        click(R.id.button_clear);
        assertEquals(0, inkPixels());
    }

    @Test
    public void minusStopsAtAQuarterAndPlusGrowsFromTheFirstPress() {
        // The size starts at 80 px. Each minus takes off 10 down to 20, a quarter of 80, and stops
        // there; plus then adds 10 from wherever the size is.
        assertEquals(80f, letterSize(), 0.01f);
        for (float aSize : new float[] { 70, 60, 50, 40, 30, 20, 20 }) {
            click(R.id.button_minus);
            assertEquals(aSize, letterSize(), 0.01f);
        }
        click(R.id.button_plus);
        assertEquals(30f, letterSize(), 0.01f);

        // A fresh start resets the size to 80, so plus gives 90, then 100.
        start();
        click(R.id.button_plus);
        assertEquals(90f, letterSize(), 0.01f);
        click(R.id.button_plus);
        assertEquals(100f, letterSize(), 0.01f);

        // Sizes stay in pixels on a denser screen.
        RuntimeEnvironment.setQualifiers("xhdpi");
        // At xhdpi, density 2, the first plus gives 180, twice the 90 seen at the default density.
        start();
        click(R.id.button_plus);
        assertEquals(180f, letterSize(), 0.01f);
    }
}
