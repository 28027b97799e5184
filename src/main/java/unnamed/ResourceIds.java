/*
 * Holds integer arrays of resource identifiers, together with int constants that give positions
 * inside them. STYLEABLE_n_INDEX_k always belongs to STYLEABLE_n, so
 * STYLEABLE_n[STYLEABLE_n_INDEX_k] picks that array's zero-based entry k. The same value can sit
 * at different positions in different arrays, so a constant from one array must not index another.
 * Every array lists its values in ascending order, and where both magnitudes appear, the 168…
 * values come before the 2130903… ones. The INDEX fields are compile-time constants that Java
 * inlines into the classes that read them, so changing one means recompiling those readers. The
 * arrays are final references to mutable arrays, so writing an element changes it for every
 * reader.
 */
package unnamed;

// Styleable attribute tables, each followed by the indices of its entries.
public final class ResourceIds {
    /**
     * Has 29 entries, at positions 0 to 28, and 18 of them have constants. Positions 4, 5, 6, 8,
     * 11, 16, 18, 19, 21, 23 and 24 have none. INDEX_7 selects 2130903140, and INDEX_28 selects
     * the last entry, 2130903317.
     */
    public static final int[] STYLEABLE_1 = new int[]{2130903094, 2130903095, 2130903096, 2130903136, 2130903137, 2130903138, 2130903139, 2130903140,
            2130903141, 2130903144, 2130903149, 2130903150, 2130903169, 2130903186, 2130903187, 2130903188,
            2130903189, 2130903190, 2130903197, 2130903200, 2130903226, 2130903234, 2130903245, 2130903248,
            2130903249, 2130903277, 2130903280, 2130903308, 2130903317};
    public static final int STYLEABLE_1_INDEX_0 = 0;
    public static final int STYLEABLE_1_INDEX_1 = 1;
    public static final int STYLEABLE_1_INDEX_2 = 2;
    public static final int STYLEABLE_1_INDEX_3 = 3;
    public static final int STYLEABLE_1_INDEX_7 = 7;
    public static final int STYLEABLE_1_INDEX_9 = 9;
    public static final int STYLEABLE_1_INDEX_10 = 10;
    public static final int STYLEABLE_1_INDEX_12 = 12;
    public static final int STYLEABLE_1_INDEX_13 = 13;
    public static final int STYLEABLE_1_INDEX_14 = 14;
    public static final int STYLEABLE_1_INDEX_15 = 15;
    public static final int STYLEABLE_1_INDEX_17 = 17;
    public static final int STYLEABLE_1_INDEX_20 = 20;
    public static final int STYLEABLE_1_INDEX_22 = 22;
    public static final int STYLEABLE_1_INDEX_25 = 25;
    public static final int STYLEABLE_1_INDEX_26 = 26;
    public static final int STYLEABLE_1_INDEX_27 = 27;
    public static final int STYLEABLE_1_INDEX_28 = 28;

    /**
     * A single-entry array, so its only valid index is 0 and STYLEABLE_2[STYLEABLE_2_INDEX_0] is
     * 16842931.
     */
    public static final int[] STYLEABLE_2 = new int[]{16842931};
    public static final int STYLEABLE_2_INDEX_0 = 0;

    /**
     * Also a single entry: STYLEABLE_3[STYLEABLE_3_INDEX_0] is 16843071.
     */
    public static final int[] STYLEABLE_3 = new int[]{16843071};
    public static final int STYLEABLE_3_INDEX_0 = 0;

    /**
     * Has length 0 and no constants, so any index into it throws ArrayIndexOutOfBoundsException.
     */
    public static final int[] STYLEABLE_4 = new int[0];

    /**
     * Shares five values with STYLEABLE_1, but at other positions. For example, 2130903186 is
     * index 3 here and index 13 there. Position 1 (2130903119) has no constant.
     */
    public static final int[] STYLEABLE_5 = new int[]{2130903094, 2130903095, 2130903119, 2130903186, 2130903280, 2130903317};
    public static final int STYLEABLE_5_INDEX_0 = 0;
    public static final int STYLEABLE_5_INDEX_2 = 2;
    public static final int STYLEABLE_5_INDEX_3 = 3;
    public static final int STYLEABLE_5_INDEX_4 = 4;
    public static final int STYLEABLE_5_INDEX_5 = 5;

