/*
 * Supplies the Swing widgets from one shared instance: timers that come back with their listener
 * already attached, and popup menus that turn commands into menu items.
 */
package com.daltevex.crossplatform.swing;

import com.daltevex.command.AbstractUICommand;
import com.daltevex.crossplatform.CPFactory;
import com.daltevex.crossplatform.CPPopupMenu;
import com.daltevex.timer.CPTimerListener;

import java.awt.Color;
import java.awt.Font;
import java.awt.Image;

import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * Creates the Swing widgets.
 */
public class SwingFactory implements CPFactory<JComponent, Color, Font, Image> {

    /**
     * Built eagerly when the class loads; the private constructor keeps it the only instance.
     */
    private static final SwingFactory INSTANCE = new SwingFactory();

    private SwingFactory() {
    }

    public static SwingFactory getInstance() {
        return INSTANCE;
    }

    public SwingTimer createTimer(String name, int delay, boolean postponing, CPTimerListener listener) {
        final SwingTimer timer = new SwingTimer(name, delay, postponing);
        timer.addTimerListener(listener);
        return timer;
    }

    /**
     * A {@link JPopupMenu} whose items are named after their commands and run them when chosen.
     */
    @Override
    public CPPopupMenu<JComponent> createPopupMenu() {
        // Each call makes its own JPopupMenu, shared by the returned object's add and show, so
        // added items accumulate across shows.
        final JPopupMenu popupMenu = new JPopupMenu();
        return new CPPopupMenu<JComponent>() {
            @Override
            public void add(final AbstractUICommand command) {
                final JMenuItem item = new JMenuItem(command.getName());
                // The action event's source is the menu item itself, which execute receives as its
                // source argument.
                item.addActionListener(e -> command.execute(e.getSource()));
                popupMenu.add(item);
            }

            @Override
            public void show(JComponent component, int x, int y) {
                popupMenu.show(component, x, y);
            }
        };
    }
}
