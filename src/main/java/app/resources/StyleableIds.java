/*
 * Holds two kinds of fixed integer data: twenty-four int arrays and 214 int constants, styleAttr1
 * through styleAttr214. Everything is static and read by name, and the class has no methods or
 * changing state. The int constants are compile-time constants, so javac copies their values into
 * each class that uses them, and an edit here reaches those classes only when they are recompiled.
 * The arrays are built once when the class initializes and are read at run time, so their contents
 * are never inlined. Nothing in the class checks the values or ties a constant to a particular
 * array.
 */
package app.resources;

/**
 * Declared final, so it cannot be subclassed. With no constructor written, Java still supplies a
 * public no-argument one, though every member is static and needs no instance.
 */
public final class StyleableIds {
    /**
     * Two entries in ascending order. Every array in this class keeps its entries ascending, so a
     * new value must go at its sorted position to keep that order. Marking the field final fixes
     * only the reference: the elements of this shared array can still be overwritten, and any such
     * write is seen by every reader.
     */
    public static final int[] styleableGroup1                           = {
            2130969114, 2130969115
    };

    /**
     * Four constants sit between the first two arrays, with values 9, 0, 1 and 8. The values 9 and
     * 8 lie beyond the two slots of styleableGroup1, so they are not valid indexes into it.
     */
    public static final int styleAttr1            = 9;
    /**
     * This 0 is inlined at each use. A single switch cannot take both styleAttr2 and another
     * constant of 0, such as styleAttr7, as case labels, because duplicate labels do not compile.
     */
    public static final int styleAttr2            = 0;
    public static final int styleAttr3            = 1;
    public static final int styleAttr4            = 8;
    /**
     * Thirteen entries. The first sits far below the rest, and the ascending order holds across
     * both ranges. The last two values, 2130969336 and 2130969339, also appear in styleableGroup3,
     * styleableGroup10, styleableGroup15 and styleableGroup23.
     */
    public static final int[] styleableGroup2                           = {
            16843840, 2130968645, 2130968658, 2130968659,
            2130968660, 2130968661, 2130968662, 2130968664,
            2130968665, 2130968666, 2130968978, 2130969336,
            2130969339
    };

