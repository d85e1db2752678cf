/*
 * Holds static values read across the app: the screen size, plus constant tables for the sound
 * URI, the music tracks, picture proportions, game tiles, letter tiles, the more-apps list and the
 * stroke shapes of letters and digits. No code runs here. Only the two screen fields are not
 * final, and the arrays are reachable by several names: the three gallery rows are one array, and
 * the seven style tables are one table. An element written through any of those names is therefore
 * seen through all of them.
 */
package app.sound;

import com.idcl.musikid.R;

/**
 * Values shared by the screens and helpers. The screen size is set by PreSchoolActivity when it
 * starts; the rest are constants.
 */
public class AppConfig {
    /**
     * Not final and 0 until something assigns it at run time, so any size derived from it before
     * then comes out 0. It is the one value here whose order of setting matters.
     */
    public static int screenWidth;
    /**
     * Pairs with screenWidth for sizing. Since the ratios below are width over height, a picture
     * given the full width of 600 with imageAspectRatio 1.5 would be 600 / 1.5 = 400 high.
     */
    public static int screenHeight;

    // Sounds play by resource URI: this prefix plus the resource id.
    public static final String RESOURCE_URI_PREFIX = "android.resource://com.idcl.musikid/";

    // Background tracks that DownloadSongService fetches, without their ".mp3".
    public static final String[] MUSIC_FILE_NAMES = {
        "track_01", "track_02", "track_03", "track_04", "track_05",
        "track_06", "track_07", "track_08", "track_09", "track_10"
    };

    // Width over height of the quiz and slideshow pictures, the memory tiles and the match cards.
    public static final double imageAspectRatio = 1.5;
    /**
     * Same 1.5 as the picture ratio, but a separate constant, so tiles can change shape without
     * touching pictures or cards; at 1.5 a tile 180 wide is 180 / 1.5 = 120 high.
     */
    public static final double tileAspectRatio = 1.5;
    /**
     * Works the other way round too: a card 90 high is 90 * 1.5 = 135 wide. Changing this value
     * leaves pictures and tiles as they are.
     */
    public static final double cardAspectRatio = 1.5;

    // Pictures are decoded as bitmaps rather than set as resources.
    public static final boolean useImageResources = false;

    // One row for each mode (0 basic, 1 advance, 2 favourite), each the six game tiles in gallery order.
    public static final int[] gameTiles = {
        R.drawable.game_four_image_quiz, R.drawable.game_two_button_quiz, R.drawable.game_memory,
        R.drawable.game_match, R.drawable.game_picture_quiz, R.drawable.game_fill_blank
    };
    /**
     * Indexed galleryImages[mode][game], so galleryImages[1][4] is the picture-quiz tile of the
     * advance mode. All three rows are the same gameTiles array, not copies, so every mode shows
     * the same six tiles, and writing an element through any row changes it for all three. A mode
     * outside 0 to 2 or a game outside 0 to 5 throws ArrayIndexOutOfBoundsException.
     */
    public static final int[][] galleryImages = { gameTiles, gameTiles, gameTiles };

    // Letter tiles of the fill-the-blank game; letterImages[i] shows letters[i].
    public static final String[] letters = {
        "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", " "
    };
    /**
     * Must keep the same length and order as letters, 27 entries each, because one position picks
     * both the text and the picture: letters[2] "C" goes with letter_c, and the space at 26 goes
     * with letter_space. The stroke tables stop at Z, index 25, so the space has a tile but no
     * strokes.
     */
    public static final int[] letterImages = {
        R.drawable.letter_a, R.drawable.letter_b, R.drawable.letter_c, R.drawable.letter_d, R.drawable.letter_e, R.drawable.letter_f, R.drawable.letter_g, R.drawable.letter_h, R.drawable.letter_i, R.drawable.letter_j, R.drawable.letter_k, R.drawable.letter_l, R.drawable.letter_m,
        R.drawable.letter_n, R.drawable.letter_o, R.drawable.letter_p, R.drawable.letter_q, R.drawable.letter_r, R.drawable.letter_s, R.drawable.letter_t, R.drawable.letter_u, R.drawable.letter_v, R.drawable.letter_w, R.drawable.letter_x, R.drawable.letter_y, R.drawable.letter_z, R.drawable.letter_space
    };

