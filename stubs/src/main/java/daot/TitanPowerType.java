// Stand-in for Danny's Attack on Titan: the nine titan powers, each with its command tag name.
package daot;

public enum TitanPowerType {
    ATTACK("attack"),
    ARMORED("armored"),
    BEAST("beast"),
    CART("cart"),
    COLOSSAL("colossal"),
    FEMALE("female"),
    FOUNDING("founding"),
    JAW("jaw"),
    WAR_HAMMER("war_hammer");

    private final String tagName;

    TitanPowerType(String tagName) {
        this.tagName = tagName;
    }

    /** The command tag a holder of this power carries. */
    public String getTagName() {
        return tagName;
    }

    public static TitanPowerType fromTagName(String tag) {
        for (TitanPowerType type : values()) {
            if (type.tagName.equals(tag)) {
                return type;
            }
        }
        return null;
    }
}
