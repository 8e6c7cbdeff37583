package app.ui.res;

/**
 * Holds styleable attribute id arrays; not meant to be instantiated.
 */
public final class StyleableIds {

    private StyleableIds() {
        // prevent instantiation
    }

    /** <p>
     The <code>Styleable</code> class represents a set of IDS that corresponds to style sets
     available for use to apply to resources.
     </p>
     */
    public static final class Styleable {
        /**
         * The order of entries matters to whatever reads these arrays by index, so entries should
         * not be reordered.
         */
        public static final int[] themeAttrs = { 16842948, 16842964, 2130968718, 2130968931, 2130969258, 2130969294, 2130969356, 2130969382, 2130969383 };
        public static final int[] searchAttrs = { 16842976, 16843049, 16843685, 2130968863 };
        public static final int[] panelAttrs = { 2130969306 };
    }
}
