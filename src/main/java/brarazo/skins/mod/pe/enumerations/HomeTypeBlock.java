/*
 * Declares four constants, FIRST to FOURTH, with no fields or methods.
 */
package brarazo.skins.mod.pe.enumerations;

public enum HomeTypeBlock {
    FIRST, SECOND, THIRD, FOURTH
}
