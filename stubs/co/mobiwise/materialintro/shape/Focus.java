// Stand-in for the material intro library's Focus enum (only the value the app uses).
package co.mobiwise.materialintro.shape;

public enum Focus {
    NORMAL
}