    // More apps list: the first row opens the publisher's page; every other app has a paid and a free edition.
    public static final String DIGITS_LEARNING_PACK_TITLE = "All our apps";
    /**
     * A single word with no dots, unlike the dotted package names of every app entry below; only
     * the first row of the list uses it.
     */
    public static final String DIGITS_LEARNING_PACK_PACKAGE = "idclsolutions";
    /**
     * The same R.drawable.icon that every app group below uses for both its editions.
     */
    public static final int DIGITS_LEARNING_PACK_ICON = R.drawable.icon;
    public static final String ALL_INSTALLED_MESSAGE = "All our apps are installed. Thank you!";

    /**
     * Each app takes five constants in this order: title, paid package, free package, paid icon,
     * free icon. There are 24 such groups, ending with the third phonics series. In every group
     * the paid package is the free one with ".paid" appended. Every icon is R.drawable.icon, so
     * both editions of every app show one picture.
     */
    public static final String VERB_PACK_1_TITLE = "Verb Pack 1";
    public static final String VERB_PACK_1_PACKAGE = "com.example.preschool.verbpack1.paid";
    public static final String VERB_PACK_1_FREE_PACKAGE = "com.example.preschool.verbpack1";
    public static final int VERB_PACK_1_ICON = R.drawable.icon;
    public static final int VERB_PACK_1_FREE_ICON = R.drawable.icon;
    /**
     * The two _A_ groups run in opposite orders: this one is plural then singular, and the next is
     * singular then plural, each with its own packages and title.
     */
    public static final String PLURAL_A_SINGULAR_PACK_TITLE = "Plural and Singular Pack";
    public static final String PLURAL_A_SINGULAR_PACK_PACKAGE = "com.example.preschool.pluralsingular.paid";
    public static final String PLURAL_A_SINGULAR_PACK_FREE_PACKAGE = "com.example.preschool.pluralsingular";
    public static final int PLURAL_A_SINGULAR_PACK_ICON = R.drawable.icon;
    public static final int PLURAL_A_SINGULAR_PACK_FREE_ICON = R.drawable.icon;
    public static final String SINGULAR_A_PLURAL_PACK_TITLE = "Singular and Plural Pack";
    public static final String SINGULAR_A_PLURAL_PACK_PACKAGE = "com.example.preschool.singularplural.paid";
    public static final String SINGULAR_A_PLURAL_PACK_FREE_PACKAGE = "com.example.preschool.singularplural";
    public static final int SINGULAR_A_PLURAL_PACK_ICON = R.drawable.icon;
    public static final int SINGULAR_A_PLURAL_PACK_FREE_ICON = R.drawable.icon;
    public static final String WHO_WHAT_TITLE = "Who and What";
    public static final String WHO_WHAT_PACKAGE = "com.example.preschool.whowhat.paid";
    public static final String WHO_WHAT_FREE_PACKAGE = "com.example.preschool.whowhat";
    public static final int WHO_WHAT_ICON = R.drawable.icon;
    public static final int WHO_WHAT_FREE_ICON = R.drawable.icon;
    public static final String HOW_WHY_TITLE = "How and Why";
    public static final String HOW_WHY_PACKAGE = "com.example.preschool.howwhy.paid";
    public static final String HOW_WHY_FREE_PACKAGE = "com.example.preschool.howwhy";
    public static final int HOW_WHY_ICON = R.drawable.icon;
    public static final int HOW_WHY_FREE_ICON = R.drawable.icon;
    /**
     * From here the basic and advance editions come in pairs: verbs, vocabulary, adjectives and
     * opposites. Each basic group is directly followed by its advance one.
     */
    public static final String BASIC_VERB_PACK_TITLE = "Basic Verbs";
    public static final String BASIC_VERB_PACK_PACKAGE = "com.example.preschool.basicverbs.paid";
    public static final String BASIC_VERB_PACK_FREE_PACKAGE = "com.example.preschool.basicverbs";
    public static final int BASIC_VERB_PACK_ICON = R.drawable.icon;
    public static final int BASIC_VERB_PACK_FREE_ICON = R.drawable.icon;
    public static final String ADVANCE_VERB_PACK_TITLE = "Advance Verbs";
    public static final String ADVANCE_VERB_PACK_PACKAGE = "com.example.preschool.advanceverbs.paid";
    public static final String ADVANCE_VERB_PACK_FREE_PACKAGE = "com.example.preschool.advanceverbs";
    public static final int ADVANCE_VERB_PACK_ICON = R.drawable.icon;
    public static final int ADVANCE_VERB_PACK_FREE_ICON = R.drawable.icon;
    public static final String BASIC_VOCABULARY_PACK_TITLE = "Basic Vocabulary";
    public static final String BASIC_VOCABULARY_PACK_PACKAGE = "com.example.preschool.basicvocabulary.paid";
    public static final String BASIC_VOCABULARY_PACK_FREE_PACKAGE = "com.example.preschool.basicvocabulary";
    public static final int BASIC_VOCABULARY_PACK_ICON = R.drawable.icon;
    public static final int BASIC_VOCABULARY_PACK_FREE_ICON = R.drawable.icon;
    public static final String ADVANCE_VOCABULARY_PACK_TITLE = "Advance Vocabulary";
    public static final String ADVANCE_VOCABULARY_PACK_PACKAGE = "com.example.preschool.advancevocabulary.paid";
    public static final String ADVANCE_VOCABULARY_PACK_FREE_PACKAGE = "com.example.preschool.advancevocabulary";
    public static final int ADVANCE_VOCABULARY_PACK_ICON = R.drawable.icon;
    public static final int ADVANCE_VOCABULARY_PACK_FREE_ICON = R.drawable.icon;
    public static final String BASIC_ADJECTIVE_PACK_TITLE = "Basic Adjectives";
    public static final String BASIC_ADJECTIVE_PACK_PACKAGE = "com.example.preschool.basicadjectives.paid";
    public static final String BASIC_ADJECTIVE_PACK_FREE_PACKAGE = "com.example.preschool.basicadjectives";
    public static final int BASIC_ADJECTIVE_PACK_ICON = R.drawable.icon;
    public static final int BASIC_ADJECTIVE_PACK_FREE_ICON = R.drawable.icon;
    public static final String ADVANCE_ADJECTIVE_PACK_TITLE = "Advance Adjectives";
    public static final String ADVANCE_ADJECTIVE_PACK_PACKAGE = "com.example.preschool.advanceadjectives.paid";
    public static final String ADVANCE_ADJECTIVE_PACK_FREE_PACKAGE = "com.example.preschool.advanceadjectives";
    public static final int ADVANCE_ADJECTIVE_PACK_ICON = R.drawable.icon;
    public static final int ADVANCE_ADJECTIVE_PACK_FREE_ICON = R.drawable.icon;
    /**
     * The constants say ANTONYMOUS, while the titles and package words say opposites; searching
     * for either word finds only one side.
     */
    public static final String BASIC_ANTONYMOUS_PACK_TITLE = "Basic Opposites";
    public static final String BASIC_ANTONYMOUS_PACK_PACKAGE = "com.example.preschool.basicopposites.paid";
    public static final String BASIC_ANTONYMOUS_PACK_FREE_PACKAGE = "com.example.preschool.basicopposites";
    public static final int BASIC_ANTONYMOUS_PACK_ICON = R.drawable.icon;
    public static final int BASIC_ANTONYMOUS_PACK_FREE_ICON = R.drawable.icon;
    public static final String ADVANCE_ANTONYMOUS_PACK_TITLE = "Advance Opposites";
    public static final String ADVANCE_ANTONYMOUS_PACK_PACKAGE = "com.example.preschool.advanceopposites.paid";
    public static final String ADVANCE_ANTONYMOUS_PACK_FREE_PACKAGE = "com.example.preschool.advanceopposites";
    public static final int ADVANCE_ANTONYMOUS_PACK_ICON = R.drawable.icon;
    public static final int ADVANCE_ANTONYMOUS_PACK_FREE_ICON = R.drawable.icon;
    /**
     * Colours stands alone: it has a basic group but no advance group.
     */
    public static final String BASIC_COLORS_PACK_TITLE = "Basic Colours";
    public static final String BASIC_COLORS_PACK_PACKAGE = "com.example.preschool.basiccolours.paid";
    public static final String BASIC_COLORS_PACK_FREE_PACKAGE = "com.example.preschool.basiccolours";
    public static final int BASIC_COLORS_PACK_ICON = R.drawable.icon;
    public static final int BASIC_COLORS_PACK_FREE_ICON = R.drawable.icon;
    /**
     * Vowels has this plain group and also a numbered series of three after it, under the constant
     * prefix VOWELS_SERIES_PACK_.
     */
    public static final String VOWELS_TITLE = "Vowels";
    public static final String VOWELS_PACKAGE = "com.example.preschool.vowels.paid";
    public static final String VOWELS_FREE_PACKAGE = "com.example.preschool.vowels";
    public static final int VOWELS_ICON = R.drawable.icon;
    public static final int VOWELS_FREE_ICON = R.drawable.icon;
    public static final String VOWELS_SERIES_PACK_1_TITLE = "Vowels Series 1";
    public static final String VOWELS_SERIES_PACK_1_PACKAGE = "com.example.preschool.vowelsseries1.paid";
    public static final String VOWELS_SERIES_PACK_1_FREE_PACKAGE = "com.example.preschool.vowelsseries1";
    public static final int VOWELS_SERIES_PACK_1_ICON = R.drawable.icon;
    public static final int VOWELS_SERIES_PACK_1_FREE_ICON = R.drawable.icon;
    public static final String VOWELS_SERIES_PACK_2_TITLE = "Vowels Series 2";
    public static final String VOWELS_SERIES_PACK_2_PACKAGE = "com.example.preschool.vowelsseries2.paid";
    public static final String VOWELS_SERIES_PACK_2_FREE_PACKAGE = "com.example.preschool.vowelsseries2";
    public static final int VOWELS_SERIES_PACK_2_ICON = R.drawable.icon;
    public static final int VOWELS_SERIES_PACK_2_FREE_ICON = R.drawable.icon;
    public static final String VOWELS_SERIES_PACK_3_TITLE = "Vowels Series 3";
    public static final String VOWELS_SERIES_PACK_3_PACKAGE = "com.example.preschool.vowelsseries3.paid";
    public static final String VOWELS_SERIES_PACK_3_FREE_PACKAGE = "com.example.preschool.vowelsseries3";
    public static final int VOWELS_SERIES_PACK_3_ICON = R.drawable.icon;
    public static final int VOWELS_SERIES_PACK_3_FREE_ICON = R.drawable.icon;
    /**
     * The word and phonics series follow the same 1 to 3 numbering as the vowels series, so each
     * series adds 15 constants.
     */
    public static final String WORD_SERIES_PACK_1_TITLE = "Word Series 1";
    public static final String WORD_SERIES_PACK_1_PACKAGE = "com.example.preschool.wordseries1.paid";
    public static final String WORD_SERIES_PACK_1_FREE_PACKAGE = "com.example.preschool.wordseries1";
    public static final int WORD_SERIES_PACK_1_ICON = R.drawable.icon;
    public static final int WORD_SERIES_PACK_1_FREE_ICON = R.drawable.icon;
    public static final String WORD_SERIES_PACK_2_TITLE = "Word Series 2";
    public static final String WORD_SERIES_PACK_2_PACKAGE = "com.example.preschool.wordseries2.paid";
    public static final String WORD_SERIES_PACK_2_FREE_PACKAGE = "com.example.preschool.wordseries2";
    public static final int WORD_SERIES_PACK_2_ICON = R.drawable.icon;
    public static final int WORD_SERIES_PACK_2_FREE_ICON = R.drawable.icon;
    public static final String WORD_SERIES_PACK_3_TITLE = "Word Series 3";
    public static final String WORD_SERIES_PACK_3_PACKAGE = "com.example.preschool.wordseries3.paid";
    public static final String WORD_SERIES_PACK_3_FREE_PACKAGE = "com.example.preschool.wordseries3";
    public static final int WORD_SERIES_PACK_3_ICON = R.drawable.icon;
    public static final int WORD_SERIES_PACK_3_FREE_ICON = R.drawable.icon;
    public static final String PHONICS_SERIES_PACK_1_TITLE = "Phonics Series 1";
    public static final String PHONICS_SERIES_PACK_1_PACKAGE = "com.example.preschool.phonicsseries1.paid";
    public static final String PHONICS_SERIES_PACK_1_FREE_PACKAGE = "com.example.preschool.phonicsseries1";
    public static final int PHONICS_SERIES_PACK_1_ICON = R.drawable.icon;
    public static final int PHONICS_SERIES_PACK_1_FREE_ICON = R.drawable.icon;
    public static final String PHONICS_SERIES_PACK_2_TITLE = "Phonics Series 2";
    public static final String PHONICS_SERIES_PACK_2_PACKAGE = "com.example.preschool.phonicsseries2.paid";
    public static final String PHONICS_SERIES_PACK_2_FREE_PACKAGE = "com.example.preschool.phonicsseries2";
    public static final int PHONICS_SERIES_PACK_2_ICON = R.drawable.icon;
    public static final int PHONICS_SERIES_PACK_2_FREE_ICON = R.drawable.icon;
    public static final String PHONICS_SERIES_PACK_3_TITLE = "Phonics Series 3";
    public static final String PHONICS_SERIES_PACK_3_PACKAGE = "com.example.preschool.phonicsseries3.paid";
    public static final String PHONICS_SERIES_PACK_3_FREE_PACKAGE = "com.example.preschool.phonicsseries3";
    public static final int PHONICS_SERIES_PACK_3_ICON = R.drawable.icon;
    /**
     * The list ends here with the 24th group's free icon.
     */
    public static final int PHONICS_SERIES_PACK_3_FREE_ICON = R.drawable.icon;

