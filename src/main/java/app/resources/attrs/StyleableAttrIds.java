/*
 * Holds a fixed table of static data and has no methods, so no code here runs except the array
 * initialisers when the class is first initialised. There are two kinds of field. The int
 * constants are small non-negative numbers from 0 to 64, and the int[] fields are lists of large
 * int values. No code in this file pairs a constant with an array, so the code that reads these
 * fields decides which number is used against which array. All state is shared: every reader sees
 * the same array objects, and the only ordering is ordinary class initialisation.
 */
package app.resources.attrs;

/**
 * The class is final, so it can't be subclassed, and every field is static. There is no per-object
 * state, and callers reach everything through the class name.
 */
public final class StyleableAttrIds {

    /**
     * Each scalar field is a static final int with a literal initialiser, which makes it a
     * compile-time constant. javac copies the value into every class that reads it. Changing a
     * number here only reaches another class once that class is recompiled too, and reading one of
     * these constants does not by itself initialise this class.
     */
    public static final int attrIndexA1 = 1;
    /**
     * Declaration order follows the names, not the values. In the run ending in 6, values climb by
     * one from attrIndexA6 (4) to attrIndexZ6 (29), then drop to 21 at attrIndexa6. Never compute
     * a constant from its neighbour in the file; read the field itself.
     */
    public static final int attrIndexA6 = 4;
    /**
     * When one of these values is used as an array position, it is only valid for an array longer
     * than the value. For example, 58 needs at least 59 entries, so it would throw
     * ArrayIndexOutOfBoundsException against a 29-entry array such as attrIdsGroupA.
     */
    public static final int attrIndexA7 = 58;
    /**
     * Values are not unique across constants. attrIndexB0, attrIndexB2, attrIndexB3 and
     * attrIndexB5 all hold 0. A value can't be mapped back to a single name, and a switch that
     * uses two of these as case labels fails to compile with a duplicate label.
     */
    public static final int attrIndexB0 = 0;
    public static final int attrIndexB1 = 2;
    public static final int attrIndexB2 = 0;
    public static final int attrIndexB3 = 0;
    public static final int attrIndexB5 = 0;
    public static final int attrIndexB6 = 5;
    /**
     * The run ending in 7 is split in two ranges. It climbs from attrIndexa7 (30) up to
     * attrIndexz7 (57), continues at attrIndexA7 (58) through attrIndexG7 (64), and starts again
     * at 0 with attrIndexI7. The largest constant in the file is 64.
     */
    public static final int attrIndexB7 = 59;
    public static final int attrIndexC0 = 1;
    public static final int attrIndexC2 = 1;
    public static final int attrIndexC3 = 1;
    public static final int attrIndexC5 = 1;
    public static final int attrIndexC6 = 6;
    public static final int attrIndexC7 = 60;
    public static final int attrIndexD0 = 2;
    public static final int attrIndexD1 = 0;
    public static final int attrIndexD2 = 2;
    public static final int attrIndexD3 = 2;
    public static final int attrIndexD5 = 2;
    public static final int attrIndexD6 = 7;
    public static final int attrIndexD7 = 61;
    /**
     * The unsuffixed constants form two rising sequences. attrIndexE through attrIndexP climb by
     * one from 0 to 11, and attrIndexR through attrIndexY restart at 1 and reach 8. Adjacent names
     * do not give adjacent values across the restart.
     */
    public static final int attrIndexE = 0;
    public static final int attrIndexE0 = 3;
    public static final int attrIndexE1 = 1;
    public static final int attrIndexE2 = 3;
    public static final int attrIndexE3 = 3;
    public static final int attrIndexE6 = 8;
    public static final int attrIndexE7 = 62;
    public static final int attrIndexF = 1;
    public static final int attrIndexF0 = 4;
    public static final int attrIndexF3 = 4;
    public static final int attrIndexF4 = 0;
    public static final int attrIndexF5 = 0;
    public static final int attrIndexF6 = 9;
    public static final int attrIndexF7 = 63;
    public static final int attrIndexG = 2;
    public static final int attrIndexG0 = 5;
    public static final int attrIndexG1 = 0;
    public static final int attrIndexG3 = 5;
    public static final int attrIndexG5 = 1;
    public static final int attrIndexG6 = 10;
    public static final int attrIndexG7 = 64;
    public static final int attrIndexH = 3;
    public static final int attrIndexH0 = 6;
    public static final int attrIndexH1 = 1;
    public static final int attrIndexH2 = 0;
    public static final int attrIndexH3 = 6;
    public static final int attrIndexH5 = 2;
    public static final int attrIndexH6 = 11;
    public static final int attrIndexI = 4;
    public static final int attrIndexI0 = 7;
    public static final int attrIndexI1 = 2;
    public static final int attrIndexI3 = 7;
    public static final int attrIndexI5 = 3;
    public static final int attrIndexI6 = 12;
    /**
     * attrIndexI7 is 0 although attrIndexH6 above it is 11 and attrIndexA7 is 58. Same-suffix
     * constants do not share a common range, so don't assume a value's size from its suffix.
     */
    public static final int attrIndexI7 = 0;
    public static final int attrIndexJ = 5;
    public static final int attrIndexJ0 = 8;
    public static final int attrIndexJ2 = 0;
    /**
     * This run does not step by one. attrIndexI3 is 7 and attrIndexJ3 jumps to 11, then
     * attrIndexK3 is 12. Any code that assumes a gap-free run for these constants would read the
     * wrong position.
     */
    public static final int attrIndexJ3 = 11;
    public static final int attrIndexJ5 = 4;
    public static final int attrIndexJ6 = 13;
    public static final int attrIndexJ7 = 1;
    public static final int attrIndexK = 6;
    public static final int attrIndexK0 = 9;
    public static final int attrIndexK2 = 1;
    public static final int attrIndexK3 = 12;
    public static final int attrIndexK5 = 5;
    public static final int attrIndexK6 = 14;
    public static final int attrIndexK7 = 2;
    public static final int attrIndexL = 7;
    public static final int attrIndexL0 = 10;
    public static final int attrIndexL2 = 2;
    /**
     * A number of constants hold 0 (this one, attrIndexO4, attrIndexF4 and others). Zero is the
     * only position valid for the single-entry arrays such as attrIdsGroupB or attrIdsGroupBigV1,
     * and no position is valid for the empty attrIdsGroupD.
     */
    public static final int attrIndexL4 = 0;
    public static final int attrIndexL5 = 6;
    public static final int attrIndexL6 = 15;
    public static final int attrIndexM = 8;
    public static final int attrIndexM0 = 11;
    public static final int attrIndexM2 = 3;
    public static final int attrIndexM3 = 0;
    public static final int attrIndexM5 = 7;
    public static final int attrIndexM6 = 16;
    public static final int attrIndexN = 9;
    public static final int attrIndexN0 = 12;
    public static final int attrIndexN2 = 4;
    public static final int attrIndexN3 = 1;
    public static final int attrIndexN5 = 8;
    public static final int attrIndexN6 = 17;
    public static final int attrIndexO = 10;
    public static final int attrIndexO0 = 13;
    public static final int attrIndexO2 = 5;
    public static final int attrIndexO4 = 0;
    public static final int attrIndexO5 = 9;
    public static final int attrIndexO6 = 18;
    public static final int attrIndexP = 11;
    public static final int attrIndexP0 = 14;
    public static final int attrIndexP2 = 6;
    public static final int attrIndexP3 = 0;
    public static final int attrIndexP4 = 1;
    public static final int attrIndexP5 = 10;
    public static final int attrIndexP6 = 19;
    public static final int attrIndexQ0 = 15;
    public static final int attrIndexQ2 = 7;
    public static final int attrIndexQ3 = 1;
    public static final int attrIndexQ4 = 2;
    public static final int attrIndexQ5 = 11;
    public static final int attrIndexQ6 = 20;
    /**
     * Here the unsuffixed sequence restarts. attrIndexP was 11 a few fields up, but attrIndexR
     * drops back to 1 and climbs by one through attrIndexY (8).
     */
    public static final int attrIndexR = 1;
    public static final int attrIndexR0 = 16;
    public static final int attrIndexR2 = 8;
    public static final int attrIndexR3 = 2;
    public static final int attrIndexR4 = 3;
    public static final int attrIndexR5 = 12;
    public static final int attrIndexR6 = 21;
    public static final int attrIndexS = 2;
    public static final int attrIndexS0 = 17;
    public static final int attrIndexS2 = 9;
    public static final int attrIndexS3 = 3;
    public static final int attrIndexS4 = 4;
    public static final int attrIndexS5 = 13;
    public static final int attrIndexS6 = 22;
    public static final int attrIndexT = 3;
    public static final int attrIndexT0 = 18;
    public static final int attrIndexT2 = 10;
    public static final int attrIndexT4 = 5;
    public static final int attrIndexT5 = 14;
    public static final int attrIndexT6 = 23;
    public static final int attrIndexU = 4;
    public static final int attrIndexU0 = 19;
    public static final int attrIndexU2 = 11;
    public static final int attrIndexU3 = 0;
    public static final int attrIndexU4 = 6;
    public static final int attrIndexU5 = 15;
    public static final int attrIndexU6 = 24;
    public static final int attrIndexV = 5;
    public static final int attrIndexV0 = 20;
    public static final int attrIndexV2 = 12;
    public static final int attrIndexV3 = 1;
    public static final int attrIndexV4 = 7;
    public static final int attrIndexV5 = 16;
    public static final int attrIndexV6 = 25;
    public static final int attrIndexW = 6;
    public static final int attrIndexW0 = 21;
    public static final int attrIndexW2 = 13;
    public static final int attrIndexW4 = 8;
    public static final int attrIndexW5 = 17;
    public static final int attrIndexW6 = 26;
    public static final int attrIndexX = 7;
    public static final int attrIndexX0 = 22;
    public static final int attrIndexX2 = 14;
    public static final int attrIndexX3 = 0;
    public static final int attrIndexX4 = 9;
    public static final int attrIndexX5 = 18;
    public static final int attrIndexX6 = 27;
    public static final int attrIndexY = 8;
    public static final int attrIndexY0 = 23;
    public static final int attrIndexY1 = 0;
    public static final int attrIndexY2 = 15;
    public static final int attrIndexY3 = 1;
    public static final int attrIndexY5 = 19;
    public static final int attrIndexY6 = 28;
    public static final int attrIndexZ0 = 24;
    public static final int attrIndexZ1 = 1;
    public static final int attrIndexZ2 = 16;
    public static final int attrIndexZ4 = 0;
    public static final int attrIndexZ5 = 20;
    /**
     * attrIndexZ6 (29) is the top of its run. The next field of the same suffix, attrIndexa6, is
     * 21, so values 21 to 29 appear twice in this run under different names.
     */
    public static final int attrIndexZ6 = 29;
    /**
     * The run ending in 1 climbs by one from attrIndexa1 (25) to attrIndexm1 (37) and then skips
     * to 39 at attrIndexn1. No constant with this suffix holds 38, so a caller counting upward
     * from attrIndexm1 would land on a position none of them names.
     */
    public static final int attrIndexa1 = 25;
    public static final int attrIndexa3 = 19;
    public static final int attrIndexa4 = 0;
    public static final int attrIndexa5 = 1;
    public static final int attrIndexa6 = 21;
    public static final int attrIndexa7 = 30;
    public static final int attrIndexb1 = 26;
    public static final int attrIndexb3 = 20;
    public static final int attrIndexb4 = 1;
    public static final int attrIndexb5 = 2;
    public static final int attrIndexb6 = 22;
    public static final int attrIndexb7 = 31;
    /**
     * The lowercase run ending in 0 starts over. attrIndexc0 is 0 while attrIndexZ0 just above is
     * 24; from here the values climb by one to attrIndexw0 (20).
     */
    public static final int attrIndexc0 = 0;
    public static final int attrIndexc1 = 27;
    public static final int attrIndexc2 = 0;
    public static final int attrIndexc4 = 2;
    public static final int attrIndexc5 = 3;
    public static final int attrIndexc6 = 23;
    public static final int attrIndexc7 = 32;
    public static final int attrIndexd0 = 1;
    public static final int attrIndexd1 = 28;
    public static final int attrIndexd3 = 0;
    public static final int attrIndexd5 = 4;
    public static final int attrIndexd6 = 24;
    public static final int attrIndexd7 = 33;
    public static final int attrIndexe0 = 2;
    public static final int attrIndexe1 = 29;
    public static final int attrIndexe2 = 0;
    public static final int attrIndexe3 = 1;
    public static final int attrIndexe4 = 0;
    public static final int attrIndexe5 = 5;
    public static final int attrIndexe6 = 25;
    public static final int attrIndexe7 = 34;
    public static final int attrIndexf0 = 3;
    public static final int attrIndexf1 = 30;
    public static final int attrIndexf2 = 1;
    public static final int attrIndexf3 = 2;
    public static final int attrIndexf4 = 1;
    public static final int attrIndexf5 = 6;
    public static final int attrIndexf7 = 35;
    public static final int attrIndexg0 = 4;
    public static final int attrIndexg1 = 31;
    public static final int attrIndexg4 = 2;
    /**
     * attrIndexg5 is 9 while attrIndexf5 before it is 6, so 7 and 8 are skipped at this point. The
     * same suffix then continues 10 at attrIndexh5, and further down restarts at attrIndexl5 (0).
     */
    public static final int attrIndexg5 = 9;
    public static final int attrIndexg6 = 0;
    public static final int attrIndexg7 = 36;
    public static final int attrIndexh0 = 5;
    public static final int attrIndexh1 = 32;
    public static final int attrIndexh3 = 1;
    public static final int attrIndexh5 = 10;
    public static final int attrIndexh6 = 1;
    public static final int attrIndexh7 = 37;
    public static final int attrIndexi0 = 6;
    public static final int attrIndexi1 = 33;
    public static final int attrIndexi3 = 2;
    public static final int attrIndexi6 = 2;
    public static final int attrIndexi7 = 38;
    public static final int attrIndexj0 = 7;
    public static final int attrIndexj1 = 34;
    public static final int attrIndexj2 = 0;
    public static final int attrIndexj3 = 3;
    public static final int attrIndexj4 = 0;
    public static final int attrIndexj6 = 3;
    public static final int attrIndexj7 = 39;
    public static final int attrIndexk0 = 8;
    public static final int attrIndexk1 = 35;
    public static final int attrIndexk2 = 1;
    public static final int attrIndexk3 = 4;
    public static final int attrIndexk4 = 1;
    public static final int attrIndexk6 = 4;
    public static final int attrIndexk7 = 40;
    /**
     * Another unsuffixed sequence begins here. attrIndexl through attrIndexs climb by one from 0
     * to 7, and attrIndexv, attrIndexw and attrIndexx restart at 0, 1 and 2.
     */
    public static final int attrIndexl = 0;
    public static final int attrIndexl0 = 9;
    public static final int attrIndexl1 = 36;
    public static final int attrIndexl2 = 2;
    public static final int attrIndexl3 = 6;
    public static final int attrIndexl4 = 2;
    public static final int attrIndexl5 = 0;
    public static final int attrIndexl6 = 5;
    public static final int attrIndexl7 = 41;
    public static final int attrIndexm = 1;
    public static final int attrIndexm0 = 10;
    public static final int attrIndexm1 = 37;
    public static final int attrIndexm3 = 7;
    public static final int attrIndexm5 = 1;
    public static final int attrIndexm6 = 6;
    public static final int attrIndexm7 = 42;
    public static final int attrIndexn = 2;
    public static final int attrIndexn0 = 11;
    /**
     * attrIndexn1 is 39 while attrIndexm1 is 37, the gap noted above. The following o1 (40) and p1
     * (41) climb by one again, and attrIndexr1 restarts at 0.
     */
    public static final int attrIndexn1 = 39;
    public static final int attrIndexn3 = 8;
    public static final int attrIndexn5 = 2;
    public static final int attrIndexn6 = 7;
    public static final int attrIndexn7 = 43;
    public static final int attrIndexo = 3;
    public static final int attrIndexo0 = 12;
    public static final int attrIndexo1 = 40;
    public static final int attrIndexo3 = 9;
    public static final int attrIndexo5 = 3;
    public static final int attrIndexo6 = 8;
    public static final int attrIndexo7 = 44;
    public static final int attrIndexp = 4;
    public static final int attrIndexp0 = 13;
    public static final int attrIndexp1 = 41;
    public static final int attrIndexp5 = 4;
    public static final int attrIndexp6 = 9;
    public static final int attrIndexp7 = 45;
    public static final int attrIndexq = 5;
    public static final int attrIndexq0 = 14;
    public static final int attrIndexq3 = 0;
    public static final int attrIndexq5 = 5;
    public static final int attrIndexq6 = 10;
    public static final int attrIndexq7 = 46;
    public static final int attrIndexr = 6;
    public static final int attrIndexr0 = 15;
    public static final int attrIndexr1 = 0;
    public static final int attrIndexr3 = 1;
    public static final int attrIndexr5 = 6;
    /**
     * In the run ending in 6 the step widens here. attrIndexq6 is 10, attrIndexr6 is 12 and
     * attrIndexs6 is 14, so 11 and 13 belong to no constant of this suffix.
     */
    public static final int attrIndexr6 = 12;
    public static final int attrIndexr7 = 47;
    public static final int attrIndexs = 7;
    public static final int attrIndexs0 = 16;
    public static final int attrIndexs1 = 1;
    public static final int attrIndexs3 = 2;
    public static final int attrIndexs5 = 7;
    public static final int attrIndexs6 = 14;
    public static final int attrIndexs7 = 48;
    public static final int attrIndext0 = 17;
    public static final int attrIndext1 = 2;
    public static final int attrIndext3 = 3;
    public static final int attrIndext7 = 49;
    public static final int attrIndexu0 = 18;
    public static final int attrIndexu1 = 3;
    public static final int attrIndexu3 = 4;
    /**
     * attrIndexu6 and attrIndexw6 are both 0, and x6, y6 and z6 follow with 1, 2 and 3. This is a
     * third restart of the run ending in 6 after the 21 to 25 stretch and the 0 to 14 stretch.
     */
    public static final int attrIndexu6 = 0;
    public static final int attrIndexu7 = 50;
    public static final int attrIndexv = 0;
    public static final int attrIndexv0 = 19;
    public static final int attrIndexv1 = 4;
    public static final int attrIndexv3 = 5;
    public static final int attrIndexv7 = 51;
    public static final int attrIndexw = 1;
    public static final int attrIndexw0 = 20;
    public static final int attrIndexw1 = 5;
    public static final int attrIndexw3 = 6;
    public static final int attrIndexw6 = 0;
    public static final int attrIndexw7 = 52;
    public static final int attrIndexx = 2;
    public static final int attrIndexx1 = 6;
    public static final int attrIndexx3 = 7;
    public static final int attrIndexx6 = 1;
    public static final int attrIndexx7 = 53;
    public static final int attrIndexy3 = 8;
    public static final int attrIndexy6 = 2;
    /**
     * attrIndexy7 is 54 and attrIndexz7 is 57, so no constant in this file holds 55 or 56. If a
     * position is added between them, it must be given its own field rather than derived from
     * these two.
     */
    public static final int attrIndexy7 = 54;
    public static final int attrIndexz0 = 3;
    public static final int attrIndexz1 = 0;
    public static final int attrIndexz3 = 9;
    public static final int attrIndexz6 = 3;
    public static final int attrIndexz7 = 57;
    /**
     * Unlike the int constants, the int[] fields are not compile-time constants. Each is built by
     * its initialiser when the class is initialised and then shared by every reader. final fixes
     * only the reference: the elements stay writable, and any write would be seen by all code
     * holding the same array.
     */
    public static final int[] attrIdsGroupA = new int[]{
        2130968649, 2130968656, 2130968657, 2130968856, 2130968857, 2130968858, 2130968859, 2130968860,
        2130968861, 2130968900, 2130968929, 2130968930, 2130968963, 2130969075, 2130969082, 2130969088,
        2130969089, 2130969093, 2130969113, 2130969136, 2130969259, 2130969362, 2130969419, 2130969436,
        2130969437, 2130969571, 2130969575, 2130969709, 2130969722
    };
    /**
     * A single-entry array, so only position 0 is in range. The same value is also the first entry
     * of attrIdsGroupBigS1, attrIdsGroupX2 and attrIdsGroupY4, yet each of those is a separate
     * array object.
     */
    public static final int[] attrIdsGroupB = new int[]{
        16842931
    };
    /**
     * A single-entry array whose one value also opens attrIdsGroupY0. Sharing a value does not
     * make the arrays the same object or give them the same length.
     */
    public static final int[] attrIdsGroupC = new int[]{
        16843071
    };
    /**
     * This initialiser lists nothing, so the array has length 0. A loop over it runs zero times,
     * and reading any position, including 0, throws ArrayIndexOutOfBoundsException.
     */
    public static final int[] attrIdsGroupD = new int[]{
    };
    /**
     * Five of these six values also occur in attrIdsGroupA, but not always at the same position.
     * 2130969075 sits at index 3 here and at index 13 in attrIdsGroupA, so a position found in one
     * array must not be used in the other.
     */
    public static final int[] attrIdsGroupE = new int[]{
        2130968649, 2130968656, 2130968792, 2130969075, 2130969575, 2130969722
    };
    public static final int[] attrIdsGroupF = new int[]{
        2130968991, 2130969119
    };
    public static final int[] attrIdsGroupG = new int[]{
        16842994, 2130968710, 2130968711, 2130969248, 2130969249, 2130969357, 2130969501, 2130969505
    };
    /**
     * This array and attrIdsGroupV5 list the same six values in the same order. They are still two
     * distinct objects: == and equals() compare false, while java.util.Arrays.equals compares
     * true.
     */
    public static final int[] attrIdsGroupH = new int[]{
        16843036, 16843156, 16843157, 16843158, 16843532, 16843533
    };
    /**
     * The second value here is also the only entry of attrIdsGroupW5 and the first entry of
     * attrIdsGroupJ. It therefore lives at index 1 in this array and at index 0 in those two.
     */
    public static final int[] attrIdsGroupI = new int[]{
        16842960, 16843161
    };
    public static final int[] attrIdsGroupJ = new int[]{
        16843161, 16843849, 16843850, 16843851
    };
    /**
     * The entries rise from first to last. For example, 16842964 is less than 16843919, which is
     * less than 16844096, followed by the larger values. java.util.Arrays.binarySearch can
     * therefore locate a value here, and it depends on that order being kept if entries are added.
     */
    public static final int[] attrIdsGroupK = new int[]{
        16842964, 16843919, 16844096, 2130968963, 2130968992, 2130969238, 2130969239, 2130969561
    };
    /**
     * Small arrays like this one have four entries, so valid positions are 0 to 3. Any number from
     * 4 upward used against it throws at run time rather than failing to compile.
     */
    public static final int[] attrIdsGroupT = new int[]{
        2130969555, 2130969556, 2130969558, 2130969559
    };
    public static final int[] attrIdsGroupU = new int[]{
        2130969234, 2130969235, 2130969236
    };
    public static final int[] attrIdsGroupY = new int[]{
        16843033, 2130969545, 2130969707, 2130969708
    };
    public static final int[] attrIdsGroupZ = new int[]{
        16843074, 2130969703, 2130969704, 2130969705
    };
    /**
     * This array and attrIdsGroupBigB, attrIdsGroupD4, attrIdsGroupBigH7 and attrIdsGroupBigM7 all
     * start with 16842804. The shared value sits at index 0 in each, but the remaining entries
     * differ.
     */
    public static final int[] attrIdsGroupBigA = new int[]{
        16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667
    };
    public static final int[] attrIdsGroupBigB = new int[]{
        16842804, 2130968643, 2130968644, 2130968645, 2130968646, 2130968647, 2130968942, 2130968943,
        2130968944, 2130968945, 2130968947, 2130968948, 2130968949, 2130968950, 2130968967, 2130969021,
        2130969052, 2130969061, 2130969163, 2130969241, 2130969624, 2130969679
    };
    /**
     * The largest array in this file. Its initialiser spans many lines, and its entries rise from
     * first to last; keep that order when editing, since code that searches by value relies on it.
     */
    public static final int[] attrIdsGroupBigC = new int[]{
        16842839, 16842926, 2130968579, 2130968580, 2130968581, 2130968582, 2130968583, 2130968584,
        2130968585, 2130968586, 2130968587, 2130968588, 2130968589, 2130968590, 2130968591, 2130968593,
        2130968594, 2130968595, 2130968596, 2130968597, 2130968598, 2130968599, 2130968600, 2130968601,
        2130968602, 2130968603, 2130968604, 2130968605, 2130968606, 2130968607, 2130968608, 2130968609,
        2130968610, 2130968611, 2130968615, 2130968617, 2130968618, 2130968619, 2130968620, 2130968642,
        2130968685, 2130968703, 2130968704, 2130968705, 2130968706, 2130968707, 2130968713, 2130968714,
        2130968740, 2130968750, 2130968805, 2130968806, 2130968807, 2130968809, 2130968810, 2130968811,
        2130968812, 2130968829, 2130968831, 2130968842, 2130968871, 2130968920, 2130968925, 2130968926,
        2130968932, 2130968937, 2130968954, 2130968955, 2130968959, 2130968960, 2130968962, 2130969088,
        2130969107, 2130969244, 2130969245, 2130969246, 2130969247, 2130969250, 2130969251, 2130969252,
        2130969253, 2130969254, 2130969255, 2130969256, 2130969257, 2130969258, 2130969391, 2130969392,
        2130969393, 2130969418, 2130969420, 2130969444, 2130969446, 2130969447, 2130969448, 2130969473,
        2130969476, 2130969478, 2130969479, 2130969516, 2130969517, 2130969587, 2130969647, 2130969649,
        2130969650, 2130969651, 2130969653, 2130969654, 2130969655, 2130969656, 2130969667, 2130969668,
        2130969724, 2130969725, 2130969727, 2130969728, 2130969764, 2130969779, 2130969780, 2130969781,
        2130969782, 2130969783, 2130969784, 2130969785, 2130969786, 2130969787, 2130969788
    };
    public static final int[] attrIdsGroupBigD = new int[]{
        2130968650, 2130968660, 2130968661, 2130968663, 2130968664, 2130968665, 2130969090, 2130969091,
        2130969305, 2130969370, 2130969762, 2130969763
    };
    public static final int[] attrIdsGroupBigQ = new int[]{
        16843065, 2130969080, 2130969114, 2130969318, 2130969493, 2130969495, 2130969736, 2130969739,
        2130969741
    };
    public static final int[] attrIdsGroupBigZ = new int[]{
        2130968658, 2130968963, 2130969009, 2130969010, 2130969011, 2130969012, 2130969013, 2130969083,
        2130969361, 2130969384, 2130969386, 2130969387
    };
    public static final int[] attrIdsGroupA0 = new int[]{
        16843072, 2130969130
    };
    /**
     * The seven values of attrIdsGroupP2 appear here as one unbroken run at indices 13 to 19. For
     * a shared value, position here equals position in attrIdsGroupP2 plus 13; for example,
     * 2130969262 is index 0 there and index 13 here.
     */
    public static final int[] attrIdsGroupB0 = new int[]{
        16843039, 16843040, 16843840, 2130968658, 2130968672, 2130968673, 2130968674, 2130968675,
        2130968676, 2130968678, 2130968679, 2130968680, 2130969068, 2130969262, 2130969263, 2130969264,
        2130969384, 2130969386, 2130969387, 2130969390, 2130969486, 2130969489
    };
    /**
     * One entry only; position 0 is the sole valid index. The value does not appear in the other
     * arrays visible in this file.
     */
    public static final int[] attrIdsGroupX0 = new int[]{
        2130968624
    };
    /**
     * The first entry repeats the only value of attrIdsGroupC, and the second is 16843072. That
     * second value also opens attrIdsGroupA0, where it sits at index 0 instead of index 1.
     */
    public static final int[] attrIdsGroupY0 = new int[]{
        16843071, 16843072, 2130968717, 2130968718, 2130968719, 2130968721, 2130968722, 2130968723,
        2130968862, 2130968863, 2130968865, 2130968866, 2130968868
    };
    public static final int[] attrIdsGroupBigA0 = new int[]{
        16842804, 16842901, 16842904, 16842923, 16843039, 16843087, 16843237, 2130968743, 2130968744,
        2130968748, 2130968749, 2130968751, 2130968752, 2130968753, 2130968755, 2130968756, 2130968757,
        2130968758, 2130968759, 2130968760, 2130968761, 2130968766, 2130968767, 2130968768, 2130968770,
        2130968785, 2130968786, 2130968787, 2130968788, 2130968789, 2130968790, 2130968791, 2130968979,
        2130969081, 2130969094, 2130969099, 2130969460, 2130969486, 2130969489, 2130969497, 2130969669,
        2130969684
    };
    public static final int[] attrIdsGroupQ1 = new int[]{
        2130968742, 2130968762, 2130968763, 2130968764, 2130969481, 2130969506, 2130969508
    };
    public static final int[] attrIdsGroupY1 = new int[]{
        2130969115, 2130969117, 2130969118
    };
    public static final int[] attrIdsGroupBigC1 = new int[]{
        2130968781, 2130968784
    };
    public static final int[] attrIdsGroupBigF1 = new int[]{
        2130968782, 2130969293, 2130969482
    };
    /**
     * Values here are spread unevenly, with runs of consecutive numbers such as 2130968994 to
     * 2130969001 broken by jumps. An entry's position can't be computed from its value, so look it
     * up or use a named position.
     */
    public static final int[] attrIdsGroupBigJ1 = new int[]{
        2130968796, 2130968797, 2130968798, 2130968869, 2130968994, 2130968995, 2130968996, 2130968997,
        2130968998, 2130968999, 2130969000, 2130969001, 2130969008, 2130969063, 2130969308, 2130969468,
        2130969470, 2130969562, 2130969709, 2130969711, 2130969712, 2130969719, 2130969723
    };
    public static final int[] attrIdsGroupBigK1 = new int[]{
        2130969172, 2130969173
    };
    public static final int[] attrIdsGroupBigL1 = new int[]{
        16843173, 16843551, 16844359, 2130968628, 2130969159
    };
    public static final int[] attrIdsGroupBigM1 = new int[]{
        16843015, 2130968708, 2130968715, 2130968716
    };
    /**
     * This array and attrIdsGroupBigQ1 share a long run of values but are not aligned.
     * attrIdsGroupBigQ1 inserts 16843189 and 16843190 after 16843072, so every later shared value
     * sits two or more positions further along there.
     */
    public static final int[] attrIdsGroupBigN1 = new int[]{
        16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002,
        16843039, 16843040, 16843071, 16843072, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556,
        16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130968631, 2130968632,
        2130968667, 2130968668, 2130968669, 2130968735, 2130968851, 2130968852, 2130968941, 2130969032,
        2130969033, 2130969034, 2130969035, 2130969036, 2130969037, 2130969038, 2130969039, 2130969040,
        2130969041, 2130969042, 2130969043, 2130969044, 2130969046, 2130969047, 2130969048, 2130969049,
        2130969050, 2130969071, 2130969174, 2130969175, 2130969176, 2130969177, 2130969178, 2130969179,
        2130969180, 2130969181, 2130969182, 2130969183, 2130969184, 2130969185, 2130969186, 2130969187,
        2130969188, 2130969189, 2130969190, 2130969191, 2130969192, 2130969193, 2130969194, 2130969195,
        2130969196, 2130969197, 2130969198, 2130969199, 2130969200, 2130969201, 2130969202, 2130969203,
        2130969204, 2130969205, 2130969206, 2130969207, 2130969208, 2130969209, 2130969210, 2130969211,
        2130969212, 2130969213, 2130969214, 2130969215, 2130969216, 2130969217, 2130969218, 2130969219,
        2130969221, 2130969222, 2130969223, 2130969224, 2130969225, 2130969226, 2130969227, 2130969228,
        2130969229, 2130969232, 2130969237, 2130969351, 2130969352, 2130969399, 2130969407, 2130969412,
        2130969438, 2130969439, 2130969440, 2130969744, 2130969746, 2130969748, 2130969769
    };
    /**
     * This array and attrIdsGroupBigN1 differ near the start. Here 16842965 to 16842969 follow
     * 16842948, where attrIdsGroupBigN1 has 16842960 instead. The two must be treated as unrelated
     * lists of positions even though many values match.
     */
    public static final int[] attrIdsGroupBigO1 = new int[]{
        16842948, 16842965, 16842966, 16842967, 16842968, 16842969, 16842972, 16842996, 16842997,
        16842998, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843699,
        16843700, 16843701, 16843702, 16843840, 16844091, 16844092, 2130968667, 2130968668, 2130968669,
        2130968735, 2130968774, 2130968775, 2130968776, 2130968777, 2130968778, 2130968848, 2130968851,
        2130968852, 2130969032, 2130969033, 2130969034, 2130969035, 2130969036, 2130969037, 2130969038,
        2130969039, 2130969040, 2130969041, 2130969042, 2130969043, 2130969044, 2130969046, 2130969047,
        2130969048, 2130969049, 2130969050, 2130969071, 2130969166, 2130969174, 2130969175, 2130969176,
        2130969177, 2130969178, 2130969179, 2130969180, 2130969181, 2130969182, 2130969183, 2130969184,
        2130969185, 2130969186, 2130969187, 2130969188, 2130969189, 2130969190, 2130969191, 2130969192,
        2130969193, 2130969194, 2130969195, 2130969196, 2130969197, 2130969198, 2130969199, 2130969200,
        2130969201, 2130969202, 2130969203, 2130969204, 2130969205, 2130969206, 2130969207, 2130969208,
        2130969209, 2130969210, 2130969211, 2130969212, 2130969213, 2130969214, 2130969215, 2130969216,
        2130969217, 2130969218, 2130969219, 2130969221, 2130969222, 2130969223, 2130969224, 2130969225,
        2130969226, 2130969227, 2130969228, 2130969229, 2130969232, 2130969233, 2130969237
    };
    public static final int[] attrIdsGroupBigP1 = new int[]{
        2130968854, 2130969411
    };
    /**
     * Compared with attrIdsGroupBigN1, this array adds 16843189 and 16843190 and drops 2130969192
     * and 2130969215. Positions past the first difference do not correspond between the two.
     */
    public static final int[] attrIdsGroupBigQ1 = new int[]{
        16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002,
        16843039, 16843040, 16843071, 16843072, 16843189, 16843190, 16843551, 16843552, 16843553, 16843554,
        16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840,
        2130968631, 2130968632, 2130968667, 2130968668, 2130968669, 2130968735, 2130968847, 2130968851,
        2130968852, 2130968918, 2130968941, 2130969032, 2130969033, 2130969034, 2130969035, 2130969036,
        2130969037, 2130969038, 2130969039, 2130969040, 2130969041, 2130969042, 2130969043, 2130969044,
        2130969046, 2130969047, 2130969048, 2130969049, 2130969050, 2130969071, 2130969174, 2130969175,
        2130969176, 2130969177, 2130969178, 2130969179, 2130969180, 2130969181, 2130969182, 2130969183,
        2130969184, 2130969185, 2130969186, 2130969187, 2130969188, 2130969189, 2130969190, 2130969191,
        2130969193, 2130969194, 2130969195, 2130969196, 2130969197, 2130969198, 2130969199, 2130969200,
        2130969201, 2130969202, 2130969203, 2130969204, 2130969205, 2130969206, 2130969207, 2130969208,
        2130969209, 2130969210, 2130969211, 2130969212, 2130969213, 2130969214, 2130969216, 2130969217,
        2130969218, 2130969219, 2130969221, 2130969222, 2130969223, 2130969224, 2130969225, 2130969226,
        2130969227, 2130969228, 2130969229, 2130969232, 2130969237, 2130969351, 2130969352, 2130969399,
        2130969407, 2130969412, 2130969440, 2130969746, 2130969748
    };
    public static final int[] attrIdsGroupBigR1 = new int[]{
        2130969158, 2130969560
    };
    public static final int[] attrIdsGroupBigS1 = new int[]{
        16842931, 2130969169, 2130969170, 2130969171, 2130969220, 2130969230, 2130969231
    };
    public static final int[] attrIdsGroupBigT1 = new int[]{
        2130968640, 2130968894, 2130968895, 2130968896, 2130968897, 2130968898, 2130968899, 2130968901,
        2130968902, 2130968903, 2130969314
    };
    public static final int[] attrIdsGroupBigU1 = new int[]{
        2130968638, 2130968639, 2130968666, 2130968804, 2130968946, 2130969067, 2130969515, 2130969691
    };
    public static final int[] attrIdsGroupBigV1 = new int[]{
        2130968963
    };
    public static final int[] attrIdsGroupBigW1 = new int[]{
        2130968795, 2130968963, 2130969002, 2130969081, 2130969497, 2130969504
    };
    /**
     * The single value of attrIdsGroupB2 is this array's first entry, so it is index 0 in both.
     * The second value, 2130968671, appears only here among the arrays in this file.
     */
    public static final int[] attrIdsGroupBigX1 = new int[]{
        2130968670, 2130968671
    };
    /**
     * The last entries 2130969486 and 2130969489 also make up the whole of attrIdsGroupBigW3 and
     * recur in several other arrays. Each array still holds its own copy at its own positions.
     */
    public static final int[] attrIdsGroupA2 = new int[]{
        16842766, 2130968658, 2130968659, 2130968684, 2130968963, 2130968979, 2130969014, 2130969015,
        2130969081, 2130969092, 2130969307, 2130969435, 2130969460, 2130969486, 2130969489, 2130969497,
        2130969758
    };
    public static final int[] attrIdsGroupB2 = new int[]{
        2130968670
    };
    public static final int[] attrIdsGroupD2 = new int[]{
        2130969147, 2130969242
    };
    public static final int[] attrIdsGroupG2 = new int[]{
        2130969053, 2130969054, 2130969055, 2130969056, 2130969057, 2130969058, 2130969059
    };
    public static final int[] attrIdsGroupH2 = new int[]{
        16844082, 16844083, 16844095, 16844143, 16844144, 2130969051, 2130969060, 2130969061, 2130969062,
        2130969753
    };
    public static final int[] attrIdsGroupI2 = new int[]{
        16843017, 16843264, 2130969064
    };
    public static final int[] attrIdsGroupM2 = new int[]{
        16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048,
        16844049, 16844050, 16844051
    };
    public static final int[] attrIdsGroupN2 = new int[]{
        16843173, 16844052
    };
    public static final int[] attrIdsGroupO2 = new int[]{
        2130968630, 2130968681, 2130968702, 2130968870, 2130968891, 2130969108, 2130969109, 2130969110,
        2130969111, 2130969382, 2130969462, 2130969463, 2130969465, 2130969771
    };
    /**
     * The values equal entries 13 to 19 of attrIdsGroupB0 in the same order. This array is a
     * separate object, so changing one array's contents would not change the other.
     */
    public static final int[] attrIdsGroupP2 = new int[]{
        2130969262, 2130969263, 2130969264, 2130969384, 2130969386, 2130969387, 2130969390
    };
    /**
     * The first ten entries are the consecutive values 16843551 to 16843560. attrIdsGroupR2 and
     * attrIdsGroupT2 leave out 16843552 and 16843553, so from index 1 onward those arrays are
     * shifted against this one.
     */
    public static final int[] attrIdsGroupQ2 = new int[]{
        16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559,
        16843560, 16843770, 16843840, 2130968893, 2130969066, 2130969351, 2130969353, 2130969744, 2130969746,
        2130969748
    };
    /**
     * This array and attrIdsGroupT2 both have 21 entries, and their first 16 match. At index 16
     * this array holds 2130969773 where attrIdsGroupT2 holds 2130969772, and the last five entries
     * differ in the same one-step way.
     */
    public static final int[] attrIdsGroupR2 = new int[]{
        16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770,
        16843840, 2130968893, 2130969066, 2130969351, 2130969353, 2130969746, 2130969748, 2130969773,
        2130969774, 2130969775, 2130969776, 2130969777
    };
    public static final int[] attrIdsGroupS2 = new int[]{
        2130968893, 2130968941, 2130969066, 2130969156, 2130969353, 2130969399, 2130969401, 2130969402,
        2130969403, 2130969404, 2130969509, 2130969746
    };
    public static final int[] attrIdsGroupT2 = new int[]{
        16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770,
        16843840, 2130968893, 2130969066, 2130969351, 2130969353, 2130969746, 2130969748, 2130969772,
        2130969773, 2130969774, 2130969775, 2130969776
    };
    public static final int[] attrIdsGroupU2 = new int[]{
        2130969066, 2130969353, 2130969354, 2130969355, 2130969372, 2130969374, 2130969375, 2130969750,
        2130969751, 2130969752, 2130969766, 2130969767, 2130969768
    };
    /**
     * The entries rise from first to last, with 16842948 the smallest and 2130969321 the largest.
     * Any edit must keep that order if code searches it by value, and must keep existing positions
     * stable if code reads it by index.
     */
    public static final int[] attrIdsGroupV2 = new int[]{
        16842948, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843701, 16843702,
        2130968667, 2130968668, 2130968669, 2130968735, 2130968851, 2130968852, 2130969071, 2130969174,
        2130969175, 2130969176, 2130969177, 2130969178, 2130969179, 2130969180, 2130969181, 2130969182,
        2130969183, 2130969184, 2130969185, 2130969186, 2130969187, 2130969188, 2130969189, 2130969190,
        2130969191, 2130969192, 2130969193, 2130969194, 2130969195, 2130969196, 2130969197, 2130969198,
        2130969199, 2130969200, 2130969201, 2130969202, 2130969203, 2130969204, 2130969205, 2130969206,
        2130969207, 2130969209, 2130969210, 2130969211, 2130969212, 2130969213, 2130969214, 2130969215,
        2130969216, 2130969217, 2130969218, 2130969219, 2130969221, 2130969222, 2130969223, 2130969224,
        2130969225, 2130969226, 2130969227, 2130969228, 2130969229, 2130969232, 2130969237, 2130969306,
        2130969310, 2130969317, 2130969321
    };
    public static final int[] attrIdsGroupW2 = new int[]{
        16842927, 16842948, 16843046, 16843047, 16843048, 2130968930, 2130968935, 2130969311, 2130969496
    };
    public static final int[] attrIdsGroupX2 = new int[]{
        16842931, 16842996, 16842997, 16843137
    };
    public static final int[] attrIdsGroupY2 = new int[]{
        2130969112, 2130969116
    };
    public static final int[] attrIdsGroupZ2 = new int[]{
        16843436, 16843437
    };
    public static final int[] attrIdsGroupBigA2 = new int[]{
        2130968651, 2130968652, 2130968653, 2130968654
    };
    public static final int[] attrIdsGroupBigF2 = new int[]{
        2130969265, 2130969266, 2130969267, 2130969268, 2130969269, 2130969270
    };
    /**
     * A single value that also sits at index 2 of attrIdsGroupBigM4. Position 0 here and position
     * 2 there refer to the same value in different arrays.
     */
    public static final int[] attrIdsGroupBigG2 = new int[]{
        16843296
    };
    public static final int[] attrIdsGroupBigI2 = new int[]{
        16842964, 16843191, 16843192, 16843193, 16843194, 16843237, 2130968658, 2130968659, 2130968878,
        2130968963, 2130969093, 2130969095, 2130969096, 2130969097, 2130969100, 2130969101, 2130969460,
        2130969486, 2130969489, 2130969563, 2130969564
    };
    public static final int[] attrIdsGroupC3 = new int[]{
        2130968741, 2130969481, 2130969508
    };
    public static final int[] attrIdsGroupG3 = new int[]{
        16843277, 2130968906, 2130968907, 2130968908, 2130968909, 2130969368, 2130969445, 2130969789,
        2130969790, 2130969791
    };
    public static final int[] attrIdsGroupP3 = new int[]{
        16843191, 16843192, 16843193, 16843194, 2130969128, 2130969140, 2130969141, 2130969148,
        2130969149, 2130969153
    };
    public static final int[] attrIdsGroupBigA3 = new int[]{
        16843237, 2130968720, 2130968743, 2130968745, 2130968746, 2130968747, 2130968748, 2130969460,
        2130969486, 2130969489, 2130969557, 2130969563, 2130969564
    };
    /**
     * This array and attrIdsGroupBigT3 hold the same two values in the same order, while
     * attrIdsGroupZ5 holds only the second. Each is a distinct object.
     */
    public static final int[] attrIdsGroupBigL3 = new int[]{
        2130968715, 2130969759
    };
    public static final int[] attrIdsGroupBigO3 = new int[]{
        2130968931, 2130968933, 2130968934, 2130968936
    };
    public static final int[] attrIdsGroupBigT3 = new int[]{
        2130968715, 2130969759
    };
    public static final int[] attrIdsGroupBigW3 = new int[]{
        2130969486, 2130969489
    };
    /**
     * This array and attrIdsGroupD4 share their last two values at indices 1 and 2 but differ at
     * index 0. A lookup at position 0 gives different results for the two.
     */
    public static final int[] attrIdsGroupBigZ3 = new int[]{
        16843958, 16844159, 2130969241
    };
    public static final int[] attrIdsGroupD4 = new int[]{
        16842804, 16844159, 2130969241
    };
    public static final int[] attrIdsGroupH4 = new int[]{
        2130968783, 2130969157
    };
    public static final int[] attrIdsGroupI4 = new int[]{
        2130969361, 2130969572, 2130969710
    };
    public static final int[] attrIdsGroupM4 = new int[]{
        16842766, 16842960, 16843156, 16843230, 16843231, 16843232
    };
    public static final int[] attrIdsGroupN4 = new int[]{
        16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233, 16843234,
        16843235, 16843236, 16843237, 16843375, 2130968592, 2130968612, 2130968614, 2130968629, 2130968855,
        2130969100, 2130969101, 2130969371, 2130969494, 2130969730
    };
    public static final int[] attrIdsGroupO4 = new int[]{
        16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130969434, 2130969565
    };
    public static final int[] attrIdsGroupP4 = new int[]{
        2130969322, 2130969323, 2130969324, 2130969325, 2130969326, 2130969327
    };
    public static final int[] attrIdsGroupQ4 = new int[]{
        2130968631, 2130968632, 2130968941, 2130969350, 2130969352, 2130969399, 2130969438, 2130969439,
        2130969440, 2130969746
    };
    public static final int[] attrIdsGroupR4 = new int[]{
        2130969373, 2130969376
    };
    public static final int[] attrIdsGroupS4 = new int[]{
        2130968635, 2130968892, 2130969166, 2130969328, 2130969351, 2130969498
    };
    public static final int[] attrIdsGroupT4 = new int[]{
        2130968910, 2130969167
    };
    public static final int[] attrIdsGroupU4 = new int[]{
        2130969621, 2130969622, 2130969623
    };
    public static final int[] attrIdsGroupV4 = new int[]{
        16843093, 16843097, 16843173, 2130969261, 2130969486
    };
    public static final int[] attrIdsGroupW4 = new int[]{
        2130968658, 2130968963, 2130969126, 2130969127, 2130969132, 2130969133, 2130969137, 2130969138,
        2130969139, 2130969151, 2130969152, 2130969153, 2130969162, 2130969312
    };
    public static final int[] attrIdsGroupX4 = new int[]{
        2130969074, 2130969135, 2130969313
    };
    /**
     * The entries rise strictly from 16842931 to 2130969731 with no repeats. Arrays.binarySearch
     * on this array returns the true index for any value present and a negative result for one
     * that is absent.
     */
    public static final int[] attrIdsGroupY4 = new int[]{
        16842931, 16842964, 16842973, 16843039, 2130968687, 2130968933, 2130968934, 2130968952,
        2130968963, 2130969074, 2130969127, 2130969129, 2130969131, 2130969132, 2130969133, 2130969134,
        2130969140, 2130969141, 2130969142, 2130969143, 2130969144, 2130969145, 2130969146, 2130969150,
        2130969153, 2130969154, 2130969312, 2130969486, 2130969489, 2130969566, 2130969567, 2130969568,
        2130969569, 2130969731
    };
    public static final int[] attrIdsGroupZ4 = new int[]{
        2130968780, 2130969619
    };
    public static final int[] attrIdsGroupBigA4 = new int[]{
        2130968641, 2130968938, 2130968939, 2130968940, 2130969240, 2130969302, 2130969309, 2130969356,
        2130969366, 2130969378, 2130969461, 2130969540, 2130969541, 2130969542, 2130969543, 2130969544,
        2130969732, 2130969733, 2130969734
    };
    public static final int[] attrIdsGroupBigB4 = new int[]{
        16843126, 16843465, 2130969381
    };
    public static final int[] attrIdsGroupBigC4 = new int[]{
        2130969554
    };
    public static final int[] attrIdsGroupBigD4 = new int[]{
        16842972, 16843551, 2130969208, 2130969351, 2130969769
    };
    /**
     * The only value here is index 1 in attrIdsGroupBigF1. Code must not carry position 0 from
     * this array over to that one.
     */
    public static final int[] attrIdsGroupBigE4 = new int[]{
        2130969293
    };
    public static final int[] attrIdsGroupBigG4 = new int[]{
        2130969319, 2130969761
    };
    public static final int[] attrIdsGroupBigH4 = new int[]{
        2130969383, 2130969389
    };
    public static final int[] attrIdsGroupBigI4 = new int[]{
        16842948, 16842987, 16842993, 2130969016, 2130969017, 2130969018, 2130969019, 2130969020,
        2130969168, 2130969458, 2130969514, 2130969546
    };
    public static final int[] attrIdsGroupBigJ4 = new int[]{
        2130969121
    };
    public static final int[] attrIdsGroupBigK4 = new int[]{
        2130968677
    };
    public static final int[] attrIdsGroupBigM4 = new int[]{
        16842970, 16843039, 16843296, 16843364, 2130968785, 2130968846, 2130968912, 2130969069,
        2130969102, 2130969165, 2130969441, 2130969442, 2130969471, 2130969472, 2130969570, 2130969579,
        2130969770
    };
    public static final int[] attrIdsGroupBigN4 = new int[]{
        2130968873, 2130968874, 2130968875, 2130968876, 2130968877, 2130968879, 2130968880, 2130968881,
        2130968882, 2130968883
    };
    public static final int[] attrIdsGroupBigY4 = new int[]{
        2130968862, 2130968863, 2130968864, 2130968865, 2130968866, 2130968867, 2130968868, 2130969486,
        2130969489, 2130969563, 2130969564
    };
    public static final int[] attrIdsGroupI5 = new int[]{
        16842766, 16842788, 16843078, 16843486, 16843487, 2130969072, 2130969073, 2130969160, 2130969161,
        2130969692, 2130969693, 2130969694, 2130969695, 2130969696, 2130969700, 2130969701, 2130969702,
        2130969706, 2130969736, 2130969737, 2130969738, 2130969740
    };
    public static final int[] attrIdsGroupJ5 = new int[]{
        2130969511, 2130969512, 2130969513
    };
    public static final int[] attrIdsGroupK5 = new int[]{
        16843039, 2130968613, 2130968633, 2130968655, 2130968658, 2130968659, 2130968963, 2130969303
    };
    public static final int[] attrIdsGroupT5 = new int[]{
        16842930, 16843126, 16843131, 16843362, 2130969419
    };
    public static final int[] attrIdsGroupU5 = new int[]{
        16842960, 2130968853
    };
    /**
     * A value-for-value copy of attrIdsGroupH, declared separately. Editing one of the two
     * initialisers does not change the other, so if both must stay equal they have to be edited
     * together.
     */
    public static final int[] attrIdsGroupV5 = new int[]{
        16843036, 16843156, 16843157, 16843158, 16843532, 16843533
    };
    public static final int[] attrIdsGroupW5 = new int[]{
        16843161
    };
    public static final int[] attrIdsGroupX5 = new int[]{
        2130968913
    };
    public static final int[] attrIdsGroupY5 = new int[]{
        16843044, 16843045, 16843074, 2130969500, 2130969539, 2130969583, 2130969584, 2130969588,
        2130969697, 2130969698, 2130969699, 2130969735, 2130969742, 2130969743
    };
    public static final int[] attrIdsGroupZ5 = new int[]{
        2130969759
    };
    public static final int[] attrIdsGroupBigA5 = new int[]{
        16842754, 16842994, 16843087
    };
    public static final int[] attrIdsGroupBigE5 = new int[]{
        2130969591, 2130969592, 2130969593, 2130969594, 2130969595, 2130969596, 2130969597, 2130969598,
        2130969599, 2130969600, 2130969601, 2130969602, 2130969603, 2130969604, 2130969605, 2130969606,
        2130969607, 2130969608, 2130969609, 2130969610, 2130969611, 2130969612, 2130969614, 2130969616,
        2130969617, 2130969618
    };
    /**
     * Values below 2130968000 come first and the larger ones follow, keeping the rising order seen
     * in the other arrays here. The last four values also occur in attrIdsGroupBigB, but at
     * different positions.
     */
    public static final int[] attrIdsGroupF6 = new int[]{
        16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107,
        16843108, 16843692, 16844165, 2130969052, 2130969061, 2130969624, 2130969679
    };
    public static final int[] attrIdsGroupT6 = new int[]{
        2130969674
    };
    /**
     * The entries rise from first to last, and the array ends with runs of consecutive values such
     * as 2130969549 to 2130969553. Positions here are fixed by the initialiser order, so inserting
     * a value shifts every later index by one.
     */
    public static final int[] attrIdsGroupV6 = new int[]{
        16842766, 16842906, 16843039, 16843071, 16843088, 2130968691, 2130968692, 2130968693, 2130968694,
        2130968695, 2130968696, 2130968697, 2130968698, 2130968699, 2130968700, 2130968701, 2130968885,
        2130968886, 2130968887, 2130968888, 2130968889, 2130968890, 2130968971, 2130968972, 2130968973,
        2130968974, 2130968975, 2130968976, 2130968983, 2130968984, 2130968985, 2130968986, 2130968987,
        2130968988, 2130968989, 2130968993, 2130969076, 2130969077, 2130969078, 2130969079, 2130969084,
        2130969085, 2130969086, 2130969087, 2130969394, 2130969395, 2130969396, 2130969397, 2130969398,
        2130969408, 2130969409, 2130969410, 2130969431, 2130969432, 2130969433, 2130969486, 2130969489,
        2130969549, 2130969550, 2130969551, 2130969552, 2130969553, 2130969576, 2130969577, 2130969578
    };
    public static final int[] attrIdsGroupBigH7 = new int[]{
        16842804, 2130968977, 2130968978
    };
    public static final int[] attrIdsGroupBigL7 = new int[]{
        16842927, 16843072, 2130968709, 2130968793, 2130968794, 2130968856, 2130968857, 2130968858,
        2130968859, 2130968860, 2130968861, 2130969259, 2130969260, 2130969304, 2130969312, 2130969359,
        2130969360, 2130969419, 2130969571, 2130969573, 2130969574, 2130969709, 2130969713, 2130969714,
        2130969715, 2130969716, 2130969717, 2130969718, 2130969720, 2130969721
    };
    public static final int[] attrIdsGroupBigM7 = new int[]{
        16842804, 16842904, 16842965, 16842998, 16843071, 16843072, 16843087, 2130968658
    };
    public static final int[] attrIdsGroupBigN7 = new int[]{
        16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560,
        16843770, 16843840, 2130969744
    };
    public static final int[] attrIdsGroupBigO7 = new int[]{
        16842960, 2130968648, 2130968849, 2130968850, 2130968957, 2130969167, 2130969348, 2130969399,
        2130969547, 2130969745, 2130969747
    };
    public static final int[] attrIdsGroupBigP7 = new int[]{
        2130968853, 2130969454, 2130969455, 2130969456, 2130969457
    };
    /**
     * The first value, 16842752, is the smallest value in any array in this file. It still takes
     * index 0 here by the rising order, not by any rule linking it to other arrays.
     */
    public static final int[] attrIdsGroupBigQ7 = new int[]{
        16842752, 16842970, 2130969385, 2130969388, 2130969689
    };
    public static final int[] attrIdsGroupBigR7 = new int[]{
        16842964, 2130968658, 2130968659
    };
    /**
     * One entry only, so position 0 is the only valid index. The same value opens
     * attrIdsGroupBigN1, attrIdsGroupBigO1, attrIdsGroupBigQ1, attrIdsGroupV2 and
     * attrIdsGroupBigI4.
     */
    public static final int[] attrIdsGroupBigS7 = new int[]{
        16842948
    };
    /**
     * The last array in the class. Its three entries rise, and its first value also opens
     * attrIdsGroupBigO7 and attrIdsGroupU5, where it likewise sits at index 0.
     */
    public static final int[] attrIdsGroupBigT7 = new int[]{
        16842960, 16842994, 16842995
    };

}