    /**
     * Two entries with no index constants.
     */
    public static final int[] STYLEABLE_6 = new int[]{2130903170, 2130903198};

    /**
     * All eight positions, 0 to 7, have constants. Index 0 is 16842994, the only entry from the
     * smaller range.
     */
    public static final int[] STYLEABLE_7 = new int[]{16842994, 2130903108, 2130903109, 2130903215, 2130903216, 2130903231, 2130903266, 2130903267};
    public static final int STYLEABLE_7_INDEX_0 = 0;
    public static final int STYLEABLE_7_INDEX_1 = 1;
    public static final int STYLEABLE_7_INDEX_2 = 2;
    public static final int STYLEABLE_7_INDEX_3 = 3;
    public static final int STYLEABLE_7_INDEX_4 = 4;
    public static final int STYLEABLE_7_INDEX_5 = 5;
    public static final int STYLEABLE_7_INDEX_6 = 6;
    public static final int STYLEABLE_7_INDEX_7 = 7;

    /**
     * Holds exactly the same six values as STYLEABLE_37, but the two are separate array objects,
     * so changing one does not change the other. Neither has index constants.
     */
    public static final int[] STYLEABLE_8 = new int[]{16843036, 16843156, 16843157, 16843158, 16843532, 16843533};

    /**
     * 16842960 also sits in STYLEABLE_22, STYLEABLE_29, STYLEABLE_30 and STYLEABLE_44, at
     * positions 1, 1, 2 and 0. 16843161 is index 0 of STYLEABLE_10 and the sole entry of
     * STYLEABLE_38.
     */
    public static final int[] STYLEABLE_9 = new int[]{16842960, 16843161};

    /**
     * Four entries with no constants. It begins with the same 16843161 that ends STYLEABLE_9.
     */
    public static final int[] STYLEABLE_10 = new int[]{16843161, 16843849, 16843850, 16843851};

    /**
     * Its constants cover positions 1 to 3 only, so index 0 (16843033) has no name.
     */
    public static final int[] STYLEABLE_11 = new int[]{16843033, 2130903272, 2130903306, 2130903307};
    public static final int STYLEABLE_11_INDEX_1 = 1;
    public static final int STYLEABLE_11_INDEX_2 = 2;
    public static final int STYLEABLE_11_INDEX_3 = 3;

    /**
     * All four positions have constants. Indices 1 to 3 hold the consecutive values 2130903303 to
     * 2130903305.
     */
    public static final int[] STYLEABLE_12 = new int[]{16843074, 2130903303, 2130903304, 2130903305};
    public static final int STYLEABLE_12_INDEX_0 = 0;
    public static final int STYLEABLE_12_INDEX_1 = 1;
    public static final int STYLEABLE_12_INDEX_2 = 2;
    public static final int STYLEABLE_12_INDEX_3 = 3;

    /**
     * Seven entries, all from the smaller range, and every position 0 to 6 has a constant.
     */
    public static final int[] STYLEABLE_13 = new int[]{16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667};
    public static final int STYLEABLE_13_INDEX_0 = 0;
    public static final int STYLEABLE_13_INDEX_1 = 1;
    public static final int STYLEABLE_13_INDEX_2 = 2;
    public static final int STYLEABLE_13_INDEX_3 = 3;
    public static final int STYLEABLE_13_INDEX_4 = 4;
    public static final int STYLEABLE_13_INDEX_5 = 5;
    public static final int STYLEABLE_13_INDEX_6 = 6;