    // Stroke tables of CharAnimator and CharDisplay.
    // A style picks one table; STYLE_OFFSETS[style] is subtracted from half the view's width to
    // place the second digit of a two-digit number.
    public static final int STYLE_0 = 0;
    /**
     * The style numbers 0 to 6 also index STYLE_OFFSETS, which has exactly seven entries, so a
     * style number past STYLE_6 has no offset.
     */
    public static final int STYLE_1 = 1;
    public static final int STYLE_2 = 2;
    public static final int STYLE_3 = 3;
    public static final int STYLE_4 = 4;
    public static final int STYLE_5 = 5;
    public static final int STYLE_6 = 6;
    /**
     * Every entry is 0, so in each style the second digit starts at exactly half the width. In a
     * 240 wide view that is 240 / 2 - 0 = 120, and a 100 wide character box then ends at 220.
     */
    public static final int[] STYLE_OFFSETS = {0, 0, 0, 0, 0, 0, 0};

    // Strokes in drawing order, in pixels inside a box from (10, 10) to (90, 130), so a character
    // fits in 100 x 140 and a view 240 wide holds two digits. A line is
    // {0, x1, y1, x2, y2, steps}. An arc is {1, x1, y1, x2, y2, sweepStep, startAngle, shapeKind,
    // sweepLimit}: shapeKind 0 is drawn with drawArc, clockwise from startAngle (0 is 3 o'clock,
    // 90 is 6 o'clock), on the circle whose vertical diameter runs from (x1, y1) to (x1, y2);
    // shapeKind 1 is drawn point by point, counterclockwise (the angle falls by sweepStep each
    // step), on the circle whose horizontal diameter runs from (x1, y1) to (x2, y1).
    private static final int[][][] STROKE_LETTERS = {
        { // A
            {0, 50, 10, 10, 130, 15},
            {0, 50, 10, 90, 130, 15},
            {0, 24, 90, 76, 90, 6}
        },
        { // B
            {0, 10, 10, 10, 130, 15},
            {0, 10, 10, 50, 10, 5},
            {1, 50, 10, 50, 70, 15, 270, 0, 180},
            {1, 50, 70, 50, 130, 15, 270, 0, 180},
            {0, 50, 130, 10, 130, 5},
            {0, 50, 70, 10, 70, 5}
        },
        { // C
            {1, 10, 50, 90, 50, 15, -30, 1, 150},
            {0, 10, 50, 10, 90, 5},
            {1, 10, 90, 90, 90, 15, 180, 1, 150}
        },
        { // D
            {0, 10, 10, 10, 130, 15},
            {0, 10, 10, 40, 10, 4},
            {1, 40, 10, 40, 110, 15, 270, 0, 90},
            {0, 90, 60, 90, 80, 2},
            {1, 40, 30, 40, 130, 15, 0, 0, 90},
            {0, 40, 130, 10, 130, 4}
        },
        { // E
            {0, 10, 10, 10, 130, 15},
            {0, 10, 10, 90, 10, 10},
            {0, 10, 70, 75, 70, 8},
            {0, 10, 130, 90, 130, 10}
        },
        { // F
            {0, 10, 10, 10, 130, 15},
            {0, 10, 10, 90, 10, 10},
            {0, 10, 70, 75, 70, 8}
        },
        { // G
            {1, 10, 50, 90, 50, 15, -30, 1, 150},
            {0, 10, 50, 10, 90, 5},
            {1, 10, 90, 90, 90, 15, 180, 1, 180},
            {0, 90, 90, 90, 70, 2},
            {0, 90, 70, 55, 70, 4}
        },
        { // H
            {0, 10, 10, 10, 130, 15},
            {0, 90, 10, 90, 130, 15},
            {0, 10, 70, 90, 70, 10}
        },
        { // I
            {0, 50, 10, 50, 130, 15},
            {0, 25, 10, 75, 10, 6},
            {0, 25, 130, 75, 130, 6}
        },
        { // J
            {0, 35, 10, 90, 10, 7},
            {0, 70, 10, 70, 95, 11},
            {1, 40, 65, 40, 125, 15, 0, 0, 180}
        },
        { // K
            {0, 10, 10, 10, 130, 15},
            {0, 90, 10, 10, 80, 10},
            {0, 40, 54, 90, 130, 10}
        },
        { // L
            {0, 10, 10, 10, 130, 15},
            {0, 10, 130, 85, 130, 9}
        },
        { // M
            {0, 10, 130, 10, 10, 15},
            {0, 10, 10, 50, 80, 9},
            {0, 50, 80, 90, 10, 9},
            {0, 90, 10, 90, 130, 15}
        },
        { // N
            {0, 10, 130, 10, 10, 15},
            {0, 10, 10, 90, 130, 15},
            {0, 90, 130, 90, 10, 15}
        },
        { // O
            {1, 10, 50, 90, 50, 15, -90, 1, 90},
            {0, 10, 50, 10, 90, 5},
            {1, 10, 90, 90, 90, 15, 180, 1, 180},
            {0, 90, 90, 90, 50, 5},
            {1, 10, 50, 90, 50, 15, 360, 1, 90}
        },
        { // P
            {0, 10, 10, 10, 130, 15},
            {0, 10, 10, 50, 10, 5},
            {1, 50, 10, 50, 70, 15, 270, 0, 180},
            {0, 50, 70, 10, 70, 5}
        },
        { // Q
            {1, 10, 50, 90, 50, 15, -90, 1, 90},
            {0, 10, 50, 10, 90, 5},
            {1, 10, 90, 90, 90, 15, 180, 1, 180},
            {0, 90, 90, 90, 50, 5},
            {1, 10, 50, 90, 50, 15, 360, 1, 90},
            {0, 60, 100, 90, 130, 4}
        },
        { // R
            {0, 10, 10, 10, 130, 15},
            {0, 10, 10, 50, 10, 5},
            {1, 50, 10, 50, 70, 15, 270, 0, 180},
            {0, 50, 70, 10, 70, 5},
            {0, 45, 70, 90, 130, 8}
        },
        { // S
            {1, 20, 40, 80, 40, 15, -30, 1, 240},
            {1, 50, 70, 50, 130, 15, 270, 0, 240}
        },
        { // T
            {0, 10, 10, 90, 10, 10},
            {0, 50, 10, 50, 130, 15}
        },
        { // U
            {0, 10, 10, 10, 90, 10},
            {1, 10, 90, 90, 90, 15, 180, 1, 180},
            {0, 90, 90, 90, 10, 10}
        },
        { // V
            {0, 10, 10, 50, 130, 15},
            {0, 50, 130, 90, 10, 15}
        },
        { // W
            {0, 10, 10, 30, 130, 15},
            {0, 30, 130, 50, 50, 10},
            {0, 50, 50, 70, 130, 10},
            {0, 70, 130, 90, 10, 15}
        },
        { // X
            {0, 10, 10, 90, 130, 15},
            {0, 90, 10, 10, 130, 15}
        },
        { // Y
            {0, 10, 10, 50, 70, 8},
            {0, 90, 10, 50, 70, 8},
            {0, 50, 70, 50, 130, 8}
        },
        { // Z
            {0, 10, 10, 90, 10, 10},
            {0, 90, 10, 10, 130, 15},
            {0, 10, 130, 90, 130, 10}
        }
    };

