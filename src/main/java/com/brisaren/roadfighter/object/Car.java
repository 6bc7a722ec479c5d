/*
 * Pairs a texture with a rectangle and two flags, crashed and initialized, and implements
 * Vehicle's accessors. The position setters change the stored rectangle in place, so anything
 * holding that same Rectangle sees the move.
 */
package com.brisaren.roadfighter.object;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Rectangle;

public class Car implements Vehicle {
    private Texture mImage;
    private Rectangle mRect;
    private boolean mIsCrashed;
    /**
     * Only setIsInitialized changes this flag, and only its getter reads it.
     */
    private boolean mIsInitialized;

    /**
     * Keeps the given references as passed; both flags start false until a caller sets them.
     */
    public Car(Texture img, Rectangle rect) {
        mImage = img;
        mRect = rect;
        mIsInitialized = false;
        mIsCrashed = false;
    }

    @Override
    public void setImage(Texture image) {
        mImage = image;
    }

    @Override
    public void setRect(Rectangle rect) {
        mRect = rect;
    }

    @Override
    public Texture getImage() {
        return mImage;
    }

    @Override
    public Rectangle getRect() {
        return mRect;
    }
    
    @Override
    public void setRectXY(float x, float y) {
        // When no rectangle is set, the position setters do nothing instead of throwing.
        if(mRect != null) {
            mRect.x = x;
            mRect.y = y;
        }
    }

    @Override
    public void setRectX(float x) {
        if(mRect != null) {
            mRect.x = x;
        }
    }

    @Override
    public void setRectY(float y) {
        if(mRect != null) {
            mRect.y = y;
        }
    }
    
    public boolean isCrashed() {
        return mIsCrashed;
    }

    public void setIsCrashed(boolean isCrashed) {
        this.mIsCrashed = isCrashed;
    }

    public boolean isInitialized() {
        return mIsInitialized;
    }

    public void setIsInitialized(boolean isInitialized) {
        this.mIsInitialized = isInitialized;
    }

}