    /**
     * Has 21 entries, at positions 0 to 20. Constants cover 1 to 14, 17 and 18, leaving 0, 15, 16,
     * 19 and 20 unnamed. INDEX_17 selects 2130903202 and INDEX_18 selects 2130903210.
     */
    public static final int[] STYLEABLE_14 = new int[]{16842804, 2130903089, 2130903090, 2130903091, 2130903092, 2130903093, 2130903154, 2130903155,
            2130903156, 2130903157, 2130903159, 2130903160, 2130903161, 2130903162, 2130903171, 2130903173,
            2130903182, 2130903202, 2130903210, 2130903286, 2130903297};
    public static final int STYLEABLE_14_INDEX_1 = 1;
    public static final int STYLEABLE_14_INDEX_2 = 2;
    public static final int STYLEABLE_14_INDEX_3 = 3;
    public static final int STYLEABLE_14_INDEX_4 = 4;
    public static final int STYLEABLE_14_INDEX_5 = 5;
    public static final int STYLEABLE_14_INDEX_6 = 6;
    public static final int STYLEABLE_14_INDEX_7 = 7;
    public static final int STYLEABLE_14_INDEX_8 = 8;
    public static final int STYLEABLE_14_INDEX_9 = 9;
    public static final int STYLEABLE_14_INDEX_10 = 10;
    public static final int STYLEABLE_14_INDEX_11 = 11;
    public static final int STYLEABLE_14_INDEX_12 = 12;
    public static final int STYLEABLE_14_INDEX_13 = 13;
    public static final int STYLEABLE_14_INDEX_14 = 14;
    public static final int STYLEABLE_14_INDEX_17 = 17;
    public static final int STYLEABLE_14_INDEX_18 = 18;

    /**
     * The largest array: 127 entries, at positions 0 to 126, but only 14 positions have constants
     * (0, 1, 86, and 116 to 126). INDEX_86 selects 2130903241. Indices 116 to 126 cover the last
     * eleven entries, 2130903327 to 2130903338. Values are not contiguous (2130903328 is absent),
     * so a position cannot be worked out from a value.
     */
    public static final int[] STYLEABLE_15 = new int[]{16842839, 16842926, 2130903040, 2130903041, 2130903042, 2130903043, 2130903044, 2130903045,
            2130903046, 2130903047, 2130903048, 2130903049, 2130903050, 2130903051, 2130903052, 2130903054,
            2130903055, 2130903056, 2130903057, 2130903058, 2130903059, 2130903060, 2130903061, 2130903062,
            2130903063, 2130903064, 2130903065, 2130903066, 2130903067, 2130903068, 2130903069, 2130903070,
            2130903071, 2130903072, 2130903075, 2130903079, 2130903080, 2130903081, 2130903082, 2130903088,
            2130903100, 2130903101, 2130903102, 2130903103, 2130903104, 2130903105, 2130903111, 2130903112,
            2130903115, 2130903116, 2130903123, 2130903124, 2130903125, 2130903126, 2130903127, 2130903128,
            2130903129, 2130903130, 2130903131, 2130903133, 2130903142, 2130903146, 2130903147, 2130903148,
            2130903151, 2130903153, 2130903164, 2130903165, 2130903166, 2130903167, 2130903168, 2130903188,
            2130903196, 2130903211, 2130903212, 2130903213, 2130903214, 2130903217, 2130903218, 2130903219,
            2130903220, 2130903221, 2130903222, 2130903223, 2130903224, 2130903225, 2130903241, 2130903242,
            2130903243, 2130903244, 2130903246, 2130903252, 2130903253, 2130903254, 2130903255, 2130903259,
            2130903260, 2130903261, 2130903262, 2130903269, 2130903270, 2130903284, 2130903287, 2130903288,
            2130903289, 2130903290, 2130903291, 2130903292, 2130903293, 2130903294, 2130903295, 2130903296,
            2130903318, 2130903319, 2130903320, 2130903321, 2130903327, 2130903329, 2130903330, 2130903331,
            2130903332, 2130903333, 2130903334, 2130903335, 2130903336, 2130903337, 2130903338};
    public static final int STYLEABLE_15_INDEX_0 = 0;
    public static final int STYLEABLE_15_INDEX_1 = 1;
    public static final int STYLEABLE_15_INDEX_86 = 86;
    public static final int STYLEABLE_15_INDEX_116 = 116;
    public static final int STYLEABLE_15_INDEX_117 = 117;
    public static final int STYLEABLE_15_INDEX_118 = 118;
    public static final int STYLEABLE_15_INDEX_119 = 119;
    public static final int STYLEABLE_15_INDEX_120 = 120;
    public static final int STYLEABLE_15_INDEX_121 = 121;
    public static final int STYLEABLE_15_INDEX_122 = 122;
    public static final int STYLEABLE_15_INDEX_123 = 123;
    public static final int STYLEABLE_15_INDEX_124 = 124;
    public static final int STYLEABLE_15_INDEX_125 = 125;
    public static final int STYLEABLE_15_INDEX_126 = 126;

