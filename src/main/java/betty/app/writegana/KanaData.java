/*
 * Holds the fixed letter tables for the kana drills. Each chapter pairs a {letter, romaji} array
 * with an int array of raw sound ids, and an index into one picks the entry at the same index in
 * the other. Nothing here computes anything: the arrays are built by field initializers each time
 * a KanaData is created.
 */
package betty.app.writegana;

/**
 * The four kana chapters: each letter as {letter, reading in romaji}, and the raw sound of each
 * letter in the same order. A katakana letter sounds as its hiragana twin, so mSound2 and mSound3
 * are the same arrays as mSound0 and mSound1.
 */
public class KanaData {
    /**
     * Basic hiragana in 46 rows. The test walks HIRAGANA against this table, so character i of
     * that string must be row i here, and [i][1] is the reading shown for it.
     */
    public String[][] mHanja0 = new String[][] {
        {"あ", "a"}, {"い", "i"}, {"う", "u"}, {"え", "e"}, {"お", "o"},
        {"か", "ka"}, {"き", "ki"}, {"く", "ku"}, {"け", "ke"}, {"こ", "ko"},
        {"さ", "sa"}, {"し", "shi"}, {"す", "su"}, {"せ", "se"}, {"そ", "so"},
        {"た", "ta"}, {"ち", "chi"}, {"つ", "tsu"}, {"て", "te"}, {"と", "to"},
        {"な", "na"}, {"に", "ni"}, {"ぬ", "nu"}, {"ね", "ne"}, {"の", "no"},
        {"は", "ha"}, {"ひ", "hi"}, {"ふ", "fu"}, {"へ", "he"}, {"ほ", "ho"},
        {"ま", "ma"}, {"み", "mi"}, {"む", "mu"}, {"め", "me"}, {"も", "mo"},
        {"や", "ya"}, {"ゆ", "yu"}, {"よ", "yo"},
        {"ら", "ra"}, {"り", "ri"}, {"る", "ru"}, {"れ", "re"}, {"ろ", "ro"},
        {"わ", "wa"}, {"を", "wo"}, {"ん", "n"},
    };

    /**
     * Voiced and half-voiced hiragana in 25 rows. ぢ and づ read "ji" and "zu", like じ and ず, so two
     * pairs of rows share a reading and, in mSound1, a sound.
     */
    public String[][] mHanja1 = new String[][] {
        {"が", "ga"}, {"ぎ", "gi"}, {"ぐ", "gu"}, {"げ", "ge"}, {"ご", "go"},
        {"ざ", "za"}, {"じ", "ji"}, {"ず", "zu"}, {"ぜ", "ze"}, {"ぞ", "zo"},
        {"だ", "da"}, {"ぢ", "ji"}, {"づ", "zu"}, {"で", "de"}, {"ど", "do"},
        {"ば", "ba"}, {"び", "bi"}, {"ぶ", "bu"}, {"べ", "be"}, {"ぼ", "bo"},
        {"ぱ", "pa"}, {"ぴ", "pi"}, {"ぷ", "pu"}, {"ぺ", "pe"}, {"ぽ", "po"},
    };

    /**
     * Katakana twin of mHanja0, row for row, with the same readings, so index i here sounds like
     * index i there.
     */
    public String[][] mHanja2 = new String[][] {
        {"ア", "a"}, {"イ", "i"}, {"ウ", "u"}, {"エ", "e"}, {"オ", "o"},
        {"カ", "ka"}, {"キ", "ki"}, {"ク", "ku"}, {"ケ", "ke"}, {"コ", "ko"},
        {"サ", "sa"}, {"シ", "shi"}, {"ス", "su"}, {"セ", "se"}, {"ソ", "so"},
        {"タ", "ta"}, {"チ", "chi"}, {"ツ", "tsu"}, {"テ", "te"}, {"ト", "to"},
        {"ナ", "na"}, {"ニ", "ni"}, {"ヌ", "nu"}, {"ネ", "ne"}, {"ノ", "no"},
        {"ハ", "ha"}, {"ヒ", "hi"}, {"フ", "fu"}, {"ヘ", "he"}, {"ホ", "ho"},
        {"マ", "ma"}, {"ミ", "mi"}, {"ム", "mu"}, {"メ", "me"}, {"モ", "mo"},
        {"ヤ", "ya"}, {"ユ", "yu"}, {"ヨ", "yo"},
        {"ラ", "ra"}, {"リ", "ri"}, {"ル", "ru"}, {"レ", "re"}, {"ロ", "ro"},
        {"ワ", "wa"}, {"ヲ", "wo"}, {"ン", "n"},
    };

