/*
 * Holds the instrument catalogue as public static, mutable parallel arrays: a 27-entry small set
 * and a 60-entry large set, each made of drawable ids, upper-case display names and raw sound ids
 * in the same alphabetical order. Callers pick a set through the two-level tables, where index 0
 * is small and 1 is large, then use one position to read an instrument's picture, label and sound
 * together. There are no methods, so keeping the arrays aligned is up to whoever edits them.
 */
package app.sound;

import com.idcl.musikid.R;

/**
 * Only static tables are added to AppConfig. Every field is public and non-final, so any code can
 * replace or edit an array at runtime.
 */
public class InstrumentTable extends AppConfig {
    // small set
    public static int[] smallPictureIds = {
        R.drawable.main_accordion,
        R.drawable.main_bagpipes,
        R.drawable.main_banjo,
        R.drawable.main_bass_drum,
        R.drawable.main_bell,
        R.drawable.main_bongo,
        R.drawable.main_bugle,
        R.drawable.main_cello,
        R.drawable.main_conga_drum,
        R.drawable.main_cornet,
        R.drawable.main_cymbals,
        R.drawable.main_electric_guitar,
        R.drawable.main_electric_piano,
        R.drawable.main_flute,
        R.drawable.main_guitar,
        R.drawable.main_harmonica,
        R.drawable.main_mandolin,
        R.drawable.main_maracas,
        R.drawable.main_microphone,
        R.drawable.main_piano,
        R.drawable.main_saxophone,
        R.drawable.main_snare_drum,
        R.drawable.main_synthesizer,
        R.drawable.main_tambourine,
        R.drawable.main_trumpet,
        R.drawable.main_violin,
        R.drawable.main_xylophone
    };

    /**
     * Parallel to smallPictureIds and smallSoundIds. Entry i must name the same instrument in all
     * three: index 3 is "BASS DRUM", R.drawable.main_bass_drum and R.raw.bassdrum. Adding or
     * removing an instrument means changing all three arrays at the same position, keeping 27
     * entries in each.
     */
    public static String[] smallNames = {
        "ACCORDION", "BAGPIPES", "BANJO", "BASS DRUM", "BELL", "BONGO", "BUGLE",
        "CELLO", "CONGA DRUM", "CORNET", "CYMBALS", "ELECTRIC GUITAR", "ELECTRIC PIANO",
        "FLUTE", "GUITAR", "HARMONICA", "MANDOLIN", "MARACAS", "MICROPHONE",
        "PIANO", "SAXOPHONE", "SNARE DRUM", "SYNTHESIZER", "TAMBOURINE",
        "TRUMPET", "VIOLIN", "XYLOPHONE"
    };

    /**
     * Raw resource ids of the kind SoundPlayer.play accepts, which it appends to
     * AppConfig.RESOURCE_URI_PREFIX to build the playback Uri. Identifiers drop the spaces in the
     * names, so "CONGA DRUM" maps to R.raw.congadrum.
     */
    public static int[] smallSoundIds = {
        R.raw.accordion,
        R.raw.bagpipes,
        R.raw.banjo,
        R.raw.bassdrum,
        R.raw.bell,
        R.raw.bongo,
        R.raw.bugle,
        R.raw.cello,
        R.raw.congadrum,
        R.raw.cornet,
        R.raw.cymbals,
        R.raw.electricguitar,
        R.raw.electricpiano,
        R.raw.flute,
        R.raw.guitar,
        R.raw.harmonica,
        R.raw.mandolin,
        R.raw.maracas,
        R.raw.microphone,
        R.raw.piano,
        R.raw.saxophone,
        R.raw.snaredrum,
        R.raw.synthesizer,
        R.raw.tambourine,
        R.raw.trumpet,
        R.raw.violin,
        R.raw.xylophone
    };

