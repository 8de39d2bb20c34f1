// Stand-in for the material intro library's ShapeType enum (only the value the app uses).
package co.mobiwise.materialintro.shape;

public enum ShapeType {
    CIRCLE
}