    /**
     * Katakana twin of mHanja1: the same 25 rows in the same order.
     */
    public String[][] mHanja3 = new String[][] {
        {"ガ", "ga"}, {"ギ", "gi"}, {"グ", "gu"}, {"ゲ", "ge"}, {"ゴ", "go"},
        {"ザ", "za"}, {"ジ", "ji"}, {"ズ", "zu"}, {"ゼ", "ze"}, {"ゾ", "zo"},
        {"ダ", "da"}, {"ヂ", "ji"}, {"ヅ", "zu"}, {"デ", "de"}, {"ド", "do"},
        {"バ", "ba"}, {"ビ", "bi"}, {"ブ", "bu"}, {"ベ", "be"}, {"ボ", "bo"},
        {"パ", "pa"}, {"ピ", "pi"}, {"プ", "pu"}, {"ペ", "pe"}, {"ポ", "po"},
    };

    /**
     * Entry i is the sound of row i of mHanja0, and each id is named kana_ plus that row's
     * reading. For example, index 11 is し "shi" and R.raw.kana_shi. Inserting or moving a letter
     * without moving its sound shifts every later letter onto the wrong sound.
     */
    public int[] mSound0 = new int[] {
        R.raw.kana_a, R.raw.kana_i, R.raw.kana_u, R.raw.kana_e, R.raw.kana_o,
        R.raw.kana_ka, R.raw.kana_ki, R.raw.kana_ku, R.raw.kana_ke, R.raw.kana_ko,
        R.raw.kana_sa, R.raw.kana_shi, R.raw.kana_su, R.raw.kana_se, R.raw.kana_so,
        R.raw.kana_ta, R.raw.kana_chi, R.raw.kana_tsu, R.raw.kana_te, R.raw.kana_to,
        R.raw.kana_na, R.raw.kana_ni, R.raw.kana_nu, R.raw.kana_ne, R.raw.kana_no,
        R.raw.kana_ha, R.raw.kana_hi, R.raw.kana_fu, R.raw.kana_he, R.raw.kana_ho,
        R.raw.kana_ma, R.raw.kana_mi, R.raw.kana_mu, R.raw.kana_me, R.raw.kana_mo,
        R.raw.kana_ya, R.raw.kana_yu, R.raw.kana_yo,
        R.raw.kana_ra, R.raw.kana_ri, R.raw.kana_ru, R.raw.kana_re, R.raw.kana_ro,
        R.raw.kana_wa, R.raw.kana_wo, R.raw.kana_n,
    };

    /**
     * Keeps mHanja1's order, so kana_ji appears at indexes 6 and 11, and kana_zu at 7 and 12.
     */
    public int[] mSound1 = new int[] {
        R.raw.kana_ga, R.raw.kana_gi, R.raw.kana_gu, R.raw.kana_ge, R.raw.kana_go,
        R.raw.kana_za, R.raw.kana_ji, R.raw.kana_zu, R.raw.kana_ze, R.raw.kana_zo,
        R.raw.kana_da, R.raw.kana_ji, R.raw.kana_zu, R.raw.kana_de, R.raw.kana_do,
        R.raw.kana_ba, R.raw.kana_bi, R.raw.kana_bu, R.raw.kana_be, R.raw.kana_bo,
        R.raw.kana_pa, R.raw.kana_pi, R.raw.kana_pu, R.raw.kana_pe, R.raw.kana_po,
    };

    /**
     * Shares the mSound0 array object rather than copying it, so writing an element through either
     * field changes both.
     */
    public int[] mSound2 = mSound0;
    public int[] mSound3 = mSound1;
}
