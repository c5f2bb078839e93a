/*
 * Holds two kinds of shared, read-only-by-convention constants: int positions and int arrays of
 * attribute ids, all static and set once when the class loads. A caller pairs one of the arrays
 * with one of the positions to pick a single id, or the value stored for it, out of an ordered
 * set. Nothing in this class ties a position to its array, so each position is meaningful only
 * against the set it was numbered for. There are no methods and no state beyond these fields, and
 * the class is final with no other members.
 */
package app.res2;

/**
 * Styleable attribute sets and the attribute indices into them.
 */
public final class ResourceIds {

    // Styleable Attribute Index Constants
    public static final int resIdA0 = 12;
    /**
     * Every index here is a static final int with a constant initializer, so Java treats it as a
     * compile-time constant and copies its value into each class that reads it; after changing a
     * number, recompile every class that uses it, or those classes keep reading the old position.
     */
    public static final int resIdA1 = 15;
    /**
     * Many constants share a value: resIdA3, resIdC2, resIdC6, resIdD, resIdD1 and others are all
     * 0, so a number alone cannot tell which set or which entry a caller means, and two constants
     * with equal values must not be taken to name the same entry.
     */
    public static final int resIdA3 = 0;
    public static final int resIdA4 = 1;
    public static final int resIdA5 = 7;
    /**
     * resIdA6 is the largest index in the class, so whatever array it is read against needs at
     * least 62 entries. Of the sets below only attrSet_B (127 entries) and attrSet_s5 (exactly 62,
     * where 61 is the last position) are that long; read against any shorter array, it throws
     * ArrayIndexOutOfBoundsException.
     */
    public static final int resIdA6 = 61;
    public static final int resIdB0 = 13;
    public static final int resIdB1 = 16;
    public static final int resIdB3 = 1;
    public static final int resIdB4 = 2;
    public static final int resIdB5 = 8;
    public static final int resIdC0 = 14;
    public static final int resIdC2 = 0;
    public static final int resIdC5 = 9;
    public static final int resIdC6 = 0;
    public static final int resIdD = 0;
    public static final int resIdD0 = 15;
    public static final int resIdD1 = 0;
    public static final int resIdD3 = 0;
    public static final int resIdD4 = 0;
    public static final int resIdD5 = 10;
    public static final int resIdD6 = 1;
    public static final int resIdE = 1;
    public static final int resIdE0 = 16;
    public static final int resIdE1 = 1;
    public static final int resIdE2 = 0;
    public static final int resIdE3 = 1;
    public static final int resIdE4 = 1;
    public static final int resIdE5 = 11;
    public static final int resIdE6 = 2;
    public static final int resIdF = 2;
    public static final int resIdF0 = 17;
    public static final int resIdF2 = 1;
    public static final int resIdF4 = 2;
    public static final int resIdF5 = 12;
    public static final int resIdG = 3;
    public static final int resIdG0 = 18;
    public static final int resIdG2 = 2;
    public static final int resIdG3 = 0;
    public static final int resIdG4 = 3;
    public static final int resIdG5 = 13;
    public static final int resIdH = 4;
    public static final int resIdH0 = 19;
    public static final int resIdH2 = 3;
    public static final int resIdH3 = 1;
    public static final int resIdH4 = 4;
    public static final int resIdH5 = 14;
    public static final int resIdI = 5;
    public static final int resIdI0 = 20;
    public static final int resIdI2 = 4;
    public static final int resIdI3 = 2;
    public static final int resIdI4 = 5;
    public static final int resIdI5 = 15;
    public static final int resIdJ = 6;
    public static final int resIdJ0 = 21;
    public static final int resIdJ2 = 5;
    public static final int resIdJ4 = 6;
    public static final int resIdJ5 = 16;
    public static final int resIdK0 = 22;
    public static final int resIdK2 = 6;
    public static final int resIdK4 = 7;
    public static final int resIdK5 = 17;
    public static final int resIdL0 = 23;
    public static final int resIdL2 = 7;
    public static final int resIdL4 = 8;
    public static final int resIdL5 = 18;
    /**
     * The single-letter constants form two separate runs, resIdD through resIdJ counting 0 to 6
     * and resIdM through resIdX counting 0 to 11, plus resIdZ at 0 on its own, so letters do not
     * map to one continuous range of positions.
     */
    public static final int resIdM = 0;
    public static final int resIdM0 = 24;
    public static final int resIdM1 = 0;
    public static final int resIdM2 = 8;
    public static final int resIdM4 = 9;
    public static final int resIdM5 = 19;
    public static final int resIdN = 1;
    public static final int resIdN0 = 25;
    public static final int resIdN1 = 1;
    public static final int resIdN2 = 9;
    public static final int resIdN4 = 10;
    public static final int resIdN5 = 20;
    public static final int resIdO = 2;
    public static final int resIdO0 = 26;
    public static final int resIdO2 = 10;
    public static final int resIdO4 = 11;
    public static final int resIdO5 = 21;
    public static final int resIdP = 3;
    public static final int resIdP0 = 27;
    public static final int resIdP1 = 0;
    public static final int resIdP2 = 11;
    public static final int resIdP4 = 12;
    public static final int resIdP5 = 22;
    public static final int resIdQ = 4;
    public static final int resIdQ0 = 28;
    public static final int resIdQ1 = 1;
    public static final int resIdQ2 = 12;
    public static final int resIdQ4 = 13;
    public static final int resIdQ5 = 23;
    public static final int resIdR = 5;
    public static final int resIdR0 = 29;
    public static final int resIdR1 = 2;
    public static final int resIdR2 = 13;
    public static final int resIdR4 = 14;
    public static final int resIdR5 = 24;
    public static final int resIdS = 6;
    public static final int resIdS0 = 30;
    public static final int resIdS1 = 3;
    public static final int resIdS2 = 14;
    public static final int resIdS4 = 15;
    public static final int resIdS5 = 25;
    public static final int resIdT = 7;
    public static final int resIdT0 = 31;
    public static final int resIdT1 = 4;
    public static final int resIdT2 = 15;
    public static final int resIdT4 = 16;
    public static final int resIdT5 = 26;
    public static final int resIdU = 8;
    public static final int resIdU0 = 32;
    public static final int resIdU1 = 5;
    public static final int resIdU2 = 16;
    public static final int resIdU3 = 0;
    public static final int resIdU4 = 17;
    public static final int resIdU5 = 27;
    public static final int resIdV = 9;
    public static final int resIdV0 = 33;
    public static final int resIdV1 = 6;
    /**
     * The run of constants ending in 2 climbs by one up to resIdU2 at 16, then resIdV2 jumps to 19
     * and resIdW2 to 20, so 17 and 18 have no name in it; resIdZ2 then drops back to 1.
     */
    public static final int resIdV2 = 19;
    public static final int resIdV4 = 18;
    public static final int resIdV5 = 28;
    public static final int resIdW = 10;
    public static final int resIdW0 = 34;
    public static final int resIdW1 = 7;
    public static final int resIdW2 = 20;
    public static final int resIdW4 = 19;
    public static final int resIdW5 = 29;
    public static final int resIdX = 11;
    public static final int resIdX0 = 35;
    public static final int resIdX1 = 8;
    public static final int resIdX3 = 0;
    public static final int resIdX4 = 20;
    public static final int resIdX5 = 30;
    public static final int resIdY0 = 36;
    public static final int resIdY1 = 9;
    public static final int resIdY3 = 1;
    public static final int resIdY4 = 21;
    public static final int resIdY5 = 31;
    public static final int resIdZ = 0;
    /**
     * The run of constants ending in 0 climbs by one from resIdA0 at 12 to resIdY0 at 36, then
     * this one jumps to 38, leaving 37 unnamed. Renumbering any entry here changes which id every
     * user of that name selects.
     */
    public static final int resIdZ0 = 38;
    public static final int resIdZ1 = 10;
    public static final int resIdZ2 = 1;
    public static final int resIdZ3 = 2;
    public static final int resIdZ4 = 22;
    public static final int resIdZ5 = 32;

