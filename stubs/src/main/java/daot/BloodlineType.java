// Stand-in for Danny's Attack on Titan: the bloodlines a player can have.
package daot;

public enum BloodlineType {
    ELDIAN,
    ROYAL,
    ACKERMAN,
    MARLEYAN
}
