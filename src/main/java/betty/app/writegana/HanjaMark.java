package betty.app.writegana;

/**
 * A marked letter: the chapter's position in mHanjaInfo and the letter's unshuffled index in it.
 */
public class HanjaMark {
    public int mChap;
    public int mIndex;

    HanjaMark(int pChap, int pIndex) {
        mChap = pChap;
        mIndex = pIndex;
    }
}