    /**
     * The Lower constants carry their own values, separate from the names above with the same
     * letters: resIdA0 is 12 while resIdA0Lower is 1. Swapping one name for its counterpart
     * therefore reads a different position, or runs past the end of a short set.
     */
    public static final int resIdA0Lower = 1;
    public static final int resIdA1Lower = 39;
    public static final int resIdA2Lower = 11;
    public static final int resIdA3Lower = 2;
    public static final int resIdA4Lower = 3;
    public static final int resIdA5Lower = 23;
    public static final int resIdA6Lower = 33;
    public static final int resIdB0Lower = 2;
    public static final int resIdB1Lower = 40;
    public static final int resIdB2Lower = 12;
    public static final int resIdB3Lower = 3;
    public static final int resIdB4Lower = 4;
    public static final int resIdB5Lower = 24;
    public static final int resIdB6Lower = 34;
    public static final int resIdC0Lower = 3;
    public static final int resIdC2Lower = 15;
    public static final int resIdC3Lower = 4;
    public static final int resIdC4Lower = 5;
    public static final int resIdC6Lower = 35;
    public static final int resIdD0Lower = 4;
    public static final int resIdD1Lower = 0;
    public static final int resIdD2Lower = 16;
    public static final int resIdD3Lower = 5;
    public static final int resIdD4Lower = 6;
    /**
     * The Lower run ending in 5 starts at 23 and 24 for the A and B entries, then restarts here at
     * 0 and climbs by one through resIdN5Lower at 10.
     */
    public static final int resIdD5Lower = 0;
    public static final int resIdD6Lower = 36;
    public static final int resIdE0Lower = 5;
    public static final int resIdE1Lower = 1;
    public static final int resIdE3Lower = 6;
    public static final int resIdE4Lower = 7;
    public static final int resIdE5Lower = 1;
    public static final int resIdE6Lower = 37;
    public static final int resIdF0Lower = 6;
    public static final int resIdF1Lower = 2;
    public static final int resIdF2Lower = 0;
    public static final int resIdF3Lower = 7;
    public static final int resIdF4Lower = 8;
    public static final int resIdF5Lower = 2;
    public static final int resIdF6Lower = 38;
    public static final int resIdG0Lower = 7;
    public static final int resIdG1Lower = 3;
    public static final int resIdG3Lower = 8;
    public static final int resIdG4Lower = 9;
    public static final int resIdG5Lower = 3;
    public static final int resIdG6Lower = 39;
    public static final int resIdH0Lower = 8;
    public static final int resIdH1Lower = 4;
    public static final int resIdH2Lower = 0;
    public static final int resIdH5Lower = 4;
    public static final int resIdH6Lower = 40;
    public static final int resIdI0Lower = 9;
    public static final int resIdI1Lower = 5;
    public static final int resIdI2Lower = 1;
    public static final int resIdI3Lower = 0;
    public static final int resIdI5Lower = 5;
    public static final int resIdI6Lower = 41;
    public static final int resIdJ0Lower = 10;
    public static final int resIdJ1Lower = 6;
    public static final int resIdJ3Lower = 1;
    public static final int resIdJ5Lower = 6;
    public static final int resIdJ6Lower = 42;
    public static final int resIdK0Lower = 11;
    public static final int resIdK3Lower = 2;
    public static final int resIdK5Lower = 7;
    public static final int resIdK6Lower = 43;
    /**
     * The single-letter Lower constants also form two runs, resIdLLower through resIdSLower
     * counting 0 to 7, then resIdVLower and resIdWLower at 0 and 1.
     */
    public static final int resIdLLower = 0;
    public static final int resIdL1Lower = 0;
    public static final int resIdL3Lower = 3;
    public static final int resIdL4Lower = 0;
    public static final int resIdL5Lower = 8;
    public static final int resIdL6Lower = 44;
    public static final int resIdMLower = 1;
    public static final int resIdM1Lower = 1;
    public static final int resIdM2Lower = 0;
    public static final int resIdM3Lower = 4;
    public static final int resIdM4Lower = 1;
    public static final int resIdM5Lower = 9;
    public static final int resIdM6Lower = 45;
    public static final int resIdNLower = 2;
    public static final int resIdN1Lower = 2;
    public static final int resIdN2Lower = 1;
    public static final int resIdN3Lower = 5;
    public static final int resIdN4Lower = 2;
    public static final int resIdN5Lower = 10;
    public static final int resIdN6Lower = 46;
    public static final int resIdOLower = 3;
    public static final int resIdO0Lower = 0;
    public static final int resIdO1Lower = 3;
    public static final int resIdO2Lower = 2;
    public static final int resIdO3Lower = 6;
    public static final int resIdO4Lower = 3;
    /**
     * After resIdN5Lower at 10 this value skips 11 and resIdP5Lower skips 13. The run then
     * restarts at 0 with resIdR5Lower and resIdT5Lower, and climbs again from resIdU5Lower at 1 to
     * resIdZ5Lower at 6.
     */
    public static final int resIdO5Lower = 12;
    public static final int resIdO6Lower = 47;
    public static final int resIdPLower = 4;
    public static final int resIdP0Lower = 1;
    public static final int resIdP1Lower = 4;
    public static final int resIdP3Lower = 7;
    public static final int resIdP4Lower = 4;
    public static final int resIdP5Lower = 14;
    public static final int resIdP6Lower = 48;
    public static final int resIdQLower = 5;
    public static final int resIdQ0Lower = 2;
    public static final int resIdQ1Lower = 5;
    public static final int resIdQ3Lower = 8;
    public static final int resIdQ4Lower = 5;
    public static final int resIdQ6Lower = 49;
    public static final int resIdRLower = 6;
    public static final int resIdR0Lower = 3;
    public static final int resIdR1Lower = 6;
    public static final int resIdR3Lower = 9;
    public static final int resIdR4Lower = 6;
    public static final int resIdR5Lower = 0;
    public static final int resIdR6Lower = 50;
    public static final int resIdSLower = 7;
    public static final int resIdS0Lower = 4;
    public static final int resIdS1Lower = 7;
    public static final int resIdS4Lower = 7;
    public static final int resIdS6Lower = 51;
    public static final int resIdT0Lower = 5;
    public static final int resIdT1Lower = 8;
    public static final int resIdT5Lower = 0;
    /**
     * The Lower run ending in 6 counts from 33 at resIdA6Lower to 51 at resIdS6Lower, then jumps
     * here to 54, so 52 and 53 are unnamed. It continues to 60 at resIdZ6Lower, and resIdA6 at 61
     * follows right after it.
     */
    public static final int resIdT6Lower = 54;
    public static final int resIdU0Lower = 6;
    public static final int resIdU1Lower = 9;
    public static final int resIdU3Lower = 0;
    public static final int resIdU5Lower = 1;
    public static final int resIdU6Lower = 55;
    public static final int resIdVLower = 0;
    public static final int resIdV0Lower = 7;
    public static final int resIdV1Lower = 10;
    public static final int resIdV3Lower = 1;
    public static final int resIdV5Lower = 2;
    public static final int resIdV6Lower = 56;
    public static final int resIdWLower = 1;
    public static final int resIdW0Lower = 8;
    public static final int resIdW1Lower = 11;
    public static final int resIdW2Lower = 0;
    public static final int resIdW5Lower = 3;
    public static final int resIdW6Lower = 57;
    public static final int resIdX0Lower = 9;
    public static final int resIdX1Lower = 12;
    public static final int resIdX2Lower = 1;
    public static final int resIdX3Lower = 0;
    public static final int resIdX5Lower = 4;
    public static final int resIdX6Lower = 58;
    public static final int resIdY0Lower = 10;
    public static final int resIdY1Lower = 13;
    public static final int resIdY2Lower = 2;
    public static final int resIdY3Lower = 1;
    public static final int resIdY5Lower = 5;
    public static final int resIdY6Lower = 59;
    public static final int resIdZ0Lower = 11;
    public static final int resIdZ1Lower = 14;
    public static final int resIdZ2Lower = 3;
    public static final int resIdZ4Lower = 0;
    public static final int resIdZ5Lower = 6;
    public static final int resIdZ6Lower = 60;

