package com.daltevex.command;

/**
 * A named command that a menu item or button runs.
 */
public abstract class AbstractUICommand {
    private final String name;

    public AbstractUICommand(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public abstract void execute(Object source);
}
