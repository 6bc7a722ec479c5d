/*
 * A Car subtype that adds nothing; both constructor arguments go straight to Car.
 */
package com.brisaren.roadfighter.object;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Rectangle;

public class EnemyCar extends Car {
    public EnemyCar(Texture img, Rectangle rect) {
        super(img, rect);
    }
}
