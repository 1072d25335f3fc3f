package countrypicker;

/**
 * The look of the country picker's dialog window.
 */
public enum DialogTheme {
    LIGHT
}
