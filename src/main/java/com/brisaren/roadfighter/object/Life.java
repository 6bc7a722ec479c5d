/*
 * An empty class that declares no fields, methods or constructors.
 */
package com.brisaren.roadfighter.object;

public class Life {
}