    // Styleable Attribute ID Sets
    public static final int[] attrSetPrimary = {2130968667, 2130968674, 2130968675, 2130968961, 2130968962, 2130968963, 2130968964, 2130968965,
            2130968966, 2130969011, 2130969031, 2130969032, 2130969093, 2130969192, 2130969199, 2130969207,
            2130969208, 2130969238, 2130969251, 2130969267, 2130969414, 2130969502, 2130969555, 2130969562,
            2130969563, 2130969738, 2130969741, 2130969922, 2130969935};
    /**
     * Every set below lists its ids in ascending numeric order with no repeats inside a set.
     * Position 0 of this one-entry set is 16842931, so 0 is the only index valid against it.
     * Inserting an id anywhere but the end shifts the positions of all later entries, and every
     * index numbered for those positions would then select a different id. The same value also
     * heads attrSet_I1 and attrSet_t2, so a shared position picks the same id across these three
     * sets only at 0.
     */
    public static final int[] attrSetFrame = {16842931};
    /**
     * final fixes only the array reference, not the elements, so any code can write into these
     * arrays and every reader then sees the change. This one-entry set's value is also entry 0 of
     * attrSet_m0.
     */
    public static final int[] attrSetFlags = {16843071};
    /**
     * This set has length zero, so any index read against it, even 0, throws
     * ArrayIndexOutOfBoundsException, while a loop over it runs zero times.
     */
    public static final int[] emptyIds = {};
    /**
     * This set shares five ids with attrSetPrimary but at different positions. For example,
     * 2130969741 is at position 4 here and at position 26 in attrSetPrimary, so an index numbered
     * for one set cannot be reused on the other.
     */
    public static final int[] attrSetBorder = {2130968667, 2130968674, 2130968877, 2130969192, 2130969741, 2130969935};
    public static final int[] attrSetPadding = {2130969116, 2130969252};
    public static final int[] attrSetText = {16842994, 2130968730, 2130968731, 2130969402, 2130969403, 2130969498, 2130969678, 2130969686};
    /**
     * attrSetLayout and attrSet_u4 hold the same six values in the same order, but each
     * initializer creates its own array object. == between them is false, Arrays.equals is true,
     * and a write into one leaves the other unchanged.
     */
    public static final int[] attrSetLayout = {16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
    public static final int[] attrSetSize = {16842960, 16843161};
    /**
     * 16843161, entry 0 here, is also entry 1 of attrSetSize and the only entry of attrSet_v4,
     * which shows how one id's position depends entirely on the set that holds it.
     */
    public static final int[] attrSetColor = {16843161, 16843849, 16843850, 16843851};
    public static final int[] attrSetDisplay = {16842964, 16843919, 16844096, 2130969093, 2130969117, 2130969386, 2130969387, 2130969727};
    public static final int[] attrSetCorner = {2130969721, 2130969722, 2130969724, 2130969725};
    public static final int[] attrSetAnimation = {2130969371, 2130969372};
    public static final int[] attrSetIcon = {16843033, 2130969711, 2130969920, 2130969921};
    public static final int[] attrSetShadow = {16843074, 2130969916, 2130969917, 2130969918};
    public static final int[] attrSetMargin = {16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667};
    /**
     * This set has 22 entries at positions 0 to 21. Its ids 2130969171, 2130969180, 2130969858 and
     * 2130969891 also appear at the end of attrSet_c5, as its last four entries.
     */
    public static final int[] attrSet_A = {16842804, 2130968660, 2130968661, 2130968662, 2130968663, 2130968664, 2130969073, 2130969074,
            2130969075, 2130969076, 2130969078, 2130969079, 2130969080, 2130969081, 2130969096, 2130969147,
            2130969171, 2130969180, 2130969294, 2130969393, 2130969858, 2130969891};
    /**
     * The longest set in the class, with 127 entries at positions 0 to 126, so it is one of only
     * two sets that can take indices above 40.
     */
    public static final int[] attrSet_B = {16842839, 16842926, 2130968576, 2130968577, 2130968578, 2130968579, 2130968580, 2130968581,
            2130968582, 2130968583, 2130968584, 2130968585, 2130968586, 2130968587, 2130968588, 2130968590,
            2130968591, 2130968592, 2130968593, 2130968594, 2130968595, 2130968596, 2130968597, 2130968598,
            2130968599, 2130968600, 2130968601, 2130968602, 2130968603, 2130968604, 2130968605, 2130968606,
            2130968607, 2130968608, 2130968612, 2130968616, 2130968617, 2130968618, 2130968619, 2130968659,
            2130968705, 2130968723, 2130968724, 2130968725, 2130968726, 2130968727, 2130968733, 2130968734,
            2130968807, 2130968815, 2130968883, 2130968884, 2130968886, 2130968887, 2130968888, 2130968889,
            2130968891, 2130968900, 2130968901, 2130968908, 2130968974, 2130969027, 2130969028, 2130969029,
            2130969036, 2130969038, 2130969083, 2130969084, 2130969086, 2130969087, 2130969088, 2130969207,
            2130969249, 2130969398, 2130969399, 2130969400, 2130969401, 2130969404, 2130969405, 2130969406,
            2130969407, 2130969408, 2130969409, 2130969410, 2130969411, 2130969412, 2130969526, 2130969527,
            2130969528, 2130969554, 2130969556, 2130969575, 2130969578, 2130969579, 2130969580, 2130969637,
            2130969639, 2130969641, 2130969642, 2130969708, 2130969709, 2130969814, 2130969870, 2130969872,
            2130969873, 2130969874, 2130969876, 2130969877, 2130969878, 2130969879, 2130969882, 2130969886,
            2130969937, 2130969938, 2130969940, 2130969941, 2130970029, 2130970048, 2130970049, 2130970050,
            2130970051, 2130970052, 2130970053, 2130970054, 2130970055, 2130970056, 2130970057};
    public static final int[] attrSet_C = {2130968668, 2130968678, 2130968680, 2130969209, 2130969467, 2130969506, 2130970024};
    public static final int[] attrSet_K = {2130968676, 2130969093, 2130969127, 2130969128, 2130969129, 2130969130, 2130969131, 2130969200,
            2130969519, 2130969521, 2130969522};
    public static final int[] attrSet_L = {2130968676, 2130969093, 2130969257, 2130969262, 2130969264, 2130969265, 2130969269, 2130969281,
            2130969282, 2130969283, 2130969293, 2130969476};
    public static final int[] attrSet_Y = {16843840, 2130968676, 2130968688, 2130968689, 2130968690, 2130968691, 2130968692, 2130968694,
            2130968695, 2130968696, 2130969186, 2130969649, 2130969652};
    public static final int[] attrSet_l0 = {2130968627};
    public static final int[] attrSet_m0 = {16843071, 16843072, 2130968747, 2130968748, 2130968749, 2130968751, 2130968752, 2130968753,
            2130968754, 2130968755, 2130968967, 2130968968, 2130968969, 2130968970, 2130968971};
    public static final int[] attrSet_n0 = {16842804, 16842904, 16842923, 16843039, 16843087, 16843237, 2130968811, 2130968812, 2130968813,
            2130968814, 2130968816, 2130968817, 2130968818, 2130968820, 2130968821, 2130968822, 2130968823,
            2130968824, 2130968825, 2130968826, 2130968831, 2130968832, 2130968833, 2130968835, 2130968870,
            2130968871, 2130968872, 2130968873, 2130968874, 2130968875, 2130968876, 2130969108, 2130969198,
            2130969239, 2130969243, 2130969621, 2130969649, 2130969652, 2130969673, 2130969888, 2130969900};
    public static final int[] attrSet_c1 = {2130968810, 2130968827, 2130968828, 2130968829, 2130969644, 2130969687, 2130969688};
    public static final int[] attrSet_k1 = {2130968880, 2130968881, 2130968972, 2130969118, 2130969119, 2130969120, 2130969121, 2130969122,
            2130969123, 2130969124, 2130969471, 2130969627, 2130969629, 2130969728, 2130969922, 2130969923,
            2130969936};
    public static final int[] attrSet_C1 = {2130969307, 2130969308};
    public static final int[] attrSet_F1 = {16843173, 16843551, 16844359, 2130968628, 2130969289};
    public static final int[] attrSet_G1 = {16843015, 2130968728, 2130968735, 2130968736};
    public static final int[] attrSet_H1 = {2130969288, 2130969726};
    public static final int[] attrSet_I1 = {16842931, 2130969304, 2130969305, 2130969306, 2130969351, 2130969363, 2130969364};
    public static final int[] attrSet_J1 = {2130968654, 2130968656, 2130968681, 2130968882, 2130969077, 2130969185, 2130969707, 2130969906};
    public static final int[] attrSet_K1 = {2130969093, 2130969125, 2130969198, 2130969673, 2130969684};
    public static final int[] attrSet_L1 = {2130968686, 2130968687};
    public static final int[] attrSet_O1 = {16842766, 2130968676, 2130968677, 2130968703, 2130969093, 2130969108, 2130969132, 2130969133,
            2130969198, 2130969210, 2130969469, 2130969561, 2130969621, 2130969649, 2130969652, 2130969673,
            2130970015};
    public static final int[] attrSet_e2 = {2130968686};
    public static final int[] attrSet_g2 = {2130969277, 2130969396};
    public static final int[] attrSet_j2 = {2130969172, 2130969173, 2130969174, 2130969175, 2130969176, 2130969177, 2130969178};
    public static final int[] attrSet_k2 = {16844082, 16844083, 16844095, 16844143, 16844144, 2130969170, 2130969179, 2130969180, 2130969181,
            2130969965};
    public static final int[] attrSet_l2 = {16843017, 16843264, 2130969183};
    public static final int[] attrSet_p2 = {16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048,
            16844049, 16844050, 16844051};
    public static final int[] attrSet_q2 = {16843173, 16844052};
    /**
     * These three ids are the last three entries of attrSet_K, at positions 8, 9 and 10 there but
     * 0, 1 and 2 here.
     */
    public static final int[] attrSet_r2 = {2130969519, 2130969521, 2130969522};
    public static final int[] attrSet_s2 = {16842927, 16842948, 16843046, 16843047, 16843048, 2130969032, 2130969037, 2130969475, 2130969670};
    public static final int[] attrSet_t2 = {16842931, 16842996, 16842997, 16843137};
    public static final int[] attrSet_u2 = {16843436, 16843437};
    public static final int[] attrSet_v2 = {2130968669, 2130968670, 2130968671, 2130968672};
    public static final int[] attrSet_A2 = {2130969433, 2130969434, 2130969435, 2130969436, 2130969437};
    public static final int[] attrSet_B2 = {16843296};
    /**
     * This set ends with the four ids of attrSet_h4 in the same order, at positions 17 to 20
     * instead of 0 to 3; the set has 21 entries in all.
     */
    public static final int[] attrSet_D2 = {16842964, 16843191, 16843192, 16843193, 16843194, 16843237, 2130968676, 2130968677, 2130968982,
            2130969093, 2130969238, 2130969240, 2130969241, 2130969242, 2130969244, 2130969245, 2130969621,
            2130969649, 2130969652, 2130969733, 2130969734};
    public static final int[] attrSet_X2 = {2130968809, 2130969644, 2130969688};
    public static final int[] attrSet_Y2 = {16843277, 2130969014, 2130969015, 2130969016, 2130969017, 2130969577, 2130970058, 2130970059,
            2130970060};
    public static final int[] attrSet_h3 = {16843191, 16843192, 16843193, 16843194, 2130969259, 2130969270, 2130969271, 2130969278,
            2130969279, 2130969283};
    public static final int[] attrSet_s3 = {16843237, 2130968750, 2130968811, 2130968813, 2130969621, 2130969649, 2130969652, 2130969723,
            2130969733, 2130969734};
    /**
     * attrSet_t3 and attrSet_w3 have identical contents but are distinct objects, as with
     * attrSetLayout and attrSet_u4. Their second id is the only entry of attrSet_x4.
     */
    public static final int[] attrSet_t3 = {2130968735, 2130970016};
    public static final int[] attrSet_w3 = {2130968735, 2130970016};
    /**
     * These two ids recur in attrSet_Y, attrSet_n0, attrSet_O1, attrSet_D2, attrSet_s3, attrSet_h4
     * and attrSet_s5. For example, 2130969649 is at position 0 here but at position 11 in
     * attrSet_Y.
     */
    public static final int[] attrSet_z3 = {2130969649, 2130969652};
    public static final int[] attrSet_C3 = {16844159, 2130969393};
    /**
     * This set is attrSet_C3 with 16842804 placed in front, so each shared id sits one position
     * later: 16844159 is at 0 in attrSet_C3 and at 1 here.
     */
    public static final int[] attrSet_F3 = {16842804, 16844159, 2130969393};
    public static final int[] attrSet_J3 = {16842766, 16842960, 16843156, 16843230, 16843231, 16843232};
    public static final int[] attrSet_K3 = {16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233, 16843234,
            16843235, 16843236, 16843237, 16843375, 2130968589, 2130968609, 2130968611, 2130968629, 2130968960,
            2130969244, 2130969245, 2130969507, 2130969665, 2130969943};
    public static final int[] attrSet_L3 = {16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130969560, 2130969736};
    public static final int[] attrSet_M3 = {16842964, 16842973, 16843039, 2130969093, 2130969191, 2130969257, 2130969261, 2130969263,
            2130969264, 2130969265, 2130969266, 2130969270, 2130969271, 2130969272, 2130969273, 2130969274,
            2130969275, 2130969276, 2130969280, 2130969283, 2130969476};
    public static final int[] attrSet_N3 = {16843126, 16843465, 2130969516};
    public static final int[] attrSet_O3 = {2130969720};
    public static final int[] attrSet_P3 = {2130970023};
    public static final int[] attrSet_Q3 = {2130969518, 2130969524};
    public static final int[] attrSet_R3 = {16842948, 16842987, 16842993, 2130969136, 2130969137, 2130969138, 2130969139, 2130969140,
            2130969302, 2130969618, 2130969706, 2130969712};
    public static final int[] attrSet_S3 = {2130969254};
    public static final int[] attrSet_T3 = {2130968693};
    public static final int[] attrSet_V3 = {16842970, 16843039, 16843296, 16843364, 2130968870, 2130968947, 2130969019, 2130969187,
            2130969246, 2130969299, 2130969572, 2130969573, 2130969635, 2130969636, 2130969737, 2130969745,
            2130970034};
    /**
     * The ten ids run from 2130968977 to 2130968987 with 2130968982 absent, so from position 5 on
     * each entry equals 2130968977 plus the position plus one. For example, position 5 holds
     * 2130968983.
     */
    public static final int[] attrSet_W3 = {2130968977, 2130968978, 2130968979, 2130968980, 2130968981, 2130968983, 2130968984, 2130968985,
            2130968986, 2130968987};
    public static final int[] attrSet_h4 = {2130969649, 2130969652, 2130969733, 2130969734};
    public static final int[] attrSet_i4 = {16842766, 16842788, 16843078, 16843486, 16843487, 2130969189, 2130969190, 2130969290, 2130969292,
            2130969907, 2130969908, 2130969909, 2130969913, 2130969914, 2130969915, 2130969951, 2130969952,
            2130969953, 2130969954};
    public static final int[] attrSet_j4 = {2130969701, 2130969702, 2130969703};
    public static final int[] attrSet_k4 = {16843039, 2130968610, 2130968634, 2130968673, 2130968676, 2130968677, 2130969093, 2130969465};
    public static final int[] attrSet_t4 = {16842930, 16843126, 16843131, 16843362, 2130969555};
    public static final int[] attrSet_u4 = {16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
    public static final int[] attrSet_v4 = {16843161};
    public static final int[] attrSet_w4 = {16843044, 16843045, 16843074, 2130969676, 2130969710, 2130969812, 2130969813, 2130969815,
            2130969910, 2130969911, 2130969912, 2130969950, 2130969955, 2130969956};
    public static final int[] attrSet_x4 = {2130970016};
    public static final int[] attrSet_y4 = {16842754, 16842994, 16843087};
    /**
     * The 25 ids run upward from 2130969826 with 2130969848 absent. Positions 0 to 21 hold
     * 2130969826 plus the position, and from 22 on each entry is one more than that, so position
     * 22 holds 2130969849 and position 24 holds 2130969851.
     */
    public static final int[] attrSet_C4 = {2130969826, 2130969827, 2130969828, 2130969829, 2130969830, 2130969831, 2130969832, 2130969833,
            2130969834, 2130969835, 2130969836, 2130969837, 2130969838, 2130969839, 2130969840, 2130969841,
            2130969842, 2130969843, 2130969844, 2130969845, 2130969846, 2130969847, 2130969849, 2130969850,
            2130969851};
    public static final int[] attrSet_c5 = {16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107,
            16843108, 16843692, 16844165, 2130969171, 2130969180, 2130969858, 2130969891};
    public static final int[] attrSet_q5 = {2130969889};
    /**
     * This set has exactly 62 entries, positions 0 to 61, so resIdA6 at 61 would select its last
     * entry, 2130969744, and any larger index would throw.
     */
    public static final int[] attrSet_s5 = {16842766, 16842906, 16843088, 2130968710, 2130968711, 2130968712, 2130968713, 2130968714,
            2130968715, 2130968716, 2130968717, 2130968718, 2130968719, 2130968720, 2130968988, 2130968989,
            2130968990, 2130968991, 2130968992, 2130968993, 2130969100, 2130969101, 2130969102, 2130969103,
            2130969104, 2130969105, 2130969109, 2130969110, 2130969111, 2130969112, 2130969113, 2130969114,
            2130969115, 2130969193, 2130969194, 2130969195, 2130969196, 2130969203, 2130969204, 2130969205,
            2130969206, 2130969529, 2130969530, 2130969531, 2130969532, 2130969533, 2130969543, 2130969544,
            2130969545, 2130969557, 2130969558, 2130969559, 2130969649, 2130969652, 2130969714, 2130969715,
            2130969716, 2130969717, 2130969718, 2130969742, 2130969743, 2130969744};
    public static final int[] attrSet_B6 = {16842804, 2130969106, 2130969107};
    /**
     * The ids 2130968961 to 2130968966 sit at positions 5 to 10 here but at 3 to 8 in
     * attrSetPrimary; the two sets also share 2130969414, 2130969555, 2130969738 and 2130969922 at
     * different positions.
     */
    public static final int[] attrSet_F6 = {16842927, 16843072, 2130968729, 2130968878, 2130968879, 2130968961, 2130968962, 2130968963,
            2130968964, 2130968965, 2130968966, 2130969414, 2130969415, 2130969466, 2130969476, 2130969500,
            2130969501, 2130969555, 2130969738, 2130969739, 2130969740, 2130969922, 2130969924, 2130969925,
            2130969926, 2130969929, 2130969930, 2130969931, 2130969932, 2130969933};
    public static final int[] attrSet_G6 = {16842804, 16842901, 16842902, 16842903, 16842904, 16842927, 16842965, 16842998, 16843071,
            16843072, 16843087, 16843287, 16843288, 16843692, 2130968653, 2130968655, 2130968657, 2130968668,
            2130968676, 2130968745, 2130968982, 2130969030, 2130969432, 2130969859};
    public static final int[] attrSet_H6 = {16842752, 16842970, 2130969520, 2130969523, 2130969904};
    public static final int[] attrSet_I6 = {16842964, 2130968676, 2130968677};
    public static final int[] attrSet_J6 = {16842948};
    /**
     * The last set in the class has three entries, positions 0 to 2. Its middle id 16842994 is
     * entry 0 of attrSetText and entry 1 of attrSet_y4.
     */
    public static final int[] attrSet_K6 = {16842960, 16842994, 16842995};
}