    // large set
    public static int[] largePictureIds = {
        R.drawable.main_accordion,
        R.drawable.main_bagpipes,
        R.drawable.main_banjo,
        R.drawable.main_bass_drum,
        R.drawable.main_bassoon,
        R.drawable.main_bell,
        R.drawable.main_bongo,
        R.drawable.main_bugle,
        R.drawable.main_castanets,
        R.drawable.main_cello,
        R.drawable.main_clarinet,
        R.drawable.main_clavichord,
        R.drawable.main_conga_drum,
        R.drawable.main_contrabassoon,
        R.drawable.main_cornet,
        R.drawable.main_cymbals,
        R.drawable.main_djembe,
        R.drawable.main_double_bass,
        R.drawable.main_dulcian,
        R.drawable.main_electric_guitar,
        R.drawable.main_electric_piano,
        R.drawable.main_fiddle,
        R.drawable.main_flute,
        R.drawable.main_flutophone,
        R.drawable.main_french_horn,
        R.drawable.main_gongs,
        R.drawable.main_guitar,
        R.drawable.main_harmonica,
        R.drawable.main_harp,
        R.drawable.main_harpsichord,
        R.drawable.main_kettle_drum,
        R.drawable.main_lute,
        R.drawable.main_mandolin,
        R.drawable.main_maracas,
        R.drawable.main_metallophone,
        R.drawable.main_microphone,
        R.drawable.main_musical_box,
        R.drawable.main_oboe,
        R.drawable.main_ondes_martenot,
        R.drawable.main_piano,
        R.drawable.main_piccolo,
        R.drawable.main_rainstick,
        R.drawable.main_recorder,
        R.drawable.main_saxophone,
        R.drawable.main_shawm,
        R.drawable.main_snare_drum,
        R.drawable.main_steel_drum,
        R.drawable.main_synthesizer,
        R.drawable.main_tambourine,
        R.drawable.main_theremin,
        R.drawable.main_triangle,
        R.drawable.main_trombone,
        R.drawable.main_trumpet,
        R.drawable.main_tuba,
        R.drawable.main_ukulele,
        R.drawable.main_vibraphone,
        R.drawable.main_viola,
        R.drawable.main_violin,
        R.drawable.main_xylophone,
        R.drawable.main_zither
    };

    /**
     * Parallel to largePictureIds and largeSoundIds, with 60 entries each. Positions do not match
     * the small set once the extra instruments begin: index 4 here is "BASSOON", but in smallNames
     * it is "BELL". An index is only meaningful with the set it came from.
     */
    public static String[] largeNames = {
        "ACCORDION", "BAGPIPES", "BANJO", "BASS DRUM", "BASSOON", "BELL", "BONGO", "BUGLE",
        "CASTANETS", "CELLO", "CLARINET", "CLAVICHORD", "CONGA DRUM", "CONTRABASSOON", "CORNET",
        "CYMBALS", "DJEMBE", "DOUBLE BASS", "DULCIAN", "ELECTRIC GUITAR", "ELECTRIC PIANO",
        "FIDDLE", "FLUTE", "FLUTOPHONE", "FRENCH HORN", "GONGS", "GUITAR", "HARMONICA", "HARP",
        "HARPSICHORD", "KETTLE DRUM", "LUTE", "MANDOLIN", "MARACAS", "METALLOPHONE", "MICROPHONE",
        "MUSICAL BOX", "OBOE", "ONDES MARTENOT", "PIANO", "PICCOLO", "RAINSTICK", "RECORDER",
        "SAXOPHONE", "SHAWM", "SNARE DRUM", "STEEL DRUM", "SYNTHESIZER", "TAMBOURINE",
        "THEREMIN", "TRIANGLE", "TROMBONE", "TRUMPET", "TUBA", "UKULELE", "VIBRAPHONE",
        "VIOLA", "VIOLIN", "XYLOPHONE", "ZITHER"
    };