    /**
     * A single entry at index 0, 2130903083.
     */
    public static final int[] STYLEABLE_16 = new int[]{2130903083};
    public static final int STYLEABLE_16_INDEX_0 = 0;

    /**
     * Three entries with no index constants.
     */
    public static final int[] STYLEABLE_17 = new int[]{16843173, 16843551, 2130903084};

    /**
     * All four positions have constants. Index 0 is the only entry from the smaller range.
     */
    public static final int[] STYLEABLE_18 = new int[]{16843015, 2130903106, 2130903113, 2130903114};
    public static final int STYLEABLE_18_INDEX_0 = 0;
    public static final int STYLEABLE_18_INDEX_1 = 1;
    public static final int STYLEABLE_18_INDEX_2 = 2;
    public static final int STYLEABLE_18_INDEX_3 = 3;

    /**
     * Eight entries with no index constants.
     */
    public static final int[] STYLEABLE_19 = new int[]{2130903086, 2130903087, 2130903099, 2130903122, 2130903158, 2130903184, 2130903268, 2130903299};

    /**
     * Seven values running 2130903174 to 2130903180 without gaps, with no constants.
     */
    public static final int[] STYLEABLE_20 = new int[]{2130903174, 2130903175, 2130903176, 2130903177, 2130903178, 2130903179, 2130903180};

    /**
     * Ten entries, five from each magnitude, with no index constants.
     */
    public static final int[] STYLEABLE_21 = new int[]{16844082, 16844083, 16844095, 16844143, 16844144, 2130903172, 2130903181, 2130903182, 2130903183,
            2130903326};

    /**
     * STYLEABLE_23 is this array without its middle entry, so 16842961 is index 2 here but index 1
     * there.
     */
    public static final int[] STYLEABLE_22 = new int[]{16842755, 16842960, 16842961};

    public static final int[] STYLEABLE_23 = new int[]{16842755, 16842961};

    /**
     * Twelve entries from the smaller range only, with no constants.
     */
    public static final int[] STYLEABLE_24 = new int[]{16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048,
            16844049, 16844050, 16844051};

    public static final int[] STYLEABLE_25 = new int[]{16843173, 16844052};

    /**
     * Nine entries, all indexed 0 to 8. INDEX_5 selects 2130903150, which STYLEABLE_1 holds at
     * index 11.
     */
    public static final int[] STYLEABLE_26 = new int[]{16842927, 16842948, 16843046, 16843047, 16843048, 2130903150, 2130903152, 2130903229, 2130903264};
    public static final int STYLEABLE_26_INDEX_0 = 0;
    public static final int STYLEABLE_26_INDEX_1 = 1;
    public static final int STYLEABLE_26_INDEX_2 = 2;
    public static final int STYLEABLE_26_INDEX_3 = 3;
    public static final int STYLEABLE_26_INDEX_4 = 4;
    public static final int STYLEABLE_26_INDEX_5 = 5;
    public static final int STYLEABLE_26_INDEX_6 = 6;
    public static final int STYLEABLE_26_INDEX_7 = 7;
    public static final int STYLEABLE_26_INDEX_8 = 8;

    /**
     * Four entries with no index constants.
     */
    public static final int[] STYLEABLE_27 = new int[]{16842931, 16842996, 16842997, 16843137};

