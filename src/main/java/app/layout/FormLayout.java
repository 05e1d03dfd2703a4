package app.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

import javax.swing.SwingConstants;

/**
 * A grid of columns and rows that components fill row by row, in the order they are added. Cells
 * can be merged, and rows and columns can have fixed sizes; the other columns share the width
 * left, the other rows take their tallest component's height.
 */
public class FormLayout implements LayoutManager {
    private final int columns;
    private final int rows;
    private final int hgap;
    private final int vgap;
    private final double[] columnWidths;
    private final double[] rowHeights;
    /**
     * Cells are indexed [column][row], the reverse of the row-by-row fill order.
     */
    private final Cell[][] cells;

    /**
     * A cell: by default its component fills it; an alignment (SwingConstants.LEFT, CENTER or
     * RIGHT) keeps the component at its preferred width.
     */
    public static class Cell {
        int alignment = -1;
        /**
         * Last column and row this cell spans, inclusive; a cell that is not merged ends where it
         * starts.
         */
        int lastColumn;
        int lastRow;
        /**
         * True for the cells a merge covers, except the top-left one that holds the component.
         */
        boolean merged;

        public void setAlignment(int alignment) {
            this.alignment = alignment;
        }
    }

    public FormLayout(int columns, int rows, int hgap, int vgap) {
        this.columns = columns;
        this.rows = rows;
        this.hgap = hgap;
        this.vgap = vgap;
        columnWidths = new double[columns];
        rowHeights = new double[rows];
        cells = new Cell[columns][rows];
        for (int c = 0; c < columns; c++) {
            for (int r = 0; r < rows; r++) {
                cells[c][r] = new Cell();
                cells[c][r].lastColumn = c;
                cells[c][r].lastRow = r;
            }
        }
    }

    public Cell cell(int column, int row) {
        return cells[column][row];
    }

    /**
     * Joins the cells from (c1, r1) to (c2, r2) into one.
     */
    public void mergeCells(int c1, int r1, int c2, int r2) {
        // Expects c1 <= c2 and r1 <= r2. The loop also marks (c1, r1), so it is unmarked only
        // after the loop.
        for (int c = c1; c <= c2; c++) {
            for (int r = r1; r <= r2; r++) {
                cells[c][r].merged = true;
            }
        }
        cells[c1][r1].merged = false;
        cells[c1][r1].lastColumn = c2;
        cells[c1][r1].lastRow = r2;
    }

    /**
     * Fixes the height of a row, in pixels.
     */
    public void setRowHeight(int row, double pixels) {
        // Only values above 0 count as fixed; 0 or less lets the row take its tallest component.
        rowHeights[row] = pixels;
    }

    public void setColumnWidth(int column, double pixels) {
        columnWidths[column] = pixels;
    }

    /**
     * Placement follows the parent's component order, so the name is not used.
     */
    public void addLayoutComponent(String name, Component comp) {
    }

    public void removeLayoutComponent(Component comp) {
    }

    /**
     * The component of each cell, or null; merged-away cells stay null.
     */
    private Component[][] place(Container parent) {
        Component[][] placed = new Component[columns][rows];
        Component[] components = parent.getComponents();
        int next = 0;
        // Merged-away cells are skipped. Components beyond the last free cell get no cell and are
        // never laid out; with fewer components, the trailing cells stay empty.
        for (int r = 0; r < rows; r++) {
            for (int c = 0; c < columns; c++) {
                if (!cells[c][r].merged && next < components.length) {
                    placed[c][r] = components[next++];
                }
            }
        }
        return placed;
    }

