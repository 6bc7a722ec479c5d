/*
 * Identical in behaviour to Car; its constructor only passes its arguments through.
 */
package com.brisaren.roadfighter.object;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Rectangle;

public class Ship extends Car {
    public Ship(Texture img, Rectangle rect) {
        super(img, rect);
    }
}
