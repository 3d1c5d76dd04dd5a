package com.britelio.entityclass;

/**
 * The detailed part category is stored in this class
 */
public class DetailedPartCategory {

    private String id;
    private String partName;
    /**
     * Only partType can change after construction, through setPartType. The id and partName stay
     * fixed.
     */
    private int partType;

    /**
     * Creates Part's category details
     *
     * @param id
     * The unique ID
     *
     * @param partName
     * The name of the part
     *
     * @param partType
     * The type of the part
     */
    public DetailedPartCategory(String id, String partName, int partType) {

        // Stored as given with no check, so null strings are kept.
        this.id = id;
        this.partName = partName;
        this.partType = partType;

    }

    /**
     * Gets the unique ID
     *
     * @return A String containing the unique ID
     */
    public String getId() {

        return id;
    }

    /**
     * Gets the name of the part
     *
     * @return A String containing the name of the part
     */
    public String getPartName() {

        return partName;
    }

    /**
     * Gets the type of the part
     *
     * @return An int containing the type of the part
     */
    public int getPartType() {

        return partType;
    }

    /**
     * Sets the type of the part
     *
     * @param partType The int containing the type of the part
     */
    public void setPartType(int partType) {

        this.partType = partType;

    }

}
