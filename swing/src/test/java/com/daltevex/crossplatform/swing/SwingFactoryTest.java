package com.daltevex.crossplatform.swing;

import com.daltevex.command.AbstractUICommand;
import com.daltevex.crossplatform.CPPopupMenu;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;

import static org.junit.jupiter.api.Assertions.*;

/**
 * Shows a popup menu built by the Swing factory with two commands, clicks the second item and
 * checks that only that command runs, with the clicked menu item as its source. All steps run in
 * one event-thread task, so the menu is still showing when it is looked up and clicked.
 */
class SwingFactoryTest {

    @Test
    void popupMenuItemsRunTheirCommand() throws Exception {
        final List<Object> ran = new ArrayList<>();
        SwingUtilities.invokeAndWait(() -> {
            final JFrame frame = new JFrame();
            final JComponent panel = new JPanel();
            frame.add(panel);
            frame.setSize(200, 200);
            frame.setVisible(true);
            final CPPopupMenu<JComponent> menu = SwingFactory.getInstance().createPopupMenu();
            menu.add(new AbstractUICommand("Zoom in") {
                @Override
                public void execute(Object source) {
                    ran.add("Zoom in");
                }
            });
            menu.add(new AbstractUICommand("Drill up") {
                @Override
                public void execute(Object source) {
                    ran.add(source);
                }
            });
            menu.show(panel, 10, 10);
            // The showing popup is the first element of the menu selection manager's selected
            // path; its second child is the item for the second command added.
            final JPopupMenu popup = (JPopupMenu) MenuSelectionManager.defaultManager().getSelectedPath()[0];
            final JMenuItem item = (JMenuItem) popup.getComponent(1);
            assertEquals("Drill up", item.getText());
            item.doClick();
            // Only "Drill up" ran, and the source it got equals the item itself.
            assertEquals(List.of(item), ran);
            frame.dispose();
        });
    }
}