    /**
     * charIndex is the digit's value, so STROKE_DIGITS[7] draws 7. The first arc of 0, {1, 20, 40,
     * 80, 40, ...}, has centre (50, 40) and radius 30, so its top reaches y 10 and the digit runs
     * from x 20 to 80, narrower than the letter O at 10 to 90. The lower bowl of 8 is a kind 0 arc
     * on (50, 70) to (50, 130), with centre (50, 100) and radius 30, starting at 270, which is 12
     * o'clock. Full-height strokes take 15 steps, while the 1's short flag takes 2.
     */
    private static final int[][][] STROKE_DIGITS = {
        { // 0
            {1, 20, 40, 80, 40, 15, -90, 1, 90},
            {0, 20, 40, 20, 100, 8},
            {1, 20, 100, 80, 100, 15, 180, 1, 180},
            {0, 80, 100, 80, 40, 8},
            {1, 20, 40, 80, 40, 15, 360, 1, 90}
        },
        { // 1
            {0, 30, 30, 50, 10, 2},
            {0, 50, 10, 50, 130, 15},
            {0, 30, 130, 70, 130, 5}
        },
        { // 2
            {1, 50, 10, 50, 70, 15, 180, 0, 225},
            {0, 71, 61, 20, 130, 9},
            {0, 20, 130, 85, 130, 8}
        },
        { // 3
            {1, 50, 10, 50, 70, 15, 210, 0, 240},
            {1, 50, 70, 50, 130, 15, 270, 0, 240}
        },
        { // 4
            {0, 65, 10, 10, 95, 11},
            {0, 10, 95, 90, 95, 10},
            {0, 65, 10, 65, 130, 15}
        },
        { // 5
            {0, 80, 10, 25, 10, 7},
            {0, 25, 10, 25, 60, 6},
            {1, 50, 50, 50, 130, 20, 230, 0, 280}
        },
        { // 6
            {0, 70, 10, 20, 78, 8},
            {1, 15, 95, 85, 95, 20, 210, 1, 360}
        },
        { // 7
            {0, 10, 10, 90, 10, 10},
            {0, 90, 10, 40, 130, 15}
        },
        { // 8
            {1, 20, 40, 80, 40, 15, -90, 1, 360},
            {1, 50, 70, 50, 130, 15, 270, 0, 360}
        },
        { // 9
            {1, 15, 45, 85, 45, 20, 360, 1, 360},
            {0, 85, 45, 85, 130, 11}
        }
    };

