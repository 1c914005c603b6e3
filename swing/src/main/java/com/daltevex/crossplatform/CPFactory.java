package com.daltevex.crossplatform;

/**
 * Creates the platform's widgets.
 *
 * @param <C> the native component
 */
public interface CPFactory<C, Color, Font, Image> {

    CPPopupMenu<C> createPopupMenu();
}