    private int[] sizes(Component[][] placed, boolean width) {
        int count = width ? columns : rows;
        int[] sizes = new int[count];
        for (int i = 0; i < count; i++) {
            // A fixed size is cut to whole pixels, e.g. 80.7 becomes 80.
            double fixed = width ? columnWidths[i] : rowHeights[i];
            if (fixed > 0) {
                sizes[i] = (int) fixed;
                continue;
            }
            for (int c = 0; c < columns; c++) {
                for (int r = 0; r < rows; r++) {
                    Cell cell = cells[c][r];
                    // Only components lying wholly in this column or row count. A merged component
                    // spanning several adds nothing to any of them.
                    boolean single = width ? c == i && cell.lastColumn == c : r == i && cell.lastRow == r;
                    if (single && placed[c][r] != null) {
                        Dimension d = placed[c][r].getPreferredSize();
                        sizes[i] = Math.max(sizes[i], width ? d.width : d.height);
                    }
                }
            }
        }
        return sizes;
    }

    public Dimension preferredLayoutSize(Container parent) {
        Component[][] placed = place(parent);
        Insets in = parent.getInsets();
        // Gaps lie only between columns and rows. For example, widths 50, 80 and 40 with hgap 5
        // and no insets give 180.
        int w = in.left + in.right + hgap * (columns - 1);
        int h = in.top + in.bottom + vgap * (rows - 1);
        for (int size : sizes(placed, true)) {
            w += size;
        }
        for (int size : sizes(placed, false)) {
            h += size;
        }
        return new Dimension(w, h);
    }

    public Dimension minimumLayoutSize(Container parent) {
        // A form is never squeezed below its preferred size.
        return preferredLayoutSize(parent);
    }

    public void layoutContainer(Container parent) {
        Component[][] placed = place(parent);
        Insets in = parent.getInsets();
        int[] widths = sizes(placed, true);
        int[] heights = sizes(placed, false);
        // Fixed columns keep their width and the rest share what is left; rows are never
        // stretched.
        int free = parent.getWidth() - in.left - in.right - hgap * (columns - 1);
        int freeColumns = 0;
        for (int c = 0; c < columns; c++) {
            if (columnWidths[c] > 0) {
                free -= widths[c];
            } else {
                freeColumns++;
            }
        }
        // This runs only when freeColumns is at least 1, so it never divides by zero. With 400
        // free pixels, one column fixed at 100 and two others, each free column gets 150. The
        // remainder of the division stays unused, and a negative share becomes 0.
        for (int c = 0; c < columns; c++) {
            if (columnWidths[c] <= 0) {
                widths[c] = Math.max(0, free / freeColumns);
            }
        }
        int[] x = new int[columns + 1];
        int[] y = new int[rows + 1];
        x[0] = in.left;
        y[0] = in.top;
        for (int c = 0; c < columns; c++) {
            // Each x includes the gap after its column, so a cell's right edge is x[last + 1] -
            // hgap.
            x[c + 1] = x[c] + widths[c] + hgap;
        }
        for (int r = 0; r < rows; r++) {
            y[r + 1] = y[r] + heights[r] + vgap;
        }
        for (int c = 0; c < columns; c++) {
            for (int r = 0; r < rows; r++) {
                Component comp = placed[c][r];
                if (comp == null) {
                    continue;
                }
                Cell cell = cells[c][r];
                // A merged cell also covers the inner gaps. For example, columns of 100 and 50
                // with hgap 10 give a width of 160.
                int w = x[cell.lastColumn + 1] - hgap - x[c];
                int h = y[cell.lastRow + 1] - vgap - y[r];
                int left = x[c];
                if (cell.alignment != -1) {
                    // The preferred width is capped at the cell width, so an aligned component
                    // never overflows its cell.
                    int pref = Math.min(w, comp.getPreferredSize().width);
                    if (cell.alignment == SwingConstants.CENTER) {
                        // An odd leftover pixel goes to the right side.
                        left += (w - pref) / 2;
                    } else if (cell.alignment == SwingConstants.RIGHT) {
                        // Any alignment other than CENTER or RIGHT keeps the component at the left
                        // edge.
                        left += w - pref;
                    }
                    w = pref;
                }
                comp.setBounds(left, y[r], w, h);
            }
        }
    }
}