    /**
     * Two entries, both indexed.
     */
    public static final int[] STYLEABLE_28 = new int[]{16843436, 16843437};
    public static final int STYLEABLE_28_INDEX_0 = 0;
    public static final int STYLEABLE_28_INDEX_1 = 1;

    /**
     * Six entries, every position 0 to 5 indexed.
     */
    public static final int[] STYLEABLE_29 = new int[]{16842766, 16842960, 16843156, 16843230, 16843231, 16843232};
    public static final int STYLEABLE_29_INDEX_0 = 0;
    public static final int STYLEABLE_29_INDEX_1 = 1;
    public static final int STYLEABLE_29_INDEX_2 = 2;
    public static final int STYLEABLE_29_INDEX_3 = 3;
    public static final int STYLEABLE_29_INDEX_4 = 4;
    public static final int STYLEABLE_29_INDEX_5 = 5;

    /**
     * Has 23 entries, 13 small values followed by 10 large ones, and every position 0 to 22 has a
     * constant. INDEX_13 selects 2130903053, the first large value, and INDEX_22 selects
     * 2130903322.
     */
    public static final int[] STYLEABLE_30 = new int[]{16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233, 16843234,
            16843235, 16843236, 16843237, 16843375, 2130903053, 2130903073, 2130903074, 2130903085, 2130903135,
            2130903191, 2130903192, 2130903235, 2130903263, 2130903322};
    public static final int STYLEABLE_30_INDEX_0 = 0;
    public static final int STYLEABLE_30_INDEX_1 = 1;
    public static final int STYLEABLE_30_INDEX_2 = 2;
    public static final int STYLEABLE_30_INDEX_3 = 3;
    public static final int STYLEABLE_30_INDEX_4 = 4;
    public static final int STYLEABLE_30_INDEX_5 = 5;
    public static final int STYLEABLE_30_INDEX_6 = 6;
    public static final int STYLEABLE_30_INDEX_7 = 7;
    public static final int STYLEABLE_30_INDEX_8 = 8;
    public static final int STYLEABLE_30_INDEX_9 = 9;
    public static final int STYLEABLE_30_INDEX_10 = 10;
    public static final int STYLEABLE_30_INDEX_11 = 11;
    public static final int STYLEABLE_30_INDEX_12 = 12;
    public static final int STYLEABLE_30_INDEX_13 = 13;
    public static final int STYLEABLE_30_INDEX_14 = 14;
    public static final int STYLEABLE_30_INDEX_15 = 15;
    public static final int STYLEABLE_30_INDEX_16 = 16;
    public static final int STYLEABLE_30_INDEX_17 = 17;
    public static final int STYLEABLE_30_INDEX_18 = 18;
    public static final int STYLEABLE_30_INDEX_19 = 19;
    public static final int STYLEABLE_30_INDEX_20 = 20;
    public static final int STYLEABLE_30_INDEX_21 = 21;
    public static final int STYLEABLE_30_INDEX_22 = 22;

    /**
     * Nine entries, with constants only for positions 1, 5, 7 and 8. INDEX_7 and INDEX_8 are the
     * last two entries, 2130903247 and 2130903275.
     */
    public static final int[] STYLEABLE_31 = new int[]{16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130903247, 2130903275};
    public static final int STYLEABLE_31_INDEX_1 = 1;
    public static final int STYLEABLE_31_INDEX_5 = 5;
    public static final int STYLEABLE_31_INDEX_7 = 7;
    public static final int STYLEABLE_31_INDEX_8 = 8;

    /**
     * Three entries, indexed at 0 and 2 only. INDEX_2 selects 2130903236.
     */
    public static final int[] STYLEABLE_32 = new int[]{16843126, 16843465, 2130903236};
    public static final int STYLEABLE_32_INDEX_0 = 0;
    public static final int STYLEABLE_32_INDEX_2 = 2;

    /**
     * A single entry with no constant.
     */
    public static final int[] STYLEABLE_33 = new int[]{2130903273};

