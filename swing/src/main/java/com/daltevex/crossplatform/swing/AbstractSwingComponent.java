package com.daltevex.crossplatform.swing;

import com.daltevex.crossplatform.CPCanvas;

import javax.swing.JComponent;

/**
 * What the Swing components share.
 */
public abstract class AbstractSwingComponent {

    /**
     * Swing has no style sheets: the style classes are kept on the native component as its
     * client property {@code "styleClass"}, for a look and feel that styles by class.
     */
    public static void setStyleClass(CPCanvas<? extends JComponent> component, String... styleClasses) {
        component.getNativeComponent().putClientProperty("styleClass", String.join(" ", styleClasses));
    }
}
