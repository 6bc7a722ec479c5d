package com.brisaren.roadfighter.object;

/**
 * Two triangles, lower and upper, each given by three vertices. The overlap methods below test a
 * point against them.
 */
public class RoadBridge {

    public int lower_x1;
    public int lower_y1;
    public int lower_x2;
    public int lower_y2;
    public int lower_x3;
    public int lower_y3;

    public int upper_x1;
    public int upper_y1;
    public int upper_x2;
    public int upper_y2;
    public int upper_x3;
    public int upper_y3;


    public static final int UPPER_LOWER_RECT_WIDTH = 50;
    public static final int UPPER_LOWER_OPEN_HEIGHT = 100;
    public static final int HEIGHT_WITHOUT_OPEN_AREA = 600;
    public static final int WIDTH = 140;

    /**
     * Sets only the x coordinates. Every y stays 0 until setUpperY or setLowerY is called, so each
     * triangle starts with zero area.
     */
    public RoadBridge() {
        lower_x1 = UPPER_LOWER_RECT_WIDTH;
        lower_x2 = UPPER_LOWER_RECT_WIDTH;
        lower_x3 = WIDTH;

        upper_x1 = UPPER_LOWER_RECT_WIDTH;
        upper_x2 = UPPER_LOWER_RECT_WIDTH;
        upper_x3 = WIDTH;
    }

    public void setUpperX(int x1, int x2, int x3) {
        upper_x1 = x1;
        upper_x2 = x2;
        upper_x3 = x3;
    }

    public void setLowerX(int x1, int x2, int x3) {
        lower_x1 = x1;
        lower_x2 = x2;
        lower_x3 = x3;
    }

    public void setUpperY(int y1, int y2, int y3) {
        upper_y1 = y1;
        upper_y2 = y2;
        upper_y3 = y3;
    }

    public void setLowerY(int y1, int y2, int y3) {
        lower_y1 = y1;
        lower_y2 = y2;
        lower_y3 = y3;
    }

    /**
     * Triangle area by the shoelace formula, made positive so vertex order does not matter. For
     * (0,0), (4,0), (0,3): |0·(0−3) + 4·(3−0) + 0·(0−0)| / 2 = 6.
     * It works in double, which holds the sums for float points on screen exactly, so the
     * overlap tests below can compare areas for equality.
     */
    double area(double x1, double y1, double x2, double y2, double x3, double y3) {
        return Math.abs((x1*(y2-y3) + x2*(y3-y1)+ x3*(y1-y2))/2.0);
    }

    // A point lies in the triangle when the three sub-triangles it forms add up to the whole
    public boolean lowerOverlaps(float x, float y) {
        double A = area(lower_x1, lower_y1, lower_x2, lower_y2, lower_x3, lower_y3);
        double A1 = area (x, y, lower_x2, lower_y2, lower_x3, lower_y3);
        double A2 = area (lower_x1, lower_y1, x, y, lower_x3, lower_y3);
        double A3 = area (lower_x1, lower_y1, lower_x2, lower_y2, x, y);
        // A point on an edge gives one sub-triangle of zero area, so it still counts as inside.
        return (A == A1 + A2 + A3);
    }

    /**
     * Same test as lowerOverlaps, against the upper triangle.
     */
    public boolean upperOverlaps(float x, float y) {
        double A = area(upper_x1, upper_y1, upper_x2, upper_y2, upper_x3, upper_y3);
        double A1 = area (x, y, upper_x2, upper_y2, upper_x3, upper_y3);
        double A2 = area (upper_x1, upper_y1, x, y, upper_x3, upper_y3);
        double A3 = area (upper_x1, upper_y1, upper_x2, upper_y2, x, y);
        return (A == A1 + A2 + A3);
    }
}