    /**
     * Two entries, both indexed.
     */
    public static final int[] STYLEABLE_34 = new int[]{2130903237, 2130903240};
    public static final int STYLEABLE_34_INDEX_0 = 0;
    public static final int STYLEABLE_34_INDEX_1 = 1;

    /**
     * Seventeen entries, all indexed 0 to 16. The first four come from the smaller range.
     */
    public static final int[] STYLEABLE_35 = new int[]{16842970, 16843039, 16843296, 16843364, 2130903118, 2130903134, 2130903145, 2130903185,
            2130903193, 2130903203, 2130903250, 2130903251, 2130903257, 2130903258, 2130903276, 2130903281,
            2130903328};
    public static final int STYLEABLE_35_INDEX_0 = 0;
    public static final int STYLEABLE_35_INDEX_1 = 1;
    public static final int STYLEABLE_35_INDEX_2 = 2;
    public static final int STYLEABLE_35_INDEX_3 = 3;
    public static final int STYLEABLE_35_INDEX_4 = 4;
    public static final int STYLEABLE_35_INDEX_5 = 5;
    public static final int STYLEABLE_35_INDEX_6 = 6;
    public static final int STYLEABLE_35_INDEX_7 = 7;
    public static final int STYLEABLE_35_INDEX_8 = 8;
    public static final int STYLEABLE_35_INDEX_9 = 9;
    public static final int STYLEABLE_35_INDEX_10 = 10;
    public static final int STYLEABLE_35_INDEX_11 = 11;
    public static final int STYLEABLE_35_INDEX_12 = 12;
    public static final int STYLEABLE_35_INDEX_13 = 13;
    public static final int STYLEABLE_35_INDEX_14 = 14;
    public static final int STYLEABLE_35_INDEX_15 = 15;
    public static final int STYLEABLE_35_INDEX_16 = 16;

    /**
     * All five positions are indexed. 2130903245 at index 4 also appears in STYLEABLE_1 at index
     * 22 and in STYLEABLE_41 at index 17.
     */
    public static final int[] STYLEABLE_36 = new int[]{16842930, 16843126, 16843131, 16843362, 2130903245};
    public static final int STYLEABLE_36_INDEX_0 = 0;
    public static final int STYLEABLE_36_INDEX_1 = 1;
    public static final int STYLEABLE_36_INDEX_2 = 2;
    public static final int STYLEABLE_36_INDEX_3 = 3;
    public static final int STYLEABLE_36_INDEX_4 = 4;

    /**
     * Same contents as STYLEABLE_8, in a separate array.
     */
    public static final int[] STYLEABLE_37 = new int[]{16843036, 16843156, 16843157, 16843158, 16843532, 16843533};

    /**
     * A single entry with no constant.
     */
    public static final int[] STYLEABLE_38 = new int[]{16843161};

    /**
     * Fourteen entries with no index constants.
     */
    public static final int[] STYLEABLE_39 = new int[]{16843044, 16843045, 16843074, 2130903265, 2130903271, 2130903282, 2130903283, 2130903285,
            2130903300, 2130903301, 2130903302, 2130903323, 2130903324, 2130903325};

    /**
     * Has 16 entries, with constants at 0 to 5 and 10 to 15. Positions 6 to 9 (16843105 to
     * 16843108) have none. Its last four values are the ones STYLEABLE_14 holds at positions 15,
     * 16, 19 and 20.
     */
    public static final int[] STYLEABLE_40 = new int[]{16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107,
            16843108, 16843692, 16844165, 2130903173, 2130903182, 2130903286, 2130903297};
    public static final int STYLEABLE_40_INDEX_0 = 0;
    public static final int STYLEABLE_40_INDEX_1 = 1;
    public static final int STYLEABLE_40_INDEX_2 = 2;
    public static final int STYLEABLE_40_INDEX_3 = 3;
    public static final int STYLEABLE_40_INDEX_4 = 4;
    public static final int STYLEABLE_40_INDEX_5 = 5;
    public static final int STYLEABLE_40_INDEX_10 = 10;
    public static final int STYLEABLE_40_INDEX_11 = 11;
    public static final int STYLEABLE_40_INDEX_12 = 12;
    public static final int STYLEABLE_40_INDEX_13 = 13;
    public static final int STYLEABLE_40_INDEX_14 = 14;
    public static final int STYLEABLE_40_INDEX_15 = 15;