    /**
     * From here to the next array, 210 constants run from styleAttr5 to styleAttr214, with values
     * between 0 and 61. The same number is given to many names, so a value read at run time cannot
     * be mapped back to a single constant.
     */
    public static final int styleAttr5            = 10;
    public static final int styleAttr6            = 9;
    public static final int styleAttr7            = 0;
    public static final int styleAttr8            = 11;
    /**
     * Equal to the constant on the next line. Because both are compile-time constants, styleAttr9
     * == styleAttr10 is folded by the compiler to the constant true.
     */
    public static final int styleAttr9            = 0;
    public static final int styleAttr10           = 0;
    public static final int styleAttr11           = 10;
    public static final int styleAttr12           = 1;
    public static final int styleAttr13           = 12;
    public static final int styleAttr14           = 1;
    public static final int styleAttr15           = 1;
    public static final int styleAttr16           = 11;
    public static final int styleAttr17           = 2;
    public static final int styleAttr18           = 13;
    public static final int styleAttr19           = 2;
    public static final int styleAttr20           = 2;
    public static final int styleAttr21           = 12;
    public static final int styleAttr22           = 14;
    public static final int styleAttr23           = 3;
    public static final int styleAttr24           = 13;
    public static final int styleAttr25           = 15;
    public static final int styleAttr26           = 4;
    /**
     * Drops to 0 right after styleAttr26 is 4. The number in a constant's name says nothing about
     * its value, so code must refer to each constant by name rather than work it out from its
     * neighbours.
     */
    public static final int styleAttr27           = 0;
    public static final int styleAttr28           = 14;
    public static final int styleAttr29           = 16;
    public static final int styleAttr30           = 5;
    public static final int styleAttr31           = 15;
    public static final int styleAttr32           = 17;
    public static final int styleAttr33           = 6;
    public static final int styleAttr34           = 0;
    public static final int styleAttr35           = 16;
    public static final int styleAttr36           = 18;
    public static final int styleAttr37           = 7;
    public static final int styleAttr38           = 1;
    public static final int styleAttr39           = 17;
    public static final int styleAttr40           = 19;
    public static final int styleAttr41           = 8;
    public static final int styleAttr42           = 2;
    public static final int styleAttr43           = 18;
    public static final int styleAttr44           = 20;
    public static final int styleAttr45           = 9;
    public static final int styleAttr46           = 3;
    public static final int styleAttr47           = 19;
    public static final int styleAttr48           = 21;
    public static final int styleAttr49           = 10;
    public static final int styleAttr50           = 4;
    public static final int styleAttr51           = 20;
    public static final int styleAttr52           = 22;
    public static final int styleAttr53           = 11;
    public static final int styleAttr54           = 5;
    public static final int styleAttr55           = 21;
    public static final int styleAttr56           = 23;
    public static final int styleAttr57           = 12;
    public static final int styleAttr58           = 6;
    public static final int styleAttr59           = 22;
    public static final int styleAttr60           = 24;
    public static final int styleAttr61           = 13;
    public static final int styleAttr62           = 7;
    public static final int styleAttr63           = 23;
    public static final int styleAttr64           = 25;
    public static final int styleAttr65           = 14;
    public static final int styleAttr66           = 8;
    public static final int styleAttr67           = 24;
    public static final int styleAttr68           = 26;
    public static final int styleAttr69           = 15;
    public static final int styleAttr70           = 9;
    public static final int styleAttr71           = 25;
    public static final int styleAttr72           = 27;
    public static final int styleAttr73           = 16;
    public static final int styleAttr74           = 26;
    public static final int styleAttr75           = 28;
    public static final int styleAttr76           = 19;
    /**
     * Another reset to 0 after values climbed to 29 two lines up. For example, styleAttr75 is 28,
     * styleAttr76 is 19 and styleAttr77 is 0.
     */
    public static final int styleAttr77           = 0;
    public static final int styleAttr78           = 27;
    public static final int styleAttr79           = 29;
    public static final int styleAttr80           = 20;
    public static final int styleAttr81           = 1;
    public static final int styleAttr82           = 28;
    public static final int styleAttr83           = 30;
    public static final int styleAttr84           = 2;
    public static final int styleAttr85           = 29;
    public static final int styleAttr86           = 31;
    public static final int styleAttr87           = 1;
    public static final int styleAttr88           = 3;
    public static final int styleAttr89           = 30;
    public static final int styleAttr90           = 32;
    public static final int styleAttr91           = 2;
    public static final int styleAttr92           = 4;
    public static final int styleAttr93           = 31;
    public static final int styleAttr94           = 33;
    public static final int styleAttr95           = 3;
    public static final int styleAttr96           = 5;
    public static final int styleAttr97           = 32;
    public static final int styleAttr98           = 34;
    public static final int styleAttr99           = 4;
    public static final int styleAttr100          = 6;
    public static final int styleAttr101          = 33;
    public static final int styleAttr102          = 35;
    public static final int styleAttr103          = 5;
    public static final int styleAttr104          = 7;
    public static final int styleAttr105          = 34;
    public static final int styleAttr106          = 0;
    public static final int styleAttr107          = 36;
    public static final int styleAttr108          = 6;
    public static final int styleAttr109          = 35;
    public static final int styleAttr110          = 1;
    /**
     * Holds 38 while 37 appears only later, in styleAttr118, so declaration order is not value
     * order.
     */
    public static final int styleAttr111          = 38;
    public static final int styleAttr112          = 7;
    public static final int styleAttr113          = 0;
    public static final int styleAttr114          = 36;
    public static final int styleAttr115          = 39;
    public static final int styleAttr116          = 8;
    public static final int styleAttr117          = 1;
    public static final int styleAttr118          = 37;
    public static final int styleAttr119          = 0;
    public static final int styleAttr120          = 40;
    public static final int styleAttr121          = 2;
    public static final int styleAttr122          = 38;
    public static final int styleAttr123          = 1;
    public static final int styleAttr124          = 0;
    public static final int styleAttr125          = 3;
    public static final int styleAttr126          = 39;
    public static final int styleAttr127          = 2;
    public static final int styleAttr128          = 0;
    public static final int styleAttr129          = 1;
    public static final int styleAttr130          = 4;
    public static final int styleAttr131          = 40;
    public static final int styleAttr132          = 3;
    public static final int styleAttr133          = 1;
    public static final int styleAttr134          = 2;
    public static final int styleAttr135          = 5;
    public static final int styleAttr136          = 41;
    public static final int styleAttr137          = 4;
    public static final int styleAttr138          = 2;
    public static final int styleAttr139          = 3;
    public static final int styleAttr140          = 6;
    public static final int styleAttr141          = 42;
    public static final int styleAttr142          = 5;
    public static final int styleAttr143          = 3;
    public static final int styleAttr144          = 4;
    public static final int styleAttr145          = 7;
    public static final int styleAttr146          = 43;
    public static final int styleAttr147          = 6;
    public static final int styleAttr148          = 4;
    public static final int styleAttr149          = 5;
    public static final int styleAttr150          = 8;
    public static final int styleAttr151          = 44;
    public static final int styleAttr152          = 7;
    public static final int styleAttr153          = 5;
    public static final int styleAttr154          = 6;
    public static final int styleAttr155          = 9;
    public static final int styleAttr156          = 45;
    public static final int styleAttr157          = 8;
    public static final int styleAttr158          = 6;
    public static final int styleAttr159          = 7;
    public static final int styleAttr160          = 10;
    public static final int styleAttr161          = 46;
    public static final int styleAttr162          = 9;
    public static final int styleAttr163          = 8;
    public static final int styleAttr164          = 12;
    public static final int styleAttr165          = 47;
    public static final int styleAttr166          = 10;
    public static final int styleAttr167          = 0;
    public static final int styleAttr168          = 9;
    public static final int styleAttr169          = 14;
    public static final int styleAttr170          = 48;
    public static final int styleAttr171          = 11;
    public static final int styleAttr172          = 1;
    public static final int styleAttr173          = 49;
    /**
     * Four of the five constants styleAttr174 through styleAttr178 are 0. A zero read at run time
     * therefore matches many names at once.
     */
    public static final int styleAttr174          = 0;
    public static final int styleAttr175          = 0;
    public static final int styleAttr176          = 50;
    public static final int styleAttr177          = 0;
    public static final int styleAttr178          = 0;
    public static final int styleAttr179          = 1;
    public static final int styleAttr180          = 51;
    public static final int styleAttr181          = 1;
    public static final int styleAttr182          = 0;
    /**
     * Jumps from 51 on styleAttr180 to 54 here. No constant in this class holds 52 or 53.
     */
    public static final int styleAttr183          = 54;
    public static final int styleAttr184          = 2;
    public static final int styleAttr185          = 0;
    public static final int styleAttr186          = 0;
    public static final int styleAttr187          = 1;
    public static final int styleAttr188          = 55;
    public static final int styleAttr189          = 3;
    public static final int styleAttr190          = 1;
    public static final int styleAttr191          = 1;
    public static final int styleAttr192          = 2;
    public static final int styleAttr193          = 56;
    public static final int styleAttr194          = 4;
    public static final int styleAttr195          = 3;
    public static final int styleAttr196          = 57;
    public static final int styleAttr197          = 5;
    public static final int styleAttr198          = 0;
    public static final int styleAttr199          = 0;
    public static final int styleAttr200          = 4;
    public static final int styleAttr201          = 58;
    public static final int styleAttr202          = 6;
    public static final int styleAttr203          = 1;
    public static final int styleAttr204          = 1;
    public static final int styleAttr205          = 5;
    public static final int styleAttr206          = 59;
    public static final int styleAttr207          = 7;
    public static final int styleAttr208          = 2;
    public static final int styleAttr209          = 6;
    public static final int styleAttr210          = 60;
    public static final int styleAttr211          = 8;
    public static final int styleAttr212          = 0;
    public static final int styleAttr213          = 7;
    /**
     * The last constant and the largest value. 61 is also the last valid index of the 62-entry
     * styleableGroup23 below.
     */
    public static final int styleAttr214          = 61;
    /**
     * Forty-one entries, six in the lower range and thirty-five in the upper. Its first value,
     * 16842804, also opens styleableGroup17 and styleableGroup24. Its 16843237 recurs in
     * styleableGroup10, and its entry at index 3, 16843039, opens styleableGroup20.
     */
    public static final int[] styleableGroup3                           = {
            16842804, 16842904, 16842923, 16843039,
            16843087, 16843237, 2130968723, 2130968724,
            2130968725, 2130968726, 2130968728, 2130968729,
            2130968730, 2130968732, 2130968733, 2130968734,
            2130968735, 2130968736, 2130968737, 2130968738,
            2130968743, 2130968744, 2130968745, 2130968747,
            2130968753, 2130968754, 2130968755, 2130968756,
            2130968757, 2130968758, 2130968759, 2130968896,
            2130968988, 2130969001, 2130969005, 2130969316,
            2130969336, 2130969339, 2130969343, 2130969453,
            2130969457
    };

