// Stand-in for Danny's Attack on Titan: the spinal fluid held by a filled syringe (an item stack component).
package daot;

/** Whose spinal fluid it is ("" for generic titan fluid) and whether it is royal. */
public record SpinalFluidData(String sourceName, boolean isRoyal) {
    public static final SpinalFluidData DEFAULT = new SpinalFluidData("", false);

    public SpinalFluidData {
        sourceName = sourceName == null ? "" : sourceName;
    }

    /** Fluid taken from no one in particular. */
    public boolean isGeneric() {
        return sourceName.isEmpty();
    }

    public String getDisplayName() {
        if (isGeneric()) {
            return isRoyal ? "Royal Titan Spinal Fluid" : "Titan Spinal Fluid";
        }
        return sourceName + (isRoyal ? "'s Royal Spinal Fluid" : "'s Spinal Fluid");
    }
}