    /**
     * Thirty entries, with every position except 1 (16843072) indexed. INDEX_29 selects
     * 2130903316.
     */
    public static final int[] STYLEABLE_41 = new int[]{16842927, 16843072, 2130903107, 2130903120, 2130903121, 2130903136, 2130903137, 2130903138,
            2130903139, 2130903140, 2130903141, 2130903226, 2130903227, 2130903228, 2130903230, 2130903232,
            2130903233, 2130903245, 2130903277, 2130903278, 2130903279, 2130903308, 2130903309, 2130903310,
            2130903311, 2130903312, 2130903313, 2130903314, 2130903315, 2130903316};
    public static final int STYLEABLE_41_INDEX_0 = 0;
    public static final int STYLEABLE_41_INDEX_2 = 2;
    public static final int STYLEABLE_41_INDEX_3 = 3;
    public static final int STYLEABLE_41_INDEX_4 = 4;
    public static final int STYLEABLE_41_INDEX_5 = 5;
    public static final int STYLEABLE_41_INDEX_6 = 6;
    public static final int STYLEABLE_41_INDEX_7 = 7;
    public static final int STYLEABLE_41_INDEX_8 = 8;
    public static final int STYLEABLE_41_INDEX_9 = 9;
    public static final int STYLEABLE_41_INDEX_10 = 10;
    public static final int STYLEABLE_41_INDEX_11 = 11;
    public static final int STYLEABLE_41_INDEX_12 = 12;
    public static final int STYLEABLE_41_INDEX_13 = 13;
    public static final int STYLEABLE_41_INDEX_14 = 14;
    public static final int STYLEABLE_41_INDEX_15 = 15;
    public static final int STYLEABLE_41_INDEX_16 = 16;
    public static final int STYLEABLE_41_INDEX_17 = 17;
    public static final int STYLEABLE_41_INDEX_18 = 18;
    public static final int STYLEABLE_41_INDEX_19 = 19;
    public static final int STYLEABLE_41_INDEX_20 = 20;
    public static final int STYLEABLE_41_INDEX_21 = 21;
    public static final int STYLEABLE_41_INDEX_22 = 22;
    public static final int STYLEABLE_41_INDEX_23 = 23;
    public static final int STYLEABLE_41_INDEX_24 = 24;
    public static final int STYLEABLE_41_INDEX_25 = 25;
    public static final int STYLEABLE_41_INDEX_26 = 26;
    public static final int STYLEABLE_41_INDEX_27 = 27;
    public static final int STYLEABLE_41_INDEX_28 = 28;
    public static final int STYLEABLE_41_INDEX_29 = 29;

    /**
     * Five entries, indexed at 0 and 4 only. INDEX_4 selects 2130903298.
     */
    public static final int[] STYLEABLE_42 = new int[]{16842752, 16842970, 2130903238, 2130903239, 2130903298};
    public static final int STYLEABLE_42_INDEX_0 = 0;
    public static final int STYLEABLE_42_INDEX_4 = 4;

    /**
     * Three entries, all indexed.
     */
    public static final int[] STYLEABLE_43 = new int[]{16842964, 2130903097, 2130903098};
    public static final int STYLEABLE_43_INDEX_0 = 0;
    public static final int STYLEABLE_43_INDEX_1 = 1;
    public static final int STYLEABLE_43_INDEX_2 = 2;

    /**
     * Three entries, all indexed. Index 1, 16842994, is also index 0 of STYLEABLE_7.
     */
    public static final int[] STYLEABLE_44 = new int[]{16842960, 16842994, 16842995};
    public static final int STYLEABLE_44_INDEX_0 = 0;
    public static final int STYLEABLE_44_INDEX_1 = 1;
    public static final int STYLEABLE_44_INDEX_2 = 2;
}
