package com.daltevex.igraphics.pressure;

/**
 * How much one drawn shape adds to the density of each pixel it covers; density 1 reaches the end
 * of the palette.
 */
public class Pressure {

    private final double amount;

    public Pressure(double amount) {
        this.amount = amount;
    }

    public double getAmount() {
        return amount;
    }
}
