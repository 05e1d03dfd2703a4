package app.table.theme;

import java.awt.Color;

/**
 * Backgrounds for table rows, picked by whether the row index is even or odd.
 */
public interface RowColors {
    Color EVEN_ROW_COLOR = Color.WHITE;
    Color ODD_ROW_COLOR = new Color(237, 243, 254);
}