    // Indexed [charType][charIndex]: charType 0 is the letters A to Z, 1 the digits 0 to 9. The
    // seven styles share one table.
    public static final int[][][][] STROKES_STYLE_0 = {STROKE_LETTERS, STROKE_DIGITS};
    /**
     * Holds the same reference as STROKES_STYLE_0, so STROKES_STYLE_1[1][7] is STROKE_DIGITS[7],
     * and an element written through any style name changes the strokes of all seven styles. A
     * full index reads [charType][charIndex][stroke][field]: STROKES_STYLE_0[0][0][2][5] is 6, the
     * step count of A's crossbar.
     */
    public static final int[][][][] STROKES_STYLE_1 = STROKES_STYLE_0;
    public static final int[][][][] STROKES_STYLE_2 = STROKES_STYLE_0;
    public static final int[][][][] STROKES_STYLE_3 = STROKES_STYLE_0;
    public static final int[][][][] STROKES_STYLE_4 = STROKES_STYLE_0;
    public static final int[][][][] STROKES_STYLE_5 = STROKES_STYLE_0;
    /**
     * Last of the seven aliases. A charType of 2, or a charIndex past 25 for letters or past 9 for
     * digits, throws ArrayIndexOutOfBoundsException.
     */
    public static final int[][][][] STROKES_STYLE_6 = STROKES_STYLE_0;
}
