package com.britelio.entityclass;

/**
 * PartList Class for getting the category of part item
 */
public class PartList {

    /**
     * Creates the PartList
     *
     * @param partName name of the part
     *
     * @param partId part id
     *
     * @param partType type of the part
     *
     */
    public PartList(String partName, String partId, int partType) {

        // The constructor takes name before id. Both are String, so swapped arguments compile
        // unnoticed.
        this.partId = partId;

        this.partName = partName;

        this.partType = partType;

    }

    /**
     * Gets the name of the part
     *
     * @return A string containing the name of the part
     */
    public String getPartName() {

        return partName;
    }

    /**
     * Gets the part id
     *
     * @return A string containing the part id
     */
    public String getPartId() {

        return partId;

    }

    /**
     * Gets the part type
     *
     * @return A int containing the part type
     */
    public int getPartType() {

        // No setters exist, so all three values stay as built.
        return partType;
    }

    /**
     * name of the part
     */
    private String partName;

    /**
     * Id of the part
     */
    private String partId;

    /**
     * type of the part
     */
    private int partType;

}