    /**
     * Seven entries, all in the upper range. None of them appears in any other array in this
     * class.
     */
    public static final int[] styleableGroup4                           = {
            2130968722, 2130968739, 2130968740, 2130968741,
            2130969335, 2130969349, 2130969350
    };

    /**
     * Two entries, whose first, 2130968656, is the only entry of styleableGroup6. The two are
     * separate array objects, so writing into one leaves the other unchanged.
     */
    public static final int[] styleableGroup5                           = {
            2130968656, 2130968657
    };

    /**
     * A one-element array whose only valid index is 0. Reading index 1 throws
     * ArrayIndexOutOfBoundsException.
     */
    public static final int[] styleableGroup6                           = {
            2130968656
    };

    /**
     * Two entries, 2130969034 and 2130969125, and neither is found in any other array here.
     */
    public static final int[] styleableGroup7                           = {
            2130969034, 2130969125
    };

    /**
     * Three entries: two in the lower range and one, 2130968971, in the upper.
     */
    public static final int[] styleableGroup8                           = {
            16843017, 16843264, 2130968971
    };

    /**
     * A single entry that appears in no other array here.
     */
    public static final int[] styleableGroup9                           = {
            16843296
    };

    /**
     * Twenty-one entries. Its run 16843191 to 16843194 also opens styleableGroup12. It shares
     * 2130968645, 2130968646 and 2130968885 with styleableGroup20, and 2130969316 with
     * styleableGroup3.
     */
    public static final int[] styleableGroup10                          = {
            16842964, 16843191, 16843192, 16843193,
            16843194, 16843237, 2130968645, 2130968646,
            2130968818, 2130968885, 2130969000, 2130969002,
            2130969003, 2130969004, 2130969006, 2130969007,
            2130969316, 2130969336, 2130969339, 2130969382,
            2130969383
    };

