/*
 * Declares access to a texture and a bounding rectangle, with setters that move the rectangle by
 * x, by y or by both.
 */
package com.brisaren.roadfighter.object;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Rectangle;

public interface Vehicle {
    Texture getImage();

    Rectangle getRect();

    void setImage(Texture texture);

    void setRect(Rectangle rectangle);

    void setRectX(float x);

    void setRectXY(float x, float y);

    void setRectY(float y);
}
