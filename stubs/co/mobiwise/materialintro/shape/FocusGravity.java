// Stand-in for the material intro library's FocusGravity enum (only the value the app uses).
package co.mobiwise.materialintro.shape;

public enum FocusGravity {
    CENTER
}