    /**
     * Nine entries: one in the lower range, then eight in the upper. Among them, 2130968845 to
     * 2130968848 form four consecutive values.
     */
    public static final int[] styleableGroup11                          = {
            16843277, 2130968845, 2130968846, 2130968847,
            2130968848, 2130969301, 2130969558, 2130969559,
            2130969560
    };

    /**
     * Ten entries. The four lower-range values repeat those of styleableGroup10, while the six
     * upper-range values appear in no other array here.
     */
    public static final int[] styleableGroup12                          = {
            16843191, 16843192, 16843193, 16843194,
            2130969018, 2130969027, 2130969028, 2130969035,
            2130969036, 2130969040
    };

    /**
     * Holds the same two values, in the same order, as styleableGroup14. The two fields still name
     * distinct arrays, so == between them is false while Arrays.equals returns true.
     */
    public static final int[] styleableGroup13                          = {
            2130968697, 2130969528
    };

    public static final int[] styleableGroup14                          = {
            2130968697, 2130969528
    };

    /**
     * Holds exactly the two values that close styleableGroup2, which also sit near the ends of
     * styleableGroup3 and styleableGroup10.
     */
    public static final int[] styleableGroup15                          = {
            2130969336, 2130969339
    };

    /**
     * Equal to styleableGroup17 without its first entry, 16842804. The remaining two values are in
     * the same order in both arrays.
     */
    public static final int[] styleableGroup16                          = {
            16844159, 2130969123
    };

