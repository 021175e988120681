/*
 * Paints text highlights in the color given at construction, with the default highlight painting
 * behavior.
 */
package telvedex;

import java.awt.Color;

import javax.swing.text.DefaultHighlighter;

class MyHighlightPainter extends DefaultHighlighter.DefaultHighlightPainter {

    public MyHighlightPainter(Color color) {
        super(color);
    }
}
