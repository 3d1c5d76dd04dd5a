package com.britelio.entityclass;

/**
 * RecentSearched Class for one search of the recent-searches list, kept as Gson JSON in the
 * "recentList" preference
 */
public class RecentSearched {

    private String year;

    private String yearId;

    private String make;

    private String makeId;

    private String model;

    private String modelId;

    private String partName;

    private String partId;

    private int partType;

    /**
     * Creates the RecentSearched
     *
     * @param year year of the vehicle
     * @param yearId id of the year
     * @param make make of the vehicle
     * @param makeId id of the make
     * @param model model of the vehicle
     * @param modelId id of the model
     * @param partName name of the part searched
     * @param partId id of the part searched
     * @param partType type of the part searched
     */
    public RecentSearched(String year, String yearId, String make, String makeId, String model, String modelId,
                          String partName, String partId, int partType) {
        this.year = year;
        this.yearId = yearId;
        this.make = make;
        this.makeId = makeId;
        this.model = model;
        this.modelId = modelId;
        this.partName = partName;
        this.partId = partId;
        this.partType = partType;
    }

    public String getYear() {
        return year;
    }

    public String getYearId() {
        return yearId;
    }

    public String getMake() {
        return make;
    }

    public String getMakeId() {
        return makeId;
    }

    public String getModel() {
        return model;
    }

    public String getModelId() {
        return modelId;
    }

    public String getPartName() {
        return partName;
    }

    public String getPartId() {
        return partId;
    }

    public int getPartType() {
        return partType;
    }
}