    public static final int[] styleableGroup17                          = {
            16842804, 16844159, 2130969123
    };

    /**
     * A single entry not repeated elsewhere. styleableGroup2 holds the neighbouring values
     * 2130968662 and 2130968664 but not this one.
     */
    public static final int[] styleableGroup18                          = {
            2130968663
    };

    /**
     * Ten upper-range entries from 2130968813 to 2130968823, with 2130968818 absent. That missing
     * value appears in styleableGroup10 instead.
     */
    public static final int[] styleableGroup19                          = {
            2130968813, 2130968814, 2130968815, 2130968816,
            2130968817, 2130968819, 2130968820, 2130968821,
            2130968822, 2130968823
    };

    public static final int[] styleableGroup20                          = {
            16843039, 2130968608, 2130968621, 2130968642,
            2130968645, 2130968646, 2130968885, 2130969174
    };

    /**
     * Sixteen entries, twelve in the lower range and four in the upper. Its 16842904 is shared
     * with styleableGroup3, and its 16842906 with styleableGroup23.
     */
    public static final int[] styleableGroup21                          = {
            16842901, 16842902, 16842903, 16842904,
            16842906, 16842907, 16843105, 16843106,
            16843107, 16843108, 16843692, 16844165,
            2130968955, 2130968963, 2130969428, 2130969456
    };

    /**
     * A single entry, 2130969454. It lies between the last two values of styleableGroup3,
     * 2130969453 and 2130969457, but is absent from that array.
     */
    public static final int[] styleableGroup22                          = {
            2130969454
    };

    /**
     * The largest array here, with sixty-two entries, three of them in the lower range. Several
     * runs are consecutive, such as 2130968673 to 2130968683 and 2130969390 to 2130969392.
     */
    public static final int[] styleableGroup23                          = {
            16842766, 16842906, 16843088, 2130968673,
            2130968674, 2130968675, 2130968676, 2130968677,
            2130968678, 2130968679, 2130968680, 2130968681,
            2130968682, 2130968683, 2130968825, 2130968826,
            2130968827, 2130968828, 2130968829, 2130968830,
            2130968888, 2130968889, 2130968890, 2130968891,
            2130968892, 2130968893, 2130968898, 2130968899,
            2130968900, 2130968901, 2130968902, 2130968903,
            2130968904, 2130968984, 2130968985, 2130968986,
            2130968987, 2130968991, 2130968992, 2130968994,
            2130968995, 2130969262, 2130969263, 2130969264,
            2130969265, 2130969266, 2130969275, 2130969276,
            2130969277, 2130969284, 2130969285, 2130969286,
            2130969336, 2130969339, 2130969366, 2130969367,
            2130969368, 2130969369, 2130969370, 2130969390,
            2130969391, 2130969392
    };

    /**
     * Three entries. The first matches the first value of styleableGroup3 and styleableGroup17,
     * and the other two, 2130968894 and 2130968895, appear nowhere else here.
     */
    public static final int[] styleableGroup24                          = {
            16842804, 2130968894, 2130968895
    };

}
