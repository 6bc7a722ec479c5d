/*
 * Adds no state or behaviour to Car and passes its arguments to Car's constructor.
 */
package com.brisaren.roadfighter.object;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Rectangle;

public class MyCar extends Car {
    public MyCar(Texture img, Rectangle rect) {
        super(img, rect);
    }
}
