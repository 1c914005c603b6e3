package com.daltevex.crossplatform;

import com.daltevex.command.AbstractUICommand;

/**
 * A popup menu whose items run commands.
 *
 * @param <C> the native component it is shown on
 */
public interface CPPopupMenu<C> {

    void add(AbstractUICommand command);

    void show(C component, int x, int y);
}