    /**
     * Same order as largeNames, so R.raw.zither at index 59 pairs with "ZITHER" and
     * R.drawable.main_zither. Every small-set sound also appears here, at a shifted index.
     */
    public static int[] largeSoundIds = {
        R.raw.accordion,
        R.raw.bagpipes,
        R.raw.banjo,
        R.raw.bassdrum,
        R.raw.bassoon,
        R.raw.bell,
        R.raw.bongo,
        R.raw.bugle,
        R.raw.castanets,
        R.raw.cello,
        R.raw.clarinet,
        R.raw.clavichord,
        R.raw.congadrum,
        R.raw.contrabassoon,
        R.raw.cornet,
        R.raw.cymbals,
        R.raw.djembe,
        R.raw.doublebass,
        R.raw.dulcian,
        R.raw.electricguitar,
        R.raw.electricpiano,
        R.raw.fiddle,
        R.raw.flute,
        R.raw.flutophone,
        R.raw.frenchhorn,
        R.raw.gongs,
        R.raw.guitar,
        R.raw.harmonica,
        R.raw.harp,
        R.raw.harpsichord,
        R.raw.kettledrum,
        R.raw.lute,
        R.raw.mandolin,
        R.raw.maracas,
        R.raw.metallophone,
        R.raw.microphone,
        R.raw.musicalbox,
        R.raw.oboe,
        R.raw.ondesmartenot,
        R.raw.piano,
        R.raw.piccolo,
        R.raw.rainstick,
        R.raw.recorder,
        R.raw.saxophone,
        R.raw.shawm,
        R.raw.snaredrum,
        R.raw.steeldrum,
        R.raw.synthesizer,
        R.raw.tambourine,
        R.raw.theremin,
        R.raw.triangle,
        R.raw.trombone,
        R.raw.trumpet,
        R.raw.tuba,
        R.raw.ukulele,
        R.raw.vibraphone,
        R.raw.viola,
        R.raw.violin,
        R.raw.xylophone,
        R.raw.zither
    };

    // index 0 = small, 1 = large
    public static int[][] pictureIdSets = { smallPictureIds, largePictureIds };
    /**
     * Static fields are initialised in textual order, so these set tables must stay below the
     * arrays they list; moved above them, they would hold null entries. Each element refers to the
     * same array object as the named field, so element edits show up through both paths.
     */
    public static String[][] nameSets = { smallNames, largeNames };
    /**
     * Same 0 = small, 1 = large layout as pictureIdSets and nameSets. Code that takes a set index
     * should use that index for all three tables.
     */
    public static int[][] soundIdSets = { smallSoundIds, largeSoundIds };

    /**
     * Holds the same 60 names in the same order as largeNames, but as a separate array. Editing
     * the large set's names does not update this list, and editing this list does not update the
     * large set.
     */
    public static String[] allNames = {
        "ACCORDION", "BAGPIPES", "BANJO", "BASS DRUM", "BASSOON", "BELL", "BONGO", "BUGLE",
        "CASTANETS", "CELLO", "CLARINET", "CLAVICHORD", "CONGA DRUM", "CONTRABASSOON", "CORNET",
        "CYMBALS", "DJEMBE", "DOUBLE BASS", "DULCIAN", "ELECTRIC GUITAR", "ELECTRIC PIANO",
        "FIDDLE", "FLUTE", "FLUTOPHONE", "FRENCH HORN", "GONGS", "GUITAR", "HARMONICA", "HARP",
        "HARPSICHORD", "KETTLE DRUM", "LUTE", "MANDOLIN", "MARACAS", "METALLOPHONE", "MICROPHONE",
        "MUSICAL BOX", "OBOE", "ONDES MARTENOT", "PIANO", "PICCOLO", "RAINSTICK", "RECORDER",
        "SAXOPHONE", "SHAWM", "SNARE DRUM", "STEEL DRUM", "SYNTHESIZER", "TAMBOURINE",
        "THEREMIN", "TRIANGLE", "TROMBONE", "TRUMPET", "TUBA", "UKULELE", "VIBRAPHONE",
        "VIOLA", "VIOLIN", "XYLOPHONE", "ZITHER"
    };
}
